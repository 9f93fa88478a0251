/*
 * Wires up AlbumMenuActivity at runtime. onCreate reads the albumId extra and sets the menu
 * layout, and the resulting onViewChanged binds the six layouts, attaches one click handler per
 * option, then calls setup to slide the menu in. Tapping the root area hides the menu and the
 * cancel button cancels it, both without a result. The nested IntentBuilder launches this class
 * with the albumId extra that the reader expects.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 相册管理
 */
public final class AlbumMenuActivity_
  extends AlbumMenuActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Collects this activity's view listeners. Each setContentView overload fires it.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  public static AlbumMenuActivity_.IntentBuilder intent(Context context)
  {
    return new AlbumMenuActivity_.IntentBuilder(context);
  }
  
  private void init(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readExtras();
  }
  
  /**
   * Leaves albumId at 0 when the extra is missing, so finishWithOperation then returns AlbumId 0.
   */
  private void readExtras()
  {
    Bundle extras = getIntent().getExtras();
    if ((extras != null) && (extras.containsKey("albumId"))) {
      albumId = extras.getInt("albumId");
    }
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    menuLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_menu));
    editLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_edit));
    previewLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_preview));
    deleteLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_delete));
    updateLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_update));
    rootLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.layout_root));
    // Kept as a local because only its click listener is needed.
    View cancelButton = hasViews.internalFindViewById(R.id.button_cancle);
    // Each listener is guarded because a lookup yields null when the layout lacks that id.
    if (rootLayout != null) {
      // Taps on the root layout that no child consumes hide the menu.
      rootLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          hideMenu();
        }
      });
    }
    if (cancelButton != null) {
      cancelButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          cancel();
        }
      });
    }
    if (editLayout != null) {
      editLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // The option layouts each forward to their own handler, and every handler ends in
          // finishWithOperation with a distinct operation string.
          AlbumMenuActivity_.this.onEditClick();
        }
      });
    }
    if (previewLayout != null) {
      previewLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          onPreviewClick();
        }
      });
    }
    if (deleteLayout != null) {
      deleteLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          onDeleteClick();
        }
      });
    }
    if (updateLayout != null) {
      updateLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          onChangeTitleClick();
        }
      });
    }
    // Called after all bindings because setup slides rootLayout in and therefore needs it bound.
    setup();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Between the swap and the restore, init's listener registration lands in viewNotifier.
    // Restoring afterwards keeps later registrations out of it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The override below fires viewNotifier, so this call is what binds the views and shows the
    // menu.
    setContentView(R.layout.layout_act_management_album);
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setIntent(Intent intent)
  {
    super.setIntent(intent);
    // A replacement intent updates albumId only when it carries the key.
    readExtras();
  }
  
  public static class IntentBuilder
    extends ActivityIntentBuilder<AlbumMenuActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, AlbumMenuActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Launch precedence is support fragment, framework fragment, then an Activity context. Any
      // other context gets a plain start with no result.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode, lastOptions);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
    
    public AlbumMenuActivity_.IntentBuilder withAlbumId(int id)
    {
      return super.extra("albumId", id);
    }
  }
}
