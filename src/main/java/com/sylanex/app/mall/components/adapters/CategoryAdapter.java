/*
 * Feeds a sticky-header grid of categories from two separate CategoryEntity lists, one for headers
 * and one for items. Each header shows its name; each item shows a name and an image, and a tap
 * opens the product list for that category. The number of items under a header comes from the size
 * of that header's SubCategory list.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.activities.ProductListActivity_;
import com.sylanex.app.mall.entities.content.CategoryEntity;

import java.util.List;

public class CategoryAdapter extends SectionedAdapter<CategoryEntity, CategoryEntity> {
    public CategoryAdapter(List<CategoryEntity> headers, List<CategoryEntity> items, Context ctx) {
        super(headers, items, ctx);
    }

    @Override
    int getHeaderLayout(int position) {
        return R.layout.item_category_header;
    }

    @Override
    View bindHeader(int position, View view, ViewHolder holder) {

        TextView headerTextView = holder.findView(R.id.textview_header);

        CategoryEntity header = headerAt(position);

        if (header != null) {
            headerTextView.setText(header.CategoryName);
        }

        return view;
    }

    @Override
    View bindItem(int position, View view, ViewHolder holder) {

        TextView categoryTextView = holder.findView(R.id.textview_categoryname);
        ImageView categoryImageView = holder.findView(R.id.imageview_category);

        final CategoryEntity category = itemAt(position);
        if (category != null) {
            categoryTextView.setText(category.CategoryName);
            // A missing image object falls back to pic_loading2, while a present one loads its URL
            // with pic_loading1 as the placeholder.
            if (category.Image != null)
                imageLoader.loadImage(categoryImageView, category.Image.ImageUrl, R.mipmap.pic_loading1);
            else
                categoryImageView.setImageResource(R.mipmap.pic_loading2);
            // The listener captures the final category of this bind, and a recycled row gets a new
            // listener when it is bound to a non-null category, so a tap opens the category bound
            // last by its Id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListActivity_.intentBuilder(context)
                            .setCategoryId(category.Id).start();
                }
            });
        }

        return view;
    }

    @Override
    int getItemLayout(int position) {
        return R.layout.item_category_item;
    }

    @Override
    public int getCountForHeader(int section) {
        // A null header list or a section past the end yields 0; otherwise a header with four
        // subcategories reports four items, so the flat items list has to be ordered section by
        // section for items to land under the right header.
        if (headers == null || headers.size() <= section)
            return 0;
        else
            return headers.get(section).SubCategory.size();
    }
}
