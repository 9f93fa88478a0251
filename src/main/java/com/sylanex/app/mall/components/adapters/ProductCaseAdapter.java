/*
 * Shows a product's related cases in a RecyclerView, each row an image and a title from
 * item_productdetail_case. A row whose entity Id is -1 is a special entry: its image comes from a
 * drawable resource id stored in MerchantId, and tapping it opens the case list for the product id
 * set through setProductId. Any other row loads HeadImgPath through the shared ImageLoader and
 * opens the case detail for its Id.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.activities.CaseDetailActivity_;
import com.sylanex.app.mall.components.activities.CaseListActivity_;
import com.sylanex.app.mall.entities.product.ProductCaseEntity;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public class ProductCaseAdapter extends RecyclerView.Adapter<ProductCaseAdapter.ViewHolder> {

    Context context;

    LayoutInflater inflater;

    List<ProductCaseEntity> cases;

    ImageLoader imageLoader;

    private int productId;

    public ProductCaseAdapter(Context context, List<ProductCaseEntity> cases) {
        this.context = context;
        // The inflater is taken only when the context is a BaseActivity. newViewHolder inflates
        // with it, so any other context leaves it null.
        if(context instanceof BaseActivity){
            inflater = ((BaseActivity) this.context).getLayoutInflater();
        }
        this.cases = cases;
        imageLoader = ImageLoaderProvider.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return cases== null ? 0 : cases.size();
    }

    public ViewHolder newViewHolder (ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, so RecyclerView can add the view itself. The child
        // views are looked up once here and kept in the holder.
        View v = inflater.inflate(R.layout.item_productdetail_case, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        viewHolder.rootView = v;
        viewHolder.titleText = (TextView) v.findViewById(R.id.textview_title);
        viewHolder.caseImage = (ImageView) v.findViewById(R.id.imageview_case);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindItemView(viewHolder, position);
    }

    public void bindItemView(ViewHolder viewHolder, int position) {

        // The placeholder image and empty title are set before binding so a recycled holder shows
        // nothing from its previous item, even when the entity is null or has no image path.
        viewHolder.caseImage.setImageResource(R.mipmap.pic_loading2);
        viewHolder.titleText.setText("");

        final ProductCaseEntity entity = cases.get(position);
        if (entity != null) {

            //所有方案
             if(entity.Id == -1){
                 // For the -1 entry, MerchantId is passed as a drawable resource id rather than
                 // used as a merchant.
                 viewHolder.caseImage.setImageResource(entity.MerchantId);
             }else if (!TextUtils.isEmpty(entity.HeadImgPath)) {
                 imageLoader.loadImage(viewHolder.caseImage, entity.HeadImgPath);
            }

            viewHolder.titleText.setText(entity.Title);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(entity.Id == -1){
                        // productId is read at click time, so setProductId may be called after
                        // binding. The id is sent as a string, e.g. 42 becomes "42".
                        CaseListActivity_.intentBuilder(context).setMerchantId("" + productId).start();
                    } else {
                        CaseDetailActivity_.intent(context).setCaseId(entity.Id).start();
                    }
                }
            });

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleText;
        ImageView caseImage;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
