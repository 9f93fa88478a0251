/*
 * Subclass of ContactActivity that inflates the contact layout, looks up its three views by ID and
 * then runs initPage. onCreate makes this instance's notifier current only around init_ and
 * super.onCreate, which registers the activity as a listener. Each setContentView overload then
 * notifies it, so onViewChanged assigns the fields before initPage uses them. The nested builder
 * makes an intent for this class and starts it from a support fragment, falling back to its
 * context.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sylanex.app.mall.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactActivity_ extends ContactActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; it collects the listeners registered while it is the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ContactActivityBuilder createBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ContactActivityBuilder(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in only for init_ and super.onCreate limits registration to this
        // activity; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after super.onCreate triggers onViewChanged, so the views are bound and
        // initPage runs at this point.
        setContentView(R.layout.layout_act_contact);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the content is set, so the lookups can find the new
        // views.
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
    public void onViewChanged(HasViews hasViews) {
        viewpager_contract = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager_contract));
        layout_leftcontainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        magicIndicator = ((MagicIndicator) hasViews.internalFindViewById(R.id.magicIndicator));
        // initPage must run after the three fields are assigned, because initViews dereferences
        // them.
        initPage();
    }

    // Registers this activity to receive view-change callbacks
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static class ContactActivityBuilder
        extends ActivityIntentBuilder<ContactActivityBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ContactActivityBuilder(android.support.v4.app.Fragment fragment) {
            // The context comes from the fragment's activity, so the fragment must be attached to
            // an activity when the builder is made.
            super(fragment.getActivity(), ContactActivity_.class);
            supportFragment = fragment;
        }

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

    }

}
