/*
 * Base for the list adapters. It holds the item list, context, image loader and screen metrics,
 * and implements BaseAdapter's count, item lookup and view recycling. getView inflates the layout
 * named by getLayoutRes only for a fresh row and stores a ViewHolder in the view's tag. It then
 * passes position, view and holder to the subclass's bindView, which fills the row, so subclasses
 * bind on every call whether the view is new or recycled.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public abstract class ListAdapterBase<T> extends BaseAdapter {
    public List<T> items;
    public Context context;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    float density;

    protected int selectedIndex;

    protected int screenWidth;
    protected int screenHeight;

    public ListAdapterBase(List<T> items, Context ctx) {
        this.items = items;
        this.context = ctx;
        density = CommonUtils.getDensity(ctx);
        imageLoader = ImageLoaderProvider.getInstance(context);
        // The inflater and screen size are filled only when the context is a BaseActivity; with
        // any other context, inflater stays null and screenWidth and screenHeight stay 0.
        if (context instanceof BaseActivity)
            inflater = ((BaseActivity) context).getLayoutInflater();
        if (context instanceof BaseActivity) {
            DisplayMetrics dm = new DisplayMetrics();
            ((BaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    public abstract int getLayoutRes(int position);

    public abstract View bindView(final int position, View view, final ViewHolder holder);

    public void clear() {
        if (items != null)
            items.clear();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * A null list or an index outside 0 to size - 1 returns null instead of throwing, which lets
     * callers probe position + 1 to detect the last row.
     */
    public <T> T itemAt(int i) {
        if (items != null && i < items.size() && i >= 0)
            return (T) items.get(i);
        else
            return null;
    }

    /**
     * The list reference is replaced, not copied, and the attached view is told to rebind.
     */
    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public int getColor(int res) {
        int color = 0;
        if (this.context != null) {
            // Without a context the result is 0.
            color = this.context.getResources().getColor(res);
        }
        return color;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void refresh(int index) {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
                // A layout id of 0 or less produces an empty View, which is still tagged with a
                // holder.
                if (getLayoutRes(i) > 0)
                    view = LayoutInflater.from(context).inflate(getLayoutRes(i), null);
                else
                    view = new View(context);

                holder = new ViewHolder(view);
                view.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A recycled view reuses the holder created when it was first inflated.
            holder = (ViewHolder) view.getTag();
        }
        return bindView(i, view, holder);
    }
}
