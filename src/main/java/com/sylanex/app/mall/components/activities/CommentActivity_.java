/*
 * Lays out the comment-writing screen on top of CommentActivity: it fills the service fields and
 * reads the passed comment item, binds the star and photo views, and sends selected methods to
 * either a background thread or the UI thread. In onCreate the local view notifier is made current
 * before init_ runs, so the activity's registration lands on that notifier. The later
 * setContentView call then makes the notifier invoke onViewChanged, which binds views and
 * listeners and ends with initTitle. Callers build the launch intent with CommentIntentBuilder.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.api.CommentBusinessImpl;
import com.sylanex.app.mall.api2.CaseBusinessSingleton;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.ImageCacheEntity;
import com.sylanex.app.mall.entities.account.CommentItemEntity;
import com.sylanex.app.mall.utils.AppHelper;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.sylanex.app.mall.utils.UploadManager;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentActivity_
    extends CommentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that this activity registers with during init_; each setContentView overload fires
     * it so onViewChanged rebinds the views from the new content.
     */
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for callers; the builder targets this class, so the overrides below apply.
     */
    public static CommentActivity_ .CommentIntentBuilder intentBuilder(Context context) {
        return new CommentActivity_ .CommentIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registerOnViewChangedListener call in init_ attaches
        // this activity to viewNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        // Fields are filled and extras read before super.onCreate, so the base onCreate can
        // already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so view registrations made after this point do not land
        // on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views can only be found after this call, because it triggers onViewChanged.
        setContentView(com.sylanex.app.mall.R.layout.layout_act_comment);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each collaborator comes from a getInstance(this) call, in this order, before any view
        // exists.
        commentApi = CommentBusinessImpl.getInstance(this);
        imageLoader = ImageLoaderProvider.getInstance(this);
        imageUtils = AppHelper.getInstance(this);
        fileUploader = UploadManager.getInstance(this);
        caseBusiness = CaseBusinessSingleton.getInstance(this);
        readExtras();
    }

    /**
     * Stores the serialized item only when the key is present; with no extras or no key,
     * commentItem keeps its current value.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("itemEntity")) {
                commentItem = ((CommentItemEntity) extras_.getSerializable("itemEntity"));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are bound after the layout is attached; this is the path onCreate takes.
        viewNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type shows up as a ClassCastException at the
        // caller's cast in onViewChanged.
        return ((T)(this.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and the checks below then skip
        // attaching a listener to it.
        star1 = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_score_1));
        star2 = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_score_2));
        star3 = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_score_3));
        star4 = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_score_4));
        star5 = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_score_5));
        productImage = ((ImageView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.imageview_evaltaue));
        headerContainer = ((FrameLayout) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_leftcontainer));
        releaseButton = ((FrameLayout) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_rightcontainer));
        titleView = ((TextView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.tv_title));
        imageGrid = ((GridView) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.gridview_photo));
        contentEdit = ((EditText) hasViews.internalFindViewById(com.sylanex.app.mall.R.id.edittext_content));
        if (star1!= null) {
            // All five stars share onScoreClick, which receives the tapped view and can tell the
            // stars apart from it.
            star1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentActivity_.this.onScoreClick(view);
                }

            }
            );
        }
        if (star2!= null) {
            star2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentActivity_.this.onScoreClick(view);
                }

            }
            );
        }
        if (star3!= null) {
            star3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentActivity_.this.onScoreClick(view);
                }

            }
            );
        }
        if (star4!= null) {
            star4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentActivity_.this.onScoreClick(view);
                }

            }
            );
        }
        if (star5!= null) {
            star5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentActivity_.this.onScoreClick(view);
                }

            }
            );
        }
        if (imageGrid!= null) {
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid adapter's items must be ImageCacheEntity; the tapped position is
                    // resolved through the adapter, not the grid, before the cast.
                    CommentActivity_.this.onImageClick(((ImageCacheEntity) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Called last, so title setup can rely on every field bound above.
        initTitle();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces commentItem only if it carries the key; the bound views are not
        // refreshed here.
        readExtras();
    }

    @Override
    void handleUploadResult(final BaseEntity resultEntity) {
        // The result may come from a background task, so the parent handler is always run through
        // the UI thread executor with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommentActivity_.super.handleUploadResult(resultEntity);
            }

        }
        , 0);
    }

    @Override
    void processImages(final List<String> imgList) {
        // The parent's image processing runs off the UI thread, under the task id
        // "CommentActivity".
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CommentActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    CommentActivity_.super.processImages(imgList);
                } catch (Throwable e) {
                    // Forwards any failure to the default uncaught-exception handler so it is not
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void showProgress(final String text) {
        // Progress UI touches views, so it is routed to the UI thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommentActivity_.super.showProgress(text);
            }

        }
        , 0);
    }

    @Override
    void submitComment() {
        // Submission runs off the UI thread, like processImages, and its errors go to the same
        // default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CommentActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    CommentActivity_.super.submitComment();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onProcessingDone() {
        // Completion handling is dispatched to the UI thread, and so is updateGrid below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommentActivity_.super.onProcessingDone();
            }

        }
        , 0);
    }

    @Override
    void updateGrid() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommentActivity_.super.updateGrid();
            }

        }
        , 0);
    }

    /**
     * Adds an itemEntity extra to the intent, and starting for a result goes through a fragment
     * when one is held.
     */
    public static class CommentIntentBuilder
        extends ActivityIntentBuilder<CommentActivity_ .CommentIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CommentIntentBuilder(Context context) {
            super(context, CommentActivity_.class);
        }

        public CommentActivity_ .CommentIntentBuilder itemEntity(CommentItemEntity itemEntity) {
            // The key must match the one readExtras looks up; the entity travels as a Serializable
            // extra.
            return super.extra("itemEntity", itemEntity);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment comes first, then a framework fragment, then the context; the
            // support-fragment call passes no launch options.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // An Activity context receives the result through ActivityCompat, so
                    // requestCode reaches its onActivityResult.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity starts the screen without a result
                        // channel, so the request code is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned whichever branch ran, so the caller can keep chaining on the same context.
            return new PostActivityStarter(context);
        }

    }

}
