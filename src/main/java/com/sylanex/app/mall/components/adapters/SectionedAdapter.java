/*
 * Base for grids with sticky section headers. It keeps separate header and item lists, supplies
 * the sticky-grid library's header count and header views, and recycles item views the same way as
 * ListAdapterBase. Subclasses supply header and item layouts, bind each kind of row and report
 * through getCountForHeader how many items fall under each header. Item positions index the flat
 * items list, and header positions index the headers list.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

abstract class SectionedAdapter<H, T> extends BaseAdapter implements com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter {
    public List<H> headers;
    public List<T> items;
    public Context context;
    float density;

    public SectionedAdapter(List<H> headers, List<T> items, Context ctx) {
        this.headers = headers;
        this.items = items;
        this.context = ctx;
        density = CommonUtils.getDensity(ctx);

        // The loader comes from the shared provider for this context; subclasses use it to load
        // images while binding.
        imageLoader = ImageLoaderProvider.getInstance(context);
    }

    protected ImageLoader imageLoader;

    abstract View bindItem(final int position, View view, final ViewHolder holder);

    abstract View bindHeader(final int position, View view, final ViewHolder holder);

    abstract int getHeaderLayout(int position);

    abstract int getItemLayout(int position);

    @Override
    public int getNumHeaders() {
        return (headers == null ? 0 : headers.size());
    }

    @Override
    public View getHeaderView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            try {
                // A layout id of 0 inflates nothing, so bindHeader then receives a null view and a
                // null holder.
                if (getHeaderLayout(i) != 0) {
                    view = LayoutInflater.from(context).inflate(getHeaderLayout(i), null);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Recycled header views reuse the holder stored in their tag.
            holder = (ViewHolder) view.getTag();
        }
        return bindHeader(i, view, holder);
    }

    /**
     * Returns null for a null list or an index outside 0 to size - 1, so subclasses null-check the
     * result.
     */
    public <H> H headerAt(int i) {
        if (headers != null && i < headers.size() && i >= 0)
            return (H) headers.get(i);
        else
            return null;
    }

    public <T> T itemAt(int i) {
        if (items != null && i < items.size() && i >= 0)
            return (T) items.get(i);
        else
            return null;
    }

    @Override
    public int getCount() {
        // The total item count is the size of the flat list, computed separately from the
        // per-header counts.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        if (items != null && i < items.size() && i >= 0)
            return items.get(i);
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            try {
                // As with headers, an item layout id of 0 leaves the view and holder null for
                // bindItem.
                if (getItemLayout(i) != 0) {
                    view = LayoutInflater.from(context).inflate(getItemLayout(i), null);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }
        return bindItem(i, view, holder);
    }
}
