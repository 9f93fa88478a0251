/*
 * Renders coupon entries as list rows with a validity date, name, description, face value and
 * selection mark, and allows at most one coupon to be selected at a time. The face value is either
 * a money amount, drawn with a smaller first character and a larger remainder, or a discount rate
 * followed by a suffix string. toggleSelection changes the IsSelected flags in the shared items
 * list and then refreshes the list, so bindView redraws every selection icon.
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
import com.sylanex.app.mall.entities.account.CouponEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.List;

public class CouponAdapter extends ListAdapterBase<CouponEntity> {

    public CouponAdapter(List<CouponEntity> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_coupon;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        ImageView imageviewIsSelected = holder.findView(R.id.imageview_isselected);
        TextView textviewCouponEndAt = holder.findView(R.id.textview_couponendat);
        TextView textviewName = holder.findView(R.id.textview_name);
        TextView textviewDesc = holder.findView(R.id.textview_desc);
        TextView textviewDenomination = holder.findView(R.id.textview_denomination);
        // Recycled rows keep their old text, so every text field is cleared before the current
        // coupon's fields are applied.
        textviewDenomination.setText("");
        textviewCouponEndAt.setText("");
        textviewName.setText("");
        textviewDesc.setText("");
        CouponEntity couponItem = (CouponEntity) getItem(position);
        if (couponItem != null) {
            if (!TextUtils.isEmpty(couponItem.CouponEndAt)) {
                // The validity_date string prefix is followed by the end date, reformatted to
                // yyyy-MM-dd.
                textviewCouponEndAt.setText(context.getString(R.string.validity_date)+CommonUtils.reformatDateString(couponItem.CouponEndAt, "yyyy-MM-dd"));
            }

            if (!TextUtils.isEmpty(couponItem.Name))
                textviewName.setText(couponItem.Name);

            if (!TextUtils.isEmpty(couponItem.Desc))
                textviewDesc.setText(couponItem.Desc);

            // The branches are exclusive. The all-zero case is tested first, then a positive Off
            // takes priority over DiscountRate, so a coupon with both values shows only the
            // amount.
            if (couponItem.DiscountRate==0 && couponItem.Over==0 && couponItem.Off == 0){
                textviewDenomination.setText(
                        (int)couponItem.DiscountRate
                                + context.getString(R.string.discount));
            }else
            if (couponItem.Off>0) {
                StringBuilder sb = new StringBuilder();
                // The span code below treats the first character of the formatted price as its
                // symbol and sizes the rest separately.
                sb.append(CommonUtils.formatPrice(couponItem.Off, true));

                SpannableString textSpan = new SpannableString(sb);
                // AbsoluteSizeSpan takes pixels, so the 21dp size is converted with dpToPx first.
                // The span covers only character 0.
                AbsoluteSizeSpan coupponeSymbolAzos = new AbsoluteSizeSpan((int) CommonUtils.dpToPx(context,21));
                textSpan.setSpan(coupponeSymbolAzos, 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                AbsoluteSizeSpan coupponeAmountAzos = new AbsoluteSizeSpan((int) CommonUtils.dpToPx(context, 34));
                // The larger 34dp span runs from index 1 to the end. For example, a five-character
                // price gets the large size on characters 1 through 4.
                textSpan.setSpan(coupponeAmountAzos, 1,
                        sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textviewDenomination.setText(textSpan);
            } else if (couponItem.DiscountRate>0) {
                // A fractional rate such as 8.5 is shown with its decimal. A whole rate such as
                // 8.0 is cast to int and shows as 8, without the trailing ".0".
                if (couponItem.DiscountRate % 1 != 0){
                    textviewDenomination.setText(couponItem.DiscountRate
                            + context.getString(R.string.discount));
                }else {
                    textviewDenomination.setText(
                            (int)couponItem.DiscountRate
                                    + context.getString(R.string.discount));
                }
            }
        }
        // Selected coupons show the choose icon and all others show the unselected icon.
        imageviewIsSelected.setImageResource(couponItem.IsSelected ? R.mipmap.icon_choose : R.mipmap.icon_order_pointunselect);

        return convertView;
    }

    /**
     * Flips the coupon at pos and clears every other selected coupon, so at most one remains
     * selected. Tapping the selected coupon again leaves none selected. pos must be within the
     * list, or get throws IndexOutOfBoundsException.
     */
    public void toggleSelection(int pos) {
        if (items == null)
            return;

        items.get(pos).IsSelected = !items.get(pos).IsSelected;
        for (int i = 0; i < items.size(); i++) {
            if (i != pos) {
                if (items.get(i).IsSelected) {
                    // Toggling a flag that is known to be true simply sets it to false.
                    items.get(i).IsSelected = !items.get(i).IsSelected;
                }
            }
        }
        // Triggers a rebind so every visible row shows its updated icon.
        notifyDataSetChanged();
    }
}
