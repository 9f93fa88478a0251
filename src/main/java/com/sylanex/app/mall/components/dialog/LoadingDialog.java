/*
 * Shows a progress dialog from the dialog_loading layout, with an optional title and a frame
 * animation in the loading image. The Builder decides whether the back key may close it and
 * whether the animation is created. The dialog starts the animation in onStart and stops it in
 * onStop, so it runs only while visible. A touch outside never closes it.
 */
package com.sylanex.app.mall.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.FrameAnimator;

public class LoadingDialog extends Dialog {
    /**
     * This dialog's own frame animation; null when it was built without the loading image.
     */
    private FrameAnimator.FrameAnimationTask animator;
    private TextView titleView;
    /**
     * Governs only the back key, through onBackPressed. Dialog's own cancel setting is not changed
     * by this class.
     */
    private boolean cancelable;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    public void setLoadingText(String loadingText) {
        if(this.titleView != null){
        }
    }

    /**
     * Starts the frame animation each time the dialog is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (animator != null) animator.start();
    }

    /**
     * Stops the frame animation when the dialog is dismissed, so its loop does not run on.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (animator != null) animator.stop();
    }

    @Override
    public void onBackPressed() {
        // With cancelable false, the default, the back key is swallowed and the dialog stays up
        // until code dismisses it.
        if(cancelable) {
            super.onBackPressed();
        }
    }

    public static class Builder {
        private String title;
        private int width;
        private int height;
        private Context context;
        private String message;
        private boolean showProgress;
        private boolean cancelable;

        /**
         * Defaults are animation shown and back key disabled. The title is unset and the sizes
         * start at 0.
         */
        public Builder(Context context){
            this.context = context;
            this.showProgress = true;
            this.cancelable = false;
        }

        public Builder setWidth(int width){
            this.width = width;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setShowProgress(boolean showProgress){
            this.showProgress = showProgress;
            return this;
        }

        public LoadingDialog build(){
            final LoadingDialog dialog = new LoadingDialog(context, R.style.dialog);
            // Copied onto the dialog first, because onBackPressed reads the dialog's field and not
            // the builder's.
            dialog.cancelable = this.cancelable;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);

            dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));


            TextView titleView = (TextView) view.findViewById(R.id.textview_title);
            // The title view is optional in the layout and is skipped when missing.
            if(titleView != null) {
                if (TextUtils.isEmpty(this.title)) {
                    titleView.setVisibility(View.GONE);
                }else{
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(this.title);
                }
            }
            // Stored even when the layout has no title view, so readers of titleView must check it
            // for null.
            dialog.titleView = titleView;
            // The frame animation runs only while the dialog is shown: onStart starts it and onStop
            // stops it.
            if(showProgress){
                ImageView imageViewLoading = (ImageView) view.findViewById(R.id.imageview_loading);

                // Without the image, no animation is created and animator stays null, so onStart
                // and onStop skip it. The same happens when showProgress is false.
                if(imageViewLoading != null){
                    dialog.animator = FrameAnimator.getInstance(R.array.loading, 20).createAnimation(imageViewLoading);
                }
            }

            // Always false, whatever cancelable is, so only the back key follows the builder's
            // flag.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public Builder setHeight(int height){
            this.height = height;
            return this;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }
    }
}
