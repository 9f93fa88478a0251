/*
 * Builds a confirmation dialog from the dialog_result layout, with a title, a message and up to
 * two buttons, each configured through the Builder. build() inflates the layout and shows or hides
 * each part according to its flags and texts. It also applies optional colour resources and routes
 * button clicks to OnResultListener, which receives the dialog and does its own dismissing. Both
 * buttons start hidden, so callers must enable the ones they want with setShowPositive or
 * setShowNegative.
 */
package com.sylanex.app.mall.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylanex.app.mall.R;

public class ResultDialog extends Dialog {
    /**
     * Assigned by build(); they stay null on a dialog created directly through the constructor.
     */
    Button positiveButton;
    Button negativeButton;

    public ResultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * One callback per button; each fires on every click of that button while the dialog stays
     * open.
     */
    public interface OnResultListener{
        void onPositive(ResultDialog dialog);
        void onNegative(ResultDialog dialog);
    }

    public static class Builder {
        private int width;
        private int height;
        private boolean showPositive;
        private boolean showNegative;
        private String title;
        private Context context;
        private String message;
        private OnResultListener listener;
        private String positiveText;
        private String negativeText;
        /**
         * When true, centres the message text; false keeps the layout's gravity.
         */
        private boolean centerMessage;
        /**
         * The colour fields hold resource ids, resolved through getResources().getColor; 0 keeps
         * the layout colour.
         */
        private int positiveColor;
        private int negativeColor;
        /**
         * Defaults are a cancelable dialog with the title shown. Buttons stay hidden and colours
         * stay 0 until set.
         */
        private boolean cancelable = true;
        private boolean showTitle = true;
        private int contentColor;

        public Builder(){
        }

        public Builder setNegativeColor(int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public Builder setContext(Context context){
            this.context = context;
            return this;
        }

        public Builder setListener(OnResultListener listener){
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setCenterMessage(boolean centerMessage){
            this.centerMessage = centerMessage;
            return this;
        }

        public ResultDialog build(){
            final ResultDialog dialog = new ResultDialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_result, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));

            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            View lineView = view.findViewById(R.id.view_line);

            // The title shows only when showTitle is true and the title is non-empty. For example,
            // setShowTitle(false) with the title "Done" still hides it.
            titleView.setVisibility(View.GONE);
            if(showTitle && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }else{
                titleView.setVisibility(View.GONE);
            }

            TextView messageView = (TextView) view.findViewById(R.id.tv_content);

            messageView.setVisibility(View.GONE);
            // Gravity and colour are applied only when there is a message to show.
            if(!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
                if(centerMessage){
                    messageView.setGravity(Gravity.CENTER);
                }
                if(contentColor != 0){
                    messageView.setTextColor(context.getResources().getColor(contentColor));
                }
            }else{
                messageView.setVisibility(View.GONE);
            }

            dialog.positiveButton = (Button) view.findViewById(R.id.button_yes);
            dialog.negativeButton = (Button) view.findViewById(R.id.button_no);

            // The divider view_line is hidden when either button is hidden. Nothing here makes it
            // visible, so with both buttons shown it keeps its layout visibility.
            if(showNegative){
                dialog.negativeButton.setVisibility(View.VISIBLE);
            }else{
                dialog.negativeButton.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }

            if(showPositive){
                dialog.positiveButton.setVisibility(View.VISIBLE);
            }else{
                dialog.positiveButton.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }

            // A colour applies only together with a custom text: negativeColor without
            // negativeText leaves the layout colour. An empty text keeps the layout's label.
            if(!TextUtils.isEmpty(this.negativeText)){
                dialog.negativeButton.setText(this.negativeText);
                if(this.negativeColor != 0){
                    dialog.negativeButton.setTextColor(context.getResources().getColor(negativeColor));
                }
            }

            if(!TextUtils.isEmpty(this.positiveText)){
                dialog.positiveButton.setText(this.positiveText);
                if(this.positiveColor != 0){
                    dialog.positiveButton.setTextColor(context.getResources().getColor(positiveColor));
                }
            }


            // Handlers are attached to both buttons even when one is hidden. The listener is read
            // from the builder when the click happens.
            if(listener != null){
                dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPositive(dialog);
                    }
                });
                dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNegative(dialog);
                    }
                });
            }
            // Uses Dialog.setCancelable: with false, neither the back key nor a touch outside
            // cancels the dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public Builder setPositiveColor(int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowNegative(boolean showNegative){
            this.showNegative = showNegative;
            return this;
        }

        public Builder setWidth(int width){
            this.width = width;
            return this;
        }

        public Builder setPositiveText(String positiveText){
            this.positiveText = positiveText;
            return this;
        }

        public Builder setShowPositive(boolean showPositive){
            this.showPositive = showPositive;
            return this;
        }

        public Builder setHeight(int height){
            this.height = height;
            return this;
        }

        public Builder setNegativeText(String negativeText){
            this.negativeText = negativeText;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        /**
         * false hides the title even when one is set.
         */
        public Builder setShowTitle(boolean showTitle){
            this.showTitle = showTitle;
            return this;
        }

        /**
         * Message colour resource id, like the button colours; 0 keeps the layout colour.
         */
        public Builder setContentColor(int contentColor){
            this.contentColor = contentColor;
            return this;
        }
    }

}
