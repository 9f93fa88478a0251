/*
 * Adds launch wiring, view binding and thread switching to the invitation editing screen. onCreate
 * registers this object for view-change callbacks, fills the helper fields and reads the launch
 * extras before the base onCreate runs. It then sets the layout, which triggers onViewChanged to
 * look up the views and call setPageInfo. Each overridden work method re-dispatches the base
 * implementation: loading, saving, uploading, cover processing and the parameterised web view go
 * to a background executor, while result handling and UI refreshes run on the main thread. The
 * nested IntentBuilder writes the isCreate and albumId extras that loadExtras reads back.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.InvitationBusinessImpl;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.InvitationContentEntity;
import com.sylanex.app.mall.entities.account.SaveInvitationEntity;
import com.sylanex.app.mall.utils.AppHelper;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.sylanex.app.mall.utils.UploadManager;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvitationEditActivity_ extends InvitationEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set; it is the current notifier only while init_ and the base onCreate run.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Returns a builder bound to the given context; setCreate and setAlbumId add extras, then
     * start or startForResult launches the screen.
     */
    public static InvitationEditActivity_.IntentBuilder builder(Context context) {
        return new InvitationEditActivity_.IntentBuilder(context);
    }

    /**
     * Runs before the base onCreate, so the helper fields and extras are already set when base
     * code runs. The registration reaches viewHelper only because onCreate has just made it the
     * current notifier; the bundle argument is not used.
     */
    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageLoader = ImageLoaderProvider.getInstance(this);
        invitationApi = InvitationBusinessImpl.getInstance(this);
        bitmapUtils = AppHelper.getInstance(this);
        urlBuilder = AccountAsyncBusiness.getInstance(this);
        fileUploader = UploadManager.getInstance(this);
        loadExtras();
    }

    /**
     * Copies launch extras into fields, reading each key only if present, so a missing key keeps
     * the field's previous value. isCreate goes into fromAlbum and albumId into albumId; a null
     * extras bundle changes nothing.
     */
    private void loadExtras() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle!= (null)) {
            if (bundle.containsKey("isCreate")) {
                fromAlbum = bundle.getBoolean("isCreate");
            }
            if (bundle.containsKey("albumId")) {
                albumId = bundle.getInt("albumId");
            }
        }
    }

    /**
     * The base handler always runs on the main thread whatever thread calls this; the caller
     * returns without waiting for it.
     */
    @Override
    void handleBaseResult(final BaseEntity ret) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InvitationEditActivity_.super.handleBaseResult(ret);
            }

        }
        , 0);
    }

    /**
     * Same main-thread hand-off as handleBaseResult, carrying the save response typed with
     * SaveInvitationEntity.
     */
    @Override
    void handleSaveResult(final BaseModel<SaveInvitationEntity> ret) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InvitationEditActivity_.super.handleSaveResult(ret);
            }

        }
        , 0);
    }

    /**
     * Runs the base save on a background thread so the caller is not blocked; any Throwable it
     * throws is handed to the default uncaught-exception handler on that worker thread rather than
     * being swallowed by the executor.
     */
    @Override
    void saveInvitation(final InvitationContentEntity invitation) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("InvitationEditActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    InvitationEditActivity_.super.saveInvitation(invitation);
                } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Opening a web view touches the UI, so the base call is posted to the main thread.
     */
    @Override
    void openWebView(final String url, final String title, final String type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InvitationEditActivity_.super.openWebView(url, title, type);
            }

        }
        , 0);
    }

    /**
     * Unlike openWebView, this variant runs the base method on a background thread, passing the
     * postParams map through unchanged; errors go to the default uncaught-exception handler.
     */
    @Override
    void openWebViewWithParams(final String url, final HashMap<String, String> postParams, final String title, final String type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("InvitationEditActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    InvitationEditActivity_.super.openWebViewWithParams(url, postParams, title, type);
                } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Invoked through viewHelper after each setContentView: binds the title, the two side
     * containers and the recycler view, then calls setPageInfo once these fields are set. A view
     * id absent from the layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews activity) {
        titleView = ((TextView) activity.internalFindViewById(R.id.tv_title));
        toolbarLayout = ((FrameLayout) activity.internalFindViewById(R.id.layout_leftcontainer));
        rightMenuLayout = ((FrameLayout) activity.internalFindViewById(R.id.layout_rightcontainer));
        programmesRecyclerView = ((RecyclerView) activity.internalFindViewById(R.id.recycleview_activity_content));
        setPageInfo();
    }

    /**
     * Showing loaded invitation content touches views, so it is posted to the main thread.
     */
    @Override
    void showInvitation(final InvitationContentEntity invitation) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InvitationEditActivity_.super.showInvitation(invitation);
            }

        }
        , 0);
    }

    /**
     * Cover image processing runs off the main thread; the image path is passed through as given.
     */
    @Override
    void processCoverImage(final String imagePath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("InvitationEditActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    InvitationEditActivity_.super.processCoverImage(imagePath);
                } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Unchecked cast of findViewById to the caller's expected type; a wrong type fails with
     * ClassCastException at the assignment in onViewChanged, and an absent id yields null.
     */
    @Override
    public<T extends View> T internalFindViewById(int viewId) {
        return ((T) findViewById(viewId));
    }

    /**
     * Order matters: viewHelper becomes the current notifier so init_ registers this activity with
     * it, the base onCreate runs with fields already filled, the previous notifier is restored,
     * and only then is the layout set, which fires onViewChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.layout_act_invitation_edit);
    }

    /**
     * Rebuilding the programme list is posted to the main thread.
     */
    @Override
    public void refreshProgrammes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InvitationEditActivity_.super.refreshProgrammes();
            }

        }
        , 0);
    }

    /**
     * The delayed loading indicator is started from the main thread whichever thread calls this.
     */
    @Override
    void showLoadingDelayed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InvitationEditActivity_.super.showLoadingDelayed();
            }

        }
        , 0);
    }

    /**
     * Every setContentView overload notifies viewHelper afterwards, so views are re-bound and
     * setPageInfo runs again whenever the content view is replaced.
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
     * Re-reads extras when the intent is replaced, so the fields follow the new intent; keys
     * absent from it keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Runs the base loadInvitation on a background thread; failures go to the default
     * uncaught-exception handler.
     */
    @Override
    void loadInvitation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("InvitationEditActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    InvitationEditActivity_.super.loadInvitation();
                } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Uploading the cover runs on a background thread, with the same error routing as the other
     * background tasks.
     */
    @Override
    void uploadCover() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("InvitationEditActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    InvitationEditActivity_.super.uploadCover();
                } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Finishing the cover update is posted to the main thread.
     */
    @Override
    void finishCoverUpdate() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InvitationEditActivity_.super.finishCoverUpdate();
            }

        }
        , 0);
    }

    /**
     * Redrawing the cover image is posted to the main thread.
     */
    @Override
    void refreshCoverImage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InvitationEditActivity_.super.refreshCoverImage();
            }

        }
        , 0);
    }

    /**
     * Fluent builder for the launch intent; its extra keys match the ones loadExtras reads.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<InvitationEditActivity_.IntentBuilder>
    {

        /**
         * Checked by startForResult before the context; when both fragments are null the launch
         * goes through the context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, InvitationEditActivity_.class);
        }

        /**
         * Stored under isCreate, which loadExtras copies into fromAlbum.
         */
        public InvitationEditActivity_.IntentBuilder setCreate(boolean isCreate) {
            return super.extra("isCreate", isCreate);
        }

        /**
         * Chooses the launcher in order: support fragment, platform fragment, then the context.
         * The support-fragment path does not pass lastOptions. A non-Activity context cannot
         * receive a result, so the screen is started plainly and requestCode is dropped; for
         * example an Application context with requestCode 5 just starts the activity.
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
         * Stored as an int under albumId, read back into the albumId field.
         */
        public InvitationEditActivity_.IntentBuilder setAlbumId(int albumId) {
            return super.extra("albumId", albumId);
        }

    }

}
