/*
 * Binds each case entity into an item_caselist row with a header image, the title, the merchant
 * name and, only for a positive price, a sized price label. Each row looks at the next entity to
 * decide whether its bottom divider is drawn.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.CaseItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.List;

public class CaseListAdapter extends ListAdapterBase<CaseItemEntity> {
    public CaseListAdapter(List<CaseItemEntity> items, Context ctx) {
        super(items, ctx);
    }

    int counter = 0;
    @Override
    public int getLayoutRes(int position) {

        return R.layout.item_caselist;
    }

    public View bindView(final int position, View view, final ViewHolder holder) {

        ImageView imageView = holder.findView(R.id.imageview_header);
        TextView textView = holder.findView(R.id.textview_title);
        TextView price = holder.findView(R.id.textview_productprice);
        TextView priceText = holder.findView(R.id.textview_price);
        View line = holder.findView(R.id.view_line);
        line.setVisibility(View.VISIBLE);
        priceText.setVisibility(View.GONE);

        CaseItemEntity acase = itemAt(position);
        // itemAt returns null for an index past the end, so on the last row nextCase is null and
        // the divider becomes INVISIBLE, which keeps its space in the layout, unlike GONE.
        CaseItemEntity nextCase = itemAt(position + 1);
        if (acase != null) {
            if (nextCase == null)
                line.setVisibility(View.INVISIBLE);
            else
                line.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(acase.HeadImgPath)) {
                imageLoader.loadImage(imageView, acase.HeadImgPath, R.mipmap.pic_loading1);
            } else {
                imageView.setImageResource(R.mipmap.pic_loading1);
            }

            // A price of zero or less hides the price label; the label is also hidden before the
            // entity check, so a recycled row does not keep an old price.
            if (acase.Price > 0) {
                priceText.setVisibility(View.VISIBLE);
                StringBuilder str = new StringBuilder(context.getString(R.string.currency_symbol)).append(com.sylanex.app.mall.utils.CommonUtils.formatPrice(acase.Price, false));
                SpannableString style = new SpannableString(str);
                // The first character of the currency-symbol-plus-price text gets 12dp and
                // everything from index 2 to the end gets 18dp; index 1 has no size span and keeps
                // the view's own text size.
                style.setSpan(new AbsoluteSizeSpan((int) CommonUtils.dpToPx(context, 12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new AbsoluteSizeSpan((int) CommonUtils.dpToPx(context, 18)), 2, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                priceText.setText(style);

            } else
                priceText.setVisibility(View.GONE);
            textView.setText(acase.Title);
            // The view with id textview_productprice receives the merchant name, not a price.
            price.setText(acase.MerchantName);
        }

        return view;
    }
}
