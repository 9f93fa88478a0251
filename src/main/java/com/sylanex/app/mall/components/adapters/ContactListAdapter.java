/*
 * Binds each contact entry into a row, showing the name always and the relationship, phone and
 * date of birth only when the entry has them. A contact with neither a phone nor a birthday gets
 * the phone row reused as a "complete information" prompt in a highlight colour. Row views come
 * from the base class's view holder and are recycled, so every optional part is reset before the
 * entry is applied.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.ContactListEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.List;

public class ContactListAdapter extends ListAdapterBase<ContactListEntity> {

    public ContactListAdapter(List<ContactListEntity> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_contactlist;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        TextView textviewName = holder.findView(R.id.textview_name);
        TextView textviewRelationship = holder.findView(R.id.textview_relationship);
        TextView textviewIsPhone = holder.findView(R.id.textview_isphone);
        TextView textviewPhone = holder.findView(R.id.textview_phone);
        TextView textviewIsDateOfBirth = holder.findView(R.id.textview_isdateofbirth);
        LinearLayout linearlayoutPhone = holder.findView(R.id.layout_phone);
        LinearLayout linearlayoutDateOfBirth = holder.findView(R.id.layout_dateofbirth);
        TextView textviewDateOfBirth = holder.findView(R.id.textview_dateofbirth);
        // Rows are recycled, so all optional parts are hidden first. Without this, a row that last
        // showed a contact with a phone would keep showing that phone for a contact without one.
        linearlayoutPhone.setVisibility(View.GONE);
        linearlayoutDateOfBirth.setVisibility(View.GONE);
        textviewRelationship.setVisibility(View.GONE);
        textviewIsPhone.setVisibility(View.GONE);

        ContactListEntity contactListItem = (ContactListEntity) getItem(position);
        if (contactListItem != null) {
            if (!TextUtils.isEmpty(contactListItem.Birthday)) {
                linearlayoutDateOfBirth.setVisibility(View.VISIBLE);
                // The stored birthday is rewritten to the pattern yyyy-MM-dd by CommonUtils; the
                // input format it accepts is decided by that helper.
                textviewDateOfBirth.setText(CommonUtils.reformatDateString(contactListItem.Birthday, "yyyy-MM-dd"));
            }

            if (!TextUtils.isEmpty(contactListItem.Mobile)) {
                linearlayoutPhone.setVisibility(View.VISIBLE);
                textviewIsPhone.setVisibility(View.VISIBLE);
                // The colour is set on every bind because the completion prompt below recolours
                // this same recycled view.
                textviewPhone.setTextColor(getColor(R.color.black_333333));
                textviewPhone.setText(contactListItem.Mobile);
            }

            if (!TextUtils.isEmpty(contactListItem.Name)) {
                textviewName.setText(contactListItem.Name);
            } else {
                // Cleared explicitly so a recycled row does not keep the previous contact's name.
                textviewName.setText("");
            }

            if (!TextUtils.isEmpty(contactListItem.Relationship)) {
                textviewRelationship.setVisibility(View.VISIBLE);
                textviewRelationship.setText(contactListItem.Relationship);
            }

            // This check runs after the phone block. When both phone and birthday are empty, it
            // shows the phone row again with its label hidden, and the number slot holds the
            // completion prompt.
            if (TextUtils.isEmpty(contactListItem.Mobile) && TextUtils.isEmpty(contactListItem.Birthday)) {
                //完善信息
                linearlayoutPhone.setVisibility(View.VISIBLE);
                textviewIsPhone.setVisibility(View.GONE);
                textviewPhone.setText(R.string.commpleteinformation);
                textviewPhone.setTextColor(getColor(R.color.orange_FF7517));
            }
        }

        // The holder's convertView is returned unchanged; this adapter does no inflation of its
        // own.
        return  convertView;
    }
}
