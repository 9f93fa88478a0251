/*
 * Wires up AlbumImageActivity at runtime. onCreate installs its own view notifier, fills the
 * service fields and reads the intent extras, then sets the layout, and that setContentView call
 * triggers onViewChanged to bind views and click handlers. Most overridden hooks do no work of
 * their own: each reposts the parent's method either to the UI thread or to a background executor,
 * so callers can invoke them from any thread. The nested IntentBuilder writes the same extra keys
 * that the extras reader looks up.
 */
package com.sylanex.app.mall.components.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.AlbumBusinessImpl;
import com.sylanex.app.mall.api.InvitationBusinessImpl;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.AlbumImageEntity;
import com.sylanex.app.mall.entities.account.AlbumPagingEntity;
import com.sylanex.app.mall.entities.account.InvitationImagesRequestEntity;
import com.sylanex.app.mall.entities.account.InvitationItemEntity;
import com.sylanex.app.mall.utils.AppHelper;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.sylanex.app.mall.utils.UploadManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class AlbumImageActivity_
  extends AlbumImageActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listeners registered during init. It is installed only for the span of init and
   * super.onCreate, and every setContentView overload fires it.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  public static IntentBuilder intent(Context context)
  {
    return new IntentBuilder(context);
  }
  
  /**
   * Runs before super.onCreate, so the parent's onCreate already sees the service singletons and
   * the albumId and invitation extras.
   */
  private void init(Bundle savedInstanceState)
  {
    // Registers with whichever notifier is current, which is viewNotifier because onCreate swapped
    // it in just before calling init.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    albumService = AlbumBusinessImpl.getInstance(this);
    imageLoader = ImageLoaderProvider.getInstance(this);
    imageUtils = AppHelper.getInstance(this);
    fileUploader = UploadManager.getInstance(this);
    invitationService = InvitationBusinessImpl.getInstance(this);
    urlBuilder = AccountAsyncBusiness.getInstance(this);
    indexOfSelected();
  }
  
  /**
   * Copies the albumId and invitationItementity extras into fields. A missing bundle or key leaves
   * the field at its current value, and the key strings must stay equal to those that
   * IntentBuilder writes.
   */
  private void indexOfSelected()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("albumId")) {
        albumId = extras.getInt("albumId");
      }
      if (extras.containsKey("invitationItementity")) {
        invitation = ((InvitationItemEntity)extras.getSerializable("invitationItementity"));
      }
    }
  }
  
  @Override
  void handleResult(final BaseModel model)
  {
    // Posted to the UI thread with no delay, so handleResult can be called from a background task
    // while the parent's body still runs on the UI thread.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        AlbumImageActivity_.super.handleResult(model);
      }
    }, 0L);
  }
  
  @Override
  void moveUp(final AlbumImageEntity entity)
  {
    // Runs the parent's moveUp off the UI thread. The task id and zero delay are the same for
    // every background hook in this class.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumImageActivity", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          AlbumImageActivity_.super.moveUp(entity);
        }
        catch (Throwable throwable)
        {
          // A throwable from the background body goes to the process-wide default handler rather
          // than being dropped, so it surfaces as an uncaught exception of the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  void onPageLoaded(final AlbumPagingEntity<AlbumImageEntity> paging)
  {
    // Reposted to the UI thread in the same way as handleResult.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        AlbumImageActivity_.super.onPageLoaded(paging);
      }
    }, 0L);
  }
  
  @Override
  void saveInvitation(final InvitationImagesRequestEntity request)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumImageActivity", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          AlbumImageActivity_.super.saveInvitation(request);
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  void openPreview(final String first, final String second, final String third)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        AlbumImageActivity_.super.openPreview(first, second, third);
      }
    }, 0L);
  }
  
  @Override
  void openUrlPreview(final String first, final HashMap<String, String> values, final String second, final String third)
  {
    // Unlike openPreview, which is reposted to the UI thread, this variant with a value map runs
    // on the background executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumImageActivity", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          AlbumImageActivity_.super.openUrlPreview(first, values, second, third);
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  void uploadImages(final List<String> paths)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumImageActivity", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          AlbumImageActivity_.super.uploadImages(paths);
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  /**
   * Called through viewNotifier after each setContentView. Each lookup yields null when the
   * current layout lacks that id, which is why the empty container's listener is guarded.
   */
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    titleText = ((TextView)hasViews.internalFindViewById(R.id.tv_title));
    emptyHint = ((TextView)hasViews.internalFindViewById(R.id.textview_empty));
    backButton = ((FrameLayout)hasViews.internalFindViewById(R.id.layout_leftcontainer));
    actionContainer = ((FrameLayout)hasViews.internalFindViewById(R.id.layout_rightcontainer));
    emptyContainer = ((FrameLayout)hasViews.internalFindViewById(R.id.layout_empty));
    refreshLayout = ((PtrClassicFrameLayout)hasViews.internalFindViewById(R.id.ptrframelayout_refresh));
    recyclerView = ((RecyclerView)hasViews.internalFindViewById(R.id.recyclerview_albumimage));
    if (emptyContainer != null) {
      emptyContainer.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Tapping the empty-state container starts adding an image.
          addImage();
        }
      });
    }
    // Runs last so that the parent's title and tag setup sees every view field already bound.
    initTitleAndTag();
  }
  
  @Override
  void onSaveFinished(final BaseModel model)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        AlbumImageActivity_.super.onSaveFinished(model);
      }
    }, 0L);
  }
  
  @Override
  void moveDown(final AlbumImageEntity entity)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumImageActivity", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          AlbumImageActivity_.super.moveDown(entity);
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  void deleteImage(final AlbumImageEntity entity)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumImageActivity", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          AlbumImageActivity_.super.deleteImage(entity);
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  void showProgressMessage(final String message)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        AlbumImageActivity_.super.showProgressMessage(message);
      }
    }, 0L);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Lets onViewChanged look views up in this activity's own content view.
    return findViewById(id);
  }
  
  @Override
  void scrollToPosition(final int position)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        AlbumImageActivity_.super.scrollToPosition(position);
      }
    }, 0L);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Between the swap and the restore, every registerOnViewChangedListener call lands in
    // viewNotifier. Restoring the previous notifier afterwards keeps later registrations out of
    // it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the notifier is restored. The override below still fires viewNotifier, which
    // binds the views and calls initTitleAndTag.
    setContentView(R.layout.layout_act_albumimage);
  }
  
  @Override
  void dismissLoading()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        AlbumImageActivity_.super.dismissLoading();
      }
    }, 0L);
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    // Every overload fires the notifier, so replacing the layout later rebinds all view fields
    // against the new content.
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
    // Re-reads the extras so a replacement intent updates albumId and invitation. A key absent
    // from the new intent keeps the old value.
    indexOfSelected();
  }
  
  @Override
  void loadPage()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumImageActivity", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          // Runs on the background executor like the other data hooks. Its results reach the UI
          // through the reposted onPageLoaded and handleResult.
          AlbumImageActivity_.super.loadPage();
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  /**
   * Builds an intent that targets this subclass, so the wiring above runs when the screen starts.
   */
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, AlbumImageActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Launch precedence is support fragment, then framework fragment, then an Activity context.
      // Any other context falls back to startActivity, where the request code is dropped and no
      // result comes back.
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
    
    /**
     * The key matches the albumId lookup in indexOfSelected.
     */
    public IntentBuilder withAlbumId(int id)
    {
      return super.extra("albumId", id);
    }
    
    public IntentBuilder withInvitationItem(InvitationItemEntity entity)
    {
      // The key matches the invitationItementity lookup in indexOfSelected. The entity travels as
      // a Serializable extra.
      return super.extra("invitationItementity", entity);
    }
  }
}
