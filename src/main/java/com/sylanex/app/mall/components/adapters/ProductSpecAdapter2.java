/*
 * Shows product SKU options as rows with a name, a spec title, a price in two text sizes and a
 * select icon chosen from each entity's Checked flag. measureHeight binds the first row off-screen
 * to get a row height and keeps the first nonzero result.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.product.ProductSkuMapEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.List;

public class ProductSpecAdapter2 extends ListAdapterBase {

    /**
     * Row height found by measureHeight. A value of 0 means not measured yet, so every call
     * measures again until a nonzero height is obtained.
     */
    private int cachedHeight = 0;

    public ProductSpecAdapter2(List items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_product_specitem;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {

        ProductSkuMapEntity sku = (ProductSkuMapEntity) getItem(position);

        TextView textViewSpecName = holder.findView(R.id.textview_specname);
        TextView textViewSpecPrice = holder.findView(R.id.textview_specprice);
        TextView textViewTitle = holder.findView(R.id.textview_spectitle);
        ImageView imageView_select = holder.findView(R.id.imageview_select);

        if (sku != null)
        {
            SpannableString skuPrice = null;
            AbsoluteSizeSpan absoluteSizeSpan1 = null;
            AbsoluteSizeSpan absoluteSizeSpan2 = null;

            //价格
            if (sku.SalePrice > 0) {
                // The price text is the currency_symbol resource followed by SalePrice. A price of
                // 0 or below shows the zero resource after the symbol instead.
                skuPrice = new SpannableString(new StringBuilder().append(context.getString(R.string.currency_symbol)).append(sku.SalePrice));
                absoluteSizeSpan1 = new AbsoluteSizeSpan((int) CommonUtils.dpToPx(context, 12));
                absoluteSizeSpan2 = new AbsoluteSizeSpan((int) CommonUtils.dpToPx(context, 18));
            } else {
                skuPrice = new SpannableString(new StringBuilder().append(context.getString(R.string.currency_symbol)).append(context.getString(R.string.zero)));
                absoluteSizeSpan1 = new AbsoluteSizeSpan((int) CommonUtils.dpToPx(context, 12));
                absoluteSizeSpan2 = new AbsoluteSizeSpan((int) CommonUtils.dpToPx(context, 18));
            }
            // The first character gets the 12dp size and the rest gets 18dp. For example, a
            // one-character symbol followed by "25.5" gives 5 characters, with spans over 0..1 and
            // 1..5. Only the first character is small, so a longer symbol would be partly shown at
            // the large size.
            skuPrice.setSpan(absoluteSizeSpan1, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            skuPrice.setSpan(absoluteSizeSpan2, 1, skuPrice.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            //赋值
            textViewSpecPrice.setText(skuPrice);
            // An empty SpecName or Name leaves whatever text the view already held.
            if (!TextUtils.isEmpty(sku.SpecName)){
                textViewTitle.setText(sku.SpecName);
            }
            if (!TextUtils.isEmpty(sku.Name)){
                textViewSpecName.setText(sku.Name);
            }
            imageView_select.setImageResource(sku.Checked ? R.mipmap.btn_spec_selected : R.mipmap.btn_spec_default);
            textViewSpecPrice.setVisibility(View.VISIBLE);
            textViewSpecName.setVisibility(View.VISIBLE);
            imageView_select.setVisibility(View.VISIBLE);
        }else{
            // A null item hides the price and name but keeps their space (INVISIBLE), while the
            // select icon is removed from the layout (GONE).
            textViewSpecPrice.setVisibility(View.INVISIBLE);
            textViewSpecName.setVisibility(View.INVISIBLE);
            imageView_select.setVisibility(View.GONE);
        }

        return convertView;
    }


    public int measureHeight() {
        if (cachedHeight == 0) {
            // Binding position 0 with no convertView and no parent inflates a fresh row.
            // measure(0, 0) passes UNSPECIFIED specs, so the height is the row's natural height.
            View view = getView(0, null, null);
            view.measure(0, 0);
            cachedHeight = view.getMeasuredHeight();
        }
        return cachedHeight;
    }
}
