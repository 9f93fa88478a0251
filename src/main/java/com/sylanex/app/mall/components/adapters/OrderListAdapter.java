/*
 * Binds order summaries to rows showing the date, status, up to two product thumbnails, item count
 * and amount due, along with action buttons whose visibility depends on the order's numeric status
 * and flags. Every bind first resets images, button visibility, texts and the payment button's
 * style to defaults, then applies per-order overrides, so recycled rows carry nothing over. Button
 * taps are routed to the OnOrderActionListener set through setListener, each with the position and
 * entity captured for that bind.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.OrderListEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public class OrderListAdapter extends ListAdapterBase<OrderListEntity> {

    private OnOrderActionListener listener;
    /**
     * Field initialisers run after super(items, context) returns, so this sees whatever the base
     * constructor stored in context.
     */
    ImageLoader imageLoader20 = ImageLoaderProvider.getInstance(context);
    /**
     * Thumbnail size is computed once in the constructor: width is a third of the screen width, so
     * a 1080 px screen gives 360, and height comes from CommonUtils.proportionalValue with 4 and
     * 3.
     */
    int itemImageWidth;
    int itemImageHeight;

    public OrderListAdapter(List<OrderListEntity> items, Context context) {
        super(items, context);
        itemImageWidth = (int) (CommonUtils.getScreenWidth(context) * 1f / 3);
        itemImageHeight = CommonUtils.proportionalValue(4, 3, itemImageWidth);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_order;
    }

    @Override
    public View bindView(final int position, final View convertView, ViewHolder holder) {
        TextView txtDate = holder.findView(R.id.textview_date); // 日期
        TextView txtOrderState = holder.findView(R.id.textview_orderstate); // 订单状态
        TextView txtCollage = holder.findView(R.id.textview_collage); // 拼团标签
        ImageView imgOne = holder.findView(R.id.imageview_one); // 商品首张图片
        ImageView imgTwo = holder.findView(R.id.imageview_two); // 商品第二张图片
        TextView txtCount = holder.findView(R.id.textview_count); // 商品总数量文本
        TextView textview_moneys = holder.findView(R.id.textview_moneys); // 在线支付金额
        Button btnDelete = holder.findView(R.id.button_delete); // 删除
        Button btnCancle = holder.findView(R.id.button_cancle); // 取消
        Button btnPayment = holder.findView(R.id.button_payment); // 付款
        Button btnConfirm = holder.findView(R.id.button_confirm); // 确认完成
        Button btnComment = holder.findView(R.id.button_comment); // 评论
        Button btnCollage = holder.findView(R.id.button_collage); // 拼团

        // These resets are followed by fresh listeners below, each capturing this bind's position
        // and entity.
        btnDelete.setOnClickListener(null);
        btnCancle.setOnClickListener(null);
        btnPayment.setOnClickListener(null);
        btnConfirm.setOnClickListener(null);
        btnCollage.setOnClickListener(null);

        final OrderListEntity orderListEntity = (OrderListEntity) getItem(position);
        // The action listeners are attached before the entity is checked, so with a null entity
        // they pass null to the listener.
        btnCollage.setOnClickListener(new View.OnClickListener() {//参团
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCollageClick(position, orderListEntity);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDeleteClick(position, orderListEntity);
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancelClick(position, orderListEntity);
            }
        });
        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPaymentClick(position, orderListEntity);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirmClick(position, orderListEntity);
            }
        });
        imgOne.setVisibility(View.GONE);
        imgTwo.setVisibility(View.GONE);

        //因为不知道图片到底有几张要显示 所以初始化 img的大小
        imgOne.getLayoutParams().width = itemImageWidth;
        imgOne.getLayoutParams().height = itemImageHeight;
        imgTwo.getLayoutParams().width = itemImageWidth;
        imgTwo.getLayoutParams().height = itemImageHeight;

        // Placeholders are loaded first so that a view left hidden, for an order with fewer than
        // two images, holds no leftover picture.
        imageLoader20.loadResourceImage(imgOne, R.mipmap.pic_loading2, -1); //初始化设置为默认图片
        imageLoader20.loadResourceImage(imgTwo, R.mipmap.pic_loading2, -1);

        btnDelete.setVisibility(View.GONE);
        btnCancle.setVisibility(View.GONE);
        btnPayment.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
        btnComment.setVisibility(View.GONE);
        btnCollage.setVisibility(View.GONE);

        // Texts and the payment button's orange style are restored on every bind because the
        // rest-payment branch below changes them.
        btnPayment.setText(R.string.promptlypayment);
        btnDelete.setText(R.string.removeorder);
        btnCancle.setText(R.string.cancleorder);
        btnConfirm.setText(R.string.confirmcompletion);
        btnComment.setText(R.string.gocomment);
        btnPayment.setTextColor(getColor(R.color.yellow_ff822c));
        btnPayment.setBackgroundResource(R.drawable.shape_rect_fillnone_borderyellowff822c_c15);

        if (orderListEntity != null) {
            txtDate.setText(CommonUtils.reformatDateString(orderListEntity.CreatedAt, "yyyy-MM-dd HH:mm"));//日期
            // A count of zero or less hides the count text rather than showing 0.
            if (orderListEntity.Tatol > 0) {
                txtCount.setVisibility(View.VISIBLE);
                txtCount.setText(String.format(context.getString(R.string.orderitemtotalcount), orderListEntity.Tatol));
            } else {
                txtCount.setVisibility(View.GONE);
            }

            // IsGrouponOrder is a nullable Boolean; null and false both hide the group label.
            if (orderListEntity.IsGrouponOrder != null) {
                if (orderListEntity.IsGrouponOrder) { //拼团标签
                    txtCollage.setVisibility(View.VISIBLE);
                    btnCollage.setVisibility(View.VISIBLE);

                    // The group button text depends on status: above 200 shows the detail text,
                    // exactly 200 with a non-empty GrouponCode shows the share text, and anything
                    // else hides the button again, so status 200 without a code hides it.
                    if (orderListEntity.OrderStatus > 200) {
                        btnCollage.setText(R.string.collage_detial);
                    } else if (orderListEntity.OrderStatus == 200 && !TextUtils.isEmpty(orderListEntity.GrouponCode)) {
                        btnCollage.setText(R.string.share_collages);
                    } else {
                        btnCollage.setVisibility(View.GONE);
                    }
                } else {
                    txtCollage.setVisibility(View.GONE);
                }
            } else {
                txtCollage.setVisibility(View.GONE);
            }
            // A status name equal to the cancelled text is coloured yellow; any other name is gray
            // with the delete button shown when OrderStatus is negative, and blue otherwise.
            if (!TextUtils.isEmpty(orderListEntity.OrderStatusName)) {
                String orderState = orderListEntity.OrderStatusName;
                txtOrderState.setText(orderListEntity.OrderStatusName);
                if (!orderState.equals("已取消")) {
                    if (orderListEntity.OrderStatus < 0) {
                        txtOrderState.setTextColor(getColor(R.color.gray_999999));
                        btnDelete.setVisibility(View.VISIBLE);
                    } else {
                        txtOrderState.setTextColor(getColor(R.color.blue_12BAB4));
                    }
                } else {
                    txtOrderState.setTextColor(getColor(R.color.yellow_ff822c));
                }
            } else {
                txtOrderState.setText("");
            }
            // Only the first two image resources are used; a single image leaves the second view
            // hidden with its placeholder.
            if (orderListEntity.ImgResources != null && orderListEntity.ImgResources.size() != 0) {
                imageLoader20.loadImage(imgOne, orderListEntity.ImgResources.get(0).ImageUrl, R.mipmap.pic_loading2);
                imgOne.setVisibility(View.VISIBLE);
                if (orderListEntity.ImgResources.size() > 1) {
                    imageLoader20.loadImage(imgTwo, orderListEntity.ImgResources.get(1).ImageUrl, R.mipmap.pic_loading2);
                    imgTwo.setVisibility(View.VISIBLE);
                }
            }

            // Rest payment switches the payment button to the blue tail-payment look and shows it
            // whatever the status; status 101 below also shows it but keeps this styling.
            if (orderListEntity.NeedPayRestPayment) {
                btnPayment.setText(R.string.paymenttail);
                btnPayment.setTextColor(getColor(R.color.blue_459AF9));
                btnPayment.setBackgroundResource(R.drawable.shape_rect_fillnone_borderblue_459af9_c5);
                btnPayment.setVisibility(View.VISIBLE);
            }
            // An amount of zero or less shows the fixed zero-amount string instead of a formatted
            // value.
            if (orderListEntity.NeedPayOnLineAmount > 0) {
                textview_moneys.setText(CommonUtils.formatPrice(orderListEntity.NeedPayOnLineAmount, true));
            } else {
                textview_moneys.setText(R.string.system_totalamount_0);
            }

            // Status decides the remaining buttons: 101 shows cancel and pay, 201 and 501 add
            // nothing, 301 and 401 show confirm, 901 shows delete plus comment when CanComment is
            // true, and -101, -102 and -103 show delete. Delete may already be visible from the
            // negative-status check above.
            if (orderListEntity.OrderStatus == 101) {//立即付款
                btnCancle.setVisibility(View.VISIBLE);
                btnPayment.setVisibility(View.VISIBLE);
            } else if (orderListEntity.OrderStatus == 201 || orderListEntity.OrderStatus == 501) {

            } else if (orderListEntity.OrderStatus == 301 || orderListEntity.OrderStatus == 401) { //确认完成
                btnConfirm.setVisibility(View.VISIBLE);
            } else if (orderListEntity.OrderStatus == 901 && orderListEntity.CanComment) {//去评论
                btnComment.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.VISIBLE);
                // The comment listener is set only in this branch, which is also the only place
                // the comment button is made visible.
                btnComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onCommentClick(position, orderListEntity);
                    }
                });
            } else if (orderListEntity.OrderStatus == 901) {
                btnDelete.setVisibility(View.VISIBLE);
            } else if (orderListEntity.OrderStatus == -101 || orderListEntity.OrderStatus == -102 || orderListEntity.OrderStatus == -103) {
                btnDelete.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per action button; pos and entity are the values captured when the row was
     * bound.
     */
    public interface OnOrderActionListener {
        void onDeleteClick(int pos, OrderListEntity entity);

        void onCancelClick(int pos, OrderListEntity entity);

        void onPaymentClick(int pos, OrderListEntity entity);

        void onConfirmClick(int pos, OrderListEntity entity);

        void onCommentClick(int pos, OrderListEntity entity);

        void onCollageClick(int pos, OrderListEntity entity);
    }
}
