/*
 * Supplies the keyword search screen's runtime wiring: store fields, launch extras, view lookup,
 * click listeners and thread switching. onCreate fills the three history stores and reads openMode
 * and keywords before the base onCreate, then sets the layout, which triggers onViewChanged; that
 * binds the views and listeners and calls initViews last. The hot-word path crosses threads:
 * showLoading runs on the main thread, loadSearchWords on a background executor, and
 * showSearchWords back on the main thread. The nested IntentBuilder writes the openMode and
 * keywords extras and can launch from a support fragment so the result returns to it.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.MallApiInstance;
import com.sylanex.app.mall.api2.SearchBusinessSingleton;
import com.sylanex.app.mall.api2.StrategyApiInstance;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KeywordSearchActivity_ extends KeywordSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Gathers the listener registered in init_ and notifies it on every setContentView; it is the
     * current notifier only while init_ and the base onCreate run.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Returns a builder bound to the given context; setOpenMode and setKeywords add extras before
     * launching.
     */
    public static KeywordSearchActivity_.IntentBuilder builder(Context context) {
        return new KeywordSearchActivity_.IntentBuilder(context);
    }

    /**
     * Runs before the base onCreate: the registration reaches viewHelper because onCreate has just
     * installed it, and the stores and extras are set before base code uses them.
     */
    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        searchHistory = MallApiInstance.getInstance(this);
        caseHistory = StrategyApiInstance.getInstance(this);
        eventHistory = SearchBusinessSingleton.getInstance(this);
        loadExtras();
    }

    /**
     * Keeps the fragment so startForResult delivers the Keywords result to it; the fragment's host
     * activity is read here as the context, so the fragment must be attached.
     */
    public static KeywordSearchActivity_.IntentBuilder builderFromFragment(android.support.v4.app.Fragment fragmentSupport) {
        return new KeywordSearchActivity_.IntentBuilder(fragmentSupport);
    }

    /**
     * Reads openMode and the keywords extra into keyword only when present; missing keys keep the
     * earlier value, so openMode stays 0 if never supplied.
     */
    private void loadExtras() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle!= (null)) {
            if (bundle.containsKey("openMode")) {
                openMode = bundle.getInt("openMode");
            }
            if (bundle.containsKey("keywords")) {
                keyword = bundle.getString("keywords");
            }
        }
    }

    /**
     * Reached from the background hot-word load, so the base method is posted to the main thread
     * before touching views.
     */
    @Override
    void showSearchWords(final List<String> words) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeywordSearchActivity_.super.showSearchWords(words);
            }

        }
        , 0);
    }

    /**
     * Binds the views, attaches the cancel and delete handlers and calls initViews last so every
     * field it uses is set. A view absent from the layout simply gets no listener; the cancel view
     * is looked up only for its click handler.
     */
    @Override
    public void onViewChanged(HasViews activity) {
        keywordInput = ((EditText) activity.internalFindViewById(R.id.edittext_keywords));
        noHistoryText = ((TextView) activity.internalFindViewById(R.id.textview_nohistory));
        deleteButton = ((ImageView) activity.internalFindViewById(R.id.imageview_delete));
        searchWordsLayout = ((LinearLayout) activity.internalFindViewById(R.id.layout_searchwords));
        historyFlow = ((TagFlowLayout) activity.internalFindViewById(R.id.tagflowlayout_tags));
        searchWordsFlow = ((TagFlowLayout) activity.internalFindViewById(R.id.tagflowlayout_searchwords));
        {
            View view = activity.internalFindViewById(R.id.button_cancel);
            if (view!= (null)) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        closeActivity();
                    }

                }
                );
            }
        }
        if (deleteButton!= (null)) {
            deleteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clearHistory();
                }

            }
            );
        }
        initViews();
    }

    /**
     * Unchecked cast of findViewById to the expected type; a wrong type throws ClassCastException
     * at the assignment, an absent id yields null.
     */
    @Override
    public<T extends View> T internalFindViewById(int viewId) {
        return ((T) findViewById(viewId));
    }

    /**
     * Order matters: install viewHelper, run init_ so the registration and extras happen first,
     * run the base onCreate, restore the previous notifier, then set the layout to fire
     * onViewChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.layout_act_keywordsearch);
    }

    /**
     * Posted to the main thread because it shows a dialog; the base version then calls
     * loadSearchWords, which this class moves to the background.
     */
    @Override
    void showLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeywordSearchActivity_.super.showLoading();
            }

        }
        , 0);
    }

    /**
     * Each setContentView overload notifies viewHelper, so a replaced content view re-binds views
     * and listeners and runs initViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    /**
     * Re-reads openMode and keywords when the intent is replaced; absent keys keep their old
     * values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Runs the hot-word read on a background thread; the base then calls showSearchWords, which
     * returns to the main thread. Any Throwable goes to the default uncaught-exception handler.
     */
    @Override
    void loadSearchWords() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("KeywordSearchActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    KeywordSearchActivity_.super.loadSearchWords();
                } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder whose extra keys match the ones loadExtras reads.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<KeywordSearchActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, KeywordSearchActivity_.class);
        }

        /**
         * Keeps the support fragment so startForResult launches through it.
         */
        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), KeywordSearchActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Stored under keywords, read into keyword and placed in the input box.
         */
        public KeywordSearchActivity_.IntentBuilder setKeywords(String keywords) {
            return super.extra("keywords", keywords);
        }

        /**
         * Launch order is support fragment, then platform fragment, then context. Only an Activity
         * context can receive the result; any other context starts the page plainly and
         * requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= (null)) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= (null)) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under openMode, which chooses the history store and where the chosen keyword
         * goes.
         */
        public KeywordSearchActivity_.IntentBuilder setOpenMode(int openMode) {
            return super.extra("openMode", openMode);
        }

    }

}
