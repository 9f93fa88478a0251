/*
 * Adds startup wiring and threading to MyRefereeActivity. onCreate fills the image loader, account
 * service and sound player before the parent's onCreate runs. Setting the layout then binds the
 * title bar and both ViewStubs and calls initTitle, which leads to loadReferee. loadReferee and
 * submitReference run the parent's blocking service calls on a background executor.
 * onReferenceLoaded posts the parent's handler to the UI thread, so the reply from either call
 * updates views there.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.ReferenceEntity;
import com.sylanex.app.mall.utils.AppConfigManager;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyRefereeActivity_
  extends MyRefereeActivity
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * Becomes the current notifier during onCreate so the registration in initServices lands here.
   * Each setContentView overload then fires it.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  /**
   * Launches this screen, which takes no extras.
   */
  public static MyRefereeIntentBuilder intent(Context context)
  {
    return new MyRefereeIntentBuilder(context);
  }
  
  /**
   * Runs before the parent's onCreate. The registration reaches helper only because onCreate made
   * it the current notifier first.
   */
  private void initServices(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    imageLoader = ImageLoaderProvider.getInstance(this);
    accountBusiness = AccountAsyncBusiness.getInstance(this);
    soundPlayer = AppConfigManager.getInstance(this);
  }
  
  /**
   * Posted to the UI thread because loadReferee and submitReference, which run in the background,
   * both end by calling this with their reply.
   */
  void onReferenceLoaded(final BaseModel<ReferenceEntity> model)
  {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        MyRefereeActivity_.super.onReferenceLoaded(model);
      }
    }, 0L);
  }
  
  /**
   * The parent's version waits on the service reply, so it runs here on a background executor. A
   * Throwable goes to the default uncaught-exception handler of the current thread.
   */
  void submitReference(final ReferenceEntity referenceEntity)
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("MyRefereeActivity", 0L, "")
    {
      public void execute()
      {
        try
        {
          MyRefereeActivity_.super.submitReference(referenceEntity);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * Binds only the title bar and the two stubs; the views inside the stubs are found later, when
   * onReferenceLoaded inflates one. initTitle runs last, so setupViews sees every field bound
   * here.
   */
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews)
  {
    rightContainer = ((FrameLayout)hasViews.internalFindViewById(R.id.layout_rightcontainer));
    leftContainer = ((FrameLayout)hasViews.internalFindViewById(R.id.layout_leftcontainer));
    title = ((TextView)hasViews.internalFindViewById(R.id.tv_title));
    bindStub = ((ViewStub)hasViews.internalFindViewById(R.id.viewstub_bind));
    infoStub = ((ViewStub)hasViews.internalFindViewById(R.id.viewstub_info));
    initTitle();
  }
  
  /**
   * The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
   * caller's assignment.
   */
  public <T extends View> T internalFindViewById(int id)
  {
    return (T)findViewById(id);
  }
  
  /**
   * Services are set and the listener registered, then the parent's onCreate runs and the notifier
   * is restored. setContentView comes last, which triggers onViewChanged and so starts the first
   * loadReferee.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
    initServices(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    setContentView(R.layout.layout_act_myreferee);
  }
  
  /**
   * Runs the parent's blocking fetch off the UI thread. The parent passes the reply to
   * onReferenceLoaded, which this class posts back to the UI thread.
   */
  void loadReferee()
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("MyRefereeActivity", 0L, "")
    {
      public void execute()
      {
        try
        {
          MyRefereeActivity_.super.loadReferee();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * Each overload fires helper after the layout is set, so onViewChanged, and with it a new load,
   * runs on every call.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    helper.notifyViewChanged(this);
  }
  
  /**
   * Builds the Intent for MyRefereeActivity_ with no extras of its own.
   */
  public static class MyRefereeIntentBuilder
    extends org.androidannotations.api.builder.ActivityIntentBuilder<MyRefereeIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public MyRefereeIntentBuilder(Context context)
    {
      super(context, MyRefereeActivity_.class);
    }
    
    /**
     * Launches from a support fragment, then a framework fragment, then an Activity context. Any
     * other context starts the activity without a result, so requestCode is dropped in that case.
     */
    public PostActivityStarter startForResult(int requestCode)
    {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode, lastOptions);
      } else if ((context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }
}
