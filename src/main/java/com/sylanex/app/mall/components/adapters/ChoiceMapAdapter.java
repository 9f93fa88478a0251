/*
 * Shows each string of the list as the text of an item_choicemap row.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.R;

import java.util.List;

public class ChoiceMapAdapter extends ListAdapterBase<String> {
    public ChoiceMapAdapter(List<String> items, Context ctx) {
        super(items, ctx);
    }
    @Override
    public int getLayoutRes(int position) {

        return R.layout.item_choicemap;
    }

    public View bindView(final int position, View view, final ViewHolder holder) {
        TextView textView = holder.findView(R.id.textview_content);

        String item = (String) getItem(position);
        // A null or empty string skips setText, so the row keeps whatever text its view already
        // holds.
        if (!TextUtils.isEmpty(item)) {
            textView.setText(item);
        }

        return view;
    }
}
