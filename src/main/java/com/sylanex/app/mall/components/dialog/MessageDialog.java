/*
 * Builds an informational dialog from the dialog_message layout, with an optional title, message
 * and a single confirm view. Each text view is shown only when its text is non-empty and is hidden
 * otherwise. The confirm view forwards clicks to OnMessageListener, which receives the dialog and
 * is left to dismiss it. The builder's cancelable flag decides whether a touch outside closes the
 * dialog.
 */
package com.sylanex.app.mall.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylanex.app.mall.R;

public class MessageDialog extends Dialog {

    private boolean cancelable;

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Single callback for the confirm view, called on every click.
     */
    public interface OnMessageListener{
        void onConfirm(MessageDialog dialog);
    }

    public static class Builder {
        private int width;
        private int height;
        private String title;
        private Context context;
        private String message;
        private OnMessageListener listener;
        private String confirmText;
        private boolean cancelable;

        public Builder(){
        }

        public Builder setContext(Context context){
            this.context = context;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }


        public Builder setListener(OnMessageListener listener){
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Width and height are 0 unless setWidth and setHeight were called. The lookups below
         * tolerate a layout without the title or content view.
         */
        public MessageDialog build(){
            final MessageDialog dialog = new MessageDialog(context, R.style.dialog);
            dialog.cancelable = this.cancelable;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));

            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            if(titleView != null) {
                if (TextUtils.isEmpty(this.title)) {
                    titleView.setVisibility(View.GONE);
                }else{
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(this.title);
                }
            }

            TextView messageView = (TextView) view.findViewById(R.id.tv_content);

            if(messageView != null) {
                if (TextUtils.isEmpty(this.message)) {
                    messageView.setVisibility(View.GONE);
                }else{
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(this.message);
                }
            }

            // Without confirmText the confirm view is hidden, so a tap cannot reach the listener
            // attached below. setConfirmText is needed for a usable button.
            TextView confirmView = (TextView) view.findViewById(R.id.tv_ok);
            if(confirmView != null) {
                if (TextUtils.isEmpty(this.confirmText)) {
                    confirmView.setVisibility(View.GONE);
                } else {
                    confirmView.setVisibility(View.VISIBLE);
                    confirmView.setText(this.confirmText);
                }
            }

            // The listener is read from the builder when the click happens, so a later setListener
            // on the same builder takes effect. This holds only if a listener was set at build
            // time.
            if(listener != null){
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onConfirm(dialog);
                    }
                });
            }
            // Only touches outside follow cancelable. setCancelable is not called, so the back key
            // keeps Dialog's default behaviour.
            dialog.setCanceledOnTouchOutside(cancelable);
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

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmText(String confirmText){
            this.confirmText = confirmText;
            return this;
        }
    }
}
