/*
 * Builds a dialog that previews a screenshot from the dialog_event_screenshot layout, with save
 * and share actions. The Builder gathers the size, corner radius, image list and listener.
 * setContext also fetches the image loader, so it must run before build. build() loads the first
 * image with rounded corners into the content view, sizes that view from the dialog height, and
 * passes the whole list to OnScreenshotListener from the save and share rows.
 */
package com.sylanex.app.mall.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class ScreenshotDialog extends Dialog {

    public ScreenshotDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnScreenshotListener {
        /**
         * Both callbacks receive the full image list given to the builder, not just the first
         * entry that is shown.
         */
        void onSave(ScreenshotDialog dialog, List<String> images);
        void onShare(ScreenshotDialog dialog, List<String> images);
    }

    public static class Builder {
        private int width;
        private int height;
        private Context context;

        /**
         * Sets the corner radius for the preview image, passed to RoundedCornersTransformation; it
         * is 0 when not set.
         */
        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Set only by setContext; build dereferences it, so build needs setContext to have been
         * called first.
         */
        ImageLoader imageLoader;
        private int radius;
        private OnScreenshotListener listener;
        private List<String> images;

        public Builder(){
        }

        public Builder setContext(Context context){
            this.context = context;
            imageLoader = ImageLoaderProvider.getInstance(context);
            return this;
        }

        public Builder setListener(OnScreenshotListener listener){
            this.listener = listener;
            return this;
        }

        public Builder setImages(List<String> images){
            this.images = images;
            return this;
        }

        /**
         * images must hold at least one entry, because build reads images.get(0).
         */
        public ScreenshotDialog build(){
            // Applies the radius from setRadius with a margin of 0.
            RoundedCornersTransformation roundCornerTransform = new RoundedCornersTransformation(radius, 0);
            final ScreenshotDialog dialog = new ScreenshotDialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_event_screenshot, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));



            ImageView imageViewContent = (ImageView) view.findViewById(R.id.imageview_content);

            // The image takes the dialog height minus 50 dp. If dpToPx yields 150 for 50 dp, a
            // 1000-pixel dialog gives an 850-pixel image. With MATCH_PARENT or WRAP_CONTENT the
            // image wraps its content and takes the space left beside the rows.
            imageViewContent.setLayoutParams(height < 0
                    ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) (height - CommonUtils.dpToPx(context, 50.0F)))
            );
            LinearLayout layoutSave = (LinearLayout) view.findViewById(R.id.layout_save);
            LinearLayout layoutShare = (LinearLayout) view.findViewById(R.id.layout_share);
            // Only the first image is shown, with the rounded-corner transformation applied.
            imageLoader.loadImage(imageViewContent, images.get(0), -1, new Transformation[]{roundCornerTransform});
            layoutSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check runs when the click happens and reads the builder's fields.
                    // Until a listener is set, the save and share rows do nothing. A later
                    // setListener or setImages on the same builder changes what gets passed.
                    if(listener != null){
                        listener.onSave(dialog, images);
                    }
                }
            });

            layoutShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onShare(dialog, images);
                    }
                }
            });
            return dialog;
        }

        public Builder setWidth(int width){
            this.width = width;
            return this;
        }

        public Builder setHeight(int height){
            this.height = height;
            return this;
        }


    }
}
