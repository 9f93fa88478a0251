/*
 * Binds AlbumActivity to its layout and services and gives each of its data methods a thread.
 * fetchAlbums, loadAlbums, saveAlbumName, deleteAlbum and openPageWithParams run as
 * BackgroundExecutor tasks. onAlbumsLoaded, onAlbumNameSaved, onAlbumDeleted and openWebPage are
 * posted to the UI thread, so each request is a background call followed by a UI-thread update.
 * onCreate injects the album and account services before super.onCreate, then sets the layout.
 * That triggers onViewChanged, which binds views and runs initPageInfo.
 */
package com.sylanex.app.mall.components.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.AlbumBusinessImpl;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.AlbumEntity;
import com.sylanex.app.mall.entities.account.AlbumPagingEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class AlbumActivity_ extends AlbumActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered during injection and fires it whenever a content view is set.
     */
    private final OnViewChangedNotifier viewCache = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate made current, so setting the layout calls
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.albumApi = AlbumBusinessImpl.getInstance(this);
        this.accountApi = AccountAsyncBusiness.getInstance(this);
    }

    @Override
    void loadAlbums(int page, int pageSize) {
        // The page request runs off the UI thread; its result reaches the grid through
        // onAlbumsLoaded, which is posted back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    AlbumActivity_.super.loadAlbums(page, pageSize);
                } catch (Throwable throwable) {
                    // Any throwable goes to the default uncaught-exception handler instead of
                    // being swallowed by the executor.
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
            }
        });
    }

    @Override
    void saveAlbumName(int albumId, String name) {
        // The create or rename request runs in the background; onAlbumNameSaved then applies the
        // result on the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    AlbumActivity_.super.saveAlbumName(albumId, name);
                } catch (Throwable throwable) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void onAlbumNameSaved(BaseModel<Integer> result, String name, boolean isAddAlbum) {
        // Posted to the UI thread because the background save calls it and it touches the adapter
        // and toasts.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AlbumActivity_.super.onAlbumNameSaved(result, name, isAddAlbum);
            }
        }, 0);
    }

    @Override
    void onAlbumDeleted(AlbumEntity album, BaseModel result) {
        // Posted to the UI thread; the background delete calls it, and it may start another fetch.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AlbumActivity_.super.onAlbumDeleted(album, result);
            }
        }, 0);
    }

    @Override
    void onAlbumsLoaded(AlbumPagingEntity<AlbumEntity> albumPagingEntity) {
        // Posted to the UI thread because it updates the adapter, the refresh layout and the
        // scroll position.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AlbumActivity_.super.onAlbumsLoaded(albumPagingEntity);
            }
        }, 0);
    }

    @Override
    void openWebPage(String url, String title) {
        // Posted to the UI thread because openPageWithParams calls it from a background task and
        // it starts an activity.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AlbumActivity_.super.openWebPage(url, title);
            }
        }, 0);
    }

    @Override
    void openPageWithParams(String url, HashMap<String, String> params, String title) {
        // buildSignedUrl runs off the UI thread; the signed url returns to the UI through
        // openWebPage.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    AlbumActivity_.super.openPageWithParams(url, params, title);
                } catch (Throwable throwable) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id first, and initPageInfo runs last because setupViews uses all
        // of them.
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        this.leftContainer = (FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer);
        this.refreshLayout = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrframelayout_refresh);
        this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview_album);
        initPageInfo();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    void deleteAlbum(int albumId) {
        // The delete request runs in the background; the lookup in the parent's deleteAlbum also
        // runs on this task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    AlbumActivity_.super.deleteAlbum(albumId);
                } catch (Throwable throwable) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view cache is swapped in so the registration during injection lands on it, then the
        // previous notifier is restored. The services are injected before super.onCreate so they
        // exist when setContentView triggers the view setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewCache);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_album);
    }

    @Override
    void fetchAlbums() {
        // Used by the first load, pull-to-refresh, load-more and the refetch after a delete; each
        // run is a separate background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AlbumActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    AlbumActivity_.super.fetchAlbums();
                } catch (Throwable throwable) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload notifies the cache, so any later setContentView call would rebind the
        // views and rerun initPageInfo.
        super.setContentView(layoutResID);
        this.viewCache.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewCache.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewCache.notifyViewChanged(this);
    }
}
