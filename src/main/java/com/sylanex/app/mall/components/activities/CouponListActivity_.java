/*
 * Binds CouponListActivity to its layout and moves its network work onto background tasks.
 * onCreate gets the shopping-cart, account and city services, then sets the layout. The
 * notification that follows binds the list, buttons, input and header containers, attaches the
 * done, exchange and item-click handlers and calls setupPageInfo. submitRedeemCode and
 * loadHelpLink run the inherited blocking calls on a background executor. The showRedeemResult and
 * showHelpLink calls they feed are posted back to the main thread, so the base class can update
 * views from either path.
 */
package com.sylanex.app.mall.components.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CouponEntity;
import com.sylanex.app.mall.entities.account.RedeemCodeEntity;
import com.sylanex.app.mall.entities.content.ServiceAgreementLinkEntity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CouponListActivity_
    extends CouponListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current lets init_ register the activity on it; the
        // earlier notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The services are assigned before this call, so setupViews, run from onViewChanged, can
        // use them.
        setContentView(R.layout.layout_act_listcoupon);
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

    /**
     * No extras are read here; the base class fetches the "coupon" bundle from getIntent itself.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        redeemRequester = ShoppingCartAsyncBusiness.getInstance(this);
        accountAsyncBusiness = AccountAsyncBusiness.getInstance(this);
        cityProvider = CityBusinessSingleton.getInstance(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupViews uses leftContainer, rightContainer and couponList directly, so the layout
        // must supply them.
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        rightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        couponList = ((ListView) hasViews.internalFindViewById(R.id.listview_coupon));
        exchangeButton = ((Button) hasViews.internalFindViewById(R.id.button_exchange));
        okButton = ((Button) hasViews.internalFindViewById(R.id.button_ok));
        redeemCodeInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_redeem_code));
        // Each handler is attached only when its view was found.
        if (okButton!= null) {
            okButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponListActivity_.this.finishWithResult();
                }

            });
        }
        if (exchangeButton!= null) {
            exchangeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponListActivity_.this.exchangeCode();
                }

            });
        }
        if (couponList!= null) {
            couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ListView position is passed unchanged to selectCoupon.
                    CouponListActivity_.this.selectCoupon(position);
                }

            });
        }
        // Runs after all views are bound.
        setupPageInfo();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for ids absent from the layout.
        return findViewById(id);
    }

    @Override
    void showRedeemResult(final BaseModel<CouponEntity> result) {
        // Posted to the main thread because submitRedeemCode delivers the result from its
        // background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CouponListActivity_.super.showRedeemResult(result);
            }

        }
        , 0L);
    }

    @Override
    void loadHelpLink() {
        // The help-link lookup runs under the task id "CouponListActivity", the same id the redeem
        // task uses.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CouponListActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    /* the code to execute in background thread */
                    CouponListActivity_.super.loadHelpLink();
                } catch (Throwable exception) {
                    // Throwables from the inherited call go to the thread's default uncaught
                    // handler rather than being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    void submitRedeemCode(final RedeemCodeEntity code) {
        // The redeem call blocks, so it runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CouponListActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    /* the code to execute in background thread */
                    CouponListActivity_.super.submitRedeemCode(code);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    void showHelpLink(final ServiceAgreementLinkEntity entity) {
        // Posted to the UI thread because loadHelpLink calls this from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CouponListActivity_.super.showHelpLink(entity);
            }

        }
        , 0L);
    }

}
