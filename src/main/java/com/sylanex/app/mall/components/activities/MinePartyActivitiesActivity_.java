/*
 * Adds the startup wiring and threading that MinePartyActivitiesActivity relies on. onCreate fills
 * the service fields and reads the intent extras before the parent's onCreate runs. Setting the
 * layout then triggers onViewChanged, which binds the views, attaches click listeners and calls
 * initView. The request methods are overridden so the parent's version runs on a background
 * executor, while the result and dialog methods are overridden so the parent's version is posted
 * to the UI thread. A nested builder creates the launching Intent with its extras.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.ContentBusinessImpl;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MinePartyActivitiesActivity_
  extends MinePartyActivitiesActivity
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * Becomes the current notifier only while onCreate runs, so registerOnViewChangedListener(this)
   * registers here. Each setContentView overload then fires it.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  /**
   * Launches this screen. The returned builder targets MinePartyActivitiesActivity_ and adds
   * extras through its createOrParticipates, createCode and isWebView setters.
   */
  public static MinePartyActivitiesIntentBuilder intent(Context context)
  {
    return new MinePartyActivitiesIntentBuilder(context);
  }
  
  /**
   * Runs before the parent's onCreate, so the services and extras are already set when that method
   * runs. Registration reaches helper only because onCreate made it the current notifier first.
   */
  private void initServices(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    activityService = ContentBusinessImpl.getInstance(this);
    cityService = CityBusinessSingleton.getInstance(this);
    imageLoader = ImageLoaderProvider.getInstance(this);
    urlBuilder = AccountAsyncBusiness.getInstance(this);
    readExtras();
  }
  
  /**
   * Copies three launch extras into tabType, selectedStatus and restoreFilter. A missing key, or
   * no extras at all, leaves that field at its current value. For example, an intent carrying only
   * createOrParticipates=1 sets tabType to 1 and leaves the other two alone.
   */
  private void readExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null)
    {
      if (extras_.containsKey("createOrParticipates")) {
        tabType = extras_.getInt("createOrParticipates");
      }
      if (extras_.containsKey("createCode")) {
        selectedStatus = extras_.getInt("createCode");
      }
      if (extras_.containsKey("isWebView")) {
        restoreFilter = extras_.getBoolean("isWebView");
      }
    }
  }
  
  /**
   * Posts the parent's handler to the UI thread, so a result produced on a background thread can
   * still touch views.
   */
  void onListLoaded(final BaseModel<BasePagingModel<ContentEntity>> model)
  {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        MinePartyActivitiesActivity_.super.onListLoaded(model);
      }
    }, 0L);
  }
  
  /**
   * Like onListLoaded, the parent's version is posted to the UI thread with no delay.
   */
  void openWebPage(final String title, final String url)
  {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        MinePartyActivitiesActivity_.super.openWebPage(title, url);
      }
    }, 0L);
  }
  
  /**
   * Runs the parent's version on a background executor and returns at once. Any Throwable is
   * handed to the default uncaught-exception handler for the current thread.
   */
  void openUrlWithParams(final String title, final String url, final HashMap<String, String> params)
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("MinePartyActivitiesActivity", 0L, "")
    {
      public void execute()
      {
        try
        {
          MinePartyActivitiesActivity_.super.openUrlWithParams(title, url, params);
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
   * Runs after a layout is set. It looks up every view field by id, then attaches listeners only
   * to the views that were found, so a layout lacking one of these ids leaves that field null
   * without failing here. initView is called last, once all fields are assigned.
   */
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews)
  {
    createdTab = ((RelativeLayout)hasViews.internalFindViewById(R.id.layout_participates));
    secondTab = ((RelativeLayout)hasViews.internalFindViewById(R.id.layout_created));
    firstTabText = ((TextView)hasViews.internalFindViewById(R.id.textview_participates));
    secondTabText = ((TextView)hasViews.internalFindViewById(R.id.textview_created));
    firstIndicator = hasViews.internalFindViewById(R.id.view_line_participates);
    secondIndicator = hasViews.internalFindViewById(R.id.view_line_created);
    firstPanel = hasViews.internalFindViewById(R.id.view_line);
    secondPanel = hasViews.internalFindViewById(R.id.view_title);
    contentList = ((RecyclerView)hasViews.internalFindViewById(R.id.recyclerview_content));
    filterList = ((RecyclerView)hasViews.internalFindViewById(R.id.recyclerView_activities_state));
    backButton = ((ImageView)hasViews.internalFindViewById(R.id.imageview_finsh));
    filterArrow = ((ImageView)hasViews.internalFindViewById(R.id.imageview_create_activities));
    refreshLayout = ((PtrClassicFrameLayout)hasViews.internalFindViewById(R.id.ptrframelayout_refresh));
    if (filterArrow != null) {
      filterArrow.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MinePartyActivitiesActivity_.this.openReleaseWithoutId();
        }
      });
    }
    // Both tab containers share onTabClick and pass the clicked view, which is how the handler can
    // tell them apart.
    if (createdTab != null) {
      createdTab.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MinePartyActivitiesActivity_.this.onTabClick(view);
        }
      });
    }
    if (secondTab != null) {
      secondTab.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MinePartyActivitiesActivity_.this.onTabClick(view);
        }
      });
    }
    initView();
  }
  
  /**
   * The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
   * caller's assignment, not here.
   */
  public <T extends View> T internalFindViewById(int id)
  {
    return (T)findViewById(id);
  }
  
  /**
   * Posted to the UI thread, as loadWithDialog may be reached from a background request.
   */
  void loadWithDialog(final int type)
  {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        MinePartyActivitiesActivity_.super.loadWithDialog(type);
      }
    }, 0L);
  }
  
  /**
   * Runs on a background executor with pageNo captured, and failures go to the default
   * uncaught-exception handler.
   */
  void requestPublishedEvents(final int pageNo)
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("MinePartyActivitiesActivity", 0L, "")
    {
      public void execute()
      {
        try
        {
          MinePartyActivitiesActivity_.super.requestPublishedEvents(pageNo);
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
   * The order matters. helper is the current notifier only while initServices and the parent's
   * onCreate run, and the previous notifier is restored afterwards. setContentView comes last, so
   * the parent's onCreate sees services and extras but no bound views, and initView runs only
   * after it returns.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
    initServices(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    setContentView(R.layout.layout_act_mine_party_activities);
  }
  
  /**
   * Posted to the UI thread with no delay, like the other view-facing wrappers.
   */
  void refreshWithDialog()
  {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        MinePartyActivitiesActivity_.super.refreshWithDialog();
      }
    }, 0L);
  }
  
  /**
   * Same background pattern as requestPublishedEvents, with no arguments.
   */
  void requestSignedUpEvents()
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("MinePartyActivitiesActivity", 0L, "")
    {
      public void execute()
      {
        try
        {
          MinePartyActivitiesActivity_.super.requestSignedUpEvents();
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
   * Each overload notifies helper after the layout is in place, so onViewChanged re-binds the
   * views and re-runs initView on every call.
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
   * Re-reads the extras so a replacement intent updates the three fields. Keys the new intent
   * lacks keep their earlier values.
   */
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    readExtras();
  }
  
  /**
   * Builds the Intent for MinePartyActivitiesActivity_. Each setter stores one extra under the
   * same key that readExtras looks for.
   */
  public static class MinePartyActivitiesIntentBuilder
    extends org.androidannotations.api.builder.ActivityIntentBuilder<MinePartyActivitiesIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public MinePartyActivitiesIntentBuilder(Context context)
    {
      super(context, MinePartyActivitiesActivity_.class);
    }
    
    /**
     * Stored under "isWebView" and read back into restoreFilter.
     */
    public MinePartyActivitiesIntentBuilder isWebView(boolean restoreFilter)
    {
      return (MinePartyActivitiesIntentBuilder)super.extra("isWebView", restoreFilter);
    }
    
    /**
     * Launches from the most specific caller available: a support fragment first, then a framework
     * fragment, then an Activity context. Any other context can only start the activity without a
     * result, so requestCode is dropped in that case.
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
    
    /**
     * Stored under "createOrParticipates" and read back into tabType.
     */
    public MinePartyActivitiesIntentBuilder createOrParticipates(int tabType)
    {
      return (MinePartyActivitiesIntentBuilder)super.extra("createOrParticipates", tabType);
    }
    
    /**
     * Stored under "createCode" and read back into selectedStatus.
     */
    public MinePartyActivitiesIntentBuilder createCode(int createCode)
    {
      return (MinePartyActivitiesIntentBuilder)super.extra("createCode", createCode);
    }
  }
}
