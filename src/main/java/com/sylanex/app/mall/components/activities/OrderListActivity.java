/*
 * Shows the user's orders under five tabs (all, to pay, to confirm, in progress, completed),
 * chosen by tabIndex 0 to 4. Each refresh goes through reloadOrders, whether it comes from a tab
 * click, pull-to-refresh, a paid-order bus event, RESULT_OK from the detail screen under request
 * 2000, or a successful action. reloadOrders shows a loading dialog and asks orderApi for that
 * tab's list, and showOrderList then rebuilds the adapter, tab highlight and empty footer. Row
 * actions either open ResultDialog confirmations, which are tracked in openDialogs so onDestroy
 * can dismiss them, or start the payment, comment, group-purchase or detail screens. A text link
 * added to rightContainer swaps this screen for the group order list.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.OrderBusiness;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.OrderListAdapter;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CancleOrderEntity;
import com.sylanex.app.mall.entities.account.OrderCodeEntity;
import com.sylanex.app.mall.entities.account.OrderListEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderListActivity
  extends BaseActivity
{

  TextView titleView;
  LinearLayout emptyLayout;
  ListView listView;

  PtrClassicFrameLayout refreshLayout;
  FrameLayout headerContainer;
  FrameLayout rightContainer;
  RelativeLayout allTabLayout;
  RelativeLayout toPayLayout;
  RelativeLayout toConfirmLayout;
  RelativeLayout inProgressLayout;
  RelativeLayout extraLayout;
  RelativeLayout completedLayout;
  TextView tabOther;
  TextView allTab;
  TextView toPayTab;
  TextView toConfirmTab;
  TextView inProgressTab;
  TextView completedTab;
  View allIndicator;
  View toPayIndicator;
  View toConfirmIndicator;
  View inProgressIndicator;
  View completedIndicator;
  /**
   * Source of every order list and of the cancel, delete and confirm-receipt calls; its results
   * feed showOrderList and the on*Result handlers.
   */
  OrderBusiness orderApi;
  BitmapUtils loadingDialog;

  /**
   * 订单列表控制器
   */
  OrderListAdapter orderAdapter;
  /*
 * 无订单界面
 */
  View noOrderView;
  /**
   * 标签序号
   */
  int tabIndex;
  /**
   * Each ResultDialog built by a row action is added here and never removed, so the list grows
   * with every dialog opened and onDestroy dismisses them all.
   */
  List<ResultDialog> openDialogs = new ArrayList<ResultDialog>();

  /**
   * Each load method pairs with a fetch method: it shows the loading dialog, and showOrderList
   * dismisses it once the list arrives.
   */
  void loadInProgressOrders()
  {
    showLoadingDialog(true).show();
    fetchInProgressOrders();
  }

  void fetchInProgressOrders()
  {
    List<OrderListEntity> orders = orderApi.getInProgressOrders();
    showOrderList(orders);
  }

  /**
   * For index 0 to 4, exactly one tab is enabled with a visible indicator and the other four are
   * disabled with indicators GONE. Index 3 is the in-progress tab and 4 the completed tab. Any
   * other value leaves the tabs untouched.
   */
  void updateTabState()
  {
    if (tabIndex == 0)
    {
      allTab.setEnabled(true);
      allIndicator.setVisibility(View.VISIBLE);
      inProgressTab.setEnabled(false);
      inProgressIndicator.setVisibility(View.GONE);
      toConfirmTab.setEnabled(false);
      toConfirmIndicator.setVisibility(View.GONE);
      toPayTab.setEnabled(false);
      toPayIndicator.setVisibility(View.GONE);
      completedTab.setEnabled(false);
      completedIndicator.setVisibility(View.GONE);
    }
    else if (tabIndex == 1)
    {
      toPayTab.setEnabled(true);
      toPayIndicator.setVisibility(View.VISIBLE);
      inProgressTab.setEnabled(false);
      inProgressIndicator.setVisibility(View.GONE);
      toConfirmTab.setEnabled(false);
      toConfirmIndicator.setVisibility(View.GONE);
      allTab.setEnabled(false);
      allIndicator.setVisibility(View.GONE);
      completedTab.setEnabled(false);
      completedIndicator.setVisibility(View.GONE);
    }
    else if (tabIndex == 2)
    {
      toPayTab.setEnabled(false);
      toPayIndicator.setVisibility(View.GONE);
      inProgressTab.setEnabled(false);
      inProgressIndicator.setVisibility(View.GONE);
      toConfirmTab.setEnabled(true);
      toConfirmIndicator.setVisibility(View.VISIBLE);
      allTab.setEnabled(false);
      allIndicator.setVisibility(View.GONE);
      completedTab.setEnabled(false);
      completedIndicator.setVisibility(View.GONE);
    }
    else if (tabIndex == 3)
    {
      toPayTab.setEnabled(false);
      toPayIndicator.setVisibility(View.GONE);
      inProgressTab.setEnabled(true);
      inProgressIndicator.setVisibility(View.VISIBLE);
      toConfirmTab.setEnabled(false);
      toConfirmIndicator.setVisibility(View.GONE);
      allTab.setEnabled(false);
      allIndicator.setVisibility(View.GONE);
      completedTab.setEnabled(false);
      completedIndicator.setVisibility(View.GONE);
    }
    else if (tabIndex == 4)
    {
      toPayTab.setEnabled(false);
      toPayIndicator.setVisibility(View.GONE);
      inProgressTab.setEnabled(false);
      inProgressIndicator.setVisibility(View.GONE);
      toConfirmTab.setEnabled(false);
      toConfirmIndicator.setVisibility(View.GONE);
      allTab.setEnabled(false);
      allIndicator.setVisibility(View.GONE);
      completedTab.setEnabled(true);
      completedIndicator.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 处理系统事件
   */
  @Override
  protected void handleBusEvent(Message2 message)
  {
    // Only the order-paid event triggers a reload; every other bus event is ignored here.
    if (message.getEvent().equals(EventType.Event_Order_Paied)) {
      reloadOrders();
    }
  }

  /**
   * Handles the delete result. The isDestroyed guard keeps a late response from touching views of
   * a closed screen; on failure the server's Message is shown as a long toast.
   */
  void onEntityResult(BaseEntity response)
  {
    if (isDestroyed()) {
      return;
    }
    if (response.Result)
    {
      orderAdapter.notifyDataSetChanged();
      reloadOrders();
    }
    else {
      showLongToast(response.Message);
    }
  }

  void onConfirmReceiptResult(BaseModel<CancleOrderEntity> response)
  {
    if (isDestroyed()) {
      return;
    }
    // A null or failed response is ignored without a message.
    if (response != null && response.Result) {
      reloadOrders();
    }
  }

  void onCancelResult(CancleOrderEntity response)
  {
    if (isDestroyed()) {
      return;
    }
    // Any non-null cancel result counts as success and triggers a reload.
    if (response != null) {
      reloadOrders();
    }
  }

  void confirmReceipt(OrderCodeEntity entity)
  {
    onConfirmReceiptResult(orderApi.confirmReceipt(entity));
  }

  void openOrderDetail(OrderListEntity item)
  {
    // A null row is ignored. The request code 2000 must match the one onActivityResult checks, or
    // returning from the detail screen will not refresh the list.
    if (item != null)
      OrderDetailActivity_.newBuilder(this)
              .setOrderCode(item.Code)
              .startForResult(2000);
  }


  void showOrderList(List<OrderListEntity> orders)
  {
    if (isDestroyed()) {
      return;
    }
    // The tab highlight is updated only when data arrives, so it follows the tab whose list is
    // being shown.
    updateTabState();
    dismissDialog();
    refreshLayout.refreshComplete();
    // Keys the pull-to-refresh last-update time by this class name.
    refreshLayout.setLastUpdateTimeKey(getClass().getName());
    // Removes the empty-list footer left by a previous call so it is not added twice; if the
    // footer is absent this does nothing.
    listView.removeFooterView(noOrderView);
    // A new adapter with no items and no listener replaces the old one on every call, so an empty
    // result shows nothing left over from the previous tab.
    orderAdapter = new OrderListAdapter(null, this);
    orderAdapter.setListener(null);
    listView.setAdapter(orderAdapter);
    // A null list and an empty list are treated alike: they show the no-order footer with zero
    // divider height.
    if (orders == null || orders.size() == 0)
    {
      listView.addFooterView(noOrderView);
      listView.setDividerHeight(0); //设置分隔条高度
    }
    else
    {

      orderAdapter.setItems(orders);
      orderAdapter.setListener(new OrderListAdapter.OnOrderActionListener()
      {
        @Override
        public void onConfirmClick(int position, final OrderListEntity entity)
        {


          ResultDialog.Builder builder = new ResultDialog.Builder();
          // The dialog is a fifth of the screen height and two thirds of its width; on a 1080 by
          // 1920 screen that is 384 by 720 pixels.
          builder.setNegativeText(getString(R.string.system_cancel))
                  .setTitle(getString(R.string.message_info))
                  .setMessage(getString(R.string.orderconfirmdialog))
                  .setContext(OrderListActivity.this)
                  .setHeight(screenHeight / 5)
                  .setWidth(screenWidth * 2 / 3)
                  .setPositiveText(getString(R.string.message_ok))
                  .setCenterMessage(true)
                  .setShowNegative(true)
                  .setShowPositive(true)
                  .setListener(new ResultDialog.OnResultListener()
                  {
                    @Override
                    public void onPositive(ResultDialog dialog)
                    {

                      // Builds the request from the row's Code, and dismisses the dialog after
                      // confirmReceipt returns.
                      OrderCodeEntity orderCodeEntity = new OrderCodeEntity();
                      orderCodeEntity.orderCode = entity.Code;
                      confirmReceipt(orderCodeEntity);
                      dialog.dismiss();

                    }

                    @Override
                    public void onNegative(ResultDialog dialog)
                    {
                      dialog.dismiss();
                    }
                  });
          ResultDialog resultDialog = builder.build();
          openDialogs.add(resultDialog);
          resultDialog.show();
        }

        @Override
        public void onDeleteClick(int position, OrderListEntity entity)
        {
          // The code is captured before the dialog opens, so the listener does not need the row
          // entity later.
          final String code = entity.Code;
          ResultDialog.Builder builder = new ResultDialog.Builder();
          builder.setContext(OrderListActivity.this)
                  .setTitle(getString(R.string.removeorder))           //提示标题内容
                  .setMessage(getString(R.string.removehintorder))     //提示内容
                  .setHeight(screenHeight / 5)                     //高度
                  .setWidth(screenWidth * 2 / 3)                   //宽度
                  .setCenterMessage(true)                             //提示内容是否居中
                  .setShowNegative(true)                               //是否显示取消按钮
                  .setShowPositive(true)                               //是否显示确定按钮
                  .setListener(new ResultDialog.OnResultListener()
                  {
                    //事件
                    @Override
                    public void onPositive(ResultDialog dialog)
                    {
                      deleteOrder(code);
                      // Dismisses by finding the matching instance in openDialogs; the dialog is
                      // always in the list because it is added before show.
                      if (openDialogs != null && openDialogs.size() > 0)
                      {
                        for (ResultDialog openDialog : openDialogs)
                        {
                          if (openDialog.equals(dialog))
                            openDialog.dismiss();
                        }
                      }
                    }

                    @Override
                    public void onNegative(ResultDialog dialog)
                    {
                      if (openDialogs != null && openDialogs.size() > 0)
                      {
                        for (ResultDialog openDialog : openDialogs)
                        {
                          if (openDialog.equals(dialog))
                            openDialog.dismiss();
                        }
                      }
                    }
                  });
          ResultDialog dialog = builder.build();
          openDialogs.add(dialog);
          dialog.show();
        }

        @Override
        public void onCancelClick(int position, OrderListEntity entity)
        {
          final String code = entity.Code;
          ResultDialog.Builder builder = new ResultDialog.Builder();
          // Unlike the other dialogs, the cancel confirmation sets no title.
          builder.setContext(OrderListActivity.this)
                  .setMessage(getString(R.string.canclehintorder))     //提示内容
                  .setHeight(screenHeight / 5)                     //高度
                  .setWidth(screenWidth * 2 / 3)                   //宽度
                  .setCenterMessage(true)                             //提示内容是否居中
                  .setShowNegative(true)                               //是否显示取消按钮
                  .setShowPositive(true)                               //是否显示确定按钮
                  .setListener(new ResultDialog.OnResultListener()
                  {
                    //事件
                    @Override
                    public void onPositive(ResultDialog dialog)
                    {
                      cancelOrder(code);
                      dialog.dismiss();
                    }

                    @Override
                    public void onNegative(ResultDialog dialog)
                    {
                      dialog.dismiss();
                    }
                  });
          ResultDialog dialog = builder.build();
          openDialogs.add(dialog);
          dialog.show();

        }

        @Override
        public void onPaymentClick(int position, OrderListEntity entity)
        {
          // Start type 1 is passed with the order code to the payment screen.
          PayTypeActivity_.intentBuilder(OrderListActivity.this).withOrderCode(entity.Code).withStartType(1).start();

        }

        @Override
        public void onCommentClick(int position, OrderListEntity entity)
        {
          CommentListActivity_.intentBuilder(OrderListActivity.this).setOrderCode(entity.Code).start();
        }

        @Override
        public void onCollageClick(int position, OrderListEntity entity)
        {
          // Jump type 1, the group code and the SkuId of the first image resource are passed on,
          // which requires ImgResources to hold at least one element.
          CollageDetailActivity_.createIntentBuilder(OrderListActivity.this)
                  .withJumpType(1)
                  .withGrouponCode(entity.GrouponCode)
                  .withSkuId(entity.ImgResources.get(0).SkuId).start();
        }

      });
    }
  }

  /**
   * A sender that matches none of the five layouts, such as extraLayout, keeps the current
   * tabIndex and simply reloads that tab.
   */
  void onTabClick(View sender)
  {
    if (sender.equals(allTabLayout))
    {
      tabIndex = 0;
    }
    else if (sender.equals(toPayLayout))
      tabIndex = 1;
    else if (sender.equals(toConfirmLayout))
      tabIndex = 2;
    else if (sender.equals(inProgressLayout))
      tabIndex = 3;
    else if (sender.equals(completedLayout))
      tabIndex = 4;
    reloadOrders();
  }

  void cancelOrder(String orderCode)
  {
    // The result goes straight to onCancelResult, which reloads on any non-null response.
    onCancelResult(orderApi.cancelOrder(orderCode));
  }

  void deleteOrder(String orderCode)
  {
    // The delete result goes through onEntityResult, which reloads on success or toasts the
    // failure message.
    onEntityResult(orderApi.deleteOrder(orderCode));
  }

  @Override
  public void onSetup()
  {
    // The footer must be inflated before the first reload because showOrderList adds and removes
    // it; tabIndex starts at 0, so all orders load first.
    noOrderView = layoutInflater.inflate(R.layout.view_noorder, null);
    reloadOrders();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only a RESULT_OK return from the detail screen started with code 2000 refreshes the list.
    if (requestCode == 2000 && resultCode == RESULT_OK)
    {
      reloadOrders();
    }
  }

  @Override
  protected void onDestroy()
  {
    // Every tracked dialog, open or already dismissed, is dismissed before super.onDestroy so none
    // outlives the activity's window.
    if (openDialogs != null && openDialogs.size() > 0)
    {
      for (ResultDialog openDialog : openDialogs)
      {
        openDialog.dismiss();
      }
    }
    super.onDestroy();
  }

  void initUi()
  {
    // Sets the cache key and page name used by the base activity.
    cacheKey = "OrderListActivity";
    pageName = "全部订单";
    setTextRes(titleView, R.string.fullorder);
    bindClickListener(headerContainer);

    TextView tv = new TextView(this);
    tv.setText(R.string.mine_collage);
    tv.setTextSize(14);
    tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout
            .LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    tv.setTextColor(getColorValue(R.color.black_333333));
    // The added link is 14sp text centred in rightContainer.
    rightContainer.addView(tv);
    tv.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Opens the group order list with no transition animation and finishes this screen, so
        // Back does not return here.
        CollageOrderListActivity_.newBuilder(OrderListActivity.this).start();
        overridePendingTransition(0, 0);
        finish();
      }
    });
    initRefresh();
  }

  void initRefresh()
  {
    refreshLayout.setPtrHandler(new PtrDefaultHandler()
    {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame)
      {
        // Pull-to-refresh reloads the current tab, and showOrderList calls refreshComplete to stop
        // the indicator.
        reloadOrders();
      }
    });
  }

  void reloadOrders()
  {

    // Maps tabIndex to a loader in the same order as updateTabState and onTabClick; an index
    // outside 0 to 4 loads nothing.
    if (tabIndex == 0)
      loadAllOrders();
    else if (tabIndex == 1)
      loadUnpaidOrders();
    else if (tabIndex == 2)
      loadToConfirmOrders();
    else if (tabIndex == 3)
      loadInProgressOrders();
    else if (tabIndex == 4)
      loadCompletedOrders();
  }

  void loadCompletedOrders()
  {
    showLoadingDialog(true).show();
    fetchCompletedOrders();
  }

  void fetchCompletedOrders()
  {
    List<OrderListEntity> orders = orderApi.getCompletedOrders();
    showOrderList(orders);
  }

  void loadAllOrders()
  {
    showLoadingDialog(true).show();
    fetchAllOrders();
  }

  void fetchAllOrders()
  {
    List<OrderListEntity> orders = orderApi.getOrderList();
    showOrderList(orders);
  }

  void loadUnpaidOrders()
  {
    showLoadingDialog(true).show();
    fetchUnpaidOrders();
  }

  void fetchUnpaidOrders()
  {
    // Tab 1, shown as to-pay, reads the pending-order list.
    List<OrderListEntity> orders = orderApi.getPendingOrders();
    showOrderList(orders);
  }


  void loadToConfirmOrders()
  {
    showLoadingDialog(true).show();
    fetchToConfirmOrders();
  }

  void fetchToConfirmOrders()
  {
    List<OrderListEntity> orders = orderApi.getToConfirmOrders();
    showOrderList(orders);
  }
}
