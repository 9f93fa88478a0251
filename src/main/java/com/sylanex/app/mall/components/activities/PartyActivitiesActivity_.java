/*
 * Binds PartyActivitiesActivity to its layout and puts its region loading on the right threads.
 * onCreate installs a per-instance notifier while init_ registers the listener and injects the
 * repository from CityBusinessSingleton; then the layout is set, which fires onViewChanged to
 * resolve views, attach click handlers and call initActivity. loadRegions runs the parent's
 * repository read on a background executor, and setRegions posts the parent method back to the UI
 * thread, so the data is read off the main thread and the picker is built on it.
 */
package com.sylanex.app.mall.components.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.content.RegionListEntity;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PartyActivitiesActivity_ extends PartyActivitiesActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that receives the listener registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier around init_ and super.onCreate so the registration
        // lands here; the previous one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so repository is set before the parent's onCreate body runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged through the overridden setContentView below.
        setContentView(R.layout.layout_act_party_activities);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be assigned before initActivity, because title-bar setup ends in loadRegions, which
        // reads this repository.
        repository = CityBusinessSingleton.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent call, so view fields are resolved again on every
        // content change.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout give null, which is why each click binding below is guarded.
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        rightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        activityLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_party_activity));
        coverLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_addimagecover));
        startTimeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_start_time));
        endTimeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_end_time));
        addressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_address));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        startTimeView = ((TextView) hasViews.internalFindViewById(R.id.textview_start_time));
        endTimeView = ((TextView) hasViews.internalFindViewById(R.id.textview_end_time));
        addressView = ((TextView) hasViews.internalFindViewById(R.id.textview_address));
        coverImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_cover));
        titleInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_title));
        detailsAddressInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_details_address));
        costInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_input_cost));
        contactInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_contact_information));
        releaseButton = ((Button) hasViews.internalFindViewById(R.id.button_release));
        {
            // Tapping the activity row opens the detail screen.
            if (activityLayout!= null) {
                activityLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PartyActivitiesActivity_.this.openDetail();
                    }
                });
            }
            if (coverLayout!= null) {
                coverLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PartyActivitiesActivity_.this.onCoverClick();
                    }
                });
            }
            // Both the cover row and the cover image route to onCoverClick, so a tap on either
            // behaves the same.
            if (coverImage!= null) {
                coverImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PartyActivitiesActivity_.this.onCoverClick();
                    }
                });
            }
            // The start and end rows each open their own time picker, which checks its choice
            // against the other row's stored time.
            if (startTimeLayout!= null) {
                startTimeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PartyActivitiesActivity_.this.showStartTimePicker();
                    }
                });
            }
            if (endTimeLayout!= null) {
                endTimeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PartyActivitiesActivity_.this.showEndTimePicker();
                    }
                });
            }
            // The address row opens the region picker only once region data has arrived.
            if (addressLayout!= null) {
                addressLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PartyActivitiesActivity_.this.showAddressPicker();
                    }
                });
            }
        }
        // initActivity runs last because initTitleBar reads leftContainer, titleView and
        // rightContainer, which are only assigned above.
        initActivity();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic return lets each caller cast the found view to the type it expects.
        return findViewById(id);
    }

    @Override
    void setRegions(final List<RegionListEntity> entities) {
        // Delivers region data to the main thread, where the parent dismisses the dialog and
        // builds the picker.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PartyActivitiesActivity_.super.setRegions(entities);
            }
        }, 0L);
    }

    @Override
    void loadRegions() {
        // Moves the repository read off the main thread; the parent then calls setRegions, which
        // this class posts back to the UI thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    PartyActivitiesActivity_.super.loadRegions();
                } catch (Throwable e) {
                    // Any throwable goes to the thread's default uncaught-exception handler
                    // instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
