/*
 * Lists a user's group-buy orders. Each row shows creation date, group status, order status, item
 * count, total amount, up to two product thumbnails, and share and cancel buttons. bindItem fills
 * a row from a CollageOrderItemEntity and picks the status color and button visibility from
 * GrouponOrderStatus. It pads the first row differently from the rest. Row taps go to the
 * inherited item listener, while the buttons report through the OrderActionListener set with
 * setOrderActionListener.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.CollageOrderItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public class CollageOrderListAdapter extends BaseRecycleViewAdapter {
    private ImageLoader imageLoader;
    int itemWidth;
    int imageSpacing;
    private OrderActionListener actionListener;

    public CollageOrderListAdapter(Context context, List items) {
        super(context, items);
        imageLoader = ImageLoaderProvider.getInstance(context);
        // One third of the screen width in pixels, computed in floating point and truncated, so a
        // screen width of 1000 gives 333.
        itemWidth = (int) ((CommonUtils.getScreenWidth(context) * 1f) / 3);
        imageSpacing = CommonUtils.proportionalValue(4, 3, itemWidth);
    }

    ViewHolder createViewHolder(View parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Receives a row's button actions with the position and item captured when that row was bound.
     */
    public interface OrderActionListener {
        void onShare(int position, CollageOrderItemEntity item);

        void onCancel(int position, CollageOrderItemEntity item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        TextView dateText;//日期
        TextView collageText;//拼团状态
        TextView statusText;//订单状态
        TextView countText;//商品总数
        TextView moneyText;//总金额
        ImageView imageOne;//图片
        ImageView imageTwo;//图片
        Button cancelButton;
        Button shareButton;

        public ViewHolder(View view) {
            super(view);
            this.rootLayout = (LinearLayout) view.findViewById(R.id.layout_root);
            this.dateText = (TextView) view.findViewById(R.id.textview_date);
            this.collageText = (TextView) view.findViewById(R.id.textview_collage);
            this.statusText = (TextView) view.findViewById(R.id.textview_orderstate);
            this.countText = (TextView) view.findViewById(R.id.textview_count);
            this.moneyText = (TextView) view.findViewById(R.id.textview_moneys);
            this.imageOne = (ImageView) view.findViewById(R.id.imageview_one);
            this.imageTwo = (ImageView) view.findViewById(R.id.imageview_two);
            this.cancelButton = (Button) view.findViewById(R.id.button_cancle);
            this.shareButton = (Button) view.findViewById(R.id.button_share);

        }
    }

    void bindItem(final ViewHolder vh, final int position) {
        final CollageOrderItemEntity item = (CollageOrderItemEntity) getItem(position);
        if (item != null) {
            // A missing creation time blanks the date so a recycled row does not show an older
            // order's date.
            if (!TextUtils.isEmpty(item.CreatedAt)) {
                // The target pattern puts a hyphen, not a colon, between hour and minute.
                vh.dateText.setText(CommonUtils.reformatDateString(item.CreatedAt, "yyyy-MM-dd HH-mm"));
            } else {
                vh.dateText.setText("");
            }
            if (!TextUtils.isEmpty(item.GrouponOrderStatusDesc)) {
                vh.collageText.setText(item.GrouponOrderStatusDesc);
            } else {
                vh.collageText.setText("");
            }

            // Each of the first two image resources is loaded by URL, with pic_loading1 passed
            // alongside. Any slot without a usable URL gets the pic_loading2 resource, and so does
            // every slot when the list is null or empty. For example, a list of one image fills
            // the first slot from its URL and the second with pic_loading2.
            if (item.ImgResources != null && item.ImgResources.size() > 0) {
                if (item.ImgResources.get(0) != null && !TextUtils.isEmpty(item.ImgResources.get(0).ImageUrl)) {
                    imageLoader.loadImage(vh.imageOne, item.ImgResources.get(0).ImageUrl, R.mipmap.pic_loading1);
                } else {
                    imageLoader.loadResourceImage(vh.imageOne, R.mipmap.pic_loading2, -1);

                }
                //第二张图片显示
                if (item.ImgResources.size() > 1) {
                    if (!TextUtils.isEmpty(item.ImgResources.get(1).ImageUrl)) {
                        imageLoader.loadImage(vh.imageTwo, item.ImgResources.get(1).ImageUrl, R.mipmap.pic_loading1);
                    } else {
                        imageLoader.loadResourceImage(vh.imageTwo, R.mipmap.pic_loading2, -1);
                    }
                } else {
                    imageLoader.loadResourceImage(vh.imageTwo, R.mipmap.pic_loading2, -1);
                }
            } else {
                imageLoader.loadResourceImage(vh.imageOne, R.mipmap.pic_loading2, -1);
                imageLoader.loadResourceImage(vh.imageTwo, R.mipmap.pic_loading2, -1);
            }

            vh.statusText.setText(item.OrderStatusName);
            // Both buttons start hidden and the status text blue on every bind, so a recycled row
            // does not carry over the previous order's buttons or color.
            vh.cancelButton.setVisibility(View.GONE);
            vh.shareButton.setVisibility(View.GONE);

            vh.statusText.setTextColor(context.getResources().getColor(R.color.blue_12BAB4));
            //取消按钮
            if (item.GrouponOrderStatus != 101 && item.GrouponOrderStatus != 301) {
                if (item.GrouponOrderStatus == -101) {
                    vh.statusText.setTextColor(context.getResources().getColor(R.color.gray_b5b5b5));
                    vh.cancelButton.setVisibility(View.GONE);
                } else if (item.GrouponOrderStatus == 0) {
                    vh.shareButton.setVisibility(View.VISIBLE);

                }
            }
            // The count text is filled in only when Total is positive, and cleared otherwise.
            if (item.Total > 0) {
                // The string resource is a format filled with Total, so a Total of 3 puts 3 into
                // its placeholder.
                vh.countText.setText(String.format(context.getString(R.string.orderitemtotalcount), item.Total));
            } else {
                vh.countText.setText("");
            }
            vh.moneyText.setText(CommonUtils.formatPrice(item.OrderAmount, true));
        }
        // The row whose item equals the first list element gets only 5 dp of bottom padding, and
        // every other row gets 5 dp top and bottom; each pass of the loop repeats this same
        // comparison.
        for (int i = 0; i < items.size(); i++) {
            if (item.equals(items.get(0))) {
                vh.rootLayout.setPadding(0, 0, 0, (int) CommonUtils.dpToPx(context, 5));
            } else {
                vh.rootLayout.setPadding(0, (int) CommonUtils.dpToPx(context, 5), 0, (int) CommonUtils.dpToPx(context, 5));
            }


        }


        // Row clicks go to the inherited listener, while share and cancel go to actionListener. Each
        // reports the position and item captured at this bind.
        vh.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(vh.rootLayout, position, item);
                }

            }
        });

        vh.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onShare(position, item);
                }

            }
        });

        vh.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCancel(position, item);
                }

            }
        });
    }


    /**
     * Sets only the share/cancel listener. Row clicks use the separate
     * inherited listener field.
     */
    public void setOrderActionListener(OrderActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(View parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    int getLayoutId(int viewType) {
        return R.layout.item_collageorder_list;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    int getItemType(int position) {
        return 0;
    }
}
