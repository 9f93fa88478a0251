/*
 * Shows a list of cases filtered by scendId, merchantId and keywords. It reloads on setup, on
 * pull-to-refresh and on every setKeywords call. refreshCases checks the network and calls
 * loadCases, which queries caseService and passes the result to showCases to fill the single
 * adapter created in initAdapter. CaseListFragment_ fills the filter fields from arguments, binds
 * the views and sets each step's thread.
 */
package com.sylanex.app.mall.components.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.CaseBusiness;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.CaseDetailActivity_;
import com.sylanex.app.mall.components.activities.SavePictureActivity_;
import com.sylanex.app.mall.components.adapters.CaseListAdapter;
import com.sylanex.app.mall.entities.content.CaseItemEntity;
import com.sylanex.app.mall.entities.content.CaseListEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;

public class CaseListFragment extends BaseFragment {

    CaseBusiness caseService;

    String merchantId;

    String scendId;

    String keywords;

    BitmapUtils caseStore;

    CaseListAdapter adapter;
    View emptyView;

    void savePicture(CaseItemEntity item) {
        // footer rows carry no item
        if (item == null) {
            return;
        }
        // Opens the picture screen for HeadImgPath. overridePendingTransition(0, 0) turns off the
        // switch animation.
        SavePictureActivity_.builder(activity).withImageUrl(item.HeadImgPath).start();
        activity.overridePendingTransition(0,0);
    }

    void showCases(CaseListEntity entity) {
        if (isInvalid()) {
            return;
        }
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeKey("CaseListFragment");
        // Removes the empty footer first, so repeated empty results never add it twice.
        listView.removeFooterView(emptyView);
        // A non-empty result replaces the adapter's items and scrolls back to the top. Null, a
        // null Items list or an empty list clears the adapter and shows the empty footer.
        if (entity != null && entity.Items != null && entity.Items.size() > 0) {
            adapter.setItems(entity.Items);
            if (entity.Items != null && entity.Items.size() > 0) {
                listView.smoothScrollToPosition(0);
            }
        } else {
            adapter.setItems(null);
            listView.addFooterView(emptyView);
            listView.setDividerHeight(0);
        }
    }

    ListView listView;

    void setupFragment() {
        this.cacheKey = "CaseListFragment";
        pageName = "案例场景列表";
    }

    PtrClassicFrameLayout refreshLayout;

    /**
     * Must run before the first refreshCases, because showCases calls adapter.setItems and uses
     * emptyView. The adapter starts with null items.
     */
    void initAdapter() {
        adapter = new CaseListAdapter(null, activity);
        listView.setAdapter(adapter);
        emptyView = layoutInflater.inflate(R.layout.view_nocase, null);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshCases();
            }
        });
    }

    @Override
    public void onSetup() {
        super.onSetup();
        initAdapter();
        refreshCases();
    }

    void loadCases(String cityId) {
        showCases(caseService.getCases(cityId, merchantId, keywords));
    }

    /**
     * scendId is passed as the cityId argument of getCases. With no network no request is sent,
     * and only the pull animation is ended.
     */
    void refreshCases() {
        if (hasNetwork()) {
            loadCases(this.scendId);
        } else {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * A non-empty search clears merchantId, so setKeywords("sofa") queries getCases(scendId, "",
     * "sofa"). Null or empty keywords leave merchantId as it was, and the list reloads in every
     * case.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
        if (!TextUtils.isEmpty(this.keywords)) {
            merchantId = "";
        }
        refreshCases();
    }

    void openCaseDetail(CaseItemEntity item) {
        if (item != null) {
            // Null items are ignored. The detail screen is started from this fragment with request
            // code 2000.
            CaseDetailActivity_.intentFrom(this).setCaseId(item.Id).startForResult(2000);
        }
    }
}
