/*
 * Lists attendees with an avatar, a name, a contact number and an attendance summary. Taps on a
 * row's edit icon are reported through the adapter's own public AttendanceClickListener field
 * rather than the base class listener. Avatars load from a remote URL when one is present and
 * otherwise show the default head image, and both use the same rounded transformation.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.AttendanceItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AttendanceAdapter extends BaseRecycleViewAdapter {
    ImageLoader loader;
    private Context attendanceContext;
    private RoundedCornersTransformation roundTransform;
    /**
     * Set directly by the owner; if it stays null, taps on the edit icon do nothing.
     */
    public AttendanceClickListener clickListener;

    public AttendanceAdapter(Context context, List list) {
        super(context, list);

        attendanceContext = context;
        loader = ImageLoaderProvider.getInstance(this.context);

        // A 50dp radius with no margin, which is 150px at density 3.
        int cornerSize = (int)CommonUtils.dpToPx(this.attendanceContext, 50);
        roundTransform = new RoundedCornersTransformation(cornerSize, 0);
    }

    class AttendeeViewHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView nameText;
        TextView contactText;
        TextView countText;
        ImageView editImage;

        AttendeeViewHolder(View itemView) {
            super(itemView);

            headerImage = (ImageView)itemView.findViewById(R.id.imageview_header);
            nameText = (TextView)itemView.findViewById(R.id.textview_name);
            contactText = (TextView)itemView.findViewById(R.id.textview_contact_mode);
            countText = (TextView)itemView.findViewById(R.id.textview_count);
            editImage = (ImageView)itemView.findViewById(R.id.imageview_edit);
        }
    }

    AttendeeViewHolder createViewHolder(View view, int viewType) {
        return new AttendeeViewHolder(view);
    }

    void bindItemView(AttendeeViewHolder holder, final int position) {
        final AttendanceItemEntity item = (AttendanceItemEntity)getItem(position);
        if (item != null) {
            String countDesc;
            // For AttendType 1 the count is appended with the 人 suffix, so a description "A" with
            // AttendCount 3 gives "A3人". Any other type shows only the description.
            if (item.AttendType == 1) {
                countDesc = item.AttendTypeDesc + item.AttendCount + "人";
                holder.countText.setText(countDesc);
            }
            else {
                holder.countText.setText(item.AttendTypeDesc);
            }

            if (!TextUtils.isEmpty(item.WechatHeadimgurl)) {
                // Padding is reset because the default-avatar branch adds 3dp bottom padding,
                // which a recycled holder would otherwise keep.
                holder.headerImage.setPadding(0, 0, 0, 0);
                loader.loadImage(holder.headerImage, item.WechatHeadimgurl,
                        R.mipmap.head_default, new Transformation[]{roundTransform});
            }
            else {
                loader.loadResourceImage(holder.headerImage, R.mipmap.head_default,
                        R.mipmap.head_default, new Transformation[]{roundTransform});

                holder.headerImage.setPadding(0, 0, 0, (int)CommonUtils.dpToPx(attendanceContext, 3));
            }

            // The name and contact are set when non-empty and cleared otherwise.
            if (!TextUtils.isEmpty(item.FrendName)) {
                holder.nameText.setText(item.FrendName);
            } else {
                // Clearing stops a recycled holder from showing the previous attendee's name, and
                // the contact field below works the same way.
                holder.nameText.setText("");
            }

            if (!TextUtils.isEmpty(item.FrendMobile)) {
                holder.contactText.setText(item.FrendMobile);
            } else {
                holder.contactText.setText("");
            }

            // Only the edit icon is clickable, and position and item are captured as they are at
            // this bind.
            holder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onAttendeeClick(position, item);
                    }
                }
            });
        }
    }



    @Override
    RecyclerView.ViewHolder createItemViewHolder(View view, int viewType) {
        return createViewHolder(view, viewType);
    }

    @Override
    int getLayoutId(int viewType) {
        return R.layout.item_attendance;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((AttendeeViewHolder)holder, position);
    }

    @Override
    int getItemType(int position) {
        return 0;
    }

    /**
     * Separate from the base OnItemClickListener, and it passes no view, only the position and the
     * item.
     */
    public interface AttendanceClickListener {
        void onAttendeeClick(int position, AttendanceItemEntity item);
    }
}
