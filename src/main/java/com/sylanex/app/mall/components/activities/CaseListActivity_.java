/*
 * Extends CaseListActivity to wire its views, read launch extras and move its scene-loading
 * methods onto the right threads. onCreate registers this object as the view listener, fills
 * sceneService and the extras, runs the parent's onCreate, then inflates the layout. The
 * setContentView overrides fire onViewChanged, which looks up the views and calls initTitle.
 * bindScenes, showScene and loadScenes are handed to the main thread, while selectScene and
 * buildFragments run on a background executor. Each wrapper calls the parent's version of the same
 * method.
 */
package com.sylanex.app.mall.components.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.CategoryBusinessSingleton;
import com.sylanex.app.mall.components.fragments.CaseListFragment;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({"Registered"})
public final class CaseListActivity_ extends CaseListActivity implements HasViews, OnViewChangedListener {

    // Per-instance notifier. onCreate installs it as the current one so the listener registered in
    // init_ lands here, and the setContentView overrides fire it.
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    // Builds the Intent that opens this screen; the extra keys it writes must match the ones
    // loadExtras reads.
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, CaseListActivity_.class);
        }

        public IntentBuilder setMerchantId(String merchantId) {
            return super.extra("merchantId", merchantId);
        }

        public IntentBuilder setSecondId(int secondId) {
            // The key "secendId" is the one loadExtras reads back into initialSceneKey, so
            // changing either side alone drops the value.
            return super.extra("secendId", secondId);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }
    }

    public CaseListActivity_() {
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ targets it, and restores
        // the previous notifier after super.onCreate so other objects keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set last, so onViewChanged runs with extras and sceneService already in
        // place.
        setContentView(R.layout.layout_act_caselist);
    }

    // Runs before super.onCreate, so sceneService, filter and initialSceneKey are already set when
    // the parent's onCreate and the later onViewChanged run.
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        this.sceneService = CategoryBusinessSingleton.getInstance(this);
        loadExtras();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Each key is read only if present, so a missing merchantId or secendId keeps that field's
        // prior value, and no extras at all changes nothing.
        if (extras_ != null) {
            if (extras_.containsKey("merchantId")) {
                this.filter = extras_.getString("merchantId");
            }
            if (extras_.containsKey("secendId")) {
                this.initialSceneKey = extras_.getInt("secendId");
            }
        }
    }

    // Each setContentView variant fires the notifier after inflating, which is what triggers
    // onViewChanged; content set by another route would leave the view fields unset.
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent re-reads its extras into filter and initialSceneKey, but this override
        // does not reload the scenes.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.searchButton = (ImageView) hasViews.internalFindViewById(R.id.imageview_search);
        this.toolbarContainer = (FrameLayout) hasViews.internalFindViewById(R.id.layout_container);
        this.viewPager = (ViewPager) hasViews.internalFindViewById(R.id.viewpager_cases);
        this.magicIndicator = (MagicIndicator) hasViews.internalFindViewById(R.id.magicIndicator);
        this.loadingView = hasViews.internalFindViewById(R.id.layout_underline);
        initTitle();
    }

    @Override
    void bindScenes(final List<CaseListFragment> pages) {
        // Hands the parent's bindScenes to the main thread with zero delay, so it can be called
        // from the background tasks below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CaseListActivity_.super.bindScenes(pages);
            }
        }, 0L);
    }

    @Override
    void selectScene(final int index) {
        // Runs the parent's selectScene on a background thread under task id "CaseListActivity".
        // Any Throwable is passed to the default uncaught-exception handler instead of being lost
        // on the worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CaseListActivity", 0L, "") {
            @Override
            public void execute() {
                try {
                    CaseListActivity_.super.selectScene(index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showScene(int index) {
        // Same main-thread handoff as bindScenes, for the parent's showScene.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CaseListActivity_.super.showScene(index);
            }
        }, 0L);
    }

    @Override
    void loadScenes() {
        // Main-thread handoff for the parent's loadScenes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CaseListActivity_.super.loadScenes();
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    void buildFragments() {
        // Background run of the parent's buildFragments, with errors routed to the default handler
        // as in selectScene.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CaseListActivity", 0L, "") {
            @Override
            public void execute() {
                try {
                    CaseListActivity_.super.buildFragments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
