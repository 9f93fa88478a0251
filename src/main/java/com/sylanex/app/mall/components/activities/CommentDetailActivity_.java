/*
 * Prepares CommentDetailActivity for use: it fills the comment service, image loader and memory
 * store, reads the commentId extra, binds the views after the layout is set, and gives each step
 * its thread. Through the overrides, showProgress and showDetail run on the UI thread and
 * loadDetail runs in the background, so the call chain written in the parent shows the dialog,
 * loads the data and shows the result without blocking the UI. onCreate makes the local notifier
 * current before init_ so that the registration reaches it. setContentView then triggers
 * onViewChanged, which ends in initPage and starts the load.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.api.CommentBusinessImpl;
import com.sylanex.app.mall.entities.account.CommentDetailEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentDetailActivity_
    extends CommentDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration during onCreate, and each setContentView overload
     * fires it to rebind the views.
     */
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    /**
     * Callers pass the comment id through the returned builder's commentId method.
     */
    public static CommentDetailActivity_ .CommentDetailIntentBuilder intentBuilder(Context context) {
        return new CommentDetailActivity_ .CommentDetailIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity with whichever notifier is current, which is this one for
        // the length of this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        // commentId must be set before the views are bound, because onViewChanged ends in
        // initPage, which loads by commentId.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, so the detail request starts here rather than in onCreate.
        setContentView(com.sylanex.app.mall.R.layout.layout_act_commment_detial);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        commentService = CommentBusinessImpl.getInstance(this);
        imageLoader = ImageLoaderProvider.getInstance(this);
        // The parent reads the current user from this store when it shows the detail.
        memoryStore = AppMemoryStore.getInstance(this);
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("commentId")) {
                // With no key present, commentId keeps its default of 0 and the load still runs
                // with that id.
                commentId = extras_.getInt("commentId");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast lets each caller pick the view type; a mismatch fails at that
        // caller's cast.
        return ((T)(this.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views absent from the layout leave null fields, and the parent uses them without null
        // checks.
        rightContainer = ((FrameLayout) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_rightcontainer));
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_leftcontainer));
        titleView = ((TextView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.tv_title));
        nicknameView = ((TextView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.textview_nickname));
        dateView = ((TextView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.textview_date));
        contentView = ((TextView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.textview_commentcontent));
        replyView = ((TextView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.textview_replycontent));
        headImage = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_userheadimage));
        star1 = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_stars_1));
        star2 = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_stars_2));
        star3 = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_stars_3));
        star4 = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_stars_4));
        star5 = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_stars_5));
        imageGrid = ((GridView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.gridview_image));
        merchantReplyLayout = ((LinearLayout) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_merchantreply));
        if (imageGrid!= null) {
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the grid position, which openImagePreview uses as the start index in
                    // the detail's image URLs.
                    CommentDetailActivity_.this.openImagePreview(position);
                }

            }
            );
        }
        // Runs after every field above is bound, because setupViews and showDetail use these
        // views.
        initPage();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the id from a new intent; no reload is triggered here.
        readExtras();
    }

    @Override
    void showProgress(final int commentId) {
        // Routes the dialog display to the UI thread; the parent method it calls then invokes
        // loadDetail, which this class sends off the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommentDetailActivity_.super.showProgress(commentId);
            }

        }
        , 0);
    }

    @Override
    void showDetail(final CommentDetailEntity result) {
        // The background load calls this, so the view updates are moved back to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommentDetailActivity_.super.showDetail(result);
            }

        }
        , 0);
    }

    @Override
    void loadDetail(final int commentId) {
        // The network fetch runs under the task id "CommentDetailActivity" so the UI thread is not
        // blocked.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CommentDetailActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    CommentDetailActivity_.super.loadDetail(commentId);
                } catch (Throwable e) {
                    // Failures go to the default uncaught-exception handler, so showDetail is
                    // never called for a failed load.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class CommentDetailIntentBuilder
        extends ActivityIntentBuilder<CommentDetailActivity_ .CommentDetailIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CommentDetailIntentBuilder(Context context) {
            super(context, CommentDetailActivity_.class);
        }

        public CommentDetailActivity_ .CommentDetailIntentBuilder commentId(int commentId) {
            // Uses the same key readExtras looks up, stored as an int extra.
            return super.extra("commentId", commentId);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment comes first, then a framework fragment, then the context; only
            // the support path leaves out launch options.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so it just
                        // starts the screen.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
