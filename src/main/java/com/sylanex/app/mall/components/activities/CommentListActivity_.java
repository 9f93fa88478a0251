/*
 * Wraps the comment-list screen so that its services, intent extras and views are filled in before
 * the screen's own logic runs, with loading kept off the main thread and list display kept on it.
 * onCreate makes viewNotifier current, then injects the services and reads the extras, then runs
 * the parent's onCreate, and only then sets the layout. Setting any content view fires
 * onViewChanged, which binds each view, attaches the tab and row click handlers and finally calls
 * initPage. The nested IntentBuilder writes the two extras that readIntentExtras later reads back.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.api.CommentBusinessImpl;
import com.sylanex.app.mall.api2.MallApiInstance;
import com.sylanex.app.mall.entities.account.CommentItemEntity;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentListActivity_ extends CommentListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onViewChanged is registered on it during onCreate, and each
     * setContentView overload fires it once the views exist.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static IntentBuilder intentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * Runs before the parent's onCreate, so commentService, listRepository and imageLoader are
     * already set when that code runs. The registration attaches this activity to whichever
     * notifier is current, which onCreate has just made viewNotifier.
     */
    private void injectServices(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        commentService = CommentBusinessImpl.getInstance(this);
        listRepository = MallApiInstance.getInstance(this);
        imageLoader = ImageLoaderProvider.getInstance(this);
        readIntentExtras();
    }


    public static IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    /**
     * Copies an extra into its field only when the key is present, so a missing key leaves the
     * field at its previous value, and with no extras nothing changes. "getType" fills tabType and
     * "orderCode" fills tabName, the same keys IntentBuilder writes.
     */
    private void readIntentExtras()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if(extras.containsKey("getType"))
            {
                tabType = extras.getInt("getType");
            }
            if(extras.containsKey("orderCode"))
            {
                tabName = extras.getString("orderCode");
            }
        }
    }

    /**
     * Runs the parent's loadComments on a BackgroundExecutor thread with no delay, so the caller
     * returns at once; the arguments are final so the task can capture them.
     */
    @Override
    void loadComments(final String orderCode, final int tabType)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CommentListActivity", 0L, "") {
            @Override
            public void execute() {
                try {
                    CommentListActivity_.super.loadComments(orderCode, tabType);
                } catch (Throwable e) {
                    // Any throwable from the load is passed to the default uncaught-exception
                    // handler for the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same pattern as loadComments: the parent's loadHeader runs on a background thread, and any
     * throwable goes to the default uncaught-exception handler.
     */
    @Override
    void loadHeader()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CommentListActivity", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    CommentListActivity_.super.loadHeader();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Posts the parent's showComments to the UI thread, so a background load can hand its results
     * here directly while the list is only touched on the main thread.
     */
    @Override
    void showComments(final List<CommentItemEntity> comments)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CommentListActivity_.super.showComments(comments);
            }
        }, 0L);
    }



    /**
     * Runs once a content view is set. A view missing from the layout comes back null, which is
     * why each listener is attached only behind a null check; initPage is called last so it sees
     * every field already bound.
     */
    @Override
    public void onViewChanged(HasViews hasviews)
    {
        leftContainer = (FrameLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_leftcontainer);
        rightContainer = (FrameLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_rightcontainer);
        titleView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.tv_title);
        leftTabView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_pendingcomment);
        rightTabView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_commented);
        leftTabLayout = (RelativeLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_pendingcomment);
        rightTabLayout = (RelativeLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_commented);
        allContentView = hasviews.internalFindViewById(com.sylanex.app.mall.R.id.view_line_pendingcomment);
        commentedContentView = hasviews.internalFindViewById(com.sylanex.app.mall.R.id.view_commented);
        listView = (ListView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.listview_comment);
        refreshLayout = (PtrClassicFrameLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.ptrclassicframelayout_refresh);
        if(leftTabLayout != null)
        {
            leftTabLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    CommentListActivity_.this.showAll();
                }
            });
        }
        if(rightTabLayout != null)
        {
            rightTabLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    CommentListActivity_.this.showCommented();
                }
            });
        }
        if(listView != null)
        {
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
                {
                    // The clicked row's adapter item is cast to CommentItemEntity, so the list's
                    // adapter must hold only such items.
                    CommentListActivity_.this.openProduct((CommentItemEntity)adapterview.getAdapter().getItem(i));
                }
            });
        }
        initPage();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    /**
     * The order matters. The previous notifier is saved and viewNotifier is made current, so
     * injectServices registers this activity on it; the previous notifier is restored after the
     * parent's onCreate. The layout is set only afterwards, so the view fields are still null
     * while the parent's onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier ContextChecker = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(ContextChecker);
        setContentView(com.sylanex.app.mall.R.layout.layout_act_comment_list);
    }

    @Override
    public void setContentView(int i)
    {
        // The parent inflates first so the views exist when viewNotifier triggers onViewChanged;
        // replacing the content again rebinds every field.
        super.setContentView(i);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        // Re-reads the extras whenever a new intent is set, so the fields follow the latest intent
        // for each key it carries.
        super.setIntent(newIntent);
        readIntentExtras();
    }


    /**
     * Builds the intent that starts this activity.
     */

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        /**
         * Starts from the most specific caller: a support fragment first, then a platform
         * fragment, then an activity context. A plain context cannot receive results, so the last
         * branch starts the activity normally and requestCode has no effect.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            if(supportFragment_ != null)
            {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else
            if(fragment_ != null)
            {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else
            if(context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder setType(int i)
        {
            // Stores the tab type under "getType", which readIntentExtras copies into tabType.
            return super.extra("getType", i);
        }


        public IntentBuilder setOrderCode(String s)
        {
            // Stores the order code under "orderCode", which readIntentExtras copies into tabName.
            return super.extra("orderCode", s);
        }


        public IntentBuilder(Context context)
        {
            super(context, CommentListActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment)
        {
            // Uses the fragment's host activity as the context and keeps the fragment, so
            // startForResult routes the result back to it.
            super(fragment.getActivity(), CommentListActivity_.class);
            supportFragment_ = fragment;
        }
    }

}
