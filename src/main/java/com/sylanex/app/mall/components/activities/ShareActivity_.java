/*
 * Starting the page goes through ShareActivity_.intent(context), the chained shareEntity,
 * shareImage and mode calls, and start. onCreate then fills the fields in a fixed order. init_
 * stores both image helpers and copies the extras into ShareActivity's fields before the base
 * onCreate runs. setContentView afterwards fires onViewChangedNotifier_, whose listener is this
 * activity, so onViewChanged binds the sheet and its buttons and calls initView. Every
 * setContentView overload fires the notifier again, and setIntent re-reads the extras, so later
 * calls refresh that state.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.entities.ShareImageEntity;
import com.sylanex.app.mall.utils.AppHelper;
import com.sylanex.app.mall.utils.WxImageShareHelperInstance;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ShareActivity to start: it injects the image helpers and the "shareEntity",
 * "shareImage" and "mode" extras, binds the share sheet and its buttons, then calls initView. The
 * web-page share runs in the background because it downloads the thumbnail.
 */
public final class ShareActivity_ extends ShareActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that the setContentView overloads fire to reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier and returns the
        // earlier one, so the registration inside init_ lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that the helpers and extras are already in the
        // fields when the base classes' onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier is put back, so views created later elsewhere do not register on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged and thus initView; the extras are read by then.
        setContentView(R.layout.activity_share);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // imageDecoder gets AppHelper's instance and imageSaver the WeChat image helper; both are
        // set before the extras are read and before any view exists.
        imageDecoder = AppHelper.getInstance(this);
        imageSaver = WxImageShareHelperInstance.getInstance(this);
        injectExtras_();
    }

    private void injectExtras_() {
        // getExtras gives null for an intent started without extras, and then all three fields
        // keep what they hold.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing key keeps the defaults: no entity, no image and mode 0.
            if (extras_.containsKey("shareEntity")) {
                // A value of another type under this key makes the cast throw ClassCastException
                // here, during onCreate.
                shareEntity = ((ShareEntity) extras_.getSerializable("shareEntity"));
            }
            if (extras_.containsKey("shareImage")) {
                shareImage = ((ShareImageEntity) extras_.getSerializable("shareImage"));
            }
            if (extras_.containsKey("mode")) {
                mode = extras_.getInt("mode");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // super runs first so the views exist when onViewChanged looks them up; calling any
        // overload again rebinds every listener and runs initView once more.
        super.setContentView(layoutResID);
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
        // The new intent's extras are copied in, but a key it lacks keeps the value from the
        // previous intent rather than the default; no view is rebuilt, so initView does not run
        // again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast defers a type mismatch to the caller's assignment, which is why
        // onViewChanged casts each result explicitly.
        return (T) findViewById(id);
    }

    public static ShareActivity_.IntentBuilder_ intent(Context context) {
        return new ShareActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These three fields are set without a null check, so a layout lacking one of the ids
        // leaves that field null when initView runs.
        tableLayout = ((TableLayout) hasViews.internalFindViewById(R.id.tablelayout_share));
        wechatLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_wechat));
        saveLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_save));
        View firstShare = hasViews.internalFindViewById(R.id.textview_firstshare);
        View secondShare = hasViews.internalFindViewById(R.id.textview_secondshare);
        View wechatShare = hasViews.internalFindViewById(R.id.textview_wechatshare);
        View wechatTimeline = hasViews.internalFindViewById(R.id.textview_wechattimeline);
        View shareImageView = hasViews.internalFindViewById(R.id.textview_shareimage);
        View copyUrlView = hasViews.internalFindViewById(R.id.textview_copyurl);
        View cancelView = hasViews.internalFindViewById(R.id.textview_cancel);
        View rootView = hasViews.internalFindViewById(R.id.layout_root);
        // A button gets its listener only when the layout contains it; a missing id is skipped
        // without error.
        if (firstShare != null) {
            firstShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.onFirstShare();
                }
            });
        }
        if (secondShare != null) {
            secondShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.onSecondShare();
                }
            });
        }
        if (wechatShare != null) {
            wechatShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.onWechatShare();
                }
            });
        }
        if (wechatTimeline != null) {
            wechatTimeline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.onWechatTimeline();
                }
            });
        }
        if (shareImageView != null) {
            shareImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.onShareImageClick();
                }
            });
        }
        if (copyUrlView != null) {
            copyUrlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.copyUrl();
                }
            });
        }
        // Cancel and a tap outside the sheet both close the page.
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.close();
                }
            });
        }
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.close();
                }
            });
        }
        // initView runs last so that the sheet and both rows are bound.
        initView();
    }

    /**
     * The call returns at once; scene goes unchanged to ShareActivity's implementation, which runs
     * later on a BackgroundExecutor thread, queued with no delay.
     */
    @Override
    void shareToWechat(final int scene) {
        // The thumbnail download and the request to WeChat run off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // ShareActivity_.super reaches ShareActivity's version, not this override, so
                    // the task does not queue itself again.
                    ShareActivity_.super.shareToWechat(scene);
                } catch (final Throwable e) {
                    // A failure is passed to the default uncaught-exception handler, as if thrown
                    // on an ordinary thread, instead of ending quietly inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The target class is fixed in the constructor; the extras come from the chained setters
     * below.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShareActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ShareActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity receives onActivityResult, so requestCode is used there; from any
            // other context the page starts plainly and requestCode is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * The web page to share (mode 0).
         */
        public ShareActivity_.IntentBuilder_ shareEntity(ShareEntity shareEntity) {
            // The key must equal the one injectExtras_ reads; ShareEntity travels in the intent as
            // a Serializable.
            return super.extra("shareEntity", shareEntity);
        }

        /**
         * The base64 image to share (mode 1).
         */
        public ShareActivity_.IntentBuilder_ shareImage(ShareImageEntity shareImage) {
            return super.extra("shareImage", shareImage);
        }

        /**
         * 0 shares a web page, 1 an image, 2 only reports the share.
         */
        public ShareActivity_.IntentBuilder_ mode(int mode) {
            // Stored as an int extra and read back with getInt.
            return super.extra("mode", mode);
        }
    }

}
