/*
 * Extends CollageDetailActivity to fill in its helpers, intent extras, view fields and click
 * handlers, and to move several of its methods onto a background executor or the main thread.
 * onCreate swaps in this activity's notifier, assigns the helpers and extras, runs the superclass
 * onCreate, and then sets the layout. Setting the layout fires onViewChanged, which binds the view
 * fields, attaches click listeners and finally calls initPageInfo. startCountdown,
 * loadCollageDetail and requestCollage run their superclass bodies as background tasks, while
 * showCollageDetail, showGrouponList, updateCountdown and loadData are posted to the main thread.
 * DetailIntentBuilder writes the same extra keys that readIntentExtras reads back.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.MallApiInstance;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CollageOrderItemEntity;
import com.sylanex.app.mall.entities.content.CollageDetailEntity;
import com.sylanex.app.mall.utils.AppHelper;
import com.sylanex.app.mall.utils.AppWxShareHelper;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollageDetailActivity_
    extends CollageDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this activity as its view-changed listener after onCreate,
     * and is fired by each setContentView overload.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    /**
     * Helpers and intent extras are assigned before super.onCreate, so the superclass onCreate can
     * already use collageApi, groupCode and the other fields.
     */
    private void initComponents(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; onCreate has just installed
        // annotationHelper, so this is what links setContentView to onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.collageApi = MallApiInstance.getInstance(this);
        this.cityManager = CityBusinessSingleton.getInstance(this);
        this.imageLoader = ImageLoaderProvider.getInstance(this);
        this.progressHelper = AppHelper.getInstance(this);
        this.shareHelper = AppWxShareHelper.getInstance(this);
        readIntentExtras();
    }

    /**
     * Copies only the keys that are present, so a missing key leaves that field at its previous
     * value. The keys and types match DetailIntentBuilder: skuId and jumpType are ints,
     * orderItemEntity is Serializable. Called from initComponents and again from setIntent.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("grouponCode")) {
                this.groupCode = extras_.getString("grouponCode");
            }
            if (extras_.containsKey("orderItemEntity")) {
                // The cast expects the extra stored by withOrderItem; a Serializable of another
                // type would throw ClassCastException here.
                this.collageOrderItem = ((CollageOrderItemEntity) extras_.getSerializable("orderItemEntity"));
            }
            if (extras_.containsKey("skuId")) {
                this.skuId = extras_.getInt("skuId");
            }
            if (extras_.containsKey("jumpType")) {
                this.pageMode = extras_.getInt("jumpType");
            }
        }
    }

    @Override
    void startCountdown(final int day, final int hour, final int minute, final int second) {
        // Runs the superclass body on a background thread with no delay. The task id string is the
        // same one used by loadCollageDetail and requestCollage.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CollageDetailActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    CollageDetailActivity_.super.startCountdown(day, hour, minute, second);
                } catch (Throwable e) {
                    // Hands any failure from the superclass body to the default uncaught-exception
                    // handler, with the worker thread as the source.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void showGrouponList(final BaseModel<List<CollageDetailEntity>> response) {
        // Posts the superclass body to the main thread with no delay, so it may update views even
        // when it is called from a background task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CollageDetailActivity_.super.showGrouponList(response);
            }

        }
        , 0L);
    }

    @Override
    void showCollageDetail(final CollageDetailEntity detail) {
        // Same main-thread posting as showGrouponList, with the detail captured as a final for the
        // Runnable.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CollageDetailActivity_.super.showCollageDetail(detail);
            }

        }
        , 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById. An id missing from the layout leaves its
        // field null, which is why each listener below is attached only after a null check.
        this.productImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_collage_header));
        this.productName = ((TextView) hasViews.internalFindViewById(R.id.textview_collage_content));
        this.salePriceText = ((TextView) hasViews.internalFindViewById(R.id.textview_collage_price));
        this.savingText = ((TextView) hasViews.internalFindViewById(R.id.textview_concession));
        this.statusText = ((TextView) hasViews.internalFindViewById(R.id.textview_group_countdown));
        this.titleText = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        this.noticeText = ((TextView) hasViews.internalFindViewById(R.id.textview_tip));
        this.unitPriceText = ((TextView) hasViews.internalFindViewById(R.id.textview_unitprice));
        this.activityPriceText = ((TextView) hasViews.internalFindViewById(R.id.textview_activityprice));
        this.actionText = ((TextView) hasViews.internalFindViewById(R.id.textview_tips));
        this.hourText = ((TextView) hasViews.internalFindViewById(R.id.textview_hours));
        this.minuteText = ((TextView) hasViews.internalFindViewById(R.id.textview_minute));
        this.secondText = ((TextView) hasViews.internalFindViewById(R.id.textview_second));
        this.dayText = ((TextView) hasViews.internalFindViewById(R.id.textview_date));
        this.dayLabel = ((TextView) hasViews.internalFindViewById(R.id.textview_data));
        this.collageRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview_collage_member));
        this.grouponRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview_more_collage));
        this.headerLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        this.shareLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_separate_purchase));
        this.inviteLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_group_purchase));
        this.bottomLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_nopurchase));
        this.progressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_home));
        this.infoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_share));
        this.countdownLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_endtime));
        this.contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_more_collage));
        this.statusImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_success));
        this.inviteImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_share));
        this.actionButton = ((Button) hasViews.internalFindViewById(R.id.button_seeorder));
        // Each click listener just forwards to a superclass handler, and is attached only if its
        // view was found.
        if (progressLayout!= null) {
            progressLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    goHome();
                }

            }
            );
        }
        if (infoLayout!= null) {
            infoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    shareMiniProgram();
                }

            }
            );
        }
        if (bottomLayout!= null) {
            bottomLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBottomLayoutClick();
                }

            }
            );
        }
        if (actionButton!= null) {
            actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openOrderDetail();
                }

            }
            );
        }
        if (shareLayout!= null) {
            shareLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openSpecForCart();
                }

            }
            );
        }
        if (inviteLayout!= null) {
            inviteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openSpecForBuy();
                }

            }
            );
        }
        // Called last, so initPageInfo sees every field and listener already bound.
        initPageInfo();
    }

    @Override
    void updateCountdown(final int day, final int hour, final int minute, final int second) {
        // Forwards the four time components to the superclass on the main thread, where view
        // updates must happen.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CollageDetailActivity_.super.updateCountdown(day, hour, minute, second);
            }

        }
        , 0L);
    }

    @Override
    public<T extends View> T internalFindViewById(int resId) {
        // Uses the activity's findViewById; the generic return type lets onViewChanged cast each
        // result to its own view class.
        return findViewById(resId);
    }

    @Override
    void loadCollageDetail(final int collageId) {
        // Same background pattern as startCountdown, with collageId captured as a final for the
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CollageDetailActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    CollageDetailActivity_.super.loadCollageDetail(collageId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier so the registration inside initComponents lands on it.
        // The previous notifier is restored after super.onCreate, so the swap lasts only for this
        // setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so view fields are still null while the
        // superclass onCreate runs. This call fires onViewChanged.
        setContentView(R.layout.layout_act_collage_detail);
    }

    @Override
    void loadData() {
        // Posts the superclass loadData to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CollageDetailActivity_.super.loadData();
            }

        }
        , 0L);
    }

    @Override
    void requestCollage() {
        // Background task like loadCollageDetail; any failure is reported to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CollageDetailActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    CollageDetailActivity_.super.requestCollage();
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
        // Notifies only after the content is attached. Replacing the content view therefore
        // rebinds the fields and listeners through onViewChanged.
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent. Only keys that are present overwrite fields, so
        // values from the old intent remain where the new one lacks them.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Entry point for callers, who chain with* calls and then start.
     */
    public static CollageDetailActivity_ .DetailIntentBuilder createIntentBuilder(Context context) {
        return new CollageDetailActivity_ .DetailIntentBuilder(context);
    }

    /**
     * Fluent intent builder. Each with* method stores one extra under the key that
     * readIntentExtras expects.
     */
    public static class DetailIntentBuilder
        extends ActivityIntentBuilder<CollageDetailActivity_ .DetailIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public DetailIntentBuilder(Context context) {
            super(context, CollageDetailActivity_ .class);
        }

        public CollageDetailActivity_ .DetailIntentBuilder withOrderItem(CollageOrderItemEntity value) {
            return super.extra("orderItemEntity", value);
        }

        public CollageDetailActivity_ .DetailIntentBuilder withGrouponCode(String value) {
            return super.extra("grouponCode", value);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in this order: support fragment, then platform fragment, then an
            // Activity context. Any other context gets a plain startActivity, so requestCode is
            // dropped and no result returns.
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
            // Returned so callers can chain follow-up actions on the same context.
            return new PostActivityStarter(context);
        }

        public CollageDetailActivity_ .DetailIntentBuilder withSkuId(int value) {
            return super.extra("skuId", value);
        }

        public CollageDetailActivity_ .DetailIntentBuilder withJumpType(int value) {
            return super.extra("jumpType", value);
        }

    }

}
