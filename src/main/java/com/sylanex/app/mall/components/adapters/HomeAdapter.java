/*
 * Builds a mixed home-page list in which each HomeItemEntity's ModuleType selects one of six row
 * kinds. These are an auto-scrolling image RecyclerView, an icon grid, a one-row or two-row
 * horizontal image strip, an image pager, and a vertical image list. bindView reuses the nested
 * adapter already attached to a recycled row when it has the right class, and otherwise creates
 * one. Each module's computed pixel height is stored in heights, keyed by its entity, so later
 * binds skip the calculation. Every tap inside a module is passed to a single LinkClickListener
 * with the tapped LinkModel; each callback checks for null, so taps do nothing until
 * setLinkClickListener is called.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.views.MyRollViewPager;
import com.sylanex.app.mall.components.views.MyTimerRecyclerView;
import com.sylanex.app.mall.entities.LinkModel;
import com.sylanex.app.mall.entities.content.HomeImageEntity;
import com.sylanex.app.mall.entities.content.HomeItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HomeAdapter extends ListAdapterBase<HomeItemEntity> {
    /**
     * Pixel height cache per module entity. Lookups depend on HomeItemEntity's equals and
     * hashCode, and this adapter never removes entries.
     */
    HashMap<HomeItemEntity, Integer> heights = new HashMap<>();
    /**
     * Base strip row height, computed once at construction from the base class's screenWidth. The
     * screen width is divided by HomeImageRollAdapter's aspect ratio, and the result goes through
     * proportionalValue with 4 and 3.
     */
    private int rowHeight = CommonUtils.proportionalValue(4, 3, (int)(screenWidth / HomeImageRollAdapter.getAspectRatio()));
    private LinkClickListener listener;


    public HomeAdapter(List<HomeItemEntity> items, Context context) {
        super(items, context);
    }

    public void setLinkClickListener(LinkClickListener listener){
        this.listener = listener;
    }

    /**
     * Maps the module type, compared case-insensitively, to a view type number. The numbers do not
     * follow case order: IMAGEROLL is 3 and ICON is 1.
     */
    @Override
    public int getItemViewType(int position) {
        HomeItemEntity item = itemAt(position);
        int type = -1;
        // ModuleType must be non-null, because toUpperCase is called on it directly. Locale.ROOT
        // keeps the upper-casing independent of the device language, so a Turkish locale does not
        // change the letter i.
        switch (item.ModuleType.toUpperCase(Locale.ROOT)) {
            case "ROLL":
                type = 0;
                break;
            case "IMAGEROLL":
                type = 3;
                break;
            case "ICON":
                type = 1;
                break;
            case "IMAGE1ROW":
                type = 2;
                break;
            case "IMAGE2ROW":
                type = 4;
                break;
            case "IMAGE":
                type = 5;
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the type numbers 0 to 5 returned above, so that ListView keeps a separate
        // recycle pool for each row kind.
        return 6;
    }

    @Override
    public int getLayoutRes(int position) {
        // Types 2 and 4 (IMAGE1ROW and IMAGE2ROW) share item_homeimagerow; only the layout manager
        // and the height differ in bindView.
        int layout = 0;
        switch (getItemViewType(position)) {
            case 0:
                layout = R.layout.item_homeroll;
                break;
            case 1:
                layout = R.layout.item_homeicon;
                break;
            case 2:
                layout = R.layout.item_homeimagerow;
                break;
            case 3:
                layout = R.layout.item_homeimageroll;
                break;
            case 4:
                layout = R.layout.item_homeimagerow;
                break;
            case 5:
                layout = R.layout.item_homeimage;
                break;
        }
        return layout;
    }

    /**
     * Shared binder for the one-row and two-row strips. It sets the title and the "more" link,
     * then applies the caller's layout manager and height. Finally it reuses or creates a
     * HomeImageRollAdapter whose image taps are forwarded to the outer listener.
     */
    private void bindImageRow(ViewHolder holder, final HomeItemEntity item, RecyclerView.LayoutManager lm, int calculateHeight) {
        TextView titleTv = holder.findView(R.id.textview_title);
        TextView moreTv = holder.findView(R.id.textview_more);
        RecyclerView imageRow = holder.findView(R.id.recyclerview_imagerow);

        View.OnClickListener clickListener = null;
        // The "more" link is offered only when it has a link type other than NONE (in any letter
        // case) and a non-empty URL. Otherwise its text is cleared.
        if (item.MoreLink != null && !TextUtils.isEmpty(item.MoreLink.LinkType)
                && !item.MoreLink.LinkType.toUpperCase().equals("NONE") && !TextUtils.isEmpty(item.MoreLink.LinkUrl)) {
            moreTv.setText(R.string.more);
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onLinkClick(item.MoreLink);
                    }
                }
            };
        } else {
            moreTv.setText("");
        }
        // Set even when null, so a recycled row drops the handler left by a module that had a more
        // link.
        moreTv.setOnClickListener(clickListener);

        if (!TextUtils.isEmpty(item.Title)) {
            titleTv.setText(item.Title);
        } else {
            titleTv.setText("");
        }

        // The caller builds a new layout manager on every bind, because a RecyclerView cannot
        // share one with another view and the span count differs per row kind.
        imageRow.setLayoutManager(lm);
        // The strip's height is fixed to the caller's computed value, given as LinearLayout
        // params.
        imageRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calculateHeight));
        RecyclerView.Adapter adapter = imageRow.getAdapter();
        // On the reuse path, only the images change; the adapter keeps the click listener it was
        // given when it was created.
        if (adapter != null && adapter instanceof HomeImageRollAdapter) {
            ((HomeImageRollAdapter) adapter).setItems(item.Images);
        } else {
            adapter = new HomeImageRollAdapter(context, item.Images);
            ((HomeImageRollAdapter) adapter).setListener(new HomeImageRollAdapter.LinkClickListener() {
                @Override
                public void onLinkClick(LinkModel link) {
                    if(listener != null){
                        listener.onLinkClick(link);
                    }
                }
            });
            imageRow.setAdapter(adapter);
        }
    }

    /**
     * Dispatches on the view type. Each branch fills the holder's views for its module and then
     * returns the recycled convertView.
     */
    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        int viewType = getItemViewType(position);
        final HomeItemEntity item = itemAt(position);
        View layoutView = convertView;
        switch (viewType) {
            case 0:
                TextView rollTitleTv = holder.findView(R.id.textview_title);
                MyTimerRecyclerView rollRv = holder.findView(R.id.mytimerrecyclerview_images);
                if (item != null && item.Images != null) {
                    if (item.Images.size() > 0) {
                        // The roll height is computed once per entity from the first image: 90% of
                        // the screen width, scaled by that image's width and height through
                        // proportionalValue, then cached.
                        if (heights.containsKey(item)){
                            rollRv.getLayoutParams().height = heights.get(item).intValue();
                        }else {
                            HomeImageEntity imageEntity = item.Images.get(0);
                            if (imageEntity != null && imageEntity.Image != null){
                                // For example, a 1080 px screen gives 972 px before scaling.
                                int height = (int)(screenWidth * 0.9f);
                                height = CommonUtils.proportionalValue(imageEntity.Image.ImageWidth, imageEntity.Image.ImageHeight, height);
                                rollRv.getLayoutParams().height = height;
                                heights.put(item, height);
                            }
                        }
                    }

                    // Images without a URL are dropped. shownImages is kept parallel to urls, so a
                    // click position from the roll adapter indexes the same entity it displayed.
                    List<String> urls = new ArrayList<>();
                    final List<HomeImageEntity> shownImages = new ArrayList<>();
                    for (HomeImageEntity i : item.Images) {
                        if (i.Image != null && !TextUtils.isEmpty(i.Image.ImageUrl)) {
                            urls.add(i.Image.ImageUrl);
                            shownImages.add(i);
                        }
                    }
                    if (urls.size() > 0) {
                        RecyclerView.Adapter adapter = rollRv.getAdapter();
                        if (adapter != null && adapter instanceof ImageRollAdapter) {
                            ((ImageRollAdapter) adapter).setUrls(urls);
                        } else {
                            adapter = new ImageRollAdapter(context, urls);
                            rollRv.setAdapter(adapter);
                        }
                        ((ImageRollAdapter) adapter).setListener(new ImageRollAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                HomeImageEntity entity = shownImages.get(position);
                                if (listener != null) {
                                    if (entity != null)
                                        listener.onLinkClick(entity.Link);
                                }
                            }
                        });
                    }
                }
                // The title is hidden by default and shown only when it is non-empty, so recycled
                // rows do not keep an old title.
                rollTitleTv.setText("");
                rollTitleTv.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.Title)){
                    rollTitleTv.setText(item.Title);
                    rollTitleTv.setVisibility(View.VISIBLE);
                }
                layoutView = convertView;
                break;
            case 1:
                // The icon grid is bound only when the module has at least one image.
                if (item != null && item.Images != null && item.Images.size() > 0) {
                    final GridView gridView = holder.findView(R.id.gridview_category);
                    TextView textViewIcon = holder.findView(R.id.textview_title);
                    textViewIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.Title)) {
                        textViewIcon.setText(item.Title);
                    }else {
                        textViewIcon.setVisibility(View.GONE);
                    }
                    // The column count comes from the module, and configure below receives the
                    // same value, so icon sizes and row count agree with the grid.
                    gridView.setNumColumns(item.IconRowCount);
                    ListAdapter adapter = gridView.getAdapter();
                    final HomeIconAdapter iconAdapter;
                    if (adapter!=null && adapter instanceof HomeIconAdapter){
                        iconAdapter = (HomeIconAdapter)adapter;
                        iconAdapter.setItems(item.Images);
                    }else {
                        iconAdapter = new HomeIconAdapter(item.Images, context);
                        gridView.setAdapter(iconAdapter);
                    }
                    // configure recomputes the icon sizes and triggers a rebind of the grid. This
                    // callback then fires from HomeIconAdapter's bind once the title text size is
                    // known, with the icons' total height.
                    iconAdapter.configure(item.IconRowCount, new HomeIconAdapter.HeightListener() {
                        @Override
                        public void onHeightMeasured(int measuredHeight) {
                            int rowCount = iconAdapter.getRowCount();
                            int gap = (int)CommonUtils.dpToPx(context, 5);
                            // Adds the vertical spacing between rows and a 5dp gap above and
                            // below. For example, 2 rows totalling 400 px, with 10 px spacing and
                            // a 15 px gap, give 400 + 10 + 30 = 440.
                            measuredHeight += (rowCount-1)*gridView.getVerticalSpacing() + 2*gap;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight);
                            // The same 5dp gap is also set as the grid's top and bottom margin.
                            params.setMargins(0, gap, 0, gap);
                            gridView.setLayoutParams(params);
                            heights.put(item, measuredHeight);
                        }
                    });
                    // A cached height is applied at once, so a rebound row has its size before the
                    // measuring callback runs again.
                    if (heights.containsKey(item)){
                        gridView.getLayoutParams().height = heights.get(item).intValue();
                    }

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The grid position indexes item.Images directly, because the icon
                            // adapter shows that list unfiltered.
                            HomeImageEntity iconItem = item.Images.get(i);
                            if (listener!=null && iconItem!=null)
                                listener.onLinkClick(iconItem.Link);

                        }
                    });
                }
                layoutView = convertView;
                break;
            case 2:
                int calculateHeight=0;
                // One-row strip: a horizontal GridLayoutManager with a single span lays the images
                // side by side in one scrolling row.
                LinearLayoutManager lm = new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
                if (item != null && item.Images != null && item.Images.size() > 0) {
                    if (heights.containsKey(item)){
                        calculateHeight = heights.get(item).intValue();
                    }else {
                        if (item.Images.get(0).Image != null) {
                            // The height is rowHeight plus 61dp, cached only when the first image
                            // has image data. Otherwise 0 is passed on and nothing is cached.
                            calculateHeight = rowHeight + (int) CommonUtils.dpToPx(context, 61) ;
                            heights.put(item, calculateHeight);
                        }
                    }
                } else {
                    // A module with no images leaves the recycled row as it was and returns early.
                    return convertView;
                }

                bindImageRow(holder, item, lm, calculateHeight);

                layoutView = convertView;
                break;
            case 3:
                TextView rollTitle3Tv = holder.findView(R.id.textview_title);
                MyRollViewPager rollViewPager = holder.findView(R.id.rollpageview_images);
                rollTitle3Tv.setText("");
                if (item != null) {
                    if (item.Images != null) {
                        if (item.Images.size() > 0) {
                            // Pager height is the screen width minus 10dp padding on each side,
                            // scaled by the first image's dimensions through proportionalValue,
                            // then cached per entity.
                            if (heights.containsKey(item)){
                                rollViewPager.getLayoutParams().height = heights.get(item).intValue();
                            }else {
                                HomeImageEntity imageEntity = item.Images.get(0);
                                if (imageEntity != null && imageEntity.Image != null){
                                    float padding = CommonUtils.dpToPx(context, 10);
                                    // For example, a 1080 px screen at 3 px per dp gives 1080 - 60
                                    // = 1020 before scaling.
                                    int height = (int)(screenWidth - 2*padding);
                                    height = CommonUtils.proportionalValue(imageEntity.Image.ImageWidth, imageEntity.Image.ImageHeight, height);
                                    rollViewPager.getLayoutParams().height = height;
                                    heights.put(item, height);
                                }
                            }
                        }

                        // Same filtering as the roll case: only images with a URL are shown, with
                        // shownImages parallel to urls for click lookups.
                        List<String> urls = new ArrayList<>();
                        final List<HomeImageEntity> shownImages = new ArrayList<>();
                        for (HomeImageEntity i : item.Images) {
                            if (i.Image != null && !TextUtils.isEmpty(i.Image.ImageUrl)) {
                                urls.add(i.Image.ImageUrl);
                                shownImages.add(i);
                            }
                        }
                        if (urls.size() > 0) {
                            PagerAdapter pagerAdapter = rollViewPager.getViewPagerAdapter();
                            if (pagerAdapter != null && pagerAdapter instanceof ImageHomeViewPagerAdapter) {
                                ((ImageHomeViewPagerAdapter) pagerAdapter).setImages(urls);
                            } else {
                                pagerAdapter = new ImageHomeViewPagerAdapter(context, urls);
                                rollViewPager.setViewPagerAdapter(pagerAdapter);
                            }
                        }
                        // Re-registered on every bind so clicks resolve against this module's
                        // shownImages.
                        rollViewPager.setOnItemClickListener(new MyRollViewPager.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                HomeImageEntity entity = shownImages.get(position);
                                if (listener != null) {
                                    if (entity != null)
                                        listener.onLinkClick(entity.Link);
                                }
                            }
                        });
                    }
                    rollTitle3Tv.setText(item.Title);
                }
                layoutView = convertView;
                break;
            case 4:
                calculateHeight=0;
                // Two-row strip: a horizontal grid with two spans fills two rows that scroll
                // sideways together, so the height below is doubled.
                lm = new GridLayoutManager(context, 2, LinearLayoutManager.HORIZONTAL, false);
                if (item != null && item.Images != null && item.Images.size() > 0) {
                    if (heights.containsKey(item)){
                        calculateHeight = heights.get(item).intValue();
                    }else {
                        HomeImageEntity imageEntity = item.Images.get(0);
                        if (imageEntity.Image != null) {
                            // For example, with a rowHeight of 300 px and 61dp equal to 183 px,
                            // the height is (300 + 183) * 2 = 966.
                            calculateHeight = (rowHeight + (int) CommonUtils.dpToPx(context, 61)) * 2;
                            heights.put(item, calculateHeight);
                        }
                    }
                } else {
                    return convertView;
                }

                bindImageRow(holder, item, lm, calculateHeight);

                layoutView = convertView;
                break;
            case 5:
                TextView titleTv = holder.findView(R.id.textview_title);
                TextView moreTv = holder.findView(R.id.textview_more);
                RecyclerView imageRv = holder.findView(R.id.recyclerview_images);
                if (item != null) {
                    calculateHeight = 0;
                    HomeImageAdapter adapter = null;

                    if (!TextUtils.isEmpty(item.Title)) {
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setText(item.Title);
                    } else {
                        titleTv.setVisibility(View.GONE);
                    }

                    // Same rule as bindImageRow: a non-NONE link type and a non-empty URL are both
                    // required before "more" is shown.
                    if (item.MoreLink != null && !TextUtils.isEmpty(item.MoreLink.LinkType)
                            && !item.MoreLink.LinkType.toUpperCase().equals("NONE") && !TextUtils.isEmpty(item.MoreLink.LinkUrl)) {
                        moreTv.setVisibility(View.VISIBLE);
                        moreTv.setText(R.string.more);
                        moreTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null)
                                    listener.onLinkClick(item.MoreLink);
                            }
                        });
                    } else {
                        moreTv.setVisibility(View.GONE);
                        moreTv.setText("");
                        // The handler is removed so a recycled row does not keep a previous
                        // module's more link.
                        moreTv.setOnClickListener(null);
                    }

                    if (item.Images != null && item.Images.size() > 0) {
                        RecyclerView.Adapter _ada = imageRv.getAdapter();
                        if (_ada != null && _ada instanceof HomeImageAdapter) {
                            adapter = ((HomeImageAdapter) _ada);
                            adapter.setItems(item.Images);
                        } else {
                            adapter = new HomeImageAdapter(context, item.Images);
                            imageRv.setAdapter(adapter);
                            // The vertical layout manager is set only when a new adapter is
                            // created; a reused RecyclerView keeps its existing one.
                            imageRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        }
                        adapter.setListener(new HomeImageAdapter.ImageClickListener() {
                            @Override
                            public void onImageClick(int position) {
                                HomeImageEntity imageEntity = item.Images.get(position);
                                if (listener != null) {
                                    if (imageEntity !=null)
                                        listener.onLinkClick(imageEntity.Link);
                                }
                            }
                        });
                    }
                    // The height comes from the cache or, the first time, from the adapter's total
                    // height of all its images. With no images and no cached value, it stays 0 and
                    // the list collapses.
                    if (heights.containsKey(item)){
                        calculateHeight = heights.get(item).intValue();
                    }else if (adapter != null){
                        calculateHeight = adapter.getTotalHeight();
                        heights.put(item, calculateHeight);
                    }
                    imageRv.getLayoutParams().height = calculateHeight;
                }
                layoutView = convertView;
                break;
        }
        return layoutView;
    }

    /**
     * Receives the LinkModel of whatever part of a module the user tapped.
     */
    public interface LinkClickListener {
        void onLinkClick(LinkModel link);
    }
}
