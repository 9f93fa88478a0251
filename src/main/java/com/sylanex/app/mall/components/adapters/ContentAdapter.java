/*
 * Binds content entities into list rows, either as compact thumbnails or as event cards, and in
 * "create" mode adds a status label plus share, edit and enroll buttons. The base adapter asks
 * getLayoutId, createItemViewHolder and bindItemViewHolder for each row, and the latter two route
 * into CategoriesViewHolder and bindCategoriesViewHolder. The display type decides both the
 * inflated layout and the shared bitmap transforms, which setDisplayType rebuilds. The mode string
 * and the item's Status and IsPublished decide which buttons and labels show. Button taps go to
 * the ContentActionListener, while row taps go to the base class listener.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class ContentAdapter extends BaseRecycleViewAdapter {

    /**
     * Receives share, edit and enroll taps; it stays null until setOnItemClickListener is called,
     * and each click handler checks for null, so taps before then do nothing.
     */
    private ContentActionListener actionListener;

    private int displayType = 0;//0-展示 ， 1-活动

    /**
     * Side in pixels of the square thumbnail crop, computed from 90dp each time display type 0 is
     * set; it remains 0 while only type 1 has been used.
     */
    private int thumbSize = 0;

    private ImageLoader imageLoader;
    private RoundedCornersTransformation marginTransform;
    private RoundedCornersTransformation topTransform;
    private CropTransformation sizeTransform;

    /**
     * Shared by every bind for both the poster and the placeholder image, so all rows of one
     * display type get the same crop and corners; setDisplayType swaps in a whole new array.
     */
    private BitmapTransformation[] transforms;

    /**
     * The transforms are built once here and reused by every bind. The trailing setDisplayType
     * call fills the transforms array before the first bind, so it has to come after both RoundedCornersTransformation
     * objects exist.
     */
    public ContentAdapter(Context context, List items)
    {
        super(context, items);
        this.imageLoader = ImageLoaderProvider.getInstance(context);

        // One 5dp radius serves both rounding transforms: marginTransform rounds all four corners
        // and topTransform only the top two, both with zero margin.
        int radius = (int)CommonUtils.dpToPx(this.context, 5);
        this.marginTransform = new RoundedCornersTransformation(radius, 0);
        this.topTransform = new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP);

        setDisplayType(this.displayType);
    }

    CategoriesViewHolder createCategoriesViewHolder(View view, int viewType)
    {
        return new CategoriesViewHolder(view);
    }

    void bindCategoriesViewHolder(final CategoriesViewHolder holder, final int position)
    {
        // Holders are recycled, so each bind first restores default visibility and colours before
        // the mode and status branches change them; a null item leaves the holder exactly as it
        // was last bound.
        final ContentEntity contentEntity = (ContentEntity)getItem(position);
        if(contentEntity != null)
        {
            holder.watchCountLayout.setVisibility(View.VISIBLE);
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.addressLayout.setVisibility(View.VISIBLE);

            if (null != holder.statusText) {
                holder.statusText.setVisibility(View.GONE);
            }

            holder.createdActivitiesLayout.setVisibility(View.GONE);

            // Status 1 greys these three texts, so they are reset here on every bind or a recycled
            // row would stay grey.
            holder.titleText.setTextColor( context.getResources().getColor(R.color.black_333333));
            holder.timeText.setTextColor( context.getResources().getColor(R.color.gray_999999));
            holder.addressText.setTextColor( context.getResources().getColor(R.color.gray_999999));

            // Only the "create" mode shows the status label and action buttons; for a null, empty
            // or any other mode the actions container stays hidden by the reset above.
            if (!TextUtils.isEmpty(mode) && mode.equals("create")) {
                holder.createdActivitiesLayout.setVisibility(View.VISIBLE);

                holder.statusText.setVisibility(View.VISIBLE);
                holder.watchCountLayout.setVisibility(View.GONE);
                holder.shareLayout.setVisibility(View.GONE);
                holder.editLayout.setVisibility(View.GONE);
                holder.enrollLayout.setVisibility(View.GONE);

                // The Status value picks which of share, edit and enroll appear plus the label
                // text and background; a value matching no branch keeps all three buttons hidden
                // while the container and label stay visible.
                if(contentEntity.Status == -9){
                    if (contentEntity.IsPublished) {
                        holder.enrollLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        holder.enrollLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        // An unpublished item with this status hides the whole actions container,
                        // not just the enroll button.
                        holder.createdActivitiesLayout.setVisibility(View.GONE);
                        holder.enrollLayout.setVisibility(View.GONE);
                    }

                    holder.statusText.setBackgroundResource(R.drawable.shape_rect_fillgray999999_bordernone_c4_bottom);
                    holder.statusText.setText(R.string.party_activities_finished);
                } else if (contentEntity.Status == -1) {
                    holder.editLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.statusText.setBackgroundResource(R.drawable.shape_rect_fillblack333333_bordernone_c4_bottom);
                    holder.statusText.setText(R.string.party_activities_audit_failure);

                } else if (contentEntity.Status  == 0) {
                    holder.editLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    if (contentEntity.IsPublished) {
                        holder.enrollLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.enrollLayout.setVisibility(View.GONE);
                    }
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.statusText.setBackgroundResource(R.drawable.shape_rect_fillorangeed663f_bordernone_c4_bottom);
                    holder.statusText.setText(R.string.party_activities_unpublished);
                }
                else if (contentEntity.Status == 2) {
                    // Status 2 is the only branch that shows the share button.
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.enrollLayout.setVisibility(View.VISIBLE);
                    holder.statusText.setBackgroundResource(R.drawable.shape_rect_fillgreen64b437_bordernone_c4_bottom);
                    holder.statusText.setText(R.string.party_activities_published);
                }
                else if (contentEntity.Status == 1) {
                    // Here the title, time and address turn grey, and the actions container stays
                    // visible only for a published item, which then also shows enroll.
                    holder.statusText.setBackgroundResource(R.drawable.shape_rect_fillyellowefc01c_bordernone_c4_bottom);
                    holder.statusText.setText(R.string.party_activities_audit);
                    holder.titleText.setTextColor( context.getResources().getColor(R.color.gray_CCCCCC));
                    holder.timeText.setTextColor( context.getResources().getColor(R.color.gray_CCCCCC));
                    holder.addressText.setTextColor( context.getResources().getColor(R.color.gray_CCCCCC));
                    if (contentEntity.IsPublished) {
                        holder.createdActivitiesLayout.setVisibility(View.VISIBLE);
                        holder.enrollLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.createdActivitiesLayout.setVisibility(View.GONE);
                    }
                }

                holder.editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                // Each handler captures the position and entity of this bind, so callbacks receive
                // the values the row had when it was bound.
                holder.enrollLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(actionListener != null){
                            actionListener.onViewEnroll(position, contentEntity);
                        }
                    }
                });

                // A view keeps only its latest click listener, so this handler is the one edit
                // taps reach.
                holder.editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(actionListener != null){
                            actionListener.onEdit(position, contentEntity);
                        }
                    }
                });

                holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(actionListener != null){
                            actionListener.onShare(position, contentEntity);
                        }
                    }
                });

            }
            //固定显示
            holder.divider.setVisibility(View.VISIBLE);
            // These are made visible on every bind and hidden below when their data is missing, so
            // a recycled row regains any part an earlier item hid.
            holder.rangeText.setVisibility(View.VISIBLE);
            holder.watchCountText.setVisibility(View.VISIBLE);

            // An empty title clears the text, while empty time or address hides its whole layout.
            if (!TextUtils.isEmpty(contentEntity.Title)) {
                holder.titleText.setText(contentEntity.Title);
            } else {
                holder.titleText.setText("");
            }
            if (!TextUtils.isEmpty(contentEntity.Time)) {
                holder.timeText.setText(contentEntity.Time);
            } else {
                holder.timeLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(contentEntity.Address)) {
                holder.addressText.setText(contentEntity.Address);
            }else{
                holder.addressLayout.setVisibility(View.GONE);
            }

            // Without a poster URL the loading placeholder is drawn through the same transforms,
            // so it gets the same crop and corners as a real poster.
            if (!TextUtils.isEmpty(contentEntity.Poster)) {
                imageLoader.loadImage(holder.titleImage, contentEntity.Poster, R.mipmap.pic_loading1, transforms);
            }
            else {
                imageLoader.loadResourceImage(holder.titleImage, R.mipmap.pic_loading1, R.mipmap.pic_loading1, transforms);
            }

            // The divider shows only when both a positive view count and a distance exist, e.g.
            // ViewCount 12 with Distance "1.2km" keeps it, while ViewCount 0 hides it.
            if (contentEntity.ViewCount <= 0 || TextUtils.isEmpty(contentEntity.Distance)) {
                holder.divider.setVisibility(View.GONE);
            }

            if (contentEntity.ViewCount > 0) {
                // For ViewCount 12 the text is "12" followed by the see_content string.
                String countText = String.valueOf(contentEntity.ViewCount) + context.getString(R.string.see_content);
                holder.watchCountText.setText(countText);
            } else {
                holder.watchCountText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(contentEntity.Distance)) {
                holder.rangeText.setText(contentEntity.Distance);
            } else {
                holder.rangeText.setVisibility(View.GONE);
            }

            // Row taps go to the base class listener, not to actionListener.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, position, contentEntity);
                    }
                }
            });
        }
    }

    /**
     * Stores the listener for share, edit and enroll taps only; whole-row taps use the base class
     * listener instead.
     */
    public void setOnItemClickListener(ContentActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Read on every bind; setMode does not refresh the list, so a new mode reaches only rows bound
     * after it unless the caller refreshes.
     */
    private String mode;
    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(View view, int viewType) {
        return this.createCategoriesViewHolder(view, viewType);
    }

    @Override
    int getLayoutId(int itemType) {
        // Display type 1 inflates the event layout and every other value the categories layout.
        if (displayType == 1) {
            return R.layout.item_event;
        } else {
            return R.layout.item_categories;
        }
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindCategoriesViewHolder((CategoriesViewHolder) holder, position);
    }

    @Override
    int getItemType(int position) {
        // Every row uses the same view type, so the layout choice depends on displayType alone.
        return 0;
    }

    /**
     * Type 1 rounds only the top corners. Type 0 first crops to a 90dp square and then rounds all
     * corners, so the rounding applies to the cropped square. Any other value keeps the previous
     * transforms array. The final notifyDataSetChanged rebinds rows with the new transforms.
     */
    public void setDisplayType(int type) {
        this.displayType = type;

        if (this.displayType == 1) {
            this.transforms = new BitmapTransformation[]{this.topTransform};
        }

        if (this.displayType == 0) {
            this.thumbSize = (int)CommonUtils.dpToPx(context, 90);
            this.sizeTransform = new CropTransformation(this.thumbSize, this.thumbSize);
            this.transforms = new BitmapTransformation[]{this.sizeTransform, this.marginTransform};
        }

        this.notifyDataSetChanged();
    }

    public interface ContentActionListener {
        void onShare(int position, ContentEntity entity);
        void onEdit(int position, ContentEntity entity);
        void onViewEnroll(int position, ContentEntity entity);
    }

    /**
     * findViewById returns null for an id absent from the inflated layout, and the bind checks for
     * that only on statusText.
     */
    public class CategoriesViewHolder extends RecyclerView.ViewHolder {

        LinearLayout timeLayout;
        ImageView titleImage;
        TextView titleText;
        TextView watchCountText;
        TextView rangeText;
        TextView timeText;
        TextView addressText;
        View divider;
        LinearLayout rootLayout;
        LinearLayout watchCountLayout;
        LinearLayout addressLayout;

        TextView statusText;
        LinearLayout shareLayout;
        LinearLayout editLayout;
        LinearLayout enrollLayout;
        LinearLayout createdActivitiesLayout;

        public CategoriesViewHolder(View view) {
            super(view);
            this.timeLayout = (LinearLayout) view.findViewById(R.id.layout_time);
            this.titleImage = (ImageView) view.findViewById(R.id.imageview_title);
            this.titleText = (TextView) view.findViewById(R.id.textview_title);
            this.watchCountText = (TextView) view.findViewById(R.id.textview_watchcount);
            this.rangeText = (TextView) view.findViewById(R.id.textview_range);
            this.timeText = (TextView) view.findViewById(R.id.textview_time);
            this.addressText = (TextView) view.findViewById(R.id.textview_address);
            this.divider = view.findViewById(R.id.view_line);
            this.rootLayout = (LinearLayout) view.findViewById(R.id.layout_root);
            this.watchCountLayout = (LinearLayout) view.findViewById(R.id.layout_range_watchcount);

            this.statusText = (TextView) view.findViewById(R.id.textview_statu);
            this.shareLayout = (LinearLayout) view.findViewById(R.id.layout_share);
            this.editLayout = (LinearLayout) view.findViewById(R.id.layout_edit);
            this.enrollLayout = (LinearLayout) view.findViewById(R.id.layout_look_enroll);
            this.createdActivitiesLayout = (LinearLayout) view.findViewById(R.id.layout_created_actvities);
            this.addressLayout = (LinearLayout) view.findViewById(R.id.layout_address);
        }
    }
}
