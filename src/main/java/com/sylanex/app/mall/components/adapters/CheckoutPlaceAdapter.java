/*
 * Binds checkout rows that carry a booking date and a place address along with the usual name,
 * spec, price, quantity and image. Interaction goes to a PlaceActionListener. Tapping the
 * booking-date block reports the position and entity. Each bind of a non-null entity also passes
 * the row's place-related views to the listener so the caller can configure them. The listener
 * must be set before rows are bound for onPlaceViewsBound to fire for them.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.CheckoutItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public class CheckoutPlaceAdapter extends ListAdapterBase<CheckoutItemEntity> {
    private PlaceActionListener listener;

    public CheckoutPlaceAdapter(List<CheckoutItemEntity> addresses, Context ctx) {
        super(addresses, ctx);
    }

    private ImageLoader imageLoader = ImageLoaderProvider.getInstance(context);

    @Override
    public int getLayoutRes(int i) {
        return R.layout.item_checkoutplace;
    }

    /**
     * These fields are reassigned on every bind, so they refer to the views of the row bound most
     * recently, not to any particular item.
     */
    LinearLayout addressContainer;
    TextView placesAddressView;
    TextView placeDateView;


    @Override
    public View bindView(final int position, View view, final ViewHolder holder) {
        ImageView imageView = holder.findView(R.id.imageview_head);
        ImageView imageViewArrow = holder.findView(R.id.imageview_place);
        TextView name = holder.findView(R.id.textview_name);
        TextView skuSpec = holder.findView(R.id.textview_spec);
        TextView price = holder.findView(R.id.textview_price);
        TextView quantity = holder.findView(R.id.textview_quantity);
        TextView bookDateView = holder.findView(R.id.textview_placeBookDate);
        TextView stockTensionView = holder.findView(R.id.textview_specsituation);
        addressContainer = holder.findView(R.id.layout_places_address);
        TextView address = holder.findView(R.id.textview_address);
        placesAddressView = holder.findView(R.id.textview_places_address);
        placeDateView = holder.findView(R.id.textview_place_date);
        LinearLayout layoutBookDate = holder.findView(R.id.layout_bookdate);
        // The stock-tension label and the address container are hidden at the start of each bind;
        // the label is shown again only when the entity has a description.
        stockTensionView.setVisibility(View.GONE);

        final CheckoutItemEntity entity = itemAt(position);
        addressContainer.setVisibility(View.GONE);
        if (entity != null) {
            // The address text is written only when non-empty. This adapter never makes the
            // container visible itself; onPlaceViewsBound receives the container.
            if (!TextUtils.isEmpty(entity.Address))
                placesAddressView.setText(entity.Address);

            name.setText(entity.SkuName);
            if (entity.SkuSpec != null)
                skuSpec.setText(TextUtils.join(";", entity.SkuSpec));
            else
                skuSpec.setText("");

            if (!TextUtils.isEmpty(entity.StockTensionDesc)) {
                stockTensionView.setVisibility(View.VISIBLE);
                stockTensionView.setText(entity.StockTensionDesc);
            }

            price.setText(CommonUtils.formatPrice(entity.SkuPrice, true));
            quantity.setText(String.format("%s%d", context.getString(R.string.system_multiplysymbol), entity.Quantity));
            if (entity.Image != null && !TextUtils.isEmpty(entity.Image.ImageUrl))
                imageLoader.loadImage(imageView, entity.Image.ImageUrl);
            else
                imageView.setImageResource(R.mipmap.pic_loading2);

            bookDateView.setText(entity.BookDateString);
            // The click handler closes over the final position and entity of this bind and checks
            // the listener at click time, so a listener set after binding still receives taps.
            layoutBookDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onPlaceSelected(position, entity);
                }
            });
            // Called after the texts are set, so the listener sees the bound values and can change
            // their visibility or text.
            if (listener != null)
                listener.onPlaceViewsBound(placeDateView, addressContainer, imageViewArrow, bookDateView, layoutBookDate);
        } else {
            name.setText("");
            skuSpec.setText("");
            price.setText("");
            quantity.setText("");
            bookDateView.setText("");
            imageView.setImageResource(R.mipmap.pic_loading2);
            // Clearing the click listener stops a row with no entity from reporting the item it
            // showed before.
            layoutBookDate.setOnClickListener(null);
        }
        return view;
    }

    public void setListener(PlaceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the booking-date and place views of each row.
     */
    public interface PlaceActionListener {
        void onPlaceSelected(int position, CheckoutItemEntity item);

        void onPlaceViewsBound(TextView placeDateView, LinearLayout addressContainer, ImageView imageViewArrow, TextView bookDateView, LinearLayout layoutBookDate);
    }
}
