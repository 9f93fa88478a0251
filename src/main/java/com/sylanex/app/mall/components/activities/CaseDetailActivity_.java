/*
 * Subclass that runs CaseDetailActivity under AndroidAnnotations. onCreate registers this activity
 * for view-change callbacks, fetches the CaseBusiness and ImageLoader singletons and reads the
 * caseId extra, then sets the layout. Setting the layout triggers onViewChanged, which finds the
 * views, attaches the return, share and long-press listeners and calls initTitle. loadCase and
 * bindCaseItem post the parent method to the UI thread, while fetchCase runs the parent's blocking
 * fetch on a background thread. CaseDetailActivityBuilder builds the starting intent, storing the
 * id under the "caseId" key that readCaseIdExtra reads.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.CaseBusinessSingleton;
import com.sylanex.app.mall.components.views.MyScrollView;
import com.sylanex.app.mall.entities.content.CaseItemEntity;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaseDetailActivity_
    extends CaseDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and is notified each time setContentView runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static CaseDetailActivityBuilder intent(Context context) {
        return new CaseDetailActivityBuilder(context);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; onCreate has just swapped in
        // onViewChangedNotifier_, which is why init_ must run between the two replaceNotifier
        // calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so the services are already set while BaseActivity's
        // onCreate runs.
        caseService = CaseBusinessSingleton.getInstance(this);
        imageLoader = ImageLoaderProvider.getInstance(this);
        readCaseIdExtra();
    }

    public static CaseDetailActivityBuilder intentFrom(Fragment fragment) {
        return new CaseDetailActivityBuilder(fragment);
    }

    /**
     * Leaves caseId unchanged when the intent has no extras or no caseId key, so a launch without
     * the extra keeps 0.
     */
    private void readCaseIdExtra() {
        Bundle args_ = this.getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("caseId")) {
                caseId = args_.getInt("caseId");
            }
        }
    }

    @Override
    void bindCaseItem(final CaseItemEntity item) {
        // Posting keeps view updates on the UI thread even though bindCaseItem is reached from
        // fetchCase's background thread; the task runs with no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CaseDetailActivity_.super.bindCaseItem(item);
            }

        }
        , 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back as null; the listeners below are attached only
        // to views that were found.
        this.contactButton = ((Button) hasViews.internalFindViewById(R.id.button_contactmerchant));
        this.rootLayout = ((MyScrollView) hasViews.internalFindViewById(R.id.layout_root));
        this.headerImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_header));
        this.returnImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_return));
        this.tagLayout = ((TagFlowLayout) hasViews.internalFindViewById(R.id.tagflowlayout_tags));
        this.titleText = ((TextView) hasViews.internalFindViewById(R.id.textview_title));
        this.contentText = ((TextView) hasViews.internalFindViewById(R.id.textview_content));
        this.merchantNameText = ((TextView) hasViews.internalFindViewById(R.id.textview_merchantname));
        this.themeText = ((TextView) hasViews.internalFindViewById(R.id.textview_theme));
        this.packageContentText = ((TextView) hasViews.internalFindViewById(R.id.textview_packagecontent));
        this.priceText = ((TextView) hasViews.internalFindViewById(R.id.textview_price));
        this.sceneNameText = ((TextView) hasViews.internalFindViewById(R.id.textview_name));
        this.placeText = ((TextView) hasViews.internalFindViewById(R.id.textview_place));
        this.contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_content));
        this.imageContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_imagecontainer));
        this.fieldLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_filed));
        this.themeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_theme));
        this.betweenLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_between));
        this.packageContentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_packagecontent));
        this.headerContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_header_container));
        // The share view is needed only for its listener, so it is not kept in a field.
        View view_imageview_share = hasViews.internalFindViewById(R.id.imageview_share);
        if (returnImage!= null) {
            returnImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CaseDetailActivity_.this.onReturnClick();
                }
            });
        }
        if (view_imageview_share!= null) {
            view_imageview_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CaseDetailActivity_.this.shareCase();
                }
            }
            );
        }
        if (headerImage!= null) {
            // Returning true consumes the long press, so the preview click listener that
            // bindCaseItem sets on the same view does not also fire.
            headerImage.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    CaseDetailActivity_.this.savePicture();
                    return true;
                }
            });
        }
        // initTitle runs last, after every view field has been assigned.
        initTitle();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: an id whose view has a different type fails with ClassCastException at
        // the assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap sends registrations made during init_ and super.onCreate to this activity's
        // notifier; the previous notifier is restored right afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the view fields are still null during init_
        // and super.onCreate.
        setContentView(R.layout.layout_act_casedetail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant reruns onViewChanged, so the fields and listeners follow
        // whichever layout was set last.
        onViewChangedNotifier_.notifyViewChanged(((HasViews)this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews)this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews)this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the id is refreshed here; the case already on screen is not reloaded.
        readCaseIdExtra();
    }

    @Override
    void loadCase() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CaseDetailActivity_.super.loadCase();
            }

        }
        , 0L);
    }

    @Override
    void fetchCase() {
        // Runs under the id "CaseDetailActivity" with no delay and an empty serial, so the
        // CaseBusiness call stays off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CaseDetailActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    CaseDetailActivity_.super.fetchCase();
                } catch (Throwable e) {
                    // A failure goes to the default uncaught-exception handler; bindCaseItem is
                    // then not reached, so the loading dialog is not dismissed by this call.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class CaseDetailActivityBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<CaseDetailActivityBuilder>
    {

        /**
         * Set only by the Fragment constructor; when present, startForResult sends the result back
         * to that fragment.
         */
        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public CaseDetailActivityBuilder(Context context) {
            super(context, CaseDetailActivity_.class);
        }

        public CaseDetailActivityBuilder(Fragment fragment) {
            super(fragment.getActivity(), CaseDetailActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The target for the result is chosen in this order: support fragment, framework
            // fragment, then an Activity context. A context that is not an Activity can only start
            // the activity, so requestCode is dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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

        public CaseDetailActivityBuilder setCaseId(int caseId) {
            // The key must match the one readCaseIdExtra looks for.
            return super.extra("caseId", caseId);
        }

    }

}
