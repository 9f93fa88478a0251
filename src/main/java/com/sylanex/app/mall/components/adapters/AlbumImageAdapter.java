/*
 * Lists the images of one album for editing, and each row shows a thumbnail, a description field
 * and move up, add, move down and delete controls. bindItemView loads the thumbnail, enables or
 * disables the move controls from the entity's flags, and tags each control with its entity. The
 * constructor creates five listeners once, and every row shares them. The four click listeners
 * read the entity back from the clicked view's tag and forward it to an AlbumImageActionListener,
 * and the focus listener writes the typed description into the entity. Thumbnails are cropped to a
 * 100dp square and then rounded.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.AlbumImageEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AlbumImageAdapter extends BaseRecycleViewAdapter {
    ImageLoader loader;
    private CropTransformation cropTransform;
    private RoundedCornersTransformation cornerTransform;

    private boolean editEnabled = false;

    private View.OnFocusChangeListener focusListener;
    private View.OnClickListener moveUpClickListener;
    private View.OnClickListener addClickListener;
    private View.OnClickListener moveDownClickListener;
    private View.OnClickListener deleteClickListener;

    public AlbumImageAdapter(Context context, List list) {
        super(context, list);

        loader = ImageLoaderProvider.getInstance(this.context);

        int borderWidth = (int)CommonUtils.dpToPx(this.context, 5);
        // A 5dp corner radius with no margin, applied after the crop below.
        cornerTransform = new RoundedCornersTransformation(borderWidth, 0);

        int cropSize = (int)CommonUtils.dpToPx(this.context, 100);
        // A square crop, 300 by 300px at density 3.
        cropTransform = new CropTransformation(cropSize, cropSize);

        // 失去焦点时保存描述
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The entity comes from the R.id.tag_data tag that bindItemView sets, and the text
                // is saved only when focus is lost (b is false), so text in a field that keeps
                // focus has not yet been copied into the entity.
                AlbumImageEntity entity = null;

                if (view.getTag(R.id.tag_data) instanceof AlbumImageEntity)
                    entity = (AlbumImageEntity)view.getTag(R.id.tag_data);

                if (entity != null && !b)
                    entity.Description = ((EditText)view).getText().toString();
            }
        };

        moveUpClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Move-up has no method of its own in AlbumImageActionListener and is reported
                // through onItemClick. Like the other three controls, it passes entity.index minus
                // one as the position, so an entity with index 3 reports 2 whatever the row's
                // adapter position.
                AlbumImageEntity entity = null;
                if (view.getTag() instanceof AlbumImageEntity) {
                    entity = (AlbumImageEntity) view.getTag();
                }

                // Nothing is reported if the listener is some other OnItemClickListener type or
                // the tag holds no AlbumImageEntity.
                if (listener != null && listener instanceof AlbumImageActionListener) {
                    if (entity != null)
                        ((AlbumImageActionListener)listener).onItemClick(view, entity.index - 1, entity);
                }
            }
        };

        // Add, move-down and delete follow the move-up pattern and differ only in the callback
        // they invoke.
        addClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumImageEntity entity = null;
                if (view.getTag() instanceof AlbumImageEntity) {
                    entity = (AlbumImageEntity) view.getTag();
                }

                if (listener != null && listener instanceof AlbumImageActionListener) {
                    if (entity != null)
                        ((AlbumImageActionListener)listener).onAdd(view, entity.index - 1, entity);
                }
            }
        };

        moveDownClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumImageEntity entity = null;
                if (view.getTag() instanceof AlbumImageEntity) {
                    entity = (AlbumImageEntity) view.getTag();
                }

                if (listener != null && listener instanceof AlbumImageActionListener) {
                    if (entity != null)
                        ((AlbumImageActionListener)listener).onMoveDown(view, entity.index - 1, entity);
                }
            }
        };

        deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumImageEntity entity = null;
                if (view.getTag() instanceof AlbumImageEntity) {
                    entity = (AlbumImageEntity) view.getTag();
                }

                if (listener != null && listener instanceof AlbumImageActionListener) {
                    if (entity != null)
                        ((AlbumImageActionListener)listener).onDelete(view, entity.index - 1, entity);
                }
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        LinearLayout moveUpLayout;
        ImageView moveUpImage;
        LinearLayout addLayout;
        LinearLayout moveDownLayout;
        ImageView moveDownImage;
        LinearLayout deleteLayout;
        EditText descriptionEdit;
        View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);

            coverImage = (ImageView)itemView.findViewById(R.id.imageview_albumimage);
            moveUpLayout = (LinearLayout)itemView.findViewById(R.id.layout_moveup);
            moveUpImage = (ImageView)itemView.findViewById(R.id.imageview_up);

            addLayout = (LinearLayout)itemView.findViewById(R.id.layout_add);

            moveDownLayout = (LinearLayout) itemView.findViewById(R.id.layout_movedown);
            moveDownImage = (ImageView)itemView.findViewById(R.id.imageview_down);

            deleteLayout = (LinearLayout) itemView.findViewById(R.id.layout_delete);
            descriptionEdit = (EditText)itemView.findViewById(R.id.editetext_desc);
            dividerView = itemView.findViewById(R.id.view_line);
        }
    }

    ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    void bindItemView(final ViewHolder holder, int position) {
        AlbumImageEntity entity = (AlbumImageEntity)getItem(position);
        if (entity != null) {
            // The source is chosen in order: a remote image URL, then a local drawable, then the
            // loading placeholder itself, all with the same crop and rounding.
            if (entity.Image != null) {
                loader.loadImage(holder.coverImage, entity.Image.ImageUrl, R.mipmap.pic_loading1,
                        new Transformation[]{cropTransform, cornerTransform});
            }
            else if (entity.localDrawable != null) {
                loader.loadDrawableImage(holder.coverImage, entity.localDrawable, R.mipmap.pic_loading1,
                        new Transformation[]{cropTransform, cornerTransform});
            }
            else {
                loader.loadResourceImage(holder.coverImage, R.mipmap.pic_loading1, R.mipmap.pic_loading1,
                        new Transformation[]{cropTransform, cornerTransform});
            }

            // Both the layout and its arrow image are toggled so the arrow can show the disabled
            // state; a disabled layout does not deliver clicks.
            holder.moveUpLayout.setEnabled(entity.canMoveUp);
            holder.moveUpImage.setEnabled(entity.canMoveUp);
            holder.moveDownLayout.setEnabled(entity.canMoveDown);
            holder.moveDownImage.setEnabled(entity.canMoveDown);

            // Text is restored from the entity on every bind, so a recycled field shows this row's
            // saved description and not the previous row's text.
            holder.descriptionEdit.setText(entity.Description);

            // The plain tag holds the id value itself, and the keyed tags let code that has only
            // the EditText reach the entity and the row's divider; the focus listener relies on
            // the entity tag.
            holder.descriptionEdit.setTag(Integer.valueOf(R.id.tag_view));
            holder.descriptionEdit.setTag(R.id.tag_data, entity);
            holder.descriptionEdit.setTag(R.id.tag_view2, holder.dividerView);
            holder.descriptionEdit.setOnFocusChangeListener(focusListener);

            // Each control's listener is cleared and its tag is replaced before rewiring, because
            // the shared click listeners learn which entity was clicked only from this tag.
            holder.moveUpLayout.setOnClickListener(null);
            holder.moveUpLayout.setTag(entity);

            holder.addLayout.setOnClickListener(null);
            holder.addLayout.setTag(entity);

            holder.moveDownLayout.setOnClickListener(null);
            holder.moveDownLayout.setTag(entity);

            holder.deleteLayout.setOnClickListener(null);
            holder.deleteLayout.setTag(entity);

            // With no listener, the four controls are left without a handler.
            if (listener != null) {
                holder.moveUpLayout.setOnClickListener(moveUpClickListener);
                holder.addLayout.setOnClickListener(addClickListener);
                holder.moveDownLayout.setOnClickListener(moveDownClickListener);
                holder.deleteLayout.setOnClickListener(deleteClickListener);
            }
        }
    }



    @Override
    RecyclerView.ViewHolder createItemViewHolder(View view, int viewType) {
        return createViewHolder(view, viewType);
    }

    @Override
    int getLayoutId(int viewType) {
        return R.layout.item_albumimage;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder)holder, position);
    }

    /**
     * Every row uses the single item_albumimage layout.
     */
    @Override
    int getItemType(int position) {
        return 0;
    }

    /**
     * Positions reported here come from entity.index minus one, not from the adapter.
     */
    public interface AlbumImageActionListener extends OnItemClickListener<AlbumImageEntity> {
        void onItemClick(View view, int postion, AlbumImageEntity entity);

        void onAdd(View view, int postion, AlbumImageEntity entity);

        void onMoveDown(View view, int postion, AlbumImageEntity entity);

        void onDelete(View view, int postion, AlbumImageEntity entity);
    }
}
