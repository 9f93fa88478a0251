/*
 * Edits an invitation's programme rows in place. Each row has content and time fields whose text
 * watchers write changes straight back into the entities in the backing list, so getItems returns
 * the edited data. Add and delete taps are not handled here: they pass the row position, the
 * entity and the whole list to the public actionListener, which decides how the list changes.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.InvitationProgrammesEntity;

import java.util.List;

public class InvitationEditAdapter extends BaseRecycleViewAdapter<InvitationEditAdapter.ViewHolder, InvitationProgrammesEntity> {

    public interface OnProgrammeActionListener {
        void onAddClick(int position, InvitationProgrammesEntity item, List<InvitationProgrammesEntity> items);

        void onDeleteClick(int position, InvitationProgrammesEntity item, List<InvitationProgrammesEntity> items);
    }

    public OnProgrammeActionListener actionListener;


    public InvitationEditAdapter(Context ctx, List<InvitationProgrammesEntity> items) {
        super(ctx, items);
    }

    ViewHolder createHolder(final View view, int viewType) {
        return new InvitationEditAdapter.ViewHolder(view);
    }

    void bindItem(final ViewHolder holder, final int position) {
        final InvitationProgrammesEntity item = getItem(position);
        // Marking the holder non-recyclable keeps it out of the shared pool, so the watchers added
        // below stay on this row's holder instead of moving with a reused view to another
        // position.
        holder.setIsRecyclable(false);
        if (item != null) {
            TextWatcher contentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // The watcher looks up items.get(position) each time rather than using the
                    // captured item. It writes the text into Content when the text differs from
                    // that entity's toString(). beforeTextChanged stores the text as it was before
                    // the edit, and afterTextChanged then overwrites it with the new text, so the
                    // entity ends up holding what the field shows.
                    if (!s.toString().equals(items.get(position).toString())) {
                        items.get(position).Content = s.toString();
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!s.toString().equals(items.get(position).toString())) {
                        items.get(position).Content = s.toString();
                    }
                }

            };

            holder.contentEdit.addTextChangedListener(contentWatcher);

            TextWatcher timeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Unlike content, an empty time is never written, so clearing the field leaves
                    // the last non-empty Time in the entity.
                    if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals(items.get(position).toString())) {
                        items.get(position).Time = s.toString();
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals(items.get(position).toString())) {
                        items.get(position).Time = s.toString();
                    }
                }

            };

            holder.timeEdit.addTextChangedListener(timeWatcher);

            // The watchers are attached before these setText calls, so the calls pass through them
            // too. Each argument is computed before setText runs, and afterTextChanged writes it
            // back, leaving the entity's values matching the fields.
            holder.timeEdit.setText(!TextUtils.isEmpty(item.Time) ? item.Time : "");
            holder.contentEdit.setText(!TextUtils.isEmpty(item.Content) ? item.Content : "");

            // Add and delete only report to the listener with the list as it is; the adapter
            // changes and refreshes nothing itself.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAddClick(position, item, items);
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDeleteClick(position, item, items);
                    }
                }
            });
        }
    }

    @Override
    ViewHolder createItemViewHolder(View view, int type) {
        return createHolder(view, type);
    }

    /**
     * Returns the backing list itself, so callers see the values the watchers wrote.
     */
    public List<InvitationProgrammesEntity> getItems() {
        return items;
    }

    @Override
    int getLayoutId(int type) {
        return R.layout.item_invitation_programmes;
    }

    @Override
    void bindItemViewHolder(ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    int getItemType(int type) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        EditText contentEdit;
        EditText timeEdit;
        ImageView deleteButton;
        ImageView addButton;

        public ViewHolder(View itemView) {
            super(itemView);
            contentEdit = (EditText) itemView.findViewById(R.id.edittext_content);
            timeEdit = (EditText) itemView.findViewById(R.id.edittext_time);
            deleteButton = (ImageView) itemView.findViewById(R.id.imageview_delete);
            addButton = (ImageView) itemView.findViewById(R.id.imageview_add);
        }
    }
}
