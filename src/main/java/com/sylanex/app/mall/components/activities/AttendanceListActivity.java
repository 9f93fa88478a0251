/*
 * Shows one attendance list in pages of 20, with three status filters, pull-to-refresh, load-more
 * and a detail screen for each row. Every load goes from requestPage through
 * attendanceService.getAttendanceList(pageIndex, 20, attendanceId, selectedFilter) to
 * showAttendanceList. showAttendanceList starts a new listEntity when it is null and otherwise
 * appends to it. To reload, selectFilter, onActivityResult and the refresh handler first set
 * pageIndex to 1 and listEntity to null, so the next result replaces the list instead of being
 * added to it. After each successful page the refresh handler is rebuilt from hasMore.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AlbumBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.AttendanceAdapter;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.entities.account.AttendanceItemEntity;
import com.sylanex.app.mall.entities.account.AttendanceListEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceListActivity extends BaseActivity {

    TextView titleView;
    TextView attendCountView;
    TextView attendView;
    TextView undeterminedView;
    TextView undeterminedCountView;
    TextView absentCountView;
    TextView absentView;

    FrameLayout leftContainer;
    FrameLayout rightContainer;

    RecyclerView recyclerView;

    LinearLayout attendLayout;
    LinearLayout undeterminedLayout;
    LinearLayout absentLayout;
    LinearLayout rootLayout;
    PtrClassicFrameLayout refreshLayout;
    View lineView;
    List<LinearLayout> filterLayouts;

    TextView emptyTextView;
    ImageView emptyImageView;


    View noOrderView;
    View noAttendanceView;
    AttendanceAdapter adapter;
    /**
     * Holds every page loaded so far; null means the next response starts a fresh list.
     */
    AttendanceListEntity listEntity;
    boolean hasMore;
    /**
     * One-based page number sent to the service; load-more increments it and every reset puts it
     * back to 1.
     */
    int pageIndex;
    /**
     * 0 means no filter; otherwise index + 1 in filterLayouts, so 1 is attend, 2 undetermined and
     * 3 absent.
     */
    int selectedFilter;
    Button shareButton;

    /**
     * Sent with each page request to select whose attendance is listed.
     */
    int attendanceId;

    ShareEntity shareEntity;

    AlbumBusiness attendanceService;

    /**
     * Applies one page result to the counters, the adapter and the footers, then rebuilds the
     * refresh handler and the row click listener.
     */
    void showAttendanceList(BaseModel<AttendanceListEntity> model) {

        // The result can arrive after the screen is closed, so views are left alone in that case.
        if (AttendanceListActivity.this.isDestroyed()) return;

        dismissDialog();
        // The spinner and dialog are stopped before the model is checked, so a null model or a
        // failed call still ends the refresh.
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeHeaderRelateObject(CommonUtils.formatDate(new Date()));

        if (model != null) {
            if (model.Result) {

                attendCountView.setText(model.Data.AttendsCount + "");
                absentCountView.setText(model.Data.MissCount + "");
                undeterminedCountView.setText(model.Data.UndeterminedCount + "");

                // With no item list, the adapter gets an empty list and the footer with the share
                // button. listEntity stays as it was, so after a reset it stays null and hasMore
                // ends false.
                if (model.Data.Items == null) {
                    adapter.setItems(new ArrayList<>());
                    adapter.setFooterView(noAttendanceView);
                } else {
                    // A null listEntity means a reset came first, so this page becomes the whole
                    // list.
                    if (listEntity == null) {
                        listEntity = model.Data;
                        if (listEntity.Items == null) {
                            listEntity.Items = new ArrayList<>();
                        }
                        adapter.setItems(listEntity.Items);
                    } else {
                        // Appends the next page; for example 20 loaded plus a page of 20 gives 40
                        // rows.
                        listEntity.Items.addAll(model.Data.Items);
                        adapter.notifyDataSetChanged();
                    }

                    adapter.setFooterView(null);
                }

                // hasMore is set here from the loaded and total counts on every page, and cleared
                // below once every item is loaded.
                hasMore = listEntity != null && listEntity.TotalCount > listEntity.Items.size();

                // The "no more data" footer only appears when everything is loaded and the total
                // is above 13. For example, 35 of 35 shows a 50dp footer, while 10 of 10 shows
                // none. hasMore is then forced false.
                if (listEntity != null && listEntity.Items.size() > 0 && listEntity.Items.size() == listEntity.TotalCount && listEntity.TotalCount > 13) {

                    emptyTextView.setText(getString(R.string.system_nomoredata));
                    emptyImageView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.height = (int) CommonUtils.dpToPx(this, 50);
                    noOrderView.setLayoutParams(params);

                    adapter.setFooterView(noOrderView);

                    hasMore = false;
                }

                // Rebuilt after every successful page, so load-more is only offered while hasMore
                // is true.
                setupRefreshHandler();

                // Replaced on each successful load. Request code 1008 is the one onActivityResult
                // checks before it reloads.
                adapter.clickListener = new AttendanceAdapter.AttendanceClickListener() {
                    @Override
                    public void onAttendeeClick(int position, AttendanceItemEntity entity) {
                        AttendanceInfoActivity_.createIntentBuilder(AttendanceListActivity.this).withItemEntity(entity).startForResult(1008);
                        overridePendingTransition(0, 0);
                    }
                };
            } else {
                // On failure the server message is shown and the list keeps its current rows.
                showCustomToast(model.Message);
            }
        }
    }

    /**
     * An empty or null tag counts as unchecked, since TextUtils.isEmpty accepts null. For example,
     * tapping the undetermined layout while it is unchecked gives selectedFilter 2, and tapping it
     * again gives 0.
     */
    void selectFilter(View view) {

        // The tag "isChecked" marks the selected filter; tapping it again clears the filter.
        for (int index = 0; index < filterLayouts.size(); index++) {
            TextView countView = (TextView) filterLayouts.get(index).findViewWithTag("itemcount");
            TextView itemView = (TextView) filterLayouts.get(index).findViewWithTag("item");

            if (filterLayouts.get(index).equals(view)) {
                if (TextUtils.isEmpty((String) filterLayouts.get(index).getTag())) {
                    filterLayouts.get(index).setTag("isChecked");
                    countView.setTextColor(getResources().getColor(R.color.yellow_ff822c));
                    itemView.setTextColor(getResources().getColor(R.color.yellow_ff822c));
                    selectedFilter = index + 1;
                } else {
                    filterLayouts.get(index).setTag("");
                    selectedFilter = 0;
                    countView.setTextColor(getResources().getColor(R.color.black_333333));
                    itemView.setTextColor(getResources().getColor(R.color.gray_999999));
                }
                // The reset lets the first page under the new filter replace the old rows instead
                // of being appended to them.
                pageIndex = 1;
                listEntity = null;

                requestPage();
            } else {
                filterLayouts.get(index).setTag("");
                countView.setTextColor(getResources().getColor(R.color.black_333333));
                itemView.setTextColor(getResources().getColor(R.color.gray_999999));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When the detail screen returns RESULT_OK, the list reloads from page 1 behind the
        // loading dialog.
        if (requestCode == 1008 && resultCode == RESULT_OK) {
            pageIndex = 1;
            listEntity = null;
            refreshList();
        }
    }

    /**
     * Runs once the views are bound, because initViews uses them.
     */
    void initPageInfo() {
        pageName = "出席情况";
        cacheKey = "AttendanceListActivity";

        initViews();
    }

    void initViews() {
        pageIndex = 1;
        setTextRes(titleView, R.string.attendance);

        bindClickListener(leftContainer);

        // The order of this list gives the selectedFilter values that selectFilter sends.
        filterLayouts = new ArrayList<>();
        filterLayouts.add(attendLayout);
        filterLayouts.add(undeterminedLayout);
        filterLayouts.add(absentLayout);

        // Inflated without a parent. It gets RelativeLayout params only when it becomes the
        // end-of-list footer.
        noOrderView = layoutInflater.inflate(R.layout.view_noorder, null, false);
        emptyTextView = (TextView) noOrderView.findViewById(R.id.textview_text);
        emptyImageView = (ImageView) noOrderView.findViewById(R.id.imageview_backgroud);

        noAttendanceView = layoutInflater.inflate(R.layout.view_no_attendance, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        noAttendanceView.setLayoutParams(params);
        // The share button passes on the shareEntity read from the starting intent.
        shareButton = (Button) noAttendanceView.findViewById(R.id.button_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity_.intent(AttendanceListActivity.this).shareEntity(shareEntity).start();
                overridePendingTransition(0, 0);
            }
        });

        // Starts with no items; the first successful load supplies them.
        adapter = new AttendanceAdapter(AttendanceListActivity.this, null);

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setAnimation(null);

        // Starts the first load with the loading dialog showing.
        refreshList();
    }

    /**
     * With more pages, the handler supports both pull-to-refresh and load-more; otherwise it
     * supports only pull-to-refresh.
     */
    public void setupRefreshHandler() {
        if (hasMore) {
            refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    pageIndex = 1;
                    listEntity = null;
                    requestPage();
                }

                @Override
                public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                    // Without a loaded list this returns false. With, for example, 20 loaded of 20
                    // total, it returns false as well.
                    if (listEntity != null && listEntity.Items != null && listEntity.Items.size() < listEntity.TotalCount) {
                        return super.checkCanDoLoadMore(frame, content, header);
                    } else {
                        return false;
                    }
                }

                @Override
                public void onLoadMoreBegin(PtrFrameLayout frame) {
                    // pageIndex is not reset and listEntity is kept, so showAttendanceList appends
                    // the next page.
                    pageIndex++;
                    requestPage();
                }
            });
        } else {
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    pageIndex = 1;
                    listEntity = null;
                    requestPage();
                }
            });
        }
    }

    /**
     * Shows the loading dialog, which showAttendanceList dismisses when the result arrives.
     */
    void refreshList() {
        showLoadingDialog(true).show();
        requestPage();
    }

    /**
     * Page size is fixed at 20, the number used in the load-more example above.
     */
    void requestPage() {
        showAttendanceList(attendanceService.getAttendanceList(pageIndex, 20, attendanceId, selectedFilter));
    }
}
