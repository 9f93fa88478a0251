/*
 * Extends ManageInvitationActivity with view binding, intent-extra loading and thread dispatch,
 * using the androidannotations runtime. onCreate installs its own view notifier, registers this
 * activity on it, fetches the business singletons and reads the invitation extra. It then runs the
 * parent onCreate and sets the layout. Each setContentView variant notifies the notifier, which
 * calls onViewChanged to look up the layouts, attach click handlers and call initData.
 * deleteInvitation and the four-argument openWebPage run the parent method on a background
 * executor, while onDeleteResult and the three-argument openWebPage run it on the UI thread.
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
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.InvitationBusinessImpl;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.InvitationItemEntity;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManageInvitationActivity_
  extends ManageInvitationActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier owned by this activity; onViewChanged is registered on it during onCreate, and it
   * fires after every setContentView call.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
  
  /**
   * Entry point for starting this activity; chain setItemEntity before starting so that loadExtras
   * finds the invitation.
   */
  public static IntentBuilder intent(Context paramContext)
  {
    return new IntentBuilder(paramContext);
  }
  
  /**
   * Must run while viewInjector is the current notifier, because the static register call attaches
   * this activity to whichever notifier is current. The services are fetched before super.onCreate
   * so the parent can use them.
   */
  private void initServices(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.invitationApi = InvitationBusinessImpl.getInstance(this);
    this.accountBusiness = AccountAsyncBusiness.getInstance(this);
    loadExtras();
  }
  
  private void loadExtras()
  {
    // Leaves invitation unchanged when there are no extras or the itemEntity key is absent, so a
    // later intent without the key keeps the earlier invitation.
    Bundle extras = getIntent().getExtras();
    if ((extras != null) && (extras.containsKey("itemEntity"))) {
      this.invitation = ((InvitationItemEntity)extras.getSerializable("itemEntity"));
    }
  }
  
  @Override
  void deleteInvitation()
  {
    // The parent body runs on a background thread with zero delay; any Throwable is handed to the
    // default uncaught-exception handler rather than being swallowed by the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("ManageInvitationActivity", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          ManageInvitationActivity_.super.deleteInvitation();
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  @Override
  void onDeleteResult(final BaseModel paramBaseModel)
  {
    // Posts the parent handler to the UI thread so a result that arrives from the background
    // delete can touch views.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        ManageInvitationActivity_.super.onDeleteResult(paramBaseModel);
      }
    }, 0L);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Swapping in viewInjector scopes the registration done in initServices to this activity. The
    // previous notifier is restored before setContentView, which then notifies viewInjector
    // directly.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    initServices(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.layout_act_manage_invitation);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each lookup yields null when the layout lacks the id; every listener below is attached only
    // to views that were found.
    this.deleteLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_delete));
    this.previewLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_preview));
    this.informationLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_information));
    this.photoEditLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_photoedit));
    this.mainLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.layout_root));
    View cancelView = hasViews.internalFindViewById(R.id.button_cancel);
    if (this.mainLayout != null) {
      // Taps on the root area and on the cancel button both call hideMain.
      this.mainLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          ManageInvitationActivity_.this.hideMain();
        }
      });
    }
    if (cancelView != null) {
      cancelView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          ManageInvitationActivity_.this.hideMain();
        }
      });
    }
    if (this.deleteLayout != null) {
      this.deleteLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          ManageInvitationActivity_.this.onDeleteClick();
        }
      });
    }
    if (this.photoEditLayout != null) {
      this.photoEditLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          ManageInvitationActivity_.this.onPhotoEditClick();
        }
      });
    }
    if (this.previewLayout != null) {
      this.previewLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          ManageInvitationActivity_.this.onPreviewClick();
        }
      });
    }
    if (this.informationLayout != null) {
      this.informationLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          ManageInvitationActivity_.this.onEditClick();
        }
      });
    }
    // Runs after all views and listeners are bound, so initData can rely on them.
    initData();
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.viewInjector.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewInjector.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewInjector.notifyViewChanged(this);
  }
  
  @Override
  public void setIntent(Intent paramIntent)
  {
    // Re-reads the extras so that invitation follows the replacement intent when it carries
    // itemEntity.
    super.setIntent(paramIntent);
    loadExtras();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }
  
  @Override
  void openWebPage(final String paramString1, final String paramString2, final String paramString3)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        ManageInvitationActivity_.super.openWebPage(paramString1, paramString2, paramString3);
      }
    }, 0L);
  }
  
  @Override
  void openWebPage(final String paramString1, final HashMap<String, String> paramHashMap, final String paramString2, final String paramString3)
  {
    // Unlike the three-argument form, this overload runs the parent method on a background thread;
    // exceptions go to the default uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("ManageInvitationActivity", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          ManageInvitationActivity_.super.openWebPage(paramString1, paramHashMap, paramString2, paramString3);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context paramContext)
    {
      super(paramContext, ManageInvitationActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // Start precedence is the support fragment, then the framework fragment, then an Activity
      // context via ActivityCompat. Any other context starts the activity without a result, so the
      // request code is dropped. A PostActivityStarter is returned in every branch.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, paramInt);
      } else if (this.fragment != null) {
        this.fragment.startActivityForResult(this.intent, paramInt, this.lastOptions);
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      } else {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
    
    public IntentBuilder setItemEntity(InvitationItemEntity paramInvitationItemEntity)
    {
      // Stores the entity under the itemEntity key that loadExtras reads, where it travels as a
      // Serializable extra.
      return super.extra("itemEntity", paramInvitationItemEntity);
    }
  }
}
