/*
 * Subclass that binds the attendance list's views, its service and its intent extras, and runs its
 * methods on the right threads. onCreate registers the activity for view changes and reads extras
 * before super.onCreate. setContentView then triggers onViewChanged, which finds the views,
 * attaches the filter click listeners and calls initPageInfo last. requestPage runs the service
 * call on a background executor, while showAttendanceList and refreshList are posted to the UI
 * thread. IntentBuilder writes the "id" and "shareEntity" extras that readIntentExtras reads back.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AlbumBusinessImpl;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.entities.account.AttendanceListEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttendanceListActivity_ extends AttendanceListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in injectDependencies; setContentView fires them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in injectDependencies lands here.
        // The previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which leads to initPageInfo and the first page
        // load.
        setContentView(R.layout.layout_act_attendance_list);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Runs before super.onCreate, so the service, attendanceId and shareEntity are set before any
     * view code uses them.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        attendanceService = AlbumBusinessImpl.getInstance(this);
        readIntentExtras();
    }

    /**
     * Reads the extras again so attendanceId and shareEntity follow the new intent. It does not
     * start a reload.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * A missing key leaves the field unchanged, which is 0 or null on the first read.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                attendanceId = extras_.getInt("id");
            }
            if (extras_.containsKey("shareEntity")) {
                shareEntity = ((ShareEntity) extras_.getSerializable("shareEntity"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Each click listener is attached only if its view exists in the layout. initPageInfo comes
     * last because initViews uses the fields set here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        attendCountView = ((TextView) hasViews.internalFindViewById(R.id.textview_attendcount));
        attendView = ((TextView) hasViews.internalFindViewById(R.id.textview_attend));
        undeterminedView = ((TextView) hasViews.internalFindViewById(R.id.textview_undetermined));
        undeterminedCountView = ((TextView) hasViews.internalFindViewById(R.id.textview_undeterminedcount));
        absentCountView = ((TextView) hasViews.internalFindViewById(R.id.textview_absent_count));
        absentView = ((TextView) hasViews.internalFindViewById(R.id.textview_absent));
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        rightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview_attendance));
        attendLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_attend));
        undeterminedLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_undetermined));
        absentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_absent));
        rootLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_root));
        refreshLayout = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrameLayout_refresh));
        lineView = hasViews.internalFindViewById(R.id.view_line);
        if (attendLayout!= null) {
            attendLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AttendanceListActivity_.this.selectFilter(view);
                }

            }
            );
        }
        if (absentLayout!= null) {
            absentLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AttendanceListActivity_.this.selectFilter(view);
                }

            }
            );
        }
        if (undeterminedLayout!= null) {
            undeterminedLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AttendanceListActivity_.this.selectFilter(view);
                }

            }
            );
        }
        initPageInfo();
    }

    public static AttendanceListActivity_.IntentBuilder newIntentBuilder(Context context) {
        return new AttendanceListActivity_.IntentBuilder(context);
    }

    /**
     * Called from the background thread inside requestPage, so the result is posted to the UI
     * thread with no delay before any views change.
     */
    @Override
    void showAttendanceList(final BaseModel<AttendanceListEntity> model) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AttendanceListActivity_.super.showAttendanceList(model);
            }

        }, 0L);
    }

    /**
     * Posted to the UI thread because it shows a dialog; its own requestPage call then moves to
     * the background.
     */
    @Override
    void refreshList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AttendanceListActivity_.super.refreshList();
            }

        }, 0L);
    }

    /**
     * Runs the service call off the UI thread under the task id "AttendanceListActivity". Any
     * throwable is handed to the default uncaught handler instead of being dropped.
     */
    @Override
    void requestPage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AttendanceListActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    AttendanceListActivity_.super.requestPage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent for this screen; the two extra setters match the keys read in
     * readIntentExtras.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<AttendanceListActivity_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder(Context context) {
            super(context, AttendanceListActivity_.class);
        }

        public AttendanceListActivity_.IntentBuilder withShareEntity(ShareEntity shareEntity) {
            return super.extra("shareEntity", shareEntity);
        }

        /**
         * Starts from a support fragment, then a framework fragment, then an Activity context. A
         * context that is not an Activity falls back to startActivity, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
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

        /**
         * Stored under "id", which readIntentExtras reads into attendanceId.
         */
        public AttendanceListActivity_.IntentBuilder withAttendanceId(int id) {
            return super.extra("id", id);
        }

    }

}
