/*
 * Runs the album template screen. Its intent builder packs an album id, a serializable invitation
 * and a template flag into the launch intent, and injectExtras_ copies them into the base
 * activity's fields. Once the layout is set, it binds the title, the two containers, the
 * pull-to-refresh frame and the list, then calls setup. Fetching and selecting templates run on a
 * background executor, while the page-loaded and result callbacks are posted back to the UI
 * thread. onCreate keeps a fixed order: viewNotifier is installed before init_ registers this
 * listener, and the layout is set only after super.onCreate.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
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
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.AlbumTemplateEntity;
import com.sylanex.app.mall.entities.account.AlbumTemplatePagingEntity;
import com.sylanex.app.mall.entities.account.SaveInvitationEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlbumTemplateActivity_ extends AlbumTemplateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener that init_ registers; each setContentView overload fires it, so
     * onViewChanged rebinds the views after every layout change.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static AlbumTemplateActivity_.AlbumTemplateIntentBuilder_ createIntentBuilder(Context context) {
        return new AlbumTemplateActivity_.AlbumTemplateIntentBuilder_(context);
    }

    /**
     * Runs while viewNotifier is the active notifier, so the static register call attaches this
     * activity to viewNotifier; services and extras are ready before super.onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        albumService = AlbumBusinessImpl.getInstance(this);
        accountBusiness = AccountAsyncBusiness.getInstance(this);
        injectExtras_();
    }

    /**
     * Only keys present in the bundle overwrite fields; a missing key or a missing bundle leaves
     * the field with whatever value it already had.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("albumId")) {
                albumId = extras_.getInt("albumId");
            }
            if (extras_.containsKey("saveInvitationEntity")) {
                // The cast throws ClassCastException if another Serializable type is stored under
                // this key.
                invitation = ((SaveInvitationEntity) extras_.getSerializable("saveInvitationEntity"));
            }
            if (extras_.containsKey("isTemplate")) {
                // The value passed to withIsTemplate is stored in the field loaded.
                loaded = extras_.getBoolean("isTemplate");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent from the current layout, and each cast
        // assumes the layout's widget type; setup runs only after all five fields are assigned.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        leftContainer = ((android.widget.FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        rightContainer = ((android.widget.FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        ptrLayout = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrframelayout_refresh));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview_albumtemplate));
        setup();
    }

    @Override
    void onPageLoaded(final AlbumTemplatePagingEntity<AlbumTemplateEntity> paging) {
        // runTask posts to the main thread with zero delay, so the base handler can touch views
        // even when the page arrives from the background fetch; it runs after current main-thread
        // work, not inline.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AlbumTemplateActivity_.super.onPageLoaded(paging);
            }

        }
        , 0L);
    }

    @Override
    void selectTemplate(final AlbumTemplateEntity template) {
        // The caller returns at once and gets no result back; onResult is the override that brings
        // results back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumTemplateActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    AlbumTemplateActivity_.super.selectTemplate(template);
                } catch (Throwable e) {
                    // A failure in the base method is handed to the default uncaught-exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onResult(final BaseModel model) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AlbumTemplateActivity_.super.onResult(model);
            }

        }
        , 0L);
    }

    @Override
    void fetchTemplates() {
        // Both background tasks here use the id AlbumTemplateActivity, so cancelling by that id
        // covers fetches and selections alike.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumTemplateActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    AlbumTemplateActivity_.super.fetchTemplates();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Later reads of albumId, invitation and loaded see the new intent's values, but no views
        // are rebound and no fetch is started here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registration in init_ target viewNotifier; the previous notifier is
        // restored before setContentView fires viewNotifier and so triggers onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_albumtemplate);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects decides T, so a mismatch surfaces as a
        // ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    public static class AlbumTemplateIntentBuilder_
        extends ActivityIntentBuilder<AlbumTemplateActivity_.AlbumTemplateIntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public AlbumTemplateIntentBuilder_(Context context) {
            super(context, AlbumTemplateActivity_.class);
        }

        public AlbumTemplateActivity_.AlbumTemplateIntentBuilder_ withAlbumId(int albumId) {
            // The keys written by these builder methods must match the keys read in injectExtras_.
            return ((AlbumTemplateActivity_.AlbumTemplateIntentBuilder_) super.extra("albumId", albumId));
        }

        public AlbumTemplateActivity_.AlbumTemplateIntentBuilder_ withSaveInvitationEntity(SaveInvitationEntity saveInvitationEntity) {
            return ((AlbumTemplateActivity_.AlbumTemplateIntentBuilder_) super.extra("saveInvitationEntity", ((java.io.Serializable) saveInvitationEntity)));
        }

        public AlbumTemplateActivity_.AlbumTemplateIntentBuilder_ withIsTemplate(boolean isTemplate) {
            return ((AlbumTemplateActivity_.AlbumTemplateIntentBuilder_) super.extra("isTemplate", isTemplate));
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority is the support fragment, then the platform fragment, then an
            // Activity context; a plain Context falls back to startActivity, which drops the
            // request code, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

    }

}
