/*
 * Concrete screen started by UserCommentListActivityBuilder. It reads the product id from the
 * launching intent, binds the layout's views into the parent's fields, and then starts the
 * parent's setup. onCreate installs its own view-change notifier while injectFields registers this
 * activity and reads the extras. That sets productId before setContentView triggers onViewChanged.
 * onViewChanged binds the pager, indicator, title and containers and then calls initPageInfo,
 * which builds the tabs with that productId.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCommentListActivity_
    extends UserCommentListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that calls onViewChanged after each setContentView variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static UserCommentListActivity_ .UserCommentListActivityBuilder createBuilder(Context context) {
        return new UserCommentListActivity_ .UserCommentListActivityBuilder(context);
    }

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must run before setContentView, because the tab fragments read productId when
        // onViewChanged leads to setupViews.
        readIntentExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this notifier in only while fields are injected and super.onCreate runs, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_user_comment_list);
    }

    @Override
    public void setContentView(int layoutResID) {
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
    public void onViewChanged(HasViews hasViews) {
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        rightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        indicator = ((MagicIndicator) hasViews.internalFindViewById(R.id.magicIndicator));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager_user_comment_list));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        // Called after every view field is set, since setupViews uses viewPager, indicator,
        // titleView and leftContainer.
        initPageInfo();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, productId keeps its current value, which is 0 on a fresh screen.
        if (extras_ == null) {
            return;
        }
        // The key must match the one written by the builder's setProductId.
        if (extras_.containsKey("ProductId")) {
            productId = (extras_.getInt("ProductId"));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so productId follows a replacement intent.
        readIntentExtras();
    }

    public static class UserCommentListActivityBuilder
        extends ActivityIntentBuilder<UserCommentListActivity_ .UserCommentListActivityBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public UserCommentListActivityBuilder(Context context) {
            super(context, UserCommentListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then Activity; a
            // non-Activity context starts the screen without waiting for a result.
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

        public UserCommentListActivity_ .UserCommentListActivityBuilder setProductId(int productId) {
            // Stores the id under "ProductId", the key readIntentExtras looks for; for example,
            // setProductId(42) gives productId 42 once the screen is created.
            return ((UserCommentListActivity_ .UserCommentListActivityBuilder) super.extra("ProductId", productId));
        }

    }

}
