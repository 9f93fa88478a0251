/*
 * Binds each line item of one order to a row showing its product image, SKU name, joined spec
 * values, price and quantity, plus a deposit ratio, booking time and delivery address when the
 * item has them. Optional sections are hidden at the start of every bind and re-shown only when
 * the item has data for them, so recycled rows do not keep another item's sections. A tap anywhere
 * on the row's root layout is forwarded, with the position and item, to the listener registered
 * through setListener.
 */
package com.sylanex.app.mall.components.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.OrderDetialItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public class OrderDetailAdapter extends ListAdapterBase {

    /**
     * Field initialisers run after super(items, context) returns, so this sees whatever the base
     * constructor stored in context.
     */
    ImageLoader imageLoader19 = ImageLoaderProvider.getInstance(context);
    /**
     * Null until setListener is called; row taps are ignored while it is null.
     */
    OnDetailItemClickListener listener;

    public OrderDetailAdapter(List<OrderDetialItemEntity> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_orderdetail;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View bindView(final int position, View convertView, ViewHolder holder) {
        ImageView imgCommodity = holder.findView(R.id.imageview_commodity); // 图片
        TextView txtCommodityInfo = holder.findView(R.id.textview_commodityinfo); // 商品信息
        TextView txtOrderTitle = holder.findView(R.id.textview_ordertitle); // 型号
        TextView txtOrderMoneys = holder.findView(R.id.textview_ordermoneys); // 总金额
        TextView txtOrderNumber = holder.findView(R.id.textview_ordernumber); // 数量
        TextView deposit_ratio = holder.findView(R.id.textview_depositratio); // 定金比例

        TextView textview_reservetimeinfo = holder.findView(R.id.textview_reservetimeinfo); //预约时间信息
        TextView textview_reservetime = holder.findView(R.id.textview_reservetime); //预约时间
        TextView textview_addressinfo = holder.findView(R.id.textview_addressinfo); //配送地址信息
        TextView textview_addresss = holder.findView(R.id.textview_addresss); //配送地址

        LinearLayout linearlayout_deliverytime = holder.findView(R.id.layout_deliverytime); // 预约时间
        LinearLayout linearlayout_deliveryaddress = holder.findView(R.id.layout_deliveryaddress); // 配送地址
        LinearLayout linearlayout_root = holder.findView(R.id.layout_root);
        View viewLineSplit = holder.findView(R.id.view_line_splitor);

        // Reset before the item is read so that a recycled row's time, address and deposit views
        // start hidden.
        linearlayout_deliverytime.setVisibility(View.GONE);
        linearlayout_deliveryaddress.setVisibility(View.GONE);
        deposit_ratio.setVisibility(View.GONE);
        // The divider appears under every row but the last: with 4 rows, positions 0 to 2 show it
        // and position 3 hides it.
        viewLineSplit.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
        final OrderDetialItemEntity orderDetialItemEntity = (OrderDetialItemEntity) getItem(position);
        if (orderDetialItemEntity != null) {
            // Without a URL the placeholder resource is loaded explicitly, replacing any image a
            // recycled row still shows.
            if (!TextUtils.isEmpty(orderDetialItemEntity.Image.ImageUrl))
                imageLoader19.loadImage(imgCommodity, orderDetialItemEntity.Image.ImageUrl, R.mipmap.pic_loading2);
            else
                imageLoader19.loadResourceImage(imgCommodity, R.mipmap.pic_loading2, -1);
            // Only a rate strictly between 0 and 1 counts as a deposit; 0, 1 and above hide the
            // label.
            if (orderDetialItemEntity.PayRate > 0 && orderDetialItemEntity.PayRate < 1) {
                String payment = context.getString(R.string.payrate);
                // Turns the rate into a whole percentage on integers: 0.3 gives round(3000) / 100
                // = 30, and 0.3456 gives round(3456) / 100 = 34, dropping the remainder.
                int deposit = (int) (Math.round(orderDetialItemEntity.PayRate * 10000) / 100);
                deposit_ratio.setVisibility(View.VISIBLE);
                deposit_ratio.setText(String.format(payment, deposit, context.getString(R.string.rate)));
            } else {
                deposit_ratio.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderDetialItemEntity.BookTime)) {
                linearlayout_deliverytime.setVisibility(View.VISIBLE);
                // The booking time is reformatted by CommonUtils to minute precision before
                // display.
                textview_reservetimeinfo.setText(CommonUtils.reformatDateString(orderDetialItemEntity.BookTime, "yyyy-MM-dd HH:mm"));
            }

            if (!TextUtils.isEmpty(orderDetialItemEntity.Address)) {
                linearlayout_deliveryaddress.setVisibility(View.VISIBLE);
                textview_addressinfo.setText(orderDetialItemEntity.Address);
            }
            // A null name is shown as empty text so that a recycled row does not keep another
            // item's name.
            if (orderDetialItemEntity.SkuName != null)
                txtCommodityInfo.setText(orderDetialItemEntity.SkuName);
            else
                txtCommodityInfo.setText("");
            // A price of zero or less shows the fixed zero-amount string instead of a formatted
            // value.
            if (orderDetialItemEntity.SkuPrice > 0) {
                txtOrderMoneys.setText(CommonUtils.formatPrice(orderDetialItemEntity.SkuPrice, true));
            } else {
                txtOrderMoneys.setText(R.string.system_totalamount_0);
            }
            if (orderDetialItemEntity.SkuSpec != null && orderDetialItemEntity.SkuSpec.size() > 0) {
                StringBuilder sbSpec = new StringBuilder();
                // Spec values are joined with no separator and null entries are skipped, so
                // ["Red", null, "XL"] shows as RedXL.
                for (int index = 0; index < orderDetialItemEntity.SkuSpec.size(); index++) {
                    if (orderDetialItemEntity.SkuSpec.get(index) != null)
                        sbSpec.append(orderDetialItemEntity.SkuSpec.get(index));
                }
                txtOrderTitle.setText(sbSpec);
            } else {
                txtOrderTitle.setText("");
            }
            // Quantity is shown as the multiply string followed by the number, e.g. the symbol
            // then 2.
            txtOrderNumber.setText(new StringBuilder().append(context.getString(R.string.multiply)).append(orderDetialItemEntity.Quantity));
        }

        // Attached outside the null check, so a tap on a row whose item was null reports a null
        // entity.
        linearlayout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position, orderDetialItemEntity);
            }
        });
        return convertView;
    }


    public void setListener(OnDetailItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for row taps; position and entity are the values captured when the row was last
     * bound.
     */
    public interface OnDetailItemClickListener {
        void onItemClick(int position, OrderDetialItemEntity entity);
    }
}
