/*
 * Presents local images for picking. An entry whose path is "-1" is an add-photo tile, and every
 * other entry carries a selection badge. The selection lives in the selected list in the order
 * items were picked, and each badge shows that item's place in the list plus one, taken from
 * numbers. Tapping a badge adds or removes the item and then re-notifies every selected item so
 * the numbers redraw. The listener hears onSelectionChanged, onMaxReached when the limit blocks a
 * pick, or onAddClick from the add tile.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.ImageSelectorEntity;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

/***
 * 图片选择适配器
 */
public class ImageSelectorAdapter extends RecyclerView.Adapter<ImageSelectorAdapter.ViewHolder> {

    private Context context;
    private List<ImageSelectorEntity> items;
    private ImageLoader imageLoader;
    private OnImageSelectorListener listener;
    private LayoutInflater inflater;

    /**
     * Written into each image's layout height when a holder is created.
     */
    private int itemHeight;
    private int maxCount = 9;

    List<ImageSelectorEntity> selected = new ArrayList<>();
    List<Integer> numbers;

    public interface OnImageSelectorListener {
        void onSelectionChanged(List<ImageSelectorEntity> selected);

        void onMaxReached();

        void onAddClick();
    }

    /**
     * A maxCount below 1 falls back to 9. numbers holds 1 to maxCount, so numbers.get(i) is i + 1
     * for every index a selection can reach, because the badge handler never lets selected grow
     * past maxCount. The inflater is taken only when the context is a BaseActivity.
     */
    public ImageSelectorAdapter(Context ctx, List<ImageSelectorEntity> items, int itemHeight, int maxCount) {
        context = ctx;
        if (context instanceof BaseActivity) {
            inflater = ((BaseActivity) context).getLayoutInflater();
        }
        this.items = items;
        imageLoader = ImageLoaderProvider.getInstance(context);
        this.itemHeight = itemHeight;
        this.maxCount = maxCount;
        if (this.maxCount < 1){
            this.maxCount = 9;
        }

        numbers = new ArrayList<>();
        for(int i=1; i<= this.maxCount; i++) {
            numbers.add(i);
        }
    }

    private boolean isSelected(ImageSelectorEntity item) {
        if (selected != null) {
            return selected.contains(item);
        }
        return false;
    }

    private int indexOfSelected(ImageSelectorEntity item) {
        if (selected != null) {
            return selected.indexOf(item);
        }
        return -1;
    }

    private int getSelectedCount() {
        return selected == null ? 0 : selected.size();
    }

    private void addSelected(ImageSelectorEntity item) {
        if (selected == null) {
            selected = new ArrayList<>();
        }

        selected.add(item);
    }

    private void removeSelected(ImageSelectorEntity item) {
        if (selected.contains(item)) {
            selected.remove(item);
        }
    }

    /**
     * Re-binds each selected item at its position in items so its badge shows its current rank,
     * skipping any item no longer in items (index -1). The empty-string payload still leads to a
     * full bind, because onBindViewHolder with payloads is not overridden and RecyclerView's
     * default passes it on to onBindViewHolder.
     */
    private void updateNumbers() {
        if (selected != null && items != null) {
            for (ImageSelectorEntity item : selected) {
                int index = items.indexOf(item);
                if (index > -1) {
                    notifyItemChanged(index, "");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public ImageSelectorAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_imageselector, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.image.getLayoutParams().height = itemHeight;
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageSelectorAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ImageSelectorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setListener(OnImageSelectorListener listener) {
        this.listener = listener;
    }

    public List<ImageSelectorEntity> getSelected() {
        return selected;
    }

    public void bindItem(final ViewHolder holder, final int position) {
        final ImageSelectorEntity item = items.get(position);
        if (item != null) {
            // A "-1" path marks the add tile, which gets the take-photo icon, 50 px padding and no
            // badge. The other branch resets the padding to 0, because a recycled holder may have
            // been the add tile before.
            if (item.path.equals("-1")) {
                imageLoader.loadResourceImage(holder.image, R.mipmap.btn_pic_takephoto, R.mipmap.pic_loading2);
                holder.image.setPadding(50, 50, 50, 50);
                holder.badge.setVisibility(View.GONE);
            } else {
                holder.image.setPadding(0, 0, 0, 0);
                imageLoader.loadImage(holder.image, item.path, R.mipmap.pic_loading2);
                holder.badge.setVisibility(View.VISIBLE);
            }

            // Only the add tile reacts to image taps; real images are picked through the badge.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.path.equals("-1")) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                }
            });

            holder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After removal the item is no longer in selected, so updateNumbers skips it,
                    // and its own position is notified separately to clear its badge. For example,
                    // picking A, B and C shows 1, 2 and 3; removing B redraws C as 2 and B as
                    // unselected.
                    if (isSelected(item)) {
                        removeSelected(item);
                        updateNumbers();
                        notifyItemChanged(position, "");
                        if (listener != null) {
                            listener.onSelectionChanged(selected);
                        }
                    } else if (getSelectedCount() < maxCount) {
                        addSelected(item);
                        updateNumbers();
                        if (listener != null) {
                            listener.onSelectionChanged(selected);
                        }
                    } else {
                        if (listener != null) {
                            listener.onMaxReached();
                        }
                    }
                }
            });

            // indexOfSelected relies on the list's indexOf, which compares with equals, so the
            // rank comes from the first equal entity in selected.
            if (isSelected(item)) {
                int selectedIndex = indexOfSelected(item);
                holder.badge.setText("" + numbers.get(selectedIndex));
                holder.badge.setBackgroundResource(R.drawable.shape_oval_yellow);
            } else {
                holder.badge.setBackgroundResource(R.mipmap.btn_pic_unselected);
                holder.badge.setText("");
            }
        }
    }


    /**
     * Holds the image and the badge TextView looked up once from item_imageselector.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        TextView badge;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imageview_image);
            badge = (TextView) view.findViewById(R.id.textview_checked);
        }
    }
}
