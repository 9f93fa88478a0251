/*
 * Shows the user's albums in a two-column grid with pull-to-refresh and load-more paging, and lets
 * the user create, rename, preview, edit and delete albums. Pages of 20 come from albumApi through
 * fetchAlbums or loadAlbums and reach onAlbumsLoaded. That method keeps one growing albumPage,
 * whose first item has Id 0 and serves as the create-album tile. Tapping that tile opens a title
 * dialog that calls saveAlbumName. The manage action opens a menu for request 2001, whose returned
 * Operation selects preview, edit, rename or delete. Every result handler returns early once the
 * activity is destroyed.
 */
package com.sylanex.app.mall.components.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.AlbumBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.AlbumAdapter;
import com.sylanex.app.mall.components.dialog.InputDialog;
import com.sylanex.app.mall.components.extensions.SpaceItemDecoration;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.AlbumEntity;
import com.sylanex.app.mall.entities.account.AlbumPagingEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("Registered")
public class AlbumActivity extends BaseActivity {
    TextView titleView;
    FrameLayout leftContainer;
    PtrClassicFrameLayout refreshLayout;
    RecyclerView recyclerView;
    AlbumBusiness albumApi;
    AccountBusiness accountApi;

    /**
     * -1 means no scroll is pending. Otherwise it holds the first visible position saved before a
     * full reload, and it is used once after the reload arrives.
     */
    int pendingScrollPosition = -1;
    /**
     * 1-based page number for fetchAlbums; load-more raises it and a refresh resets it to 1.
     */
    int pageIndex;

    AlbumAdapter albumAdapter;
    /**
     * All loaded pages merged into one list, led by the Id-0 create item. Null means the next
     * onAlbumsLoaded replaces the data instead of appending to it.
     */
    AlbumPagingEntity<AlbumEntity> albumPage;
    /**
     * Built lazily by showTitleDialog and reused for both creating and renaming; only its listener
     * and text change between uses.
     */
    InputDialog titleDialog;

    /**
     * Runs after the subclass has bound the views.
     */
    void initPageInfo() {
        pageName = "我的相册";
        cacheKey = AlbumActivity.class.getSimpleName();
        setupViews();
    }

    void setupViews() {
        bindClickListener(leftContainer);
        setTextRes(titleView, R.string.myalbum);
        pageIndex = 1;
        // Two spans, vertical orientation, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Starts with no items; onAlbumsLoaded hands it the list once the first page arrives.
        albumAdapter = new AlbumAdapter(this, null);
        albumAdapter.setOnItemClickListener(new AlbumAdapter.AlbumItemClickListener() {
            @Override
            public void onItemClick(View view, int albumId, AlbumEntity album) {
                // onAddAlbum only acts on the Id-0 tile, so the same tap can either start album
                // creation or open sharing for a real album that has share info.
                onAddAlbum(view, albumId, album);
                if (album != null && album.ShareInfo != null) {
                    ShareActivity_.intent(AlbumActivity.this).shareEntity(album.ShareInfo).start();
                    AlbumActivity.this.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onManage(View view, int albumId, AlbumEntity album) {
                // The menu's result comes back as request 2001 and is dispatched by its Operation
                // extra in onActivityResult.
                AlbumMenuActivity_.intent(AlbumActivity.this).withAlbumId(album.Id).startForResult(2001);
                AlbumActivity.this.overridePendingTransition(0, 0);
            }

            public void onAddAlbum(View view, int albumId, AlbumEntity album) {
                if (album != null && album.Id == 0) {
                    if (albumPage == null)
                        return;
                    // Items includes the Id-0 tile, so size - 1 is the real album count. For
                    // example, if the allowed count is 10 and there are 11 items, 10 <= 10 holds,
                    // the limit toast is shown and no dialog opens.
                    if (albumPage.Items != null && albumPage.BeableBulidCount <= albumPage.Items.size() - 1) {
                        showLongToastRes(R.string.album_maxcount_tip);
                        return;
                    }
                    // showTitleDialog must run first, because titleDialog is null until its first
                    // call. The text is cleared afterwards so that a name left over from a rename
                    // does not appear.
                    showTitleDialog(new InputDialog.OnInputListener() {
                        @Override
                        public void onConfirm(InputDialog dialog) {
                            String inputValue = dialog.getInputText();
                            if (TextUtils.isEmpty(inputValue)) {
                                showLongToastRes(R.string.albumtitlerequired);
                            } else {
                                // Album id 0 tells saveAlbumName and onAlbumNameSaved that this is
                                // a new album.
                                saveAlbumName(0, inputValue);
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancel(InputDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    titleDialog.setText("");
                    titleDialog.show();
                }
            }
        });
        recyclerView.setAdapter(albumAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) CommonUtils.dpToPx(this, 5)));
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Dropping the merged page makes the first page replace the list instead of
                // appending to it.
                albumPage = null;
                pageIndex = 1;
                fetchAlbums();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                // Load-more is allowed only while the real album count is below TotalCount. For
                // example, 21 items (20 albums) against a TotalCount of 35 allows it; 35 albums
                // against 35 does not.
                if (albumPage != null && albumPage.Items != null && albumPage.Items.size() - 1 < albumPage.TotalCount) {
                    return super.checkCanDoLoadMore(frame, content, header);
                } else
                    return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // albumPage is kept, so the next page is appended to it.
                pageIndex += 1;
                fetchAlbums();
            }
        });
        fetchAlbums();
    }

    //相册标题输入对话框
    private void showTitleDialog(InputDialog.OnInputListener mOnInputListener) {
        if (titleDialog == null) {
            // The dialog is 70% of the screen width; for example, a 1080 px screen gives 756 px.
            // Its height comes from CommonUtils.proportionalValue applied to that width with 250
            // and 158.
            int width = (int) (screenWidth * 0.7);
            int height = CommonUtils.proportionalValue(250, 158, width);
            InputDialog.Builder builder = new InputDialog.Builder();
            builder.setContext(this)
                    .setWidth(width)
                    .setHeight(height)
                    .setTitle(getString(R.string.albumtitle_tip))
                    .setHint(getString(R.string.albumtitlerequired))
                    .setMaxLength(20)
                    .setListener(mOnInputListener);
            titleDialog = builder.build();
        } else {
            // A reused dialog only gets the new listener; callers set its text before showing it.
            titleDialog.setListener(mOnInputListener);
        }
    }

    //查找相册
    private AlbumEntity findAlbumById(int albumId) {
        // Linear search over the loaded albums; returns null when nothing is loaded or the id is
        // not among the loaded pages.
        if (albumPage != null && albumPage.Items != null) {
            for (AlbumEntity album : albumPage.Items)
                if (album.Id == albumId)
                    return album;
        }
        return null;
    }

    /**
     * Clears the merged page so this result replaces it; used for the full reload after album
     * photos are edited.
     */
    void loadAlbums(int page, int pageSize) {
        albumPage = null;
        onAlbumsLoaded(albumApi.getAlbumPage(page, pageSize));
    }

    void saveAlbumName(int albumId, String name) {
        // The album is created when albumId is 0, and the returned id is used by onAlbumNameSaved.
        onAlbumNameSaved(albumApi.createAlbum(albumId, name), name, albumId == 0);
    }

    /**
     * A null result is ignored and a failed one shows the server message. Local changes are only
     * made when a page is loaded.
     */
    void onAlbumNameSaved(BaseModel<Integer> result, String name, boolean isAddAlbum) {
        if (isDestroyed())
            return;
        if (result != null) {
            if (result.Result) {
                if (albumPage != null && albumPage.Items != null) {
                    if (!isAddAlbum) {
                        for (AlbumEntity album : albumPage.Items) {
                            // For a rename, result.Data is matched against the loaded albums and
                            // only the first match is renamed.
                            if (album.Id == result.Data) {
                                album.Name = name;
                                break;
                            }
                        }
                    } else {
                        AlbumEntity entity = new AlbumEntity();
                        entity.Id = result.Data;
                        entity.Name = name;
                        // The new album is inserted at index 1, right after the create tile, and
                        // TotalCount grows so the load-more check stays consistent.
                        if (albumPage.Items.size() > 0)
                            albumPage.Items.add(1, entity);
                        albumPage.TotalCount++;
                    }
                    albumAdapter.notifyDataSetChanged();
                }
            } else
                showLongToast(result.Message);
        }
    }

    /**
     * A null result is ignored and a failed one shows the server message; on success, the album is
     * removed from the list and TotalCount decreases.
     */
    void onAlbumDeleted(AlbumEntity album, BaseModel result) {
        if (isDestroyed())
            return;
        if (result != null) {
            if (result.Result) {
                if (albumPage != null && albumPage.Items != null && album != null) {
                    albumPage.Items.remove(album);
                    albumPage.TotalCount--;
                    // If only the create tile is left but the server still reports albums, page 1
                    // is reloaded so the grid is not left empty. For example, deleting the single
                    // loaded album when TotalCount was 5 leaves size 1 and TotalCount 4, which
                    // triggers a refetch.
                    if (albumPage.Items.size() == 1 && albumPage.TotalCount > 0) {
                        albumPage = null;
                        pageIndex = 1;
                        fetchAlbums();
                    }
                }
                if (albumAdapter != null)
                    albumAdapter.notifyDataSetChanged();
                showLongToastRes(R.string.system_operation_success);
            } else
                showLongToast(result.Message);
        }
    }

    void onAlbumsLoaded(AlbumPagingEntity<AlbumEntity> albumPagingEntity) {
        if (isDestroyed())
            return;
        // The dialog and refresh indicator are cleared before the null check, so a failed load
        // still stops the spinner.
        dismissDialog();
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeFooterKey("AlbumActivity");
        if (albumPagingEntity == null)
            return;
        // For a first page, the result is adopted, given a list if it has none, and led by a new
        // Id-0 tile before being handed to the adapter. Later pages are appended to the same
        // merged list.
        if (albumPage == null) {
            albumPage = albumPagingEntity;
            if (albumPage.Items == null)
                albumPage.Items = new ArrayList<>();
            // 首位占位项用于"新建相册"
            AlbumEntity entity = new AlbumEntity();
            entity.Id = 0;
            albumPage.Items.add(0, entity);
            albumAdapter.setItems(albumPage.Items);
        } else {
            if (albumPagingEntity.Items != null) {
                albumPage.Items.addAll(albumPagingEntity.Items);
                albumAdapter.notifyDataSetChanged();
            }
        }

        // Restores the position saved when the photo editor returned, then clears it so later
        // loads do not scroll.
        if (pendingScrollPosition != -1) {
            recyclerView.smoothScrollToPosition(pendingScrollPosition);
            pendingScrollPosition = -1;
        }
    }

    /**
     * Does nothing after destruction or for an empty url; otherwise it opens the page in the web
     * view screen with its header shown.
     */
    void openWebPage(String url, String title) {
        if (isDestroyed())
            return;
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity_.intentBuilder(this)
                    .isHeaderVisibility(true)
                    .rightContainerMode(4)
                    .url(url)
                    .title(title)
                    .start();
        }
    }

    /**
     * Signs the url with the params through accountApi, then hands it to openWebPage.
     */
    void openPageWithParams(String url, HashMap<String, String> params, String title) {
        openWebPage(accountApi.buildSignedUrl(url, params), title);
    }

    /**
     * The album is looked up before the delete so onAlbumDeleted can remove that same object from
     * the list.
     */
    void deleteAlbum(int albumId) {
        AlbumEntity album = findAlbumById(albumId);
        onAlbumDeleted(album, albumApi.deleteAlbum(albumId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // After editing album photos, every loaded album is reloaded in one request: page
                // 1 with pageIndex * 20 items, for example 60 items when pageIndex is 3. The first
                // visible position is kept so the grid can scroll back to it.
                case 2000:
                    albumPage = null;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        pendingScrollPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }
                    loadAlbums(1, pageIndex * 20);
                    break;
                case 2001:
                    if (data != null) {
                        // A missing or non-positive AlbumId ends handling. Operation is
                        // lower-cased without a null check, so the menu must always send it.
                        int albumId = data.getIntExtra("AlbumId", 0);
                        String operation = data.getStringExtra("Operation");
                        if (albumId <= 0)
                            return;
                        // The operation is matched case-insensitively; "edit" opens the photos (request 2000 reloads).
                        switch (operation.toLowerCase()) {
                            case "preview":
                                AlbumEntity album = findAlbumById(albumId);
                                if (album != null && !TextUtils.isEmpty(album.PreviewUrl)) {
                                    openPageWithParams(album.PreviewUrl, null, getString(R.string.album_preview));
                                }
                                break;
                            case "edit":
                                AlbumImageActivity_.intent(this).withAlbumId(albumId).startForResult(2000);
                                break;
                            case "changetitle":
                                // The rename dialog is prefilled with the album's current name, or
                                // left empty if the album is not among the loaded pages.
                                final AlbumEntity album1 = findAlbumById(albumId);
                                showTitleDialog(new InputDialog.OnInputListener() {
                                    @Override
                                    public void onConfirm(InputDialog dialog) {
                                        String name = dialog.getInputText();
                                        if (TextUtils.isEmpty(name)) {
                                            showLongToastRes(R.string.albumtitlerequired);
                                        } else {
                                            saveAlbumName(albumId, name);
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onCancel(InputDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                titleDialog.setText(album1 == null ? "" : album1.Name);
                                titleDialog.show();
                                break;
                            case "delete":
                                deleteAlbum(albumId);
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Loads the page at pageIndex with 20 items; whether it replaces or appends depends on
     * albumPage being null.
     */
    void fetchAlbums() {
        onAlbumsLoaded(albumApi.getAlbumPage(pageIndex, 20));
    }
}
