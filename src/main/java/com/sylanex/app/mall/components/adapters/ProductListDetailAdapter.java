/*
 * Binds product summaries to rows showing an image whose height is derived from its width, the
 * name, a group-buying badge, up to three label tags, a five-icon score and a styled starting
 * price. Everything is computed inside bindView from the entity at the given position, and images
 * load through the base class's imageLoader. Tag views are built by an inline TagAdapter that
 * inflates one TextView per label with the base class's inflater.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.ProductListEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductListDetailAdapter extends ListAdapterBase {

    /**
     * Overwritten on every bindView call, so between binds it refers to the last row bound, not to
     * a selected product.
     */
    private ProductListEntity product;

    public ProductListDetailAdapter(List<ProductListEntity> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_productlistdetail;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        ImageView imageview_score_1 = holder.findView(R.id.imageview_score_1);// 评分
        ImageView imageview_score_2 = holder.findView(R.id.imageview_score_2);// 评分
        ImageView imageview_score_3 = holder.findView(R.id.imageview_score_3);// 评分
        ImageView imageview_score_4 = holder.findView(R.id.imageview_score_4);// 评分
        ImageView imageview_score_5 = holder.findView(R.id.imageview_score_5);// 评分
        ImageView imageview_head = holder.findView(R.id.imageview_head);// 商品图片
        TextView textview_title = holder.findView(R.id.textview_title); // 商品标题
        TextView textview_being_collage = holder.findView(R.id.textview_being_collage); // 拼团中
        TagFlowLayout tagflowlayout_tags = holder.findView(R.id.tagflowlayout_tags); // 标签
        TextView textview_productprice = holder.findView(R.id.textview_productprice); // 商品价格
        // The image height is recomputed from the layout width on every bind, via
        // CommonUtils.proportionalValue with 4 and 3.
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageview_head.getLayoutParams();
        imageParams.height = CommonUtils.proportionalValue(4, 3, imageParams.width);
        imageview_head.setLayoutParams(imageParams);
        product = (ProductListEntity) getItem(position);
        if (product != null) {
            List<ImageView> scoreImageViews = new ArrayList<>();
            scoreImageViews.add(imageview_score_1);
            scoreImageViews.add(imageview_score_2);
            scoreImageViews.add(imageview_score_3);
            scoreImageViews.add(imageview_score_4);
            scoreImageViews.add(imageview_score_5);
            // Only ActivityType 1 shows the badge; a null Activity or any other type hides it.
            if (product.Activity != null && product.Activity.ActivityType == 1) {//拼团
                textview_being_collage.setVisibility(View.VISIBLE);
            } else {
                textview_being_collage.setVisibility(View.GONE);
            }
            textview_title.setText(product.Name);
            // INVISIBLE rather than GONE keeps the tag area's space in the layout when there are
            // no labels.
            tagflowlayout_tags.setVisibility(View.INVISIBLE);
            if (product.Labels != null) {
                tagflowlayout_tags.setVisibility(View.VISIBLE);
                List<String> tags = new ArrayList<>();
                int count = 0;
                // 最多显示 3 个标签
                for (String tag : product.Labels) {
                    // The counter ends the loop at the fourth label: for labels [a, b, c, d, e],
                    // only a, b and c are added.
                    count++;
                    if (count > 3)
                        break;
                    tags.add(tag);
                }
                tagflowlayout_tags.setAdapter(new com.zhy.view.flowlayout.TagAdapter<String>(tags) {
                    @Override
                    public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, String t) {
                        // Inflated with no parent; the TagFlowLayout adds the returned view
                        // itself.
                        TextView tv = (TextView) inflater.inflate(R.layout.item_tagslist,
                                null);
                        tv.setVisibility(View.INVISIBLE);
                        if (inflater != null) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(t);
                        } else {
                            tv.setVisibility(View.INVISIBLE);
                        }
                        return tv;
                    }
                });
            } else {
                tagflowlayout_tags.setVisibility(View.INVISIBLE);
            }

            // Every score icon is reset to empty first, so a recycled row from a higher-scored
            // product shows no extra filled icons.
            for (ImageView imageView : scoreImageViews) {
                imageView.setImageResource(R.mipmap.icon_score_no);
            }
            // Each whole unit fills one icon and a trailing fraction gets the half icon: a score
            // of 3.5 runs i from 0 to 3, filling icons 0 to 2, giving icon 3 the half image and
            // leaving icon 4 empty.
            for (int i = 0; i < product.Score; i++) {
                if (product.Score > i && product.Score < i + 1) {
                    scoreImageViews.get(i).setImageResource(R.mipmap.icon_score_half);
                } else {
                    scoreImageViews.get(i).setImageResource(R.mipmap.icon_score_selected);
                }
            }
            // The text is the formatted price followed by the single character 起, and the spans
            // below style it by character position.
            StringBuilder sb = new StringBuilder();
            sb.append(CommonUtils.formatPrice(product.Price, true));
            sb.append("起");
            SpannableString spannableString = new SpannableString(sb);
            ForegroundColorSpan foregroundPinkColorSpan = new ForegroundColorSpan(getColor(R.color.red_FFF74A4A));
            // The spans layer: gray covers the whole text, then red covers all but the last
            // character, so only the trailing 起 stays gray.
            spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.gray_999999)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(foregroundPinkColorSpan, 0, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The first character and the trailing 起 are both set to 12 dp, leaving the characters
            // in between at the view's own size.
            spannableString.setSpan(new AbsoluteSizeSpan((int) CommonUtils.dpToPx(context, 12f)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) CommonUtils.dpToPx(context, 12f)), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview_productprice.setText(spannableString);
            // The full Labels list is stored as the layout's tag, so it can hold more entries than
            // the three shown.
            tagflowlayout_tags.setTag(product.Labels);
            // Falls back to the placeholder resource when there is no image or URL, replacing any
            // picture left in a recycled view.
            if (product.Image != null && !TextUtils.isEmpty(product.Image.ImageUrl)) {
                imageLoader.loadImage(imageview_head, product.Image.ImageUrl, R.mipmap.pic_loading2);
            } else {
                imageLoader.loadResourceImage(imageview_head, R.mipmap.pic_loading2, -1);
            }
        }
        return convertView;
    }
}
