/*
 * Subclass that binds ActivitiesDetialActivity to the layout_act_activities_detail layout. Its
 * onCreate swaps in this instance's notifier while registering itself, then sets the content view.
 * The overridden setContentView fires onViewChanged, which looks up the nine view fields, attaches
 * click handlers to the root, size, bold and keyboard views, and finally calls init. IntentBuilder
 * starts the screen, optionally for a result.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitiesDetialActivity_
    extends ActivitiesDetialActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners for this instance only; each setContentView override notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whatever notifier is current, so this instance's notifier
        // is swapped in first and the previous one is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Every view field is null until this line triggers onViewChanged.
        setContentView(R.layout.layout_act_activities_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_root));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        sizeButton = ((ImageView) hasViews.internalFindViewById(R.id.imageview_edit_size));
        boldButton = ((ImageView) hasViews.internalFindViewById(R.id.imageview_edit_bold));
        picButton = ((ImageView) hasViews.internalFindViewById(R.id.imageview_edit_pic));
        keyboardButton = ((ImageView) hasViews.internalFindViewById(R.id.imageview_keyboard));
        // init calls into contentEdit and rightContainer without null checks, so the layout must
        // contain those ids.
        contentEdit = ((EditText) hasViews.internalFindViewById(R.id.edittext_content));
        // Listeners are attached only to views found in the layout; picButton is looked up but
        // gets none here.
        if (rootLayout!= null) {
            rootLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitiesDetialActivity_.this.onRootClick();
                }

            });
        }
        if (sizeButton!= null) {
            sizeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitiesDetialActivity_.this.onSizeClick();
                }

            });
        }
        if (boldButton!= null) {
            boldButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitiesDetialActivity_.this.toggleBold();
                }

            });
        }
        if (keyboardButton!= null) {
            keyboardButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitiesDetialActivity_.this.toggleKeyboard();
                }

            });
        }
        // Runs after every field and listener is set, since initViews reads the views.
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's expected type must match the view with that id.
        return ((T) findViewById(id));
    }

    public static ActivitiesDetialActivity_.IntentBuilder builder(Context context) {
        return new ActivitiesDetialActivity_.IntentBuilder(context);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so swapping the content rebinds the fields and runs init again.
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

    /**
     * Launches this screen from a context, or through a fragment when one is set.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<ActivitiesDetialActivity_.IntentBuilder>
    {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, ActivitiesDetialActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the framework fragment, then the context as an
            // activity; a context that is not an activity starts the screen without a result.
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
