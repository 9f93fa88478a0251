/*
 * Shows a grid of albums in which an entry whose Id is 0 becomes a "new album" tile and every
 * other entry becomes a cover tile with a title, a share button and a manage button. getItemType
 * picks type 0 or 1 from the Id, getLayoutId maps that type to a layout, and createViewHolder
 * builds the matching holder. bindItemView then casts the holder back using the same Id test, so
 * all three must agree. Cover images are cropped and rounded by two transformations that the
 * constructor builds once and every row reuses. Clicks go to the base class listener, and share
 * and manage are wired only when that listener is an AlbumItemClickListener.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.AlbumEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Extends the base as a raw type, so getItem returns Object and holders arrive as plain
 * RecyclerView.ViewHolder, which is why each bind step casts.
 */
public class AlbumAdapter extends BaseRecycleViewAdapter {
    private Context albumContext;
    private CropTransformation cropTransform;
    private RoundedCornersTransformation cornerTransform;
    ImageLoader loader;

    public AlbumAdapter(Context context, List list) {
        super(context, list);

        albumContext = context;
        loader = ImageLoaderProvider.getInstance(context);

        // A 5dp corner radius with no margin, which is 15px at a density of 3.
        int cornerSize = (int)CommonUtils.dpToPx(this.context, 5);
        cornerTransform = new RoundedCornersTransformation(cornerSize, 0);

        // screenWidth is already set here because the base constructor runs first. The crop width
        // is half the screen after four 5dp gaps: on a 1080px screen at density 3, (1080 - 15 * 4)
        // / 2 = 510px, and the height is 220dp, or 660px.
        int cropWidth = (int)((screenWidth - CommonUtils.dpToPx(this.context, 5) * 4) / 2);
        int cropHeight = (int)CommonUtils.dpToPx(this.context, 220);
        cropTransform = new CropTransformation(cropWidth, cropHeight);
    }


    abstract class AlbumViewHolder extends RecyclerView.ViewHolder {
        public AlbumViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Any view type other than 0 or 1 yields null, and the base onCreateViewHolder then falls back
     * to its DefaultViewHolder.
     */
    AlbumViewHolder createViewHolder(View view, int viewType) {
        switch (viewType) {
            case 0:
                return new NewViewHolder(view);
            case 1:
                return new ItemViewHolder(view);
        }

        return null;
    }

    void bindItemView(final AlbumViewHolder holder, final int position) {
        final AlbumEntity entity = (AlbumEntity)getItem(position);
        // This is the same Id test getItemType uses, so the cast below matches the holder created
        // for this position.
        if (entity.Id == 0) {
            NewViewHolder newHolder = (NewViewHolder)holder;
            newHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position, entity);
                    }
                }
            });
        }
        else {
            final ItemViewHolder itemHolder = (ItemViewHolder)holder;
            // Clears any image a recycled holder still shows before the new load starts.
            itemHolder.coverImage.setImageDrawable(null);

            if (entity.CoverImage != null) {
                // Padding is reset because the placeholder branch below adds 10dp side padding,
                // which a recycled holder would otherwise keep.
                itemHolder.coverImage.setPadding(0, 0, 0, 0);
                loader.loadImage(itemHolder.coverImage, entity.CoverImage.ImageUrl,
                        R.mipmap.pic_loading2, new Transformation[]{cropTransform, cornerTransform});
            }
            else {
                loader.loadResourceImage(itemHolder.coverImage, R.mipmap.pic_album_titlepic,
                        R.mipmap.pic_album_titlepic, new Transformation[]{});

                itemHolder.coverImage.setPadding((int)CommonUtils.dpToPx(albumContext, 10), 0, (int)CommonUtils.dpToPx(albumContext, 10), 0);
            }

            itemHolder.titleText.setText(entity.Name);

            // Old listeners are removed first so that, when the listener is not an
            // AlbumItemClickListener, the share and manage buttons keep no handler from an earlier
            // binding.
            itemHolder.coverImage.setOnClickListener(null);
            itemHolder.manageButton.setOnClickListener(null);
            itemHolder.shareButton.setOnClickListener(null);
            // position and entity are captured as they are at this bind, so a later shift in the
            // list shows up only after the row is rebound.
            itemHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(itemHolder.coverImage, position, entity);
                }
            });

            if (listener instanceof AlbumItemClickListener) {
                itemHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((AlbumItemClickListener) listener).onItemClick(itemHolder.shareButton, position, entity);
                    }
                });



                itemHolder.manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((AlbumItemClickListener) listener).onManage(itemHolder.manageButton, position, entity);
                    }
                });
            }
        }
    }



    public class NewViewHolder extends AlbumViewHolder {
        public View rootView;
        public NewViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.layout_root);
        }
    }

    public class ItemViewHolder extends AlbumViewHolder {
        public LinearLayout rootLayout;
        public ImageView coverImage;
        public TextView titleText;
        public Button shareButton;
        public Button manageButton;

        public ItemViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout)itemView.findViewById(R.id.layout_root);

            coverImage = (ImageView)itemView.findViewById(R.id.imageview_cover);
            titleText = (TextView)itemView.findViewById(R.id.textview_albumtitle);

            shareButton = (Button)itemView.findViewById(R.id.button_share);
            manageButton = (Button)itemView.findViewById(R.id.button_manage);

            // Runs when RecyclerView creates the holder, which is after the adapter constructor
            // has set loader; 13dp is 39px at density 3.
            int size = (int)CommonUtils.dpToPx(context, 13);

            loader.setDrawableBounds(shareButton, size, size, 0);
            loader.setDrawableBounds(manageButton, size, size, 0);
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(View view, int viewType) {
        return createViewHolder(view, viewType);
    }

    @Override
    int getLayoutId(int viewType) {
        int layoutId = 0;

        switch (viewType) {
            case 0:
                layoutId = R.layout.item_album_new;
                break;
            case 1:
                layoutId = R.layout.item_album;
                break;
        }

        return layoutId;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((AlbumViewHolder)holder, position);
    }

    @Override
    int getItemType(int position) {
        // A null item, which getItem returns for an index at or past the end of the list, also
        // maps to type 0.
        int type = 0;

        AlbumEntity item = (AlbumEntity)getItem(position);
        if (item != null) {
            if (item.Id == 0) {
                type = 0;
            }
            else {
                type = 1;
            }
        }

        return type;
    }

    /**
     * Narrows the base callback to AlbumEntity and adds onManage for the manage button; share
     * reuses onItemClick and passes the share button as the view.
     */
    public interface AlbumItemClickListener extends OnItemClickListener<AlbumEntity> {
        void onItemClick(View view, int position, AlbumEntity entity);

        void onManage(View btn, int position, AlbumEntity entity);
    }
}
