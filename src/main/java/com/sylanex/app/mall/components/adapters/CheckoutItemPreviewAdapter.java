/*
 * Shows a read-only preview row for each checkout item: name, joined spec, formatted price,
 * quantity with a multiply symbol, and a product image. A null entity clears every field, so a
 * recycled row shows nothing from its previous item.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.CheckoutItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public class CheckoutItemPreviewAdapter extends ListAdapterBase<CheckoutItemEntity> {
    public CheckoutItemPreviewAdapter(List<CheckoutItemEntity> addresses, Context ctx) {
        super(addresses, ctx);
    }

    /**
     * This field hides the base class's imageLoader of the same name. Its initializer runs after
     * the super constructor, so context is already set when it is read.
     */
    ImageLoader imageLoader = ImageLoaderProvider.getInstance(context);

    @Override
    public int getLayoutRes(int i) {
        return R.layout.item_checkoutitempreview;
    }

    @Override
    public View bindView(final int position, View view, final ViewHolder holder) {
        ImageView imageView = holder.findView(R.id.imageview_head);
        TextView name = holder.findView(R.id.textview_name);
        TextView skuSpec = holder.findView(R.id.textview_spec);
        TextView price = holder.findView(R.id.textview_price);
        TextView quantity = holder.findView(R.id.textview_quantity);

        CheckoutItemEntity entity = itemAt(position);
        if (entity != null) {
            name.setText(entity.SkuName);
            // Spec values are joined with semicolons, so ["Red", "XL"] becomes "Red;XL"; a null
            // list gives empty text.
            if (entity.SkuSpec != null)
                skuSpec.setText(TextUtils.join(";", entity.SkuSpec));
            else
                skuSpec.setText("");
            price.setText(CommonUtils.formatPrice(entity.SkuPrice, true));
            // The multiply-symbol string is followed by the quantity, so a quantity of 3 shows the
            // symbol and then "3".
            quantity.setText(String.format("%s%d", context.getString(R.string.system_multiplysymbol), entity.Quantity));
            // With no image object or an empty URL, pic_loading2 is set directly instead of
            // loading.
            if (entity.Image != null && !TextUtils.isEmpty(entity.Image.ImageUrl))
                imageLoader.loadImage(imageView, entity.Image.ImageUrl);
            else
                imageView.setImageResource(R.mipmap.pic_loading2);
        } else {
            name.setText("");
            skuSpec.setText("");
            price.setText("");
            quantity.setText("");
            imageView.setImageResource(R.mipmap.pic_loading2);
        }
        return view;
    }
}
