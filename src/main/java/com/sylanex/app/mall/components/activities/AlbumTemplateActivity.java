/*
 * Shows an album's templates in a two-column grid and lets the user pick one. fetchTemplates asks
 * albumService for a 20-item page and hands it to onPageLoaded, which either starts a new list or
 * appends to it. Pull-to-refresh resets to page 1, and load-more advances the page until the list
 * reaches TotalCount. Tapping a template stores the choice through setAlbumTemplate and marks it
 * selected. Wherever invitation is set, its Id is used in place of albumId.
 */
package com.sylanex.app.mall.components.activities;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.AlbumBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.AlbumTemplateAdapter;
import com.sylanex.app.mall.components.adapters.BaseRecycleViewAdapter;
import com.sylanex.app.mall.components.extensions.SpaceItemDecoration;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.AlbumTemplateEntity;
import com.sylanex.app.mall.entities.account.AlbumTemplatePagingEntity;
import com.sylanex.app.mall.entities.account.InvitationItemEntity;
import com.sylanex.app.mall.entities.account.SaveInvitationEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;

import java.util.ArrayList;
import java.util.Date;

public class AlbumTemplateActivity extends BaseActivity{
    int page;
    RecyclerView recyclerView;
    AlbumTemplateAdapter adapter;
    FrameLayout leftContainer;
    FrameLayout rightContainer;
    TextView titleView;
    PtrClassicFrameLayout ptrLayout;
    AccountBusiness accountBusiness;
    AlbumBusiness albumService;
    SaveInvitationEntity invitation;
    int albumId;
    /**
     * Accumulates every loaded page. A null value means the next page result starts a fresh list.
     */
    AlbumTemplatePagingEntity<AlbumTemplateEntity> pagingEntity;
    boolean loaded;

    /**
     * Returns early once the activity is destroyed, so no view work happens afterwards. A null
     * model is ignored, and an unsuccessful one shows its Message as a toast.
     */
    void onResult(BaseModel model) {
        if (isDestroyed()) {
            return;
        }
        if (model != null){
            if (model.Result && adapter != null){
                adapter.notifyDataSetChanged();
            }else{
                showLongToast(model.Message);
            }
        }
    }

    void selectTemplate(AlbumTemplateEntity item){
        // Sends the invitation Id when present and otherwise albumId, matching the id used for
        // fetching.
        BaseModel model = albumService.setAlbumTemplate(invitation != null ? invitation.Id : albumId, item.Id);
        if (model != null && model.Result){
            if (pagingEntity != null && pagingEntity.Items != null){
                // Flags are recomputed for all loaded items, so an earlier choice is cleared and
                // only items equal to the tapped one stay selected.
                for(AlbumTemplateEntity entity : pagingEntity.Items){
                    entity.IsSelected = entity.equals(item);
                }
            }
        }
        onResult(model);
    }

    void onPageLoaded(AlbumTemplatePagingEntity<AlbumTemplateEntity> paging) {
        if (isDestroyed()) {
            return;
        }
        dismissDialog();
        // The refresh is completed even when paging is null, so a failed fetch does not leave the
        // pull-to-refresh layout in its loading state.
        ptrLayout.refreshComplete();
        ptrLayout.setLastUpdateTimeFooterKey("AlbumTemplateActivity");
        if (paging != null) {
            // After a refresh pagingEntity is null, so the first page replaces the list. A null
            // Items becomes an empty list so that later pages can append to it.
            if (pagingEntity == null) {
                pagingEntity = paging;
                if (pagingEntity.Items == null){
                    pagingEntity.Items = new ArrayList<>();
                }
                adapter.setItems(pagingEntity.Items);
            } else if (paging.Items != null) {
                // Later pages append to the same list the adapter already holds, so notifying the
                // adapter is enough.
                pagingEntity.Items.addAll(paging.Items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    void setup() {
        pageName = "相册模板";
        cacheKey = "AlbumTemplateActivity";
        initViews();
    }

    void initViews() {
        bindClickListener(leftContainer);
        setTextRes(titleView, R.string.album_template);

        TextView textSave = new TextView(this);
        textSave.setText(R.string.system_save);
        textSave.setTextSize(15);
        textSave.setTextColor(Color.parseColor("#ff822c"));
        textSave.setGravity(Gravity.CENTER);
        rightContainer.addView(textSave);
        textSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationItemEntity itemEntity = new InvitationItemEntity();
                // Only PreviewUrl and Id are passed to the image screen; this screen then closes.
                // Started with only an album id, the item carries that id and no PreviewUrl.
                itemEntity.PreviewUrl = invitation != null ? invitation.PreviewUrl : null;
                itemEntity.Id = invitation != null ? invitation.Id : albumId;
                AlbumImageActivity_.intent(AlbumTemplateActivity.this).withInvitationItem(itemEntity).start();
                finish();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumTemplateAdapter(this, null);
        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<AlbumTemplateEntity>() {
            @Override
            public void onItemClick(View view, int position, AlbumTemplateEntity item) {
                if (item != null) {
                    selectTemplate(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Adds a 10 dp gap, converted to pixels for the current screen, between grid items.
        recyclerView.addItemDecoration(new SpaceItemDecoration((int)CommonUtils.dpToPx(this, 10)));
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // Load-more stops once the loaded count reaches TotalCount. With TotalCount 45,
                // pages 1 and 2 give 40 items and allow page 3, after which 45 >= 45 ends it.
                if (pagingEntity == null || pagingEntity.Items == null || pagingEntity.Items.size() >= pagingEntity.TotalCount) {
                    return false;
                }
                return super.checkCanDoLoadMore(frame, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                // Clearing pagingEntity makes onPageLoaded treat the incoming page 1 as a new list
                // rather than appending to the old one.
                pagingEntity = null;
                page = 1;
                fetchTemplates();
            }

            @Override
            public void onLoadMoreBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                page++;
                fetchTemplates();
            }
        });
        // The first fetch runs at the end of setup, after the adapter and handlers exist.
        page = 1;
        fetchTemplates();
    }

    void fetchTemplates(){
        // This local shadows the field. The field changes only inside onPageLoaded.
        AlbumTemplatePagingEntity<AlbumTemplateEntity> pagingEntity;
        if (invitation != null){
            pagingEntity = albumService.getAlbumTemplatePage(invitation.Id, page, 20);
        }else{
            pagingEntity = albumService.getAlbumTemplatePage(albumId, page, 20);
        }
        // A null result still reaches onPageLoaded so that the refresh state gets completed.
        onPageLoaded(pagingEntity);
    }
}
