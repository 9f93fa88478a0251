/*
 * Connects SavePictureActivity to AppHelper, its extras, its views and its threads. init_ sets
 * imageUtils and reads the imageUrl extra before the parent's onCreate; setting
 * layout_act_save_picture then triggers onViewChanged. That callback binds the save and cancel
 * buttons and the root layout, attaches their click handlers and calls init to slide the panel in.
 * saveImageToGallery runs as a BackgroundExecutor task and onSaveSuccess is posted back to the UI
 * thread, so file work stays off the main thread while the toast, dialog and slide-out run on it.
 * The builder's withImageUrl sets the extra the activity reads.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.AppHelper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SavePictureActivity_ extends SavePictureActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SavePictureActivity_() {
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // AppHelper.getInstance is assigned to a BitmapUtils field, so it has to return a
        // BitmapUtils.
        imageUtils = AppHelper.getInstance(this);
        injectExtras_();
    }

    /**
     * imageUrl is overwritten only when the extra exists; without it the field stays null, and a
     * save tap with permission granted shows the no-picture toast.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("imageUrl")) {
            imageUrl = extras.getString("imageUrl");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, which triggers onViewChanged below.
        setContentView(R.layout.layout_act_save_picture);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    public static SavePictureActivity_.SavePictureActivityBuilder builder(Context context) {
        return new SavePictureActivity_.SavePictureActivityBuilder(context);
    }

    public void onViewChanged(HasViews hasViews) {
        saveButton = ((Button) hasViews.internalFindViewById(R.id.button_save_picture));
        cancelButton = ((Button) hasViews.internalFindViewById(R.id.button_cancle));
        rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_root));
        // The cancel button and a tap on the root both end in the same slideView(false,
        // rootLayout) call in the parent.
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SavePictureActivity_.this.hideActions();
                }

            }
            );
        }
        // Because the root itself takes clicks, a tap on the root area dismisses the panel.
        if (rootLayout!= null) {
            rootLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SavePictureActivity_.this.cancelActions();
                }

            }
            );
        }
        if (saveButton!= null) {
            saveButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SavePictureActivity_.this.onSaveClick();
                }

            }
            );
        }
        // init runs after rootLayout is bound, since showActions slides it.
        init();
    }

    @Override
    void saveImageToGallery(final String imageUrl) {
        // The task is named SavePictureActivity and starts with no delay; the URL is captured as a
        // final parameter for the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SavePictureActivity", 0, "") {


            public void execute() {
                try {
                    // super runs the parent's save body on the worker thread; its closing
                    // onSaveSuccess call dispatches to the UI-thread override below.
                    SavePictureActivity_.super.saveImageToGallery(imageUrl);
                } catch (Throwable e) {
                    // A Throwable from loading or writing goes to the default uncaught-exception
                    // handler, and onSaveSuccess is not reached in that case.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public <T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    /**
     * setIntent reads the extras again, so imageUrl follows a replacement intent.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void onSaveSuccess() {
        // Delay 0 posts the work to the main thread as soon as possible.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // super bypasses this override so that the task is not posted again.
                SavePictureActivity_.super.onSaveSuccess();
            }
        }
        , 0);
    }

    public static class SavePictureActivityBuilder
        extends ActivityIntentBuilder<SavePictureActivity_.SavePictureActivityBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public SavePictureActivityBuilder(Context context) {
            super(context, SavePictureActivity_.class);
        }

        /**
         * Launches from the support fragment, then the platform fragment, then an Activity
         * context; a plain Context starts the activity without a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Sets the imageUrl extra that injectExtras_ reads.
         */
        public SavePictureActivity_.SavePictureActivityBuilder withImageUrl(String imageUrl) {
            return super.extra("imageUrl", imageUrl);
        }

    }

}
