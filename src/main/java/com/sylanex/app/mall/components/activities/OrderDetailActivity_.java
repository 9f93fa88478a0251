/*
 * Wires OrderDetailActivity to its services, intent extras, views and threads by subclassing it.
 * onCreate makes onViewChangedNotifier_ current while initServices registers this activity as its
 * listener, fills the service fields and reads the "orderCode" extra, and only then runs the
 * parent's onCreate. The later setContentView fires onViewChanged, which binds every view field,
 * attaches click listeners and calls initView. Request methods (cancel, confirm receipt, delete,
 * fetch, refund, token page) are re-sent to a BackgroundExecutor task, and result and binding
 * methods are posted to the UI thread; each one then calls the parent's version. IntentBuilder
 * puts the order code into the Intent and starts this screen from a support fragment, a fragment,
 * an activity or a plain context.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.AsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CancleOrderEntity;
import com.sylanex.app.mall.entities.account.OrderCodeEntity;
import com.sylanex.app.mall.entities.account.OrderDetialEntity;
import com.sylanex.app.mall.entities.account.TokenResponseEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailActivity_
  extends OrderDetailActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier that every setContentView overload fires; onCreate makes it current while
   * initServices registers this activity on it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Callers chain setOrderCode and a start call on the returned builder; OrderListActivity uses
   * startForResult(2000).
   */
  public static IntentBuilder newBuilder(Context context) {
    return new IntentBuilder(context);
  }

  /**
   * If the extras are missing or lack "orderCode", orderCode keeps its previous value, so a later
   * intent without the key does not clear it.
   */
  private void loadIntentExtras() {
    Bundle localBundle = getIntent().getExtras();
    if ((localBundle != null) && (localBundle.containsKey("orderCode")))
      this.orderCode = localBundle.getString("orderCode");
  }

  /**
   * Runs before super.onCreate, so the parent's onCreate already sees the four service singletons,
   * each bound to this activity, and the order code from the intent.
   */
  private void initServices(Bundle savedInstanceState)
  {
    // Static registration goes to whichever notifier is current, which onCreate has just set to
    // onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.orderService = AsyncBusiness.getInstance(this);
    this.cityBusiness = CityBusinessSingleton.getInstance(this);
    this.tokenService = AccountAsyncBusiness.getInstance(this);
    this.storage = AppMemoryStore.getInstance(this);
    loadIntentExtras();
  }

  /**
   * The parent's body runs as a UI-thread task with an empty id and zero delay, so callers on any
   * thread, such as the background tasks below, may invoke it.
   */
  @Override
  void bindOrderDetail(final OrderDetialEntity orderDetail)
  {
    UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          OrderDetailActivity_.super.bindOrderDetail(orderDetail);
        }
      }
    , 0L);
  }

  /**
   * The parent's cancelOrder runs in a background task with id "OrderDetailActivity", no delay and
   * an empty serial, so this call returns at once.
   */
  @Override
  void cancelOrder(final String code) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("OrderDetailActivity", 0L, "") {
        @Override
        public void execute() {
          try {
            OrderDetailActivity_.super.cancelOrder(code);
          }
          catch (Throwable e)
          {
            // A throwable is passed to the default uncaught exception handler so it is reported,
            // not silently dropped inside the executor.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }
      });
  }

  /**
   * Same background dispatch and error forwarding as cancelOrder.
   */
  @Override
  void confirmReceipt(final OrderCodeEntity orderCodeEntity) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("OrderDetailActivity", 0L, "") {
        @Override
        public void execute() {
          try {
            OrderDetailActivity_.super.confirmReceipt(orderCodeEntity);
          }
          catch (Throwable e)
          {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }
      });
  }

  /**
   * Same background dispatch and error forwarding as cancelOrder.
   */
  @Override
  void deleteOrder(final String code) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("OrderDetailActivity", 0L, "") {
        @Override
        public void execute() {
          try {
            OrderDetailActivity_.super.deleteOrder(code);
          }
          catch (Throwable e)
          {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }
      });
  }

  /**
   * The parent's fetch runs off the UI thread; it can post results back through the UI-thread
   * wrappers such as bindOrderDetail.
   */
  @Override
  void fetchOrderDetail() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("OrderDetailActivity", 0L, "") {
        @Override
        public void execute() {
          try {
            OrderDetailActivity_.super.fetchOrderDetail();
          }
          catch (Throwable e)
          {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }
      });
  }

  /**
   * Posted to the UI thread like bindOrderDetail.
   */
  @Override
  void loadOrderDetail() {
    UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          OrderDetailActivity_.super.loadOrderDetail();
        }
      }
    , 0L);
  }

  /**
   * Result handlers are posted to the UI thread so the parent's code can touch views even when a
   * background task delivers the result.
   */
  @Override
  void onConfirmReceiptResult(final BaseModel<CancleOrderEntity> response) {
    UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          OrderDetailActivity_.super.onConfirmReceiptResult(response);
        }
      }
    , 0L);
  }

  /**
   * Posted to the UI thread like the other result handlers.
   */
  @Override
  void onCancelOrderSuccess(final CancleOrderEntity result) {
    UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          OrderDetailActivity_.super.onCancelOrderSuccess(result);
        }
      }
    , 0L);
  }

  /**
   * Posted to the UI thread like the other result handlers.
   */
  @Override
  void onDeleteOrderResult(final BaseEntity response) {
    UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          OrderDetailActivity_.super.onDeleteOrderResult(response);
        }
      }
    , 0L);
  }

  /**
   * Posted to the UI thread like the other result handlers.
   */
  @Override
  void onRefundResult(final BaseEntity response) {
    UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          OrderDetailActivity_.super.onRefundResult(response);
        }
      }
    , 0L);
  }

  /**
   * Order matters: swap notifier, init services, parent onCreate, restore notifier, then set the
   * layout. Setting the layout triggers onViewChanged and so initView.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier returns the notifier that was current; it is put back once super.onCreate
    // has finished.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    initServices(savedInstanceState);
    // View fields are bound only in onViewChanged, which this method first triggers through
    // setContentView below, so they are still null during this call.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.layout_act_orderdetial);
  }

  /**
   * Posted to the UI thread with the token response, path and arguments passed through unchanged.
   */
  @Override
  void openSignedWebPage(final BaseModel<TokenResponseEntity> tokenResponse, final String path, final HashMap<String, String> args) {
    UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          OrderDetailActivity_.super.openSignedWebPage(tokenResponse, path, args);
        }
      }
    , 0L);
  }

  /**
   * Background dispatch like cancelOrder, but with an empty task id.
   */
  @Override
  void openPageWithToken(final String path, final HashMap<String, String> args) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute() {
          try {
            OrderDetailActivity_.super.openPageWithToken(path, args);
          }
          catch (Throwable e)
          {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }
      });
  }

  /**
   * Same background dispatch and error forwarding as cancelOrder.
   */
  @Override
  void refundOrder(final OrderCodeEntity entity) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("OrderDetailActivity", 0L, "") {
        @Override
        public void execute() {
          try {
            OrderDetailActivity_.super.refundOrder(entity);
          }
          catch (Throwable e)
          {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }
      });
  }

  /**
   * Runs after every setContentView and re-resolves every view. An id absent from the layout
   * leaves its field null, which is why each listener is attached only behind a null check. initView
   * runs last so it sees all bound fields.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup is cast to the field's type, so a layout id that points to a different widget
    // type throws ClassCastException here.
    this.itemList = ((ListView)hasViews.internalFindViewById(R.id.listview_commodity));
    this.contentLayout = ((FrameLayout)hasViews.internalFindViewById(R.id.layout_leftcontainer));
    this.addressIcon = ((ImageView)hasViews.internalFindViewById(R.id.imageview_address));
    this.productAmountText = ((TextView)hasViews.internalFindViewById(R.id.textview_settlementprice));
    this.paidAmountText = ((TextView)hasViews.internalFindViewById(R.id.textview_paidamount));
    this.orderCodeText = ((TextView)hasViews.internalFindViewById(R.id.textview_numberinfo));
    this.payWayText = ((TextView)hasViews.internalFindViewById(R.id.textview_payway));
    this.createTimeText = ((TextView)hasViews.internalFindViewById(R.id.textview_createdat));
    this.consigneeNameText = ((TextView)hasViews.internalFindViewById(R.id.textview_contactsname));
    this.consigneePhoneText = ((TextView)hasViews.internalFindViewById(R.id.textview_contactsphone));
    this.streetAddressText = ((TextView)hasViews.internalFindViewById(R.id.textview_addressdetail));
    this.orderStatusText = ((TextView)hasViews.internalFindViewById(R.id.textview_state));
    this.titleText = ((TextView)hasViews.internalFindViewById(R.id.tv_title));
    this.expressCodeText = ((TextView)hasViews.internalFindViewById(R.id.textview_expresscode));
    this.expressNameText = ((TextView)hasViews.internalFindViewById(R.id.textview_expressname));
    this.remarksText = ((TextView)hasViews.internalFindViewById(R.id.textview_remarks));
    this.deductedText = ((TextView)hasViews.internalFindViewById(R.id.textview_setdedutible));
    this.couponText = ((TextView)hasViews.internalFindViewById(R.id.textview_couponoffset_price));
    // discountLabelText is bound to R.id.textview_copy, and further down it gets the click handler
    // that calls copyOrderCodeText.
    this.discountLabelText = ((TextView)hasViews.internalFindViewById(R.id.textview_copy));
    this.freightText = ((TextView)hasViews.internalFindViewById(R.id.textview_orderfreight));
    this.payableLabelText = ((TextView)hasViews.internalFindViewById(R.id.textview_actualmoney));
    this.offlinePayAmountText = ((TextView)hasViews.internalFindViewById(R.id.textview_settailmoney));
    this.actionLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_footer));
    this.expressNameLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_expressname));
    this.expressCodeLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_expresscode));
    this.payWayLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_paymentmode));
    this.addressLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_address));
    this.remarksLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_remarks));
    this.couponLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_couponoffset));
    this.freightLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_freight));
    this.offlinePayLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_tailmoney));
    this.removeOrderButton = ((Button)hasViews.internalFindViewById(R.id.button_delete));
    this.cancelOrderButton = ((Button)hasViews.internalFindViewById(R.id.button_cancle));
    this.payButton = ((Button)hasViews.internalFindViewById(R.id.button_payment));
    this.confirmReceiveButton = ((Button)hasViews.internalFindViewById(R.id.button_confirm));
    this.refundButton = ((Button)hasViews.internalFindViewById(R.id.button_application_refund));
    this.afterSalesButton = ((Button)hasViews.internalFindViewById(R.id.button_apply_after_sale));
    this.commentButton = ((Button)hasViews.internalFindViewById(R.id.button_comment));
    this.logisticsButton = ((Button)hasViews.internalFindViewById(R.id.button_logistics));
    this.grouponButton = ((Button)hasViews.internalFindViewById(R.id.button_seeorder_detial));
    // These five buttons share actionButtonsClicked, which receives the clicked view to tell them
    // apart. commentButton and grouponButton get no listener here.
    if (this.removeOrderButton != null)
      this.removeOrderButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            OrderDetailActivity_.this.actionButtonsClicked(view);
          }
        });
    if (this.cancelOrderButton != null)
      this.cancelOrderButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            OrderDetailActivity_.this.actionButtonsClicked(view);
          }
        });
    if (this.payButton != null)
      this.payButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            OrderDetailActivity_.this.actionButtonsClicked(view);
          }
        });
    if (this.confirmReceiveButton != null)
      this.confirmReceiveButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            OrderDetailActivity_.this.actionButtonsClicked(view);
          }
        });
    if (this.refundButton != null)
      this.refundButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            OrderDetailActivity_.this.actionButtonsClicked(view);
          }
        });
    // afterSalesButton and logisticsButton have their own handlers, which take no view argument.
    if (this.afterSalesButton != null)
      this.afterSalesButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            OrderDetailActivity_.this.customerServiceButtonClicked();
          }
        });
    if (this.logisticsButton != null)
      this.logisticsButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            OrderDetailActivity_.this.openLogistics();
          }
        });
    if (this.discountLabelText != null)
      this.discountLabelText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            OrderDetailActivity_.this.copyOrderCodeText();
          }
        });
    initView();
  }

  /**
   * Activity.findViewById returns null for an id that is not in the current layout; the null
   * checks in onViewChanged depend on that.
   */
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }

  /**
   * super runs first so the new hierarchy exists before the notifier rebinds. Every call,
   * including the two overloads below, rebinds all fields, attaches new listeners and runs
   * initView again.
   */
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Reloads orderCode from the replacement intent, subject to the same missing-key rule as
   * loadIntentExtras.
   */
  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    loadIntentExtras();
  }

  /**
   * Collects extras in the inherited intent. startForResult uses the support fragment first, then
   * the framework fragment, then the context.
   */
  public static class IntentBuilder extends ActivityIntentBuilder<OrderDetailActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context)
    {
      super(context, OrderDetailActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // The support-fragment path passes no options, unlike the other paths, which pass
      // lastOptions.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      }
      else if (this.fragment != null) {
        this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
      }
      else {
        if ((this.context instanceof Activity)) {
          // With an Activity context the result returns to that activity's onActivityResult under
          // requestCode.
          ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
        }
        else {
          // A context that is not an Activity cannot receive a result, so requestCode is dropped
          // and a plain start is used.
          this.context.startActivity(this.intent, this.lastOptions);
        }
      }

      return new PostActivityStarter(this.context);
    }

    /**
     * Uses the same "orderCode" key that loadIntentExtras reads, and returns the builder for
     * chaining.
     */
    public IntentBuilder setOrderCode(String paramString)
    {
      return super.extra("orderCode", paramString);
    }
  }
}
