/*
 * Lets the user compose a party event by choosing a start time, an end time and a region from
 * pickers. initActivity sets the cache key and page name and builds the title bar, which ends by
 * calling loadRegions. setRegions turns the region list into the parallel city and district lists
 * that the three-level OptionsPickerView needs. The two time pickers share createDatePicker, and
 * each one checks its choice against the other's time, kept as a Date in the other view's tag, so
 * the start stays strictly before the end.
 */
package com.sylanex.app.mall.components.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.content.RegionListEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PartyActivitiesActivity extends BaseActivity {


    CityBusiness repository;
    LinearLayout activityLayout;
    TextView titleView;
    TextView startTimeView;
    TextView endTimeView;
    TextView addressView;
    ImageView coverImage;
    EditText titleInput;
    EditText detailsAddressInput;
    EditText costInput;
    EditText contactInput;
    Button releaseButton;
    LinearLayout coverLayout;
    LinearLayout startTimeLayout;
    LinearLayout endTimeLayout;
    LinearLayout addressLayout;
    FrameLayout leftContainer;
    FrameLayout rightContainer;


    /**
     * Minute-precision copies of the chosen times, parsed again each time either picker fires.
     */
    Date startDate;
    Date endDate;
    /**
     * Stays null until setRegions builds it; showAddressPicker checks for that.
     */
    OptionsPickerView regionPicker;
    /**
     * Parallel lists: cities.get(i) is regions.get(i).items, and districts.get(i).get(j) copies
     * that city's items, so one index triple reaches a single entry in each list.
     */
    List<RegionListEntity> regions;
    List<List<RegionListEntity>> cities;
    List<List<List<RegionListEntity>>> districts;

    /**
     * Builds a picker showing year through minute with seconds hidden, whose lower bound and
     * initial time are now plus one day; for example, opened at 10:15 on the 3rd, it starts at
     * 10:15 on the 4th.
     */
    private TimePickerView createDatePicker(TimePickerView.OnTimeSelectListener callback) {
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, 1);
        TimePickerView pickerView = new TimePickerView.Builder(this, callback)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(startDate, null)
                .build();
        pickerView.setDate(startDate);
        return pickerView;
    }

    void setRegions(List<RegionListEntity> regions) {
        // Region data can arrive after the screen has closed; returning here avoids building a
        // picker for a destroyed activity.
        if (isDestroyed()) {
            return;
        }
        dismissDialog();
        this.regions = regions;
        // New lists on every call, so a reload replaces the old picker data instead of appending
        // to it.
        cities = new ArrayList<List<RegionListEntity>>();
        districts = new ArrayList<List<List<RegionListEntity>>>();
        // With null or empty regions both nested lists stay empty, and the picker is still built
        // from what was passed.
        if ((null != regions) && regions.size() > 0) {
            for (RegionListEntity region : regions) {
                cities.add(region.items);
            }

            for (RegionListEntity region : regions) {
                List<List<RegionListEntity>> districtList = new ArrayList<List<RegionListEntity>>();
                // Every region.items and city.items must be non-null, or this loop throws.
                for (RegionListEntity city : region.items) {
                    // Each city's districts are copied into a new ArrayList, not shared with the
                    // entity.
                    List<RegionListEntity> districtItem = new ArrayList<RegionListEntity>(city.items);
                    districtList.add(districtItem);
                }
                districts.add(districtList);
            }
        }
        initPickerView(regions, cities, districts);
    }

    void initPickerView(final List<RegionListEntity> regions, final List<List<RegionListEntity>> cities, final List<List<List<RegionListEntity>>> districts) {
        regionPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three indices pick a path through the parallel lists; for example (0, 2, 1)
                // reads the first region, its third city and that city's second district.
                RegionListEntity regionEntity = regions.get(options1);
                RegionListEntity cityEntity = cities.get(options1).get(options2);
                RegionListEntity districtEntity = districts.get(options1).get(options2).get(options3);
                // The names are joined with no separator for display, and the district id is kept
                // in the view's tag.
                addressView.setText(regionEntity.name + cityEntity.name + districtEntity.name);
                addressView.setTag(districtEntity.id);
            }
        }).setSubmitColor(getColorValue(R.color.green_00C200))
                .setCancelColor(getColorValue(R.color.gray_999999))
                .build();
        regionPicker.setPicker(regions, cities, districts);
    }

    void initActivity() {
        // Page identifiers used by BaseActivity for this screen.
        cacheKey = "PartyActivitiesActivity";
        pageName = "聚会活动";
        initTitleBar();
    }

    void initTitleBar() {
        bindClickListener(leftContainer);
        setTextRes(titleView, R.string.party_activities);
        // A text label added to the right side of the title bar; no click handler is attached to
        // it here.
        TextView loadFrequentUserTextView = new TextView(this);
        loadFrequentUserTextView.setTextSize(15);
        loadFrequentUserTextView.setTextColor(getColorValue(R.color.yellow_ff822c));
        loadFrequentUserTextView.setText(R.string.party_activities_draft);
        loadFrequentUserTextView.setGravity(Gravity.CENTER);
        rightContainer.addView(loadFrequentUserTextView);

        // The region load starts at the end of title-bar setup, so the address picker can open
        // only after that load has delivered data.
        loadRegions();
    }

    void openDetail() {
        ActivitiesDetialActivity_.builder(this).start();
    }

    void onCoverClick() {

    }

    void showStartTimePicker() {
        TimePickerView pickerView = createDatePicker(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // With an end time set, both times are formatted and parsed at minute precision so
                // seconds play no part; for example, start 14:30:45 and end 14:30:10 both become
                // 14:30 and are rejected because the start is not strictly earlier.
                if (null != endTimeView.getTag()) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        endDate = formatter.parse(CommonUtils.formatDateWithPattern((Date) endTimeView.getTag(), "yyyy-MM-dd HH:mm"));
                        startDate = formatter.parse(CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
                        if (startDate.getTime() < endDate.getTime()) {
                            startTimeView.setText(CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
                            // The tag keeps the full Date picked, not the truncated copy.
                            startTimeView.setTag(date);
                        } else {
                            showLongToast(getString(R.string.party_activities_starttime_greater_than_endtime));
                        }

                    } catch (ParseException e) {
                        // A parse failure leaves both views unchanged.
                        e.printStackTrace();
                    }
                } else {
                    // With no end time yet, any start the picker allows is accepted.
                    startTimeView.setText(CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
                    startTimeView.setTag(date);
                }
            }
        });
        // Reopens the picker at the previous choice rather than its default of now plus one day.
        Object startTimeTag = startTimeView.getTag();
        if (startTimeTag instanceof Date) {
            Calendar targetTime = Calendar.getInstance();
            targetTime.setTime((Date) startTimeTag);
            pickerView.setDate(targetTime);
        }
        pickerView.show();
    }

    void showEndTimePicker() {
        TimePickerView pickerView = createDatePicker(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (null != startTimeView.getTag()) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        startDate = formatter.parse(CommonUtils.formatDateWithPattern((Date) startTimeView.getTag(), "yyyy-MM-dd HH:mm"));
                        endDate = formatter.parse(CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
                        // Mirrors the start check: an end in the same minute as the start, or
                        // earlier, is refused.
                        if (startDate.getTime() < endDate.getTime()) {
                            endTimeView.setText(CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
                            endTimeView.setTag(date);
                        } else {
                            showLongToast(getString(R.string.party_activities_endtime_greater_than_starttime));
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    endTimeView.setText(CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
                    endTimeView.setTag(date);
                }
            }
        });
        Object endTimeTag = endTimeView.getTag();
        if (endTimeTag instanceof Date) {
            Calendar targetTime = Calendar.getInstance();
            targetTime.setTime((Date) endTimeTag);
            pickerView.setDate(targetTime);
        }
        pickerView.show();
    }

    void showAddressPicker() {
        // Taps are ignored until setRegions has built the picker.
        if (null != regionPicker) {
            regionPicker.show();
        }
    }

    void loadRegions() {
        // Reads the regions from the repository on the calling thread and passes them straight to
        // setRegions.
        setRegions(repository.getRegions());
    }
}
