/*
 * Connects the attendance form to its layout and its threads. Launch extras supply the entry being
 * edited, and onCreate sets up the services and the option list before the base onCreate runs.
 * Setting the layout binds eight views, attaches click handlers for save, close and the attendance
 * picker, and then calls setupToolbar to fill the form. Saving runs on a background executor and
 * the result is posted back to the UI thread, so the base activity's blocking save call stays off
 * the main thread. The intent builder passes the entry as a Serializable extra under the same key
 * that injectExtras_ reads.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AlbumBusinessImpl;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.AttendanceItemEntity;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttendanceInfoActivity_ extends AttendanceInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The notifier that init_ registers this activity with; every setContentView overload fires
     * it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static AttendanceInfoActivity_.AttendanceInfoIntentBuilder_ createIntentBuilder(Context context) {
        return new AttendanceInfoActivity_.AttendanceInfoIntentBuilder_(context);
    }

    /**
     * Runs while viewNotifier is installed; loading the options here means the picker's list
     * exists before any view can be tapped.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageLoader = ImageLoaderProvider.getInstance(this);
        attendanceService = AlbumBusinessImpl.getInstance(this);
        injectExtras_();
        loadUndeterminedOptions();
    }

    /**
     * Only the itemEntity key is read; a missing key or bundle leaves itemEntity unchanged, and a
     * different type under the key throws ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("itemEntity")) {
                itemEntity = ((AttendanceItemEntity) extras_.getSerializable("itemEntity"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null for an id missing from the layout; the null checks below then skip
        // attaching that click handler.
        closeImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_colse));
        arrowImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_arrow));
        nameInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_name));
        phoneInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_phone));
        undeterminedLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_undetermined));
        rootLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_root));
        undeterminedText = ((TextView) hasViews.internalFindViewById(R.id.textview_undetermined));
        saveButton = ((Button) hasViews.internalFindViewById(R.id.button_save));
        {
            if (saveButton!= null) {
                saveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Each tap builds a new entity from the form and starts another background
                        // submit.
                        AttendanceInfoActivity_.this.collectFormEntity();
                    }

                }
                );
            }
        }
        {
            if (closeImage!= null) {
                closeImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AttendanceInfoActivity_.this.dismiss();
                    }

                }
                );
            }
        }
        {
            if (undeterminedLayout!= null) {
                undeterminedLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AttendanceInfoActivity_.this.showUndeterminedPicker();
                    }

                }
                );
            }
        }
        // Runs last, so fillForm sees every bound view and the extras read in onCreate.
        setupToolbar();
    }

    @Override
    void handleSaveResult(final BaseModel result) {
        // Posted to the main thread with zero delay, because the result comes from the background
        // task and the base handler shows toasts and calls finish.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AttendanceInfoActivity_.super.handleSaveResult(result);
            }

        }
        , 0L);
    }

    @Override
    void submitAttendance(final AttendanceItemEntity entity) {
        // The base save call blocks on the worker thread, and its result goes to handleSaveResult,
        // which the override above sends back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    AttendanceInfoActivity_.super.submitAttendance(entity);
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler.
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
        // A replacement intent re-reads itemEntity, but the form is not refilled here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewNotifier is installed around init_ and super.onCreate so that registration targets
        // it; the previous notifier is then restored, and setContentView fires viewNotifier, which
        // triggers onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_attendance_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the field type at each use decides T.
        return ((T) findViewById(id));
    }

    public static class AttendanceInfoIntentBuilder_
        extends ActivityIntentBuilder<AttendanceInfoActivity_.AttendanceInfoIntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public AttendanceInfoIntentBuilder_(Context context) {
            super(context, AttendanceInfoActivity_.class);
        }

        public AttendanceInfoActivity_.AttendanceInfoIntentBuilder_ withItemEntity(AttendanceItemEntity itemEntity) {
            return ((AttendanceInfoActivity_.AttendanceInfoIntentBuilder_) super.extra("itemEntity", ((java.io.Serializable) itemEntity)));
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launches from the support fragment first, then the platform fragment, then an
            // Activity; otherwise a plain start drops the request code, so no result is delivered.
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
