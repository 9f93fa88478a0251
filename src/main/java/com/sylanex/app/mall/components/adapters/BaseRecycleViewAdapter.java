/*
 * Base for the list adapters, holding the item list, an optional single header and footer view,
 * the screen size, a layout inflater and one click listener shared with subclasses. RecyclerView
 * calls getItemViewType, then onCreateViewHolder, then onBindViewHolder. The header and footer get
 * the fixed types -999 and -888 and plain holders. Every other position has the header offset
 * removed and goes to the subclass's getItemType, getLayoutId, createItemViewHolder and
 * bindItemViewHolder. Changing the header, footer or item list calls notifyDataSetChanged, so the
 * whole list is laid out again.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public abstract class BaseRecycleViewAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    protected View headerView;
    protected View footerView;
    protected ImageLoader imageLoader;
    protected OnItemClickListener<T> listener;
    protected Context context;
    protected LayoutInflater inflater;
    protected RoundedCornersTransformation transform;
    protected int screenWidth;
    protected int screenHeight;
    protected List<T> items;
    /**
     * Subclass item types must avoid -999 and -888, or their rows would be built as the header or
     * footer.
     */
    protected final int headerViewType = -999;
    protected final int footerViewType = -888;

    public BaseRecycleViewAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;

        // Set before any subclass constructor body runs, so subclasses can size their views from
        // these values.
        screenWidth = (int) CommonUtils.getScreenWidth(context);
        screenHeight = (int) CommonUtils.getScreenHeight(context);
        inflater = LayoutInflater.from(this.context);

        imageLoader = ImageLoaderProvider.getInstance(this.context);
    }

    /**
     * 获取总的条数
     */
    @Override
    public int getItemCount() {
        // A null list reports no rows at all, even when a header or footer is set. With both set
        // and 5 items, the count is 1 + 5 + 1 = 7.
        if (items == null)
            return 0;

        int headerNum = headerView == null ? 0 : 1;
        int footerNum = footerView == null ? 0 : 1;

        return headerNum + items.size() + footerNum;
    }

    protected RoundedCornersTransformation obtainTransform(int radius, int margin, RoundedCornersTransformation.CornerType corner) {
        // Only the first call creates the transformation; later calls return that same one and
        // ignore their arguments.
        if (transform == null) {
            transform = new RoundedCornersTransformation(radius, margin, corner);
        }

        return transform;
    }

    public View inflate(int viewId, ViewGroup parent, boolean attachToRoot) {
        View view = null;

        if (inflater != null)
            view = inflater.inflate(viewId, parent, attachToRoot);

        return view;
    }


    /**
     * 绑定数据，由子类实现
     */
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Header and footer holders show their views as given, so they are never passed to
        // bindItemViewHolder.
        if (holder instanceof BaseRecycleViewAdapter.HeaderViewHolder
                || holder instanceof BaseRecycleViewAdapter.FooterViewHolder)
            return;

        // With a header present, adapter position 3 becomes item index 2.
        int headerNum = headerView == null ? 0 : 1;

        bindItemViewHolder(holder, position - headerNum);
    }

    /**
     * 默认的ViewHolder
     */
    public class DefaultViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public DefaultViewHolder(View itemView) {
            super(itemView);

            View layout = new View(context);

        }
    }

    /**
     * 头部ViewHolder
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        // 头部容器
        public View itemView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
        }
    }

    /**
     * 尾部ViewHolder
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        // 尾部容器
        public View itemView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
        }
    }

    /**
     * 设置头部视图
     */
    public void setHeaderView(View view) {
        // Passing null removes the header row, and the full refresh re-runs the position mapping.
        headerView = view;
        notifyDataSetChanged();
    }

    /**
     * 设置列表点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 设置数据集
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * 获取数据
     */
    public T getItem(int pos) {
        T item = null;

        // Returns null for a null list or an index at or past the end.
        if (items != null && items.size() > pos)
            item = items.get(pos);

        return item;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0)
            return headerViewType;

        // The footer sits right after the last item, so with a header and 5 items it is at
        // position 6.
        if (footerView != null && items != null && position == items.size() + (headerView == null ? 0 : 1)) {
            return footerViewType;
        }

        // The type is looked up with the header offset removed, the same index bindItemViewHolder receives.
        return this.getItemType(headerView != null ? (position - 1) : position);
    }

    abstract VH createItemViewHolder(View view, int viewType);

    /**
     * 创建viewholder，由子类实现
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and footer holders wrap the single headerView and footerView instances.
        if (viewType == headerViewType)
            return (VH) new HeaderViewHolder(headerView);

        if (viewType == footerViewType) {
            return (VH) new FooterViewHolder(footerView);
        }

        // Every other type inflates its layout against parent without attaching it, leaving
        // RecyclerView to add the view itself.
        View view = inflate(getLayoutId(viewType), parent, false);

        VH itemViewHolder = createItemViewHolder(view, viewType);
        // A subclass may return null for a type it does not handle, and that row then gets a
        // DefaultViewHolder over the inflated view.
        if (itemViewHolder == null) {
            itemViewHolder = (VH)new DefaultViewHolder(view);
        }

        return itemViewHolder;
    }

    /**
     * 绘制item视图
     */
    abstract void bindItemViewHolder(VH holder, int position);

    abstract int getLayoutId(int viewType);

    abstract int getItemType(int position);

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int postion, T item);
    }

    /**
     * As with setHeaderView, passing null removes the footer row.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }
}
