/*
 * Binds shopping-cart lines and keeps two separate marks. IsSelected is only read and shown
 * outside edit mode; IsChecked is toggled by the adapter itself in edit mode. cityId combines with
 * SaleStatus to enable the indicator and to pick the tip text. Indicator taps, quantity edits and
 * an exceeded maximum are forwarded to OnCartItemActionListener with the row position and item,
 * and the query methods read the same flags back for the hosting screen.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.views.QuantityView;
import com.sylanex.app.mall.entities.account.ShoppingCartItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends ListAdapterBase<ShoppingCartItemEntity> {

    private boolean editMode = false;
    /**
     * Current delivery city; lines with another CityId are shown as out of area. Changing it
     * through setCityId rebinds every row.
     */
    private int cityId = 0;

    private OnCartItemActionListener listener;

    private ImageLoader imageLoader;

    public ShoppingCartAdapter(List<ShoppingCartItemEntity> items, Context context) {
        super(items, context);
        imageLoader = ImageLoaderProvider.getInstance(context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_shoppingcart;
    }

    @Override
    public View bindView(final int position, View convertView, ViewHolder holder) {

        final ShoppingCartItemEntity item = (ShoppingCartItemEntity) itemAt(position);

        ImageView imageView_indicator = holder.findView(R.id.imageview_indicator);
        ImageView imageview_head = holder.findView(R.id.imageview_head);
        TextView textView_skuName = holder.findView(R.id.textview_skuName);
        TextView textView_skuSubName = holder.findView(R.id.textview_skuSubName);
        TextView textView_tip = holder.findView(R.id.textview_tip);
        TextView textView_price = holder.findView(R.id.textview_price);
        TextView textView_specsituation = holder.findView(R.id.textview_specsituation);
        QuantityView quantityview_qty = holder.findView(R.id.quantityview_qty);

        // Hidden first so a recycled row does not keep the previous line's stock note when this
        // line has none.
        textView_specsituation.setVisibility(View.GONE);

        if (item != null) {
            // In edit mode the tap flips IsChecked locally before notifying. Outside edit mode
            // only the listener is told, so it must change IsSelected itself.
            imageView_indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        item.IsChecked = !item.IsChecked;
                        notifyDataSetChanged();
                    }
                    if (listener != null) {
                        listener.onCheckChanged(position, item);
                    }
                }
            });

            if (!TextUtils.isEmpty(item.StockTensionDesc)) {
                textView_specsituation.setVisibility(View.VISIBLE);
                textView_specsituation.setText(item.StockTensionDesc);
            }

            // The tip starts hidden. A line from another city gets the out-of-area tip whatever
            // its SaleStatus. Within the city, status 3 shows the saleoff tip, status 4 the
            // soldout tip, and any other status shows none.
            textView_tip.setVisibility(View.GONE);

            // sale status 2: on sale
            imageView_indicator.setEnabled((cityId == item.CityId && item.SaleStatus == 2) || editMode);

            // Edit mode enables every indicator, so lines from another city or not on sale can
            // still be marked.
            imageView_indicator.setSelected(editMode ? item.IsChecked : item.IsSelected);

            //出库状态
            if (cityId != item.CityId) {
                textView_tip.setText(R.string.product_outofarea);
                textView_tip.setVisibility(View.VISIBLE);
            } else {
                if (item.SaleStatus == 3) {
                    textView_tip.setText(R.string.product_saleoff);
                    textView_tip.setVisibility(View.VISIBLE);
                }else if (item.SaleStatus == 4) {
                    textView_tip.setText(R.string.product_soldout);
                    textView_tip.setVisibility(View.VISIBLE);
                }
            }

            //商品图片
            imageLoader.loadImage(imageview_head, item.SkuHeadImageUrl, R.mipmap.pic_loading2);

            //商品名称
            textView_skuName.setText(item.SkuName);

            //商品规格
            String specVal = null;
            // Spec values are joined with no separator: ["Red", "XL"] becomes "RedXL". A null or
            // empty list sets null text, which clears the view.
            if (item.SkuSpec != null && item.SkuSpec.size() > 0) {
                specVal = "";
                for (int i = 0; i < item.SkuSpec.size(); i++) {
                    specVal += item.SkuSpec.get(i);
                }
            }
            textView_skuSubName.setText(specVal);

            //商品价格
            textView_price.setText(CommonUtils.formatPrice(item.SkuPrice, true));

            // Quantity can change only when SaleStatus is 2, whatever the city. The minimum is 1,
            // and the maximum is AvailableStock only when stock is managed, otherwise
            // Integer.MAX_VALUE.
            quantityview_qty.setMinNumber(1);
            quantityview_qty.setEnabled(item.SaleStatus == 2);

            quantityview_qty.setMaxNumber(item.IsStockManagement ? item.AvailableStock : Integer.MAX_VALUE);

            quantityview_qty.setQuantity(item.Quantity);
            // Each callback is forwarded with this row's position and item as captured at bind
            // time.
            quantityview_qty.setOnQuantityChangeListener(new QuantityView.QuantityChangeListener() {
                @Override
                public void onQuantityTextClicked(int originNumber, int currentNumber) {
                    if (listener != null) {
                        listener.onQuantityTextClicked(position, originNumber, currentNumber, item);
                    }
                }

                @Override
                public void onQuantityChanged(View view, int currentNumber) {
                    if (listener != null) {
                        listener.onQuantityChanged(position, item, currentNumber);
                    }
                }

                @Override
                public void onMaxExceeded(View view, int maxQuantityLimit) {
                    if (listener != null) {
                        listener.onMaxExceeded(position, maxQuantityLimit, item);
                    }
                }
            });

        } else {

            // Resets every view of a recycled row, so a null item shows a blank, disabled line
            // with no listeners attached.
            imageView_indicator.setEnabled(false);
            imageView_indicator.setOnClickListener(null);
            imageview_head.setImageResource(R.mipmap.pic_loading2);
            textView_skuName.setText("");
            textView_skuSubName.setText("");
            textView_price.setText("");

            quantityview_qty.setQuantity(1);
            quantityview_qty.setOnQuantityChangeListener(null);
            quantityview_qty.setEnabled(false);
        }

        return convertView;
    }

    public void setOnItemActionListener(OnCartItemActionListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean value) {
        // Entering edit mode clears every IsChecked, so checking starts empty. Leaving it keeps
        // those flags, but the rows go back to showing IsSelected.
        editMode = value;

        if (editMode) {
            for (ShoppingCartItemEntity item : items) {
                item.IsChecked = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean value) {

        if (items == null) return;

        for (ShoppingCartItemEntity item : items) {
            item.IsChecked = value;
        }
        notifyDataSetChanged();
    }

    /**
     * True when every line in the current city with SaleStatus 2 has IsSelected set; other lines
     * are ignored. An empty list, or one with no such line, also gives true; only a null list
     * gives false.
     */
    public boolean isAllSelectable() {

        if (items == null) return false;

        boolean allSelectable = true;

        for (ShoppingCartItemEntity item : items) {
            if (cityId == item.CityId && item.SaleStatus == 2) {
                if (!item.IsSelected) {
                    allSelectable = false;
                    break;
                }
            }
        }

        return allSelectable;
    }

    /**
     * True only when every line has IsChecked set, with no city or status filter; an empty list
     * gives true.
     */
    public boolean isAllChecked() {

        if (items == null) return false;

        boolean allChecked = true;
        for (ShoppingCartItemEntity item : items) {
            if (!item.IsChecked) {
                allChecked = false;
                break;
            }
        }
        return allChecked;
    }

    /**
     * Builds a new list in cart order on each call; it returns null only when the item list itself
     * is null.
     */
    public List<ShoppingCartItemEntity> getCheckedItems() {

        if (items == null) return null;

        List<ShoppingCartItemEntity> checkedItems = null;

        checkedItems = new ArrayList<ShoppingCartItemEntity>();
        for (ShoppingCartItemEntity item : items) {
            if (item.IsChecked) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }

    /**
     * Same scan as getCheckedItems but over IsSelected, the flag shown outside edit mode.
     */
    public List<ShoppingCartItemEntity> getSelectedItems() {

        if (items == null) return null;

        List<ShoppingCartItemEntity> checkedItems = null;
        checkedItems = new ArrayList<ShoppingCartItemEntity>();
        for (ShoppingCartItemEntity item : items) {
            if (item.IsSelected) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
        notifyDataSetChanged();
    }

    public interface OnCartItemActionListener {
        void onQuantityTextClicked(int position, int originNumber, int currentNumber, ShoppingCartItemEntity item);

        void onMaxExceeded(int position, int maxQuantityLimit, ShoppingCartItemEntity item);

        void onCheckChanged(int position, ShoppingCartItemEntity item);

        void onQuantityChanged(int position, ShoppingCartItemEntity item, int currentNumber);
    }
}
