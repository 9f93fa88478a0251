/*
 * Shows a list of image URLs in a RecyclerView, where each item is a plain ImageView sized from
 * the screen width and loaded with rounded corners and a black border. onCreateViewHolder and
 * onBindViewHolder pass their work to createImageHolder and bindImage. Taps are reported by
 * adapter position through an optional OnItemClickListener. setUrls replaces the list and
 * refreshes it, and a null list shows nothing.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.sylanex.app.mall.utils.transform.BorderTransformation;

import java.util.List;

public class ImageRollAdapter extends RecyclerView.Adapter<ImageRollAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<String> urls;
    private ImageLoader imageLoader;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ImageRollAdapter(Context ctx, List<String> images) {
        context = ctx;
        urls = images;
        imageLoader = ImageLoaderProvider.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return urls == null ? 0 : urls.size();
    }

    public ImageRollAdapter.ViewHolder createImageHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // Each item is 90% of the screen width, and an eighth of the leftover width goes on each
        // side as margin. For a 1080 px screen, imgW is 972 and the leftover is 108, giving a
        // margin of 13 (13.5 cut down by the int cast). Neighbouring items then sit 26 px apart.
        float w = CommonUtils.getScreenWidth(context);
        int imgW = (int) (w * .9f);
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(imgW, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = (int) ((w - imgW) / 8f);
        param.setMarginStart(margin);
        param.setMarginEnd(margin);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(param);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageRollAdapter.ViewHolder holder, int position) {
        bindImage(holder, position);
    }

    @Override
    public ImageRollAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setUrls(List<String> images) {
        this.urls = images;
        notifyDataSetChanged();
    }

    public void bindImage(final ViewHolder holder, int position) {
        // A null or empty URL skips the load, so a reused holder keeps the image it last showed.
        // The click listener is set in either case.
        String url = urls.get(position);
        if (!TextUtils.isEmpty(url)) {
            // rdx is 10dp in pixels. It goes to RoundedCornersTransformation, and BorderTransformation gets half of it and
            // then the full value. For example, rdx 30 gives 15 and 30.
            int rdx = (int)CommonUtils.dpToPx(context,10);
            imageLoader.loadImage(holder.image, url, R.mipmap.pic_loading2,
                    new RoundedCornersTransformation(rdx,0),
                    new BorderTransformation(rdx/2, rdx, context.getResources().getColor(R.color.black_FF000000)));
        }

        // getAdapterPosition is read when the tap happens, so the reported position follows
        // inserts or removals made after this bind.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * The item view is itself the ImageView, so the holder only casts it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
