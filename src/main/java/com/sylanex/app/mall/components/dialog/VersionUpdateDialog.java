/*
 * Builds an update prompt from the dialog_version_update layout, showing a version number, an
 * optional explanation, a confirm button and a close image. The Builder collects the texts, size
 * and listener. build() fills the views and routes the close image to onCancel and the button to
 * onUpdate. Neither click dismisses the dialog, so the listener decides.
 */
package com.sylanex.app.mall.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;

public class VersionUpdateDialog extends Dialog {
    public VersionUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * onCancel comes from the close image, and onUpdate comes from the confirm button.
     */
    public interface OnVersionUpdateListener{
        void onUpdate(VersionUpdateDialog dialog);
        void onCancel(VersionUpdateDialog dialog);
    }

    public static class Builder {
        private int width;
        private int height;
        private String versionNumber;
        private Context context;
        /**
         * Required before any click: the handlers built in build call it with no null check.
         */
        private OnVersionUpdateListener listener;

        public Builder setReplaceExplain(String replaceExplain) {
            this.replaceExplain = replaceExplain;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        /**
         * When empty, the layout's own explanation text and button label are kept.
         */
        private String replaceExplain;
        private String okText;

        public Builder() {
        }


        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(OnVersionUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
            return this;
        }

        /**
         * Width and height are 0 unless setWidth and setHeight were called.
         */
        public VersionUpdateDialog build() {
            final VersionUpdateDialog dialog = new VersionUpdateDialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));

            TextView textViewVersionNumber = (TextView) view.findViewById(R.id.textview_versionnumber);
            TextView textViewReplaceExlain = (TextView) view.findViewById(R.id.textview_replaceexlain);
            ImageView imageViewNo = (ImageView) view.findViewById(R.id.imageview_no);
            Button buttonOk = (Button) view.findViewById(R.id.button_ok);
            // The version text is set as given, while the explanation and button label below
            // change only when non-empty.
            textViewVersionNumber.setText(this.versionNumber);



            if(!TextUtils.isEmpty(replaceExplain)){
                textViewReplaceExlain.setText(replaceExplain);
            }

            if(!TextUtils.isEmpty(okText)){
                buttonOk.setText(okText);
            }


            // The listener is read from the builder when the click happens, so it may be set after
            // build but must be set before the first click.
            imageViewNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel(dialog);
                }
            });

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUpdate(dialog);
                }
            });


            return dialog;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

    }
}
