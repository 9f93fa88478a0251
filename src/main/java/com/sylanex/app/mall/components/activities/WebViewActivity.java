/*
 * Hosts a web page fragment under a header that has a left close area, a title and a right
 * container whose content depends on rightContainerMode. The WebViewActivity_ subclass fills the
 * fields from intent extras and view lookups, and it calls initRightContainerHandler before
 * setupViews, so the chosen handler is built from the extras. setupViews attaches that handler and
 * adds the WebViewFragment to the container. Every closing path ends in closeActivity: back with
 * no web history, the left area, the done button, and close or go-back events from the page.
 * closeActivity first starts exitIntent when the done handler has set it.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.BaseRecycleViewAdapter;
import com.sylanex.app.mall.components.adapters.WebviewMenuAdapter;
import com.sylanex.app.mall.components.extensions.SpaceItemDecoration;
import com.sylanex.app.mall.components.fragments.WebViewFragment;
import com.sylanex.app.mall.components.fragments.WebViewFragment_;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.models.WebviewMenuModel;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.MemoryStore;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseActivity {

    public String url;
    /**
     * Read by the MoreMenuHandler constructor, so it must be set before initRightContainerHandler
     * runs; changing it later does not alter a menu that is already built.
     */
    public boolean showShareMenuItem;
    String eventId;
    /**
     * Starts from the shareEntity extra and is replaced by Event_ShareFromH5 messages addressed to
     * this instance; it is only read when the Share item is tapped.
     */
    ShareEntity shareEntity;
    /**
     * When true the header is set to GONE; when false or absent it stays visible.
     */
    boolean isHeaderVisibility;
    boolean isOpenScreenManager;
    String initialUrl;
    public String title;
    /**
     * A value of 1 means no right content and 4 means the done button. Any other value, including
     * 0 when the extra is absent, gives the more menu.
     */
    int rightContainerMode;
    FrameLayout leftContainer;
    FrameLayout rightContainer;
    FrameLayout container;
    LinearLayout rootLayout;
    RelativeLayout headerContainer;
    TextView titleView;
    MemoryStore helper;
    /**
     * Last title reported through setTitle. It is kept even when the title extra overrides the
     * header text, and it is the fallback title for sharing.
     */
    private String pageTitle;
    WebViewFragment webFragment;
    /**
     * Set only by DoneButtonHandler.attach; while it is null, closeActivity just finishes.
     */
    private Intent exitIntent;
    private RightContainerHandler rightContainerHandler;

    @Override
    protected void handleBusEvent(Message2 msg) {
        EventType eventType = msg.getEvent();
        if (eventType.equals(EventType.Event_ShareFromH5)) {
            // Only messages whose code equals this instance's hashCode are applied, so an open web
            // screen ignores events meant for another. A value of any other type leaves
            // shareEntity unchanged.
            if (msg.getCode() == this.hashCode() && msg.getValue() instanceof ShareEntity) {
                shareEntity = (ShareEntity) msg.getValue();
            }
        }
        if (eventType.equals(EventType.Event_CloseActivityFromH5) ||
                eventType.equals(EventType.Event_GoBackFromH5)) {
            // Both closing and going back from the page close the whole screen instead of stepping
            // back in web history.
            if (msg.getCode() == this.hashCode()) {
                closeActivity();
            }
        }
    }

    @Override
    protected void setTitle(String title) {
        this.pageTitle = title;
        // A non-empty title extra wins over page titles: the header keeps the extra's text, while
        // pageTitle still tracks the page.
        if (TextUtils.isEmpty(this.title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null) {
            // Back steps through the page's own history first. Only when there is none does the
            // screen close, which also runs the exit intent if one is set.
            if (webFragment.canGoBack()) {
                webFragment.goBack();
            } else {
                closeActivity();
            }
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        if (webFragment != null) {
            webFragment.onDestroy();
        }
        super.onDestroy();
    }

    // Mode 1 leaves the right container empty, mode 4 shows a done button, any other mode the menu.
    void initRightContainerHandler() {
        // A null handler makes setupViews skip attaching, so nothing is added to the right
        // container.
        if (rightContainerMode != 1) {
            if (rightContainerMode == 4) {
                rightContainerHandler = new DoneButtonHandler();
            } else {
                rightContainerHandler = new MoreMenuHandler();
            }
        } else {
            rightContainerHandler = null;
        }
    }

    /**
     * Runs once the views are looked up. It needs rightContainer, leftContainer, titleView and
     * headerContainer to be non-null, and initRightContainerHandler to have run already.
     */
    void setupViews() {
        super.pageName = "Webview";
        super.cacheKey = "WebViewActivity";
        if (rightContainerHandler != null) {
            rightContainerHandler.attach(rightContainer);
        }
        setupContent();
    }

    protected void setupContent() {
        leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
        }
        headerContainer.setVisibility(isHeaderVisibility == true ? View.GONE : View.VISIBLE);
        // The fragment gets url, initialUrl, eventId and isOpenScreenManager from the extras. It
        // is added to R.id.container and kept in webFragment for back, refresh, the share URL and
        // destroy handling.
        webFragment = WebViewFragment_
                .builder()
                .setUrl(url)
                .setInitialUrl(initialUrl)
                .setEventId(eventId)
                .setOpenScreenManager(isOpenScreenManager)
                .build();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, webFragment)
                .commit();
    }

    public void closeActivity() {
        if (exitIntent != null) {
            startActivity(exitIntent);
        }
        this.finish();
    }

    /**
     * Strategy that fills the right header container; setupViews calls attach once with that
     * container.
     */
    private interface RightContainerHandler {
        void attach(FrameLayout container);
    }

    /**
     * Shows a more icon in the container. A tap opens a popup list with Refresh, an optional Share
     * item and Home, and the window is dimmed while the popup is open.
     */
    private class MoreMenuHandler implements RightContainerHandler {

        private FrameLayout anchor;
        private Context context;
        PopupWindow menuPopup;
        private List<WebviewMenuModel> menuItems;

        /**
         * Items are built in display order: Refresh, then Share only when showShareMenuItem is
         * true, then Home, so the list has two or three entries.
         */
        MoreMenuHandler() {
            menuItems = new ArrayList<>();
            WebviewMenuModel refreshMenu = new WebviewMenuModel();
            refreshMenu.Key = "Refresh";
            refreshMenu.MenuIcon = R.mipmap.btn_h5_refresh;
            refreshMenu.MenuName = R.string.refresh;
            menuItems.add(refreshMenu);
            if (showShareMenuItem) {
                WebviewMenuModel shareMenu = new WebviewMenuModel();
                shareMenu.Key = "Share";
                shareMenu.MenuIcon = R.mipmap.btn_h5_share;
                shareMenu.MenuName = R.string.share;
                menuItems.add(shareMenu);
            }
            WebviewMenuModel homeMenu = new WebviewMenuModel();
            homeMenu.Key = "Home";
            homeMenu.MenuIcon = R.mipmap.btn_h5_home;
            homeMenu.MenuName = R.string.home;
            menuItems.add(homeMenu);
        }

        private void showMenu() {
            // Nothing happens until buildMenu has created the popup, and a tap while the popup is
            // showing does not reopen it.
            if (menuPopup == null || menuPopup.isShowing()) {
                return;
            }
            if (anchor != null) {
                // The window is dimmed to half opacity here; the popup's dismiss listener restores
                // full opacity.
                setWindowAlpha(0.5f);
                // The popup drops below the anchor, shifted 80 dp to the left and 20 raw pixels
                // up.
                menuPopup.showAsDropDown(this.anchor, (int) CommonUtils.dpToPx(context, -80), -20);
            }
        }

        private void dismissMenu() {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
        }

        /**
         * Creates the popup on the first tap, reuses it afterwards, then shows it. It does nothing
         * if attach has not yet set anchor and context.
         */
        void buildMenu() {
            if (anchor == null || context == null)
                return;
            if (menuPopup == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.view_popup_webviewmenu, null);
                RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recyclerview_webviewmenu);
                recycleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                int divider = (int) CommonUtils.dpToPx(context, 5);
                recycleView.addItemDecoration(new SpaceItemDecoration(divider));
                DividerItemDecoration horizontalDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                Drawable horizontalDivider = getDrawable(R.drawable.divider_grayffd9d9d9);
                horizontalDecoration.setDrawable(horizontalDivider);
                recycleView.addItemDecoration(horizontalDecoration);
                WebviewMenuAdapter adapter = new WebviewMenuAdapter(context, this.menuItems);
                recycleView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<WebviewMenuModel>() {
                    @Override
                    public void onItemClick(View view, int position, WebviewMenuModel item) {
                        // The popup is dismissed after the switch on every tap, including a key
                        // that matches no case.
                        switch (item.Key) {
                            case "Share":
                                // Only empty fields are filled, and the fallbacks go into a copy
                                // of shareEntity, so each share uses the current page.
                                ShareEntity share = new ShareEntity();
                                if (shareEntity != null) {
                                    share.title = shareEntity.title;
                                    share.content = shareEntity.content;
                                    share.url = shareEntity.url;
                                    share.imageUrl = shareEntity.imageUrl;
                                    share.PagePath = shareEntity.PagePath;
                                    share.OriginalId = shareEntity.OriginalId;
                                }
                                if (TextUtils.isEmpty(share.title))
                                    share.title = pageTitle;
                                if (TextUtils.isEmpty(share.content))
                                    share.content = "会玩的人都在这里";
                                // The fragment's current URL is used only when neither the extra
                                // nor a page event supplied a URL.
                                if (TextUtils.isEmpty(share.url) && webFragment != null)
                                    share.url = webFragment.getCurrentUrl();
                                ShareActivity_
                                        .intent(WebViewActivity.this)
                                        .shareEntity(share)
                                        .start();
                                // Passing 0 and 0 turns off the transition animation for the share
                                // screen.
                                overridePendingTransition(0, 0);
                                break;
                            case "Refresh":
                                if (webFragment != null) {
                                    webFragment.reloadPage();
                                }
                                break;
                            case "Home":
                                Intent intent = HomeActivity_.newIntentBuilder(context).get();
                                // The HomeTab extra is set to 0; this activity is not finished, so
                                // it stays in the back stack beneath the home screen.
                                intent.putExtra("HomeTab", 0);
                                startActivity(intent);
                                break;
                        }
                        dismissMenu();
                    }
                });

                // The height grows with the item count at 45 dp per item plus 20 dp, so three
                // items give 155 dp and two give 110 dp. The width is fixed at 110 dp, and the
                // popup is focusable.
                menuPopup = new PopupWindow(view, (int) CommonUtils.dpToPx(context, 110), (int) CommonUtils.dpToPx(context, menuItems.size() * 45 + 20), true);
                menuPopup.setOutsideTouchable(true);
                menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1f);
                    }
                });
            }
            showMenu();
        }

        @Override
        public void attach(FrameLayout container) {
            this.anchor = container;
            this.context = container.getContext();
            ImageView menuIcon = new ImageView(this.context);
            menuIcon.setImageResource(R.mipmap.btn_more);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = (int) CommonUtils.dpToPx(context, 22);
            layoutParams.height = (int) CommonUtils.dpToPx(context, 5);
            layoutParams.gravity = Gravity.CENTER;
            menuIcon.setLayoutParams(layoutParams);
            anchor.addView(menuIcon);
            this.anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildMenu();
                }
            });
        }
    }

    /**
     * Shows a done text button that closes the screen. Once attached, the done button and every
     * other closing path also open the screen built into exitIntent.
     */
    private class DoneButtonHandler implements RightContainerHandler {

        private Context context;
        private FrameLayout container;

        @Override
        public void attach(FrameLayout container) {
            this.container = container;
            this.context = container.getContext();
            TextView doneButton = new TextView(this.context);
            doneButton.setText(R.string.system_done);
            // The value 15 is in scaled pixels, the default unit of setTextSize(float).
            doneButton.setTextSize(15);
            doneButton.setTextColor(Color.parseColor("#ff822c"));
            doneButton.setGravity(Gravity.CENTER);
            this.container.addView(doneButton);
            // Closing this screen opens the invitation screen.
            exitIntent = InvitationActivity_
                    .newBuilder(this.context)
                    .get();
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }
    }
}
