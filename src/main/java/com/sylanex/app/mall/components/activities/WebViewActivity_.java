/*
 * Fills the fields of WebViewActivity from intent extras and looked-up views, and offers
 * IntentBuilder_ to start the activity with those extras, using the androidannotations view and
 * builder API. onCreate reads the extras and picks the right container handler before the base
 * onCreate runs. It then sets the layout, which notifies onViewChanged; that method looks up the
 * header and container views and calls setupViews. The builder setters write the same keys that
 * readExtras reads, so the two must stay in step.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_
    extends WebViewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. Listeners registered while it is the current notifier get the
     * view-change callback when a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static WebViewActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new WebViewActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment's host activity becomes the intent's context, and the fragment is kept so that
     * startForResult goes through it.
     */
    public static WebViewActivity_.IntentBuilder_ intentBuilder(android.support.v4.app.Fragment fragment) {
        return new WebViewActivity_.IntentBuilder_(fragment);
    }

    /**
     * Order matters here: the extras must be read before initRightContainerHandler, because
     * MoreMenuHandler reads showShareMenuItem when it is constructed.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        helper = AppMemoryStore.getInstance(this);
        readExtras();
        initRightContainerHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and the base onCreate run, so the
        // registration in init_ lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which looks up the views and runs setupViews,
        // so this call must stay after init_ has chosen the handler.
        setContentView(R.layout.layout_act_webview);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so setting a layout again repeats the
        // view lookup and setupViews.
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent only refreshes the fields; this method does not rebuild the handler, menu
        // or fragment made from the earlier extras.
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves its field unchanged, so a fresh instance keeps the Java defaults.
        // That means false or null, and 0 for rightContainerMode, which selects the more menu.
        if (extras_!= null) {
            if (extras_.containsKey("url")) {
                this.url = extras_.getString("url");
            }
            if (extras_.containsKey("showShareMenuItem")) {
                this.showShareMenuItem = extras_.getBoolean("showShareMenuItem");
            }
            if (extras_.containsKey("eventId")) {
                this.eventId = extras_.getString("eventId");
            }
            if (extras_.containsKey("shareEntity")) {
                this.shareEntity = ((ShareEntity) extras_.getSerializable("shareEntity"));
            }
            if (extras_.containsKey("isHeaderVisibility")) {
                this.isHeaderVisibility = extras_.getBoolean("isHeaderVisibility");
            }
            if (extras_.containsKey("isOpenScreenManager")) {
                this.isOpenScreenManager = extras_.getBoolean("isOpenScreenManager");
            }
            if (extras_.containsKey("initialUrl")) {
                this.initialUrl = extras_.getString("initialUrl");
            }
            if (extras_.containsKey("title")) {
                this.title = extras_.getString("title");
            }
            if (extras_.containsKey("rightContainerMode")) {
                this.rightContainerMode = extras_.getInt("rightContainerMode");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        this.rightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        this.container = ((FrameLayout) hasViews.internalFindViewById(R.id.container));
        this.rootLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_root));
        this.headerContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_header_container));
        this.titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        // setupViews runs only after all six view fields are assigned, since it attaches to
        // rightContainer and configures the header and title.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each setter stores one extra under the key readExtras looks for; any key that is not set
     * leaves the activity's default.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, WebViewActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WebViewActivity_.class);
            supportFragment = fragment;
        }

        public WebViewActivity_.IntentBuilder_ showShareMenuItem(boolean showShareMenuItem) {
            return super.extra("showShareMenuItem", showShareMenuItem);
        }

        public WebViewActivity_.IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

        public WebViewActivity_.IntentBuilder_ shareEntity(ShareEntity shareEntity) {
            return super.extra("shareEntity", shareEntity);
        }

        public WebViewActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public WebViewActivity_.IntentBuilder_ isOpenScreenManager(boolean isOpenScreenManager) {
            return super.extra("isOpenScreenManager", isOpenScreenManager);
        }

        public WebViewActivity_.IntentBuilder_ eventId(String eventId) {
            return super.extra("eventId", eventId);
        }

        public WebViewActivity_.IntentBuilder_ rightContainerMode(int rightContainerMode) {
            return super.extra("rightContainerMode", rightContainerMode);
        }

        public WebViewActivity_.IntentBuilder_ isHeaderVisibility(boolean isHeaderVisibility) {
            return super.extra("isHeaderVisibility", isHeaderVisibility);
        }

        public WebViewActivity_.IntentBuilder_ initialUrl(String initialUrl) {
            return super.extra("initialUrl", initialUrl);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment starts the activity itself and gets the result. Otherwise an
            // Activity context starts it with the request code, and any other context starts it
            // normally with no result coming back.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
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

    }

}
