/*
 * Shows a horizontal roll of cards, each with an image, a title and a price; a tap on a card
 * passes the entity's link to a LinkClickListener. Card width is the screen width divided by a
 * fixed ratio, and the card height comes from that width through CommonUtils.proportionalValue.
 * Both sizes are fixed in the constructor, applied to each inflated image view and baked into the
 * crop transform, so every image fills the same box. One crop transform and one 5dp rounding
 * transform are shared by all binds.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.LinkModel;
import com.sylanex.app.mall.entities.content.HomeImageEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class HomeImageRollAdapter extends RecyclerView.Adapter {

    Context context;
    private LayoutInflater inflater;
    private List<HomeImageEntity> items;
    ImageLoader imageLoader;

    /**
     * Shared by all instances and exposed through getAspectRatio, so other code can compute the
     * same card width.
     */
    private static float aspectRatio = 2.3F;
    private int itemWidth;
    private int itemHeight;

    private LinkClickListener listener;
    private CropTransformation sizeTransform;
    private RoundedCornersTransformation marginTransform;

    public static float getAspectRatio() {
        return aspectRatio;
    }

    public HomeImageRollAdapter(Context context,List<HomeImageEntity> items) {

        this.context = context;
        // The inflater is set only when the context is a BaseActivity, and createRollViewHolder
        // relies on it to inflate each card.
        if(context instanceof BaseActivity) {
            this.inflater = ((BaseActivity)this.context).getLayoutInflater();
        }

        this.items = items;

        this.imageLoader = ImageLoaderProvider.getInstance(this.context);

        // The cast truncates, e.g. a 1080px screen gives 1080 / 2.3 = 469.56, so 469px.
        this.itemWidth = (int)(CommonUtils.getScreenWidth(context) / aspectRatio);
        this.itemHeight = CommonUtils.proportionalValue(4, 3, this.itemWidth);

        // Cropping to the exact card size lets each image fill its box before the corners are
        // rounded.
        this.sizeTransform = new CropTransformation(this.itemWidth, this.itemHeight);

        int radius = (int)CommonUtils.dpToPx(this.context, 5);
        this.marginTransform = new RoundedCornersTransformation(radius, 0);

    }

    @Override
    public int getItemCount() {
        return items == null?0:items.size();
    }

    public ViewHolder createRollViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_homeimagerow_item, parent, false);
        ViewHolder holder =  new ViewHolder(view);

        // The computed size is written into the image's layout params after inflation, so it
        // overrides whatever size the layout file gives.
        holder.imageView.getLayoutParams().width = this.itemWidth;
        holder.imageView.getLayoutParams().height = this.itemHeight;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindRollViewHolder((ViewHolder) holder, position);
    }

    public void bindRollViewHolder(ViewHolder holder, int position) {
        // No bounds check is made, so position must be within the current list.
        final HomeImageEntity entity = items.get(position);

        if (entity != null) {
            // Without a URL no image is loaded and the recycled view's image is cleared. An
            // empty title likewise clears the previous text.
            if (entity.Image != null && !TextUtils.isEmpty(entity.Image.ImageUrl)) {

                this.imageLoader.loadImage(holder.imageView, entity.Image.ImageUrl, R.mipmap.pic_loading1, new Transformation[]{sizeTransform, this.marginTransform});
            } else {
                holder.imageView.setImageDrawable(null);
            }

            if(!TextUtils.isEmpty(entity.Title)) {
                holder.titleText.setText(entity.Title);
            } else {
                holder.titleText.setText("");
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // The entity's Link is passed as it stands, null included, so the listener
                        // receives whatever the entity holds.
                        listener.onLinkClick(entity.Link);
                    }
                }
            });

            // A zero or negative price clears the text so a recycled card shows no stale price.
            if(entity.Price > 0){
                holder.priceText.setText(CommonUtils.formatPrice(entity.Price, true));
            } else {
                holder.priceText.setText("");
            }
        }
    }

    public void setListener(LinkClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<HomeImageEntity> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public interface LinkClickListener {
        void  onLinkClick(LinkModel link);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createRollViewHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView imageView;
        TextView titleText;
        TextView priceText;
        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.imageView = (ImageView)view.findViewById(R.id.imageview_roll);
            this.titleText = (TextView)view.findViewById(R.id.textview_title);
            this.priceText = (TextView)view.findViewById(R.id.textview_price);
        }
    }
}
