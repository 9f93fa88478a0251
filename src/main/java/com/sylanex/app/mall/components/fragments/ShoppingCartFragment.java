/*
 * Shows the shopping cart as a list, with a footer holding the total, a select-all image and a go
 * button, plus a city label that can be changed. Every cart change (fetch, select-all, single-item
 * select, quantity change, delete) goes through one cartService call that returns a
 * ShoppingCartEntity. That result is passed to onCartLoaded, which redraws the list, footer, total
 * and select-all state. editMode is the shared switch: when on, check marks only mark items
 * locally and the go button deletes them; when off, each tap changes selection on the server and
 * the go button checks out. The methods here call each other directly, and ShoppingCartFragment_
 * overrides them to move service calls onto a background thread and view updates back onto the UI
 * thread.
 */
package com.sylanex.app.mall.components.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.api.ShoppingCartBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.ChangeNumberShoppingCartActivity_;
import com.sylanex.app.mall.components.activities.CheckOutActivity_;
import com.sylanex.app.mall.components.activities.CityPickerActivity_;
import com.sylanex.app.mall.components.activities.LoginActivity_;
import com.sylanex.app.mall.components.activities.ProductDetailActivity_;
import com.sylanex.app.mall.components.adapters.ShoppingCartAdapter;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CityResponseEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.MemoryStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * None of the view or service fields is assigned in this class; ShoppingCartFragment_ fills them
 * from the layout, the fragment arguments and the service getInstance calls.
 */
public class ShoppingCartFragment extends BaseFragment
{
    PtrClassicFrameLayout refreshLayout;

    ListView listView;

    RelativeLayout footerLayout;

    RelativeLayout rootLayout;

    TextView modeTextView;

    TextView totalAmountTextView;

    TextView cityTextView;

    ImageView backImageView;

    ImageView selectImageView;

    Button goButton;

    /**
     * Read from the "showBack" fragment argument; it only controls whether the back image is
     * visible.
     */
    boolean showBack;

    ShoppingCartBusiness cartService;

    CityBusiness cityManager;

    MemoryStore sessionManager;

    ShoppingCartAdapter cartAdapter;

    View emptyView;

    /**
     * City id read from cityManager in setupViews; the adapter callback passes it on to
     * selectItem.
     */
    int cityId;

    /**
     * When false, check marks mirror the server-side selection and the go button checks out; when
     * true, check marks are local delete marks and the go button deletes.
     */
    boolean editMode = false;

    /**
     * Starts true and turns false once the first response with non-null Data reaches onCartLoaded;
     * while it is true, onHiddenChanged skips its reload.
     */
    boolean initialized = true;

    /**
     * Every dialog shown by this fragment is added here, and the dialog listeners search this list
     * to find which dialogs to dismiss.
     */
    List<ResultDialog> dialogs = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1004 must match the request code passed to startForResult in onQuantityTextClicked.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                // The edited item comes back under a Bundle extra and a key that are both named
                // "quantityCount", and only its SkuId and Quantity are used.
                Bundle bundle = data.getBundleExtra("quantityCount");
                ShoppingCartItemEntity quantityCount = (ShoppingCartItemEntity) bundle.getSerializable("quantityCount");

                if (quantityCount != null)
                    changeQuantity(quantityCount.SkuId, quantityCount.Quantity);
            }
        }
    }

    void pickCity()
    {
        // Started with start() rather than for a result, so nothing from the picker reaches
        // onActivityResult.
        CityPickerActivity_.intentBuilder(this).withOpenSource(2).start();
    }

    void onGoClick()
    {
        // Stays 0 unless a case needs a message; only a positive resource id produces a toast at
        // the end.
        int messageId = 0;

        if (editMode)//删除
        {
            // Edit mode acts on the items the adapter reports as checked, not on the selected
            // items that checkout uses.
            List<ShoppingCartItemEntity> entities = cartAdapter.getCheckedItems();

            if (entities == null || entities.size() <= 0)
                messageId = R.string.system_itemtodeleteempty;
            else
            {
                List<Integer> skuIds = new ArrayList<>();

                for (ShoppingCartItemEntity entity : entities)
                {
                    skuIds.add(entity.SkuId);
                }

                deleteItems(skuIds);
            }
        } else//去结算
        {
            // Checkout needs a non-empty auth token; without one, the login screen opens and
            // nothing else happens.
            boolean hasToken = !TextUtils.isEmpty(CommonUtils.getAuthToken(activity));

            if (!hasToken)
            {
                LoginActivity_.intentFor(activity).start();
            } else
            {
                List<ShoppingCartItemEntity> entities = cartAdapter.getSelectedItems();

                if (entities == null || entities.size() <= 0)
                    messageId = R.string.shopcart_selectnone;
                else
                {
                    checkout(entities);
                }
            }
        }

        if (messageId > 0)
            showLongToastRes(messageId);
    }

    /**
     * In edit mode this flips only the local check marks; otherwise it asks the server to set
     * every item to the opposite of the current image state, so an image that is on leads to
     * selectAllItems(false).
     */
    void onSelectAllClick()
    {
        if (editMode)
        {
            selectImageView.setSelected(!selectImageView.isSelected());
            cartAdapter.setAllChecked(selectImageView.isSelected());
        } else
        {
            loadCartForCity(cityId, !selectImageView.isSelected());
        }
    }

    void toggleEditMode()
    {
        // Entering edit mode forces the select-all image off; leaving it restores the image from
        // cartAdapter.isAllSelectable().
        editMode = !editMode;

        cartAdapter.setEditMode(editMode);
        selectImageView.setSelected(!editMode ? cartAdapter.isAllSelectable() : false);
        modeTextView.setText(getString(editMode ? R.string.system_done : R.string.edit));
        goButton.setText(getString(editMode ? R.string.delete : R.string.shopcart_checkout));
    }

    void loadCartForSelection(int cityId, boolean isSelected)
    {
        // The server sets every item's selection to isSelected and returns the whole cart, which
        // then redraws the screen.
        BaseModel<ShoppingCartEntity> data = cartService.selectAllItems(isSelected);
        onCartLoaded(data);
    }

    /**
     * The subclass runs this step on the UI thread and runs loadCartForSelection in the
     * background.
     */
    void loadCartForCity(int cityId, boolean isSelected)
    {
        loadCartForSelection(cityId, isSelected);
    }

    /**
     * The subclass runs this step on the UI thread and runs requestDelete in the background.
     */
    void deleteItems(List<Integer> skuIds)
    {
        requestDelete(skuIds);
    }

    void confirmDelete(final ShoppingCartItemEntity entity)
    {
        // The dialog is one fifth of the screen height and two thirds of its width; a 1080x1920
        // screen gives 720x384.
        ResultDialog dialog = new ResultDialog.Builder().setContext(activity).setHeight(getScreenHeight() / 5).
                setWidth(getScreenWidth() * 2 / 3).setShowNegative(true).setShowPositive(true).
                setPositiveText(getString(R.string.delete)).setPositiveColor(R.color.yellow_ff822c).setCancelable(true).setNegativeText(getString(R.string.system_cancel)).setMessage(getString(R.string.comfirmdeletecommodity)).
                setListener(new ResultDialog.OnResultListener()
                {
                    @Override
                    public void onPositive(ResultDialog dialog)
                    {
                        // A null entity, such as the empty-cart footer row, deletes nothing and
                        // leaves the dialog open.
                        if (entity != null)
                        {
                            List<Integer> skuIds = new ArrayList<>();
                            skuIds.add(entity.SkuId);
                            deleteItems(skuIds);

                            // Only the dialog whose listener fired is dismissed; it is found by
                            // equals in the shared list.
                            if (dialogs != null && dialogs.size() > 0)
                            {
                                for (ResultDialog each : dialogs)
                                {
                                    if (each.equals(dialog))
                                        each.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNegative(ResultDialog dialog)
                    {
                        if (dialogs != null && dialogs.size() > 0)
                        {
                            for (ResultDialog each : dialogs)
                            {
                                if (each.equals(dialog))
                                    each.dismiss();
                            }
                        }
                    }
                }).
                        build();
        // The dialog is added to the list before show() so that its listener can find it there.
        dialogs.add(dialog);
        dialog.show();
    }

    void requestDelete(List<Integer> skuIds)
    {
        // The server returns the updated cart, so a delete redraws the list without a separate
        // fetch.
        BaseModel<ShoppingCartEntity> data = cartService.removeItems(skuIds);
        onCartLoaded(data);
    }

    /**
     * Every cart response updates the screen here, so it must run on the UI thread because it
     * touches views.
     */
    void onCartLoaded(BaseModel<ShoppingCartEntity> data)
    {
        // Returns before any view is touched when isInvalid() reports true.
        if (isInvalid()) return;

        // Ends any pull-to-refresh animation, whichever call produced this response.
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeKey("ShoppingCartFragment");

        //根据列表是否有内容来添加空视图，并设置显示或隐藏列表底部布局
        listView.removeFooterView(emptyView);

        // Because the empty view is removed first and re-added only for an empty cart, the list
        // never holds more than one copy of it. A null response or null Data changes nothing more
        // and leaves initialized as it was.
        if (data != null && data.Data != null)
        {
            // When Result is false, the server Message is shown and the list keeps its previous
            // contents.
            if (data.Result)
            {
                // count gains one for each item with SaleStatus 3 or 4 or that is selected, and
                // edit mode is left (on screen too) when count equals the item count.
                int count = 0;

                ShoppingCartEntity entity = data.Data;

                if (entity.Items != null && entity.Items.size() > 0)
                {
                    cartAdapter.setItems(entity.Items);

                    footerLayout.setVisibility(View.VISIBLE);
                    listView.setDividerHeight((int) CommonUtils.dpToPx(activity, 1.0f));
                    modeTextView.setVisibility(View.VISIBLE);
                    // The total comes from the server's TotalAmount and is not summed from the
                    // items here.
                    totalAmountTextView.setText(CommonUtils.formatPrice(entity.TotalAmount, true));

                    // Example: items with SaleStatus 3, selected and unselected give a count of 2
                    // out of 3, so edit mode stays on; if the third item were selected too, the
                    // count of 3 equals the size and edit mode is left.
                    for (ShoppingCartItemEntity subEntity : entity.Items)
                    {
                        if (subEntity.SaleStatus == 3 || subEntity.SaleStatus == 4)
                            ++count;
                        else
                        {
                            if (subEntity.IsSelected)
                                ++count;
                        }
                    }

                    if (count == entity.Items.size() && editMode)
                    {
                        toggleEditMode();
                    }
                } else
                {
                    // For an empty cart the adapter is cleared, the footer and edit text are
                    // hidden, the empty view becomes the list footer and the total shows 0.
                    cartAdapter.setItems(null);

                    footerLayout.setVisibility(View.GONE);
                    listView.addFooterView(emptyView);
                    listView.setDividerHeight(0);
                    modeTextView.setVisibility(View.GONE);
                    totalAmountTextView.setText(CommonUtils.formatPrice(0.0f, true));
                }

                // Runs after any toggleEditMode above, so it reflects the final mode: local check
                // marks in edit mode, the adapter's selectable state otherwise.
                if (editMode)
                {
                    selectImageView.setSelected(cartAdapter.isAllChecked());
                } else
                {
                    boolean isSelected = cartAdapter.isAllSelectable();
                    selectImageView.setSelected(isSelected);
                }
            } else
            {
                showLongToast(data.Message);
            }

            // Set on both success and failure, as long as Data was non-null.
            initialized = false;
        }
    }

    void openProductDetail(ShoppingCartItemEntity entity)
    {
        // SkuId is passed as the productId extra; null entities are ignored.
        if (entity != null)
            ProductDetailActivity_.intentBuilderForFragment(this).productId(entity.SkuId).start();
    }

    void onCheckoutResult(BaseModel checkoutResult)
    {
        // Returns early when isInvalid() reports true; a null result does nothing.
        if (isInvalid()) return;

        if (checkoutResult != null)
        {
            if (checkoutResult.Result)
            {
                CheckOutActivity_.newIntentBuilder(activity).start();
            } else
            {
                // On failure the cart is fetched again before the server message is shown.
                loadCart();
                showLongToast(checkoutResult.Message);
            }
        }
    }

    void checkout(List<ShoppingCartItemEntity> entities)
    {
        // Only the SKU ids go to checkSelectedItems, and its result is handled by
        // onCheckoutResult.
        List<Integer> skuIds = new ArrayList<>();

        for (ShoppingCartItemEntity entity : entities)
        {
            skuIds.add(entity.SkuId);
        }

        BaseModel checkoutResult = cartService.checkSelectedItems(skuIds);

        onCheckoutResult(checkoutResult);
    }

    @Override
    public void onSetup()
    {
        setupViews();
    }

    /**
     * Dereferences the bound views and cityManager, so both must be set before it runs; the
     * adapter starts with no items, which arrive later through onCartLoaded.
     */
    void setupViews()
    {
        cityTextView.setText(cityManager.getCityName());

        cityId = cityManager.getCurrentCityId();

        // Inflated without a parent because onCartLoaded attaches it later as a list footer.
        emptyView = layoutInflater.inflate(R.layout.view_shopcartempty, null);

        cartAdapter = new ShoppingCartAdapter(null, activity);
        cartAdapter.setOnItemActionListener(new ShoppingCartAdapter.OnCartItemActionListener()
        {
            @Override
            public void onCheckChanged(int position, ShoppingCartItemEntity entity)
            {
                // In edit mode a check mark is local, so only the select-all image is refreshed;
                // otherwise the tap is sent to the server as a selection toggle for that SKU.
                if (editMode)
                {
                    selectImageView.setSelected(cartAdapter.isAllChecked());
                } else
                {
                    if (entity != null)
                        selectItem(cityId, entity.SkuId);
                }
            }

            @Override
            public void onQuantityTextClicked(int position, int billableValue, int stockCount, ShoppingCartItemEntity entity)
            {
                // Opens the quantity editor with the current quantity and with the stock count as
                // its maximum; the edited item comes back to onActivityResult under request code
                // 1004.
                ChangeNumberShoppingCartActivity_
                        .intentBuilder(activity)
                        .setQuantity(billableValue)
                        .setMaxNumber(stockCount)
                        .setItemEntity(entity)
                        .startForResult(1004);

                // Passing zero for both animation resources turns off the activity transition.
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onMaxExceeded(int position, int quantity, ShoppingCartItemEntity entity)
            {
                // The warning appears only for stock-managed items whose AvailableStock is below
                // the requested quantity; otherwise nothing happens.
                if (entity != null && entity.IsStockManagement && entity.AvailableStock < quantity)
                {
                    ResultDialog dialog = new ResultDialog.Builder().setShowNegative(false).setWidth(getScreenWidth() * 2 / 3).
                            setHeight(getScreenHeight() / 5).setContext(activity).setShowNegative(false).setShowPositive(true).setCancelable(true).setTitle(getString(R.string.message_info)).
                            setPositiveText(getString(R.string.getit)).setMessage(getString(R.string.isbiggeststock)).
                            setListener(new ResultDialog.OnResultListener()
                            {
                                @Override
                                public void onPositive(ResultDialog dialog)
                                {
                                    // Dismisses every dialog in the list, including any earlier
                                    // ones that are still open.
                                    if (dialogs != null && dialogs.size() > 0)
                                    {
                                        for (ResultDialog each : dialogs)
                                        {
                                            each.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onNegative(ResultDialog dialog)
                                {
                                }
                            }).
                                    build();
                    dialogs.add(dialog);
                    dialog.show();
                }
            }

            @Override
            public void onQuantityChanged(int position, ShoppingCartItemEntity entity, int billableValue)
            {
                if (entity != null)
                    changeQuantity(entity.SkuId, billableValue);
            }
        });
        // The adapter keeps its own city id, and onCityChanged updates it as well.
        cartAdapter.setCityId(cityManager.getCurrentCityId());
        listView.setAdapter(cartAdapter);

        backImageView.setVisibility(showBack ? View.VISIBLE : View.GONE);
        backImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (activity != null)
                    activity.finish();
            }
        });

        // Pull-to-refresh fetches the whole cart again.
        refreshLayout.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                loadCart();
            }
        });
    }

    void setupTitle()
    {
        // cacheKey and pageName are inherited fields; ShoppingCartFragment_ calls this method at
        // the end of view binding.
        cacheKey = ShoppingCartFragment.class.getSimpleName();
        pageName = "购物车";
    }

    void loadCart()
    {
        // A full cart fetch, used by refresh, resume, becoming visible and failed checkout.
        BaseModel<ShoppingCartEntity> cartEntities = cartService.fetchCart();

        onCartLoaded(cartEntities);
    }


    void requestQuantityChange(int skuId, int quantity)
    {
        // The server returns the updated cart, including the new TotalAmount.
        BaseModel<ShoppingCartEntity> data = cartService.updateQuantity(skuId, quantity);
        onCartLoaded(data);
    }

    void changeQuantity(int skuId, int quantity)
    {
        requestQuantityChange(skuId, quantity);
    }

    void requestSelectItem(int skuId)
    {
        // Toggles one item on the server; the returned cart redraws both the list and the
        // select-all image.
        BaseModel<ShoppingCartEntity> data = cartService.toggleItemSelection(skuId);
        onCartLoaded(data);
    }

    void selectItem(int cityId, int skuId)
    {
        requestSelectItem(skuId);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The cart is fetched again on every resume unless edit mode is on.
        if (!editMode)
        {
            reloadCart();
        }
    }

    void reloadCart()
    {
        loadCart();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Becoming visible fetches the cart again, except before the first data response and while
        // edit mode is on; hiding does nothing.
        if (!hidden)//可见时
        {
            if (initialized)
                return;

            if (!editMode)
            {
                reloadCart();
            }
        }
    }

    @Override
    protected void handleBusEvent(Message2 message)
    {
        // Only the location-change-completed event is handled, and a null current city is ignored.
        if (message.getEvent().equals(EventType.Event_LocationChangeCompleted))
        {

            CityResponseEntity entity = cityManager.getCurrentCity();
            if (entity != null)
                onCityChanged(entity);
        }
    }

    protected void onCityChanged(CityResponseEntity cityEntity)
    {
        cityTextView.setText(cityEntity.getCityName());

        // The current select-all image state is sent to selectAllItems, so every item ends up with
        // that selection; an image that is off deselects all items.
        boolean isselected = selectImageView.isSelected();
        loadCartForCity(cityEntity.getCityId(), isselected);

        // The adapter's city id is set before the reload's response arrives, because the reload
        // runs later on other threads.
        cartAdapter.setCityId(cityEntity.getCityId());
    }
}
