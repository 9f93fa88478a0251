/*
 * Shows the collection screen as a list of sections, each holding a nested vertical RecyclerView
 * with its own ContentAdapter. Section type 1 lists collected content. When that list is empty, a
 * footer either asks the user to log in or says nothing is collected. Type 2 lists recommended
 * content. Taps on content and on the login button are forwarded to the public collectionListener.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.fragments.CollectionFragment;
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseRecycleViewAdapter {

    /**
     * Assigned directly by the owner; every callback checks it for null when the click happens, so
     * it may stay unset.
     */
    public CollectionListener collectionListener;
    private ImageLoader imageLoader;

    public CollectionAdapter(Context context, List items) {
        super(context, items);
        imageLoader=ImageLoaderProvider.getInstance(context);
    }

    /**
     * Maps view type 1 to a content holder and 2 to a recommend holder; any other type yields
     * null, matching the 0 that getLayoutId returns for unknown types.
     */
    CollectionAdapter.BaseViewHolder createViewHolder(View parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new ContentViewHolder(parent);
                break;
            case 2:
                holder = new RecommendViewHolder(parent);
                break;
        }
        return holder;
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);
        }
    }

    public class ContentViewHolder extends BaseViewHolder {
        RecyclerView contentList;

        public ContentViewHolder(View view) {
            super(view);
            this.contentList = (RecyclerView) view.findViewById(R.id.recyclerView_content);
        }
    }

    public class RecommendViewHolder extends BaseViewHolder {
        RecyclerView recommendList;

        public RecommendViewHolder(View view) {
            super(view);
            this.recommendList = (RecyclerView) view.findViewById(R.id.recyclerview_recommend);
        }
    }

    void bindItem(BaseViewHolder vh, int position) {
        final CollectionFragment.CollectionSection section = (CollectionFragment.CollectionSection) getItem(position);
        // A new layout manager and a new ContentAdapter are made on every bind, so a recycled
        // section never keeps the previous section's rows, footer or click listener.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        if (section != null) {
            ContentAdapter adapter;
            BaseRecycleViewAdapter.OnItemClickListener<ContentEntity> clickListener;
            // Type 1 is bound through the content holder; any other type takes the recommend
            // branch below.
            if (section.type == 1) {
                ContentViewHolder vh1 = (ContentViewHolder) vh;
                adapter = new ContentAdapter(context, null);
                vh1.contentList.setAdapter(adapter);
                vh1.contentList.setLayoutManager(manager);
                if (section.items == null || section.items.size() <= 0) {
                    // Inflated with no parent, since the view is handed to the nested adapter as
                    // its footer rather than attached here.
                    View emptyview = inflater.inflate(R.layout.view_no_collection_login, null, false);
                    ImageView iconImage = (ImageView) emptyview.findViewById(R.id.imageview_icon);
                    TextView emptyText = (TextView) emptyview.findViewById(R.id.textview_tip);
                    final Button loginButton = (Button) emptyview.findViewById(R.id.button_login);
                    // An empty item list, with any footer cleared first, leaves the empty view as
                    // the only thing the nested list shows.
                    adapter.setItems(new ArrayList());
                    adapter.setFooterView(null);
                    // When header is false, the login button is hidden and the no-collection image
                    // and text are shown. When header is true, the sign-in image, the sync text
                    // and the login button are shown.
                    if (!section.header) {
                        loginButton.setVisibility(View.GONE);
                        imageLoader.loadResourceImage(iconImage, R.mipmap.pic_coll_empty, R.mipmap.pic_coll_empty);
                        emptyText.setText( R.string.no_collection_party);

                    } else {
                        imageLoader.loadResourceImage(iconImage, R.mipmap.pic_coll_sign, R.mipmap.pic_coll_sign);
                        emptyText.setText(R.string.login_sync_party);
                        loginButton.setVisibility(View.VISIBLE);
                    }

                    loginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (collectionListener != null) {
                                collectionListener.onLoginClick();
                            }
                        }
                    });

                    adapter.setFooterView(emptyview);
                    // Returns before an item click listener is set, because the footer has no
                    // rows. The login button reports through collectionListener.onLoginClick instead.
                    return;
                } else {
                    adapter.setItems(section.items);
                }
                clickListener = new BaseRecycleViewAdapter.OnItemClickListener<ContentEntity>() {

                    @Override
                    public void onItemClick(View v, int position, ContentEntity item) {
                        if (collectionListener != null)
                            collectionListener.onItemClick(item);
                    }
                };
            } else {
                RecommendViewHolder vh1 = (RecommendViewHolder) vh;
                adapter = new ContentAdapter(context, null);
                vh1.recommendList.setAdapter(adapter);
                vh1.recommendList.setLayoutManager(manager);
                // Recommend sections pass their items as they are, with no empty-state footer.
                adapter.setItems(section.items);
                clickListener = new OnItemClickListener<ContentEntity>() {

                    @Override
                    public void onItemClick(View v, int position, ContentEntity item) {
                        if (collectionListener != null)
                            collectionListener.onItemClick(item);
                    }
                };
            }

            // In both branches a tapped ContentEntity is forwarded to
            // collectionListener.onItemClick, with the null check made at click time.
            adapter.setOnItemClickListener(clickListener);

        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(View parent, int viewType) {
        return createViewHolder(parent, viewType);
    }


    @Override
    int getLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.item_collection_content;
        } else if (viewType == 2) {
            return R.layout.item_collection_recommend;
        }
        return 0;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    int getItemType(int position) {
        // Returns the section's type only when it is 1 or 2; a null section or any other type
        // gives 0.
        CollectionFragment.CollectionSection section = (CollectionFragment.CollectionSection) getItem(position);
        if (section != null) {
            switch (section.type) {
                case 1:
                    return section.type;
                case 2:
                    return section.type;
            }
        }

        return 0;
    }

    public interface CollectionListener {
        /**
         * 跳转到登录
         */
        void onLoginClick();

        void onItemClick(ContentEntity item);
    }
}
