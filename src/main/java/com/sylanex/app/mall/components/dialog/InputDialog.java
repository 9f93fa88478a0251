/*
 * Builds a modal text-entry dialog from the dialog_inputmessage layout. The Builder collects the
 * title, hint, size, length limit and listener. build() inflates the layout, stores the views in
 * the dialog's package fields and hooks both buttons to the listener. Callers then read or preset
 * the text through getInputText and setText. Neither button dismisses the dialog itself; the
 * OnInputListener callbacks receive the dialog and decide what to do with it.
 */
package com.sylanex.app.mall.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylanex.app.mall.R;

public class InputDialog extends Dialog {
    /**
     * These views and the listener are filled in by Builder.build(). A dialog made directly
     * through the constructor leaves them null, which is why getInputText and setText check
     * inputView.
     */
    Button positiveButton;
    Button negativeButton;
    EditText inputView;
    OnInputListener listener;

    /**
     * One callback per button, called on every click, so it can run more than once while the
     * dialog stays open.
     */
    public interface OnInputListener{
        void onConfirm(InputDialog dialog);
        void onCancel(InputDialog dialog);
    }

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private int width;
        private int height;
        private String title;
        private Context context;
        private OnInputListener listener;
        private String hint;
        private int maxLength;

        public Builder(){
        }

        public Builder setContext(Context context){
            this.context = context;
            return this;
        }

        public Builder setListener(OnInputListener listener){
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        /**
         * Width and height go straight into LayoutParams, so they are 0 unless setWidth and
         * setHeight were called.
         */
        public InputDialog build(){
            final InputDialog dialog = new InputDialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_inputmessage, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));

            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            titleView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }else{
                titleView.setVisibility(View.GONE);
            }

            dialog.inputView = (EditText) view.findViewById(R.id.et_message);

            dialog.inputView.setHint(hint);
            // A maxLength of 0 is the unset default and becomes 50, so a builder without
            // setMaxLength caps typed input at 50 characters. Any other value is used as given.
            if(maxLength == 0){
                maxLength = 50;
            }
            dialog.inputView.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });

            dialog.positiveButton = (Button) view.findViewById(R.id.button_yes);
            dialog.negativeButton = (Button) view.findViewById(R.id.button_no);

            // Copied from the builder here, so calling Builder.setListener after build has no
            // effect. InputDialog.setListener replaces the listener on the dialog instead.
            dialog.listener = this.listener;

            // The click handlers read dialog.listener when the click happens, so a later
            // InputDialog.setListener redirects them. With no listener at build time, no handlers
            // are attached and a later setListener does not make the buttons respond.
            if(dialog.listener != null){
                dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.listener.onConfirm(dialog);
                    }
                });
                dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.listener.onCancel(dialog);
                    }
                });
            }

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

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setMaxLength(int maxLength){
            this.maxLength = maxLength;
            return this;
        }
    }

    /**
     * Returns null for a dialog not made by the Builder; otherwise returns the current text of the
     * input field.
     */
    public String getInputText(){
        return this.inputView == null? null: this.inputView.getText().toString();
    }

    public void setListener(OnInputListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until build has set inputView.
     */
    public void setText(String text){
        if(this.inputView != null){
            this.inputView.setText(text);
        }
    }
}
