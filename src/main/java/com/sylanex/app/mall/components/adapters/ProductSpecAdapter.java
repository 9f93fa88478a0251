/*
 * Lists a product's specifications, one row per ProductSpecEntity with its name and a
 * TagFlowLayout of its options. Each option's look depends on its SaleStatus and on whether its
 * SpecItemId is in the list passed to setSelectedIds. A tap on an option is handed, together with
 * its spec, to the OnSpecItemClickListener. Changing the selection goes through setSelectedIds,
 * which redraws every row so the tags are rebuilt against the new ids.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.product.ProductSpecEntity;
import com.sylanex.app.mall.entities.product.ProductSpecItemEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 商品规格
 */
public class ProductSpecAdapter extends ListAdapterBase<ProductSpecEntity>{
    private OnSpecItemClickListener listener;
    /**
     * Ids of the currently chosen options. getView calls contains on this list, so it has to be
     * set before rows are bound.
     */
    private List<Integer> selectedIds;

    public ProductSpecAdapter(List<ProductSpecEntity> data, Context context) {
        super(data, context);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_productspec;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {

        final ProductSpecEntity spec = itemAt(position);

        TextView specNameText = holder.findView(R.id.textview_specname);
        specNameText.setText(spec.SpecName);

        final TagFlowLayout tagLayout = holder.findView(R.id.tagflowlayout_specitem);

        // A new TagAdapter is built on each bind, so tag views are recreated from spec.Items and
        // the current selectedIds every time the row is drawn.
        TagAdapter<ProductSpecItemEntity> adapter = new TagAdapter<ProductSpecItemEntity>(spec.Items) {
            @Override
            public View getView(FlowLayout parent, int position, ProductSpecItemEntity spec) {
                TextView view = null;
                if (inflater != null) {
                    // Inflated with no parent. If the base class has no inflater, no view is built
                    // and null is returned for that tag.
                    view = (TextView) inflater.inflate(R.layout.item_productspecitem, null);
                }

                if (view != null) {
                    // SaleStatus 2: item can be chosen
                    if(spec.SaleStatus == 2){
                        if(selectedIds.contains(spec.SpecItemId)
                        ){
                            view.setBackgroundResource(R.drawable.shape_rect_fillnone_borderyellowff822c_c5);
                            view.setTextColor(getColor(R.color.yellow_ff822c));
                        } else {
                            view.setBackgroundResource(R.drawable.shape_rect_fillnone_bordergraycccccc_c5);
                            view.setTextColor(getColor(R.color.black_333333));
                        }
                    } else {
                        // Options not on sale get grey text. A selected one keeps a yellow border
                        // over the grey fill; the others have no border.
                        view.setBackgroundResource(selectedIds.contains(spec.SpecItemId)
                                ? R.drawable.shape_rect_fillgray_borderyellow_c5 : R.drawable.shape_rect_fillgrayfff8f8f8_bordernone_c5);
                        view.setTextColor(getColor(R.color.gray_FFBBBBBB));
                    }
                    view.setEnabled(false);
                    view.setText(spec.SpecItemName);
                }

                return view;
            }
        };

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tap is reported only while the layout has at least one selected tag and the
                // spec has items. position indexes spec.Items, the same list the TagAdapter was
                // built from.
                if(tagLayout.getSelectedList().size() > 0 && spec.Items != null){
                    ProductSpecItemEntity item = spec.Items.get(position);

                    if(listener != null){
                        listener.onSpecItemClick(spec, item);
                        // Returning true tells the layout the click was handled; false is returned
                        // when nothing was reported.
                        return true;
                    }
                }

                return false;
            }
        });

        tagLayout.setAdapter(adapter);

        return convertView;
    }

    public interface OnSpecItemClickListener {
        void onSpecItemClick(ProductSpecEntity spec, ProductSpecItemEntity specItem);
    }

    public void setOnSpecItemClickListener(OnSpecItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIds(List<Integer> selectedIds){
        this.selectedIds = selectedIds;
        // Redraws all rows so each tag is restyled from the new ids.
        notifyDataSetChanged();
    }
}
