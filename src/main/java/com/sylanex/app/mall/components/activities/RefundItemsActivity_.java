/*
 * Builds the refund-reason screen on top of RefundItemsActivity and offers an Intent builder for
 * starting it. Creation runs in a fixed order: init_ registers this activity as the view listener
 * and fetches the OrderBusiness instance, then the parent's onCreate runs, and then the layout is
 * set, which triggers onViewChanged. That callback fills the list, container and button fields,
 * attaches the click handlers and finally calls init. The nested builder chooses which component
 * launches the activity when it is started for a result.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AsyncBusiness;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects orderBusiness, inflates layout_act_refund_items and binds the
 * three click targets.
 */
public final class RefundItemsActivity_ extends RefundItemsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RefundItemsActivity_() {
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // orderBusiness is assigned before super.onCreate, so it is set before any view exists or init
        // runs.
        orderBusiness = AsyncBusiness.getInstance(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ around init_ and super.onCreate makes
        // registerOnViewChangedListener attach to this instance's notifier; the previous global
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so onViewChanged, and through it init, runs only after
        // super.onCreate has completed.
        setContentView(R.layout.layout_act_refund_items);
    }

    /**
     * Every setContentView overload notifies listeners, so replacing the content view reruns
     * onViewChanged, which rebinds the fields and calls init again.
     */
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


    public static RefundItemsActivity_.RefundItemsActivityBuilder builder(Context context) {
        return new RefundItemsActivity_.RefundItemsActivityBuilder(context);
    }

    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.textview_list));
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_container));
        closeButton = ((ImageView) hasViews.internalFindViewById(R.id.imageview_close));
        okButton = ((Button) hasViews.internalFindViewById(R.id.button_ok));
        // The root layout is needed only for its click listener, so it goes into a local rather
        // than a field; a tap on the root itself closes the screen through closeWithAnimation.
        View view_layout_root = hasViews.internalFindViewById(R.id.layout_root);
        if (view_layout_root!= null) {
            view_layout_root.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RefundItemsActivity_.this.closeWithAnimation();
                }

            }
            );
        }
        if (okButton!= null) {
            okButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // The OK button submits the checked reason.
                    RefundItemsActivity_.this.submit();
                }

            }
            );
        }
        if (closeButton!= null) {
            closeButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // The close icon maps to cancel, which finishes through finishWithAnimation.
                    RefundItemsActivity_.this.cancel();
                }

            }
            );
        }
        // init is called after all fields and listeners are set, because loadReasons uses listView
        // and container.
        init();
    }

    public <T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    public static class RefundItemsActivityBuilder
        extends ActivityIntentBuilder<RefundItemsActivity_.RefundItemsActivityBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public RefundItemsActivityBuilder(Context context) {
            super(context, RefundItemsActivity_.class);
        }

        /**
         * Launch order is support fragment, then platform fragment, then the context if it is an
         * Activity. Only these paths can receive onActivityResult; a non-Activity context falls
         * back to startActivity, so requestCode is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                // The support-fragment path does not pass lastOptions.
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
            // The returned PostActivityStarter wraps the same context, so callers can chain
            // follow-up calls on it after the launch.
            return new PostActivityStarter(context);
        }

    }

}
