/*
 * Shows a bottom sheet where the shopper picks one item from each spec group and a quantity, then
 * hands the chosen SKU back to the caller. loadIntentData fills the spec groups, SKU maps, current
 * SKU and buttonType from the intent. setupViews seeds selectedSpecIds from the current SKU's
 * colon-separated relation and looks up the matching SKU map; its SaleStatus and Activity then
 * drive the price, buttons and quantity rules through updateButtons, updateSkuViews and
 * updateQuantityButtons. Each spec click overwrites one slot of selectedSpecIds, repeats that
 * lookup and re-marks every item's sale status through refreshSpecStatus. A buy click returns
 * skuId and the quantity with RESULT_OK and finishes the activity.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ShoppingCartBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.ProductSpecAdapter;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.entities.product.ProductSkuEntity;
import com.sylanex.app.mall.entities.product.ProductSkuMapEntity;
import com.sylanex.app.mall.entities.product.ProductSpecEntity;
import com.sylanex.app.mall.entities.product.ProductSpecItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductSpecActivity extends BaseActivity {

    RelativeLayout layoutRoot;

    RelativeLayout containerLayout;

    TextView productNameText;

    TextView productPriceText;

    TextView specSituationText;

    TextView collageText;

    ImageView closeImage;

    ImageView addImage;

    ImageView minusImage;

    EditText quantityEdit;

    ListView specListView;

    LinearLayout minusLayout;

    LinearLayout addLayout;

    LinearLayout buttonLayout;
    LinearLayout collageLayout;

    LinearLayout collageListLayout;

    View lineView;

    Button okButton;

    Button shopNowButton;

    Button addCartButton;

    ShoppingCartBusiness cartBusiness;

    /**
     * One chosen spec item id per spec group, in the same order as specs; joined with ':' it must
     * equal a SKU map's SkuSpecRelation for a SKU to count as selected.
     */
    List<Integer> selectedSpecIds;
    /**
     * SKU id sent back on buy; it starts as curSku.Id and changes only when a spec click matches
     * another SKU map.
     */
    int skuId = 0;
    ProductSkuEntity curSku;
    List<ProductSpecEntity> specs;
    List<ProductSkuMapEntity> skuSpecMaps;
    /**
     * Every out-of-stock dialog shown so far, kept so onDestroy can dismiss any that are still
     * open.
     */
    List<ResultDialog> dialogs = new ArrayList<ResultDialog>();
    /**
     * Read once in loadIntentData; it picks the ok-button label and background and decides which
     * button groups updateSkuViews shows.
     */
    int buttonType;
    /**
     * Default ok-button label for this buttonType, restored by updateButtons whenever the SKU's
     * status is neither 3 nor 4.
     */
    private String buttonText;
    private int buttonBackground;
    /**
     * Set to 1, together with activityCode, when a type 6 SKU carries an Activity; onBuyClick
     * sends both back for types 6 and 7.
     */
    int groupPurchaseFlag;
    String activityCode;

    /**
     * Matches only when the ids joined by ':' equal the relation string exactly, e.g. [12, 40]
     * gives "12:40", so the count and order of ids must line up with the relation; returns null
     * when there are no maps or none matches.
     */
    private ProductSkuMapEntity findSkuMap(List<Integer> specIds) {
        if (skuSpecMaps != null && skuSpecMaps.size() > 0) {
            String relation = TextUtils.join(":", specIds);
            for (ProductSkuMapEntity skuMap : skuSpecMaps) {
                if (skuMap.SkuSpecRelation.equals(relation)) {
                    return skuMap;
                }
            }
        }
        return null;
    }

    /**
     * For group specIndex, tries each of its items in place of the current choice at that index
     * while keeping the other choices, and copies the matching SKU's SaleStatus onto the item so
     * the adapter can render it. Items with no matching SKU keep their old status. The method then
     * recurses into the next group and stops once specIndex reaches specs.size(). Example: with
     * selection [12, 40], item 41 of group 1 is checked against "12:41".
     */
    private void refreshSpecStatus(List<ProductSpecEntity> specs, int specIndex) {
        if (specs != null && specs.size() > specIndex) {
            ProductSpecEntity curSpec = specs.get(specIndex);
            List<Integer> specIds = new ArrayList<Integer>();
            for (final ProductSpecItemEntity specItem : curSpec.Items) {
                // The list is reused for every item, so it must be cleared before each candidate
                // combination is built.
                specIds.clear();
                // The loop runs only over existing selection slots, so a group with no slot yet
                // gets no candidate id in its position.
                for (int i = 0; i < selectedSpecIds.size(); i++) {
                    if (i == specIndex) {
                        specIds.add(specItem.SpecItemId);
                    } else {
                        specIds.add(selectedSpecIds.get(i));
                    }
                }
                ProductSkuMapEntity sku = findSkuMap(specIds);
                if (sku != null) {
                    specItem.SaleStatus = sku.SaleStatus;
                }
            }
            refreshSpecStatus(specs, specIndex + 1);
        }
    }

    /**
     * Status 3 and 4 hide the two-button row and restyle the ok button with the matching label and
     * background; any other status restores the label and background chosen for buttonType.
     */
    private void updateButtons(int saleStatus) {
        okButton.setVisibility(View.VISIBLE);
        switch (saleStatus) {
            case (3)://已下架
                buttonLayout.setVisibility(View.GONE);
                okButton.setBackgroundResource(R.drawable.shape_rect_fillgrayadadad_bordernone_c5);
                okButton.setText(R.string.product_salestatus_off);
                break;
            case (4)://售罄
                buttonLayout.setVisibility(View.GONE);
                okButton.setBackgroundResource(R.drawable.shape_gradient_yellow_start_fbb621_end_fcce2b);
                okButton.setText(R.string.product_salestatus_soldout);
                break;
            default:
                okButton.setBackgroundResource(buttonBackground);
                okButton.setText(buttonText);
                break;
        }
    }

    /**
     * Falls back to 1 when the field is empty or not an integer, so callers always get a number;
     * zero and negative values pass through unchanged.
     */
    private int readQuantity() {
        int quantity = 1;
        try {
            quantity = Integer.parseInt(quantityEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quantity;
    }

    /**
     * Re-marks sale status on every spec item, starting from the first group, then hands the
     * current selection to the adapter so the list redraws.
     */
    private void refreshSpecList() {
        if (specs != null) {
            if (specs.size() > 0) {
                refreshSpecStatus(specs, 0);
            }
            if (specListView.getAdapter() instanceof ProductSpecAdapter) {
                ((ProductSpecAdapter) specListView.getAdapter()).setSelectedIds(selectedSpecIds);
            }
        }
    }

    /**
     * Shared by the + and − rows. Plus adds one only when a SKU matches the selection and stock is
     * either unmanaged or AvailableStock covers quantity + 1; otherwise it shows the out-of-stock
     * dialog, and with no matching SKU it does nothing. Example: stock 3 and quantity 3 gives 3 <
     * 4, so the dialog appears and the quantity stays 3. Minus subtracts one.
     */
    void onQuantityClick(LinearLayout buttonQuantity) {
        int quantity = readQuantity();
        ProductSkuMapEntity curSkuMap = findSkuMap(selectedSpecIds);
        if (buttonQuantity.equals(addLayout)) {
            if (curSkuMap != null) {
                if (curSkuMap.IsStockManagement && curSkuMap.AvailableStock < quantity + 1) {//开启库存管理,并且库存不足
                    ResultDialog dialog = new ResultDialog.Builder()
                            .setContext(this)
                            .setHeight(screenHeight / 5)
                            .setWidth(screenWidth * 2 / 3)
                            .setPositiveText(getString(R.string.getit))
                            .setShowPositive(true)
                            .setCenterMessage(true)
                            .setShowNegative(false)
                            .setTitle(getString(R.string.message_info))
                            .setMessage(getString(R.string.outofstock))
                            .setListener(new ResultDialog.OnResultListener() {
                                @Override
                                public void onPositive(ResultDialog dialog) {
                                    // Dismisses the dialog wherever it appears in the tracked
                                    // list, then dismisses it directly.
                                    if (dialogs != null && dialogs.size() > 0) {
                                        for (ResultDialog d : dialogs) {
                                            if (d.equals(dialog)) {
                                                d.dismiss();
                                            }
                                        }
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegative(ResultDialog dialog) {

                                }
                            })
                            .build();
                    // Tracked so onDestroy can dismiss it if the activity closes while the dialog
                    // is still open.
                    dialogs.add(dialog);
                    dialog.show();
                } else {
                    quantity += 1;
                }
            }
        } else if (buttonQuantity.equals(minusLayout)) {
            quantity -= 1;
        }
        // Values at or below zero go back to 1, e.g. minus from 1 gives 0 and then 1; type 5 with
        // an Activity-bearing SKU is always held at 1.
        if (quantity <= 0 || ((buttonType == 5 && curSkuMap != null) && (curSkuMap != null && curSkuMap.Activity != null))) {//拼团专用商品，数量只能为1，不可以修改
            quantity = 1;
        }
        quantityEdit.setText(quantity + "");
        // Refreshes the +/− icons; for activity SKUs in types 3, 5 and 6 this also rewrites the
        // field to 1.
        updateQuantityButtons(curSkuMap);
    }

    /**
     * Chooses which button groups show for the selected SKU from buttonType and from whether the
     * SKU carries an Activity; in types 5 and 6 an Activity also replaces the price with the
     * activity price. Callers run it only for SKUs whose status is neither 3 nor 4, after
     * updateButtons.
     */
    void updateSkuViews(final ProductSkuMapEntity skuMap) {
        if (skuMap != null) {
            boolean isSinglespecialGroup = false;
            //加载大活动 价格
            if (skuMap.Activity != null) {
                if (buttonType == 5) {
                    isSinglespecialGroup = true;
                    productPriceText.setText(CommonUtils.formatPrice(skuMap.Activity.ActivityPrice, true));
                } else if (buttonType == 6) {
                    productPriceText.setText(CommonUtils.formatPrice(skuMap.Activity.ActivityPrice, true));
                    isSinglespecialGroup = false;
                }
            }
            //团购按钮
            if (isSinglespecialGroup || buttonType == 3) {
                okButton.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                if (skuMap.Activity == null) {
                    collageLayout.setVisibility(View.GONE);
                } else {
                    collageLayout.setVisibility(View.VISIBLE);
                }
            } else if (buttonType == 4 || buttonType == 5) {
                okButton.setVisibility(View.GONE);
                collageLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                //单独购买按钮
            } else if (buttonType == 1 || buttonType == 2) {
                //特惠团
                if (skuMap.Activity != null) {
                    collageLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    collageText.setTextColor(getColorValue(R.color.pink_f94563));
                    collageText.setBackgroundColor(getColorValue(R.color.transparent));
                    collageText.setText(getString(R.string.specoial_collage));
                    collageText.setPadding(0, 0, 0, 0);
                } else {
                    collageLayout.setVisibility(View.GONE);
                }
            } else if (buttonType == 6) {
                if (skuMap.Activity != null) {
                    collageLayout.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                    collageText.setTextColor(getColorValue(R.color.white_FFFFFFFF));
                    collageText.setBackground(getResources().getDrawable(R.drawable.shape_rect_fillpinkf94563_bordernone_c1));
                    collageText.setText(getString(R.string.collage));
                    collageText.setPadding((int) CommonUtils.dpToPx(this, 7), (int) CommonUtils.dpToPx(this, 2), (int) CommonUtils.dpToPx(this, 7), (int) CommonUtils.dpToPx(this, 2));
                    okButton.setText(R.string.immediately_groupon);
                    groupPurchaseFlag = 1;
                    activityCode = skuMap.Activity.Code;
                } else {
                    groupPurchaseFlag = 0;
                    collageLayout.setVisibility(View.GONE);
                    okButton.setText(R.string.buy);

                }
            } else if (buttonType == 7) {
                okButton.setText(R.string.buy);
                collageLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            }
            // The listener is replaced on every call so it holds the latest skuMap; in types 1 and
            // 2, tapping the label returns that SKU's id with isrefresh instead of buying.
            collageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonType == 1 || buttonType == 2) {
                        if (skuMap.Activity != null) {
                            Intent intent = new Intent();
                            intent.putExtra("skuid", skuMap.SkuId);
                            intent.putExtra("isrefresh", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Acts only when the selection matches a SKU whose SaleStatus is 2; otherwise the click does
     * nothing. The result holds skuId and readQuantity(), plus cartOrBuy 1 or 2 depending on which
     * row button was pressed; the ok button adds no cartOrBuy. The intent names
     * ProductDetailActivity_ but only serves as result data.
     */
    void onBuyClick(View v) {
        ProductSkuMapEntity curSkuMap = findSkuMap(selectedSpecIds);
        if (curSkuMap != null && curSkuMap.SaleStatus == 2) {
            Intent intent = new Intent(this, ProductDetailActivity_.class);
            intent.putExtra("skuid", skuId);
            intent.putExtra("quantity", readQuantity());
            if (v.equals(shopNowButton)) {
                intent.putExtra("cartOrBuy", 1);
            } else if (v.equals(addCartButton)) {
                intent.putExtra("cartOrBuy", 2);
            } else if (v.equals(okButton)) {
            }
            // For types 6 and 7, the group-buy flag and activity code recorded by updateSkuViews
            // go back with the result.
            if (buttonType == 6 || buttonType == 7) {
                if (groupPurchaseFlag == 1) {
                    intent.putExtra("isGrouPurchase", 1);
                    intent.putExtra("activityCode", activityCode);
                } else {
                    intent.putExtra("isGroupPurchase", 0);
                }
            }
            // The result is set before finish so the caller receives it.
            setResult(RESULT_OK, intent);
            finish();
            slideView(false, containerLayout);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Chooses the + and − icons and whether the quantity field can be typed in. Activity SKUs in
     * types 3, 5 and 6 lock the field at 1 and make it unfocusable; other SKUs make it editable
     * and focus it. With stock management, the + icon depends on whether any stock is left.
     */
    void updateQuantityButtons(ProductSkuMapEntity curSkuMap) {
        int buttonResId = R.mipmap.btn_amount_reduce;
        if (curSkuMap != null) {
            if (((buttonType == 5) || (buttonType == 3) || (buttonType == 6)) && curSkuMap.Activity != null) {
                addImage.setImageResource(R.mipmap.btn_amount_add);
                quantityEdit.setText(1 + "");
                quantityEdit.setFocusable(false);
            } else {
                addImage.setImageResource(R.mipmap.btn_shopping_plus);
                quantityEdit.setFocusable(true);
                quantityEdit.setFocusableInTouchMode(true);
                quantityEdit.requestFocus();
                quantityEdit.findFocus();
            }
            if (curSkuMap.IsStockManagement) {
                if (curSkuMap.AvailableStock < 1) {
                    addImage.setImageResource(R.mipmap.btn_shopping_plus);
                } else {
                    addImage.setImageResource(R.mipmap.btn_amount_add);
                }
            }
            // The − icon uses btn_amount_reduce at quantity 1 and btn_shopping_minus above 1, e.g.
            // 3 gives btn_shopping_minus.
            int curQuantity = readQuantity();

            // A quantity of zero or less returns early and leaves the − icon unchanged.
            if (curQuantity <= 0) {
                return;
            } else if (curQuantity == 1) {
                buttonResId = R.mipmap.btn_amount_reduce;
            } else {
                buttonResId = R.mipmap.btn_shopping_minus;
            }
        } else {
            addImage.setImageResource(R.mipmap.btn_shopping_plus);
        }
        minusImage.setImageResource(buttonResId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window rather than resizing it when the keyboard opens for the
        // quantity field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDestroy() {
        // Dismisses every tracked dialog, open or not, before the window is torn down.
        if (dialogs != null && dialogs.size() > 0) {
            for (ResultDialog dialog : dialogs) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Reads specs and SKU maps from the nested "bundle" extra, and CurSku and buttonType from
     * top-level extras. It runs before the views exist, so it only sets fields. An absent CurSku
     * or buttonType extra ends in a NullPointerException, since one is dereferenced and the other
     * unboxed.
     */
    void loadIntentData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        specs = (List<ProductSpecEntity>) bundle.getSerializable("Specs");
        skuSpecMaps = (List<ProductSkuMapEntity>) bundle.getSerializable("SkuSpecMaps");
        curSku = (ProductSkuEntity) getIntent().getSerializableExtra("CurSku");
        buttonType = (Integer) getIntent().getSerializableExtra("buttonType");
        skuId = curSku.Id;
        switch (buttonType) {
            case (1):
                buttonText = getString(R.string.addtocart);
                buttonBackground = R.drawable.shape_gradient_blue_start_29b1e3_end6dcdc8_radius10;
                break;
            case (2):
                buttonText = getString(R.string.buy);
                buttonBackground = R.drawable.shape_gradient_orange_start_ff45e0__end_ff7517_radius10;
                break;
            case (3):
                buttonText = getString(R.string.seedetail);
                buttonBackground = R.drawable.shape_gradient_blue_start_29b1e3_end6dcdc8_radius10;
                break;
            case (5):
                buttonText = getString(R.string.immediately_open_regiment);
                buttonBackground = R.drawable.shape_gradient_orange_start_ff45e0__end_ff7517_radius10;
                break;
            case (6):
                buttonText = getString(R.string.buy);
                buttonBackground = R.drawable.shape_gradient_orange_start_ff45e0__end_ff7517_radius10;
                break;
            case (7):
                buttonText = getString(R.string.buy);
                buttonBackground = R.drawable.shape_gradient_orange_start_ff45e0__end_ff7517_radius10;
                break;
        }
    }

    /**
     * Called once the views are bound; it sets the page name and cache key and then builds the
     * screen.
     */
    void setupTitle() {
        pageName = "商品规格";
        this.cacheKey = "ProductSpecActivity";
        setupViews();
    }

    /**
     * Slides the sheet out without setting a result; tapping the root layout calls this.
     */
    void closeWithAnimation() {
        slideView(false, containerLayout);
        overridePendingTransition(0, 0);
    }

    void setupViews() {
        // The close icon slides the sheet out and reports RESULT_CANCELED.
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideView(false, containerLayout);
                setResult(RESULT_CANCELED);
            }
        };
        closeImage.setOnClickListener(backClickListener);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        // The sheet takes two thirds of the screen height, e.g. 1920 px gives 1280.
        lp.height = screenHeight * 2 / 3;
        // No SKU is known yet, so + starts as btn_shopping_plus and − as btn_amount_reduce.
        updateQuantityButtons(null);
        if (curSku != null) {
            productNameText.setText(curSku.Name);
            productPriceText.setText(CommonUtils.formatPrice(curSku.SalePrice, true));
        }
        if (specs != null && specs.size() > 0) {
            final ProductSpecAdapter adapter = new ProductSpecAdapter(specs, this);
            specListView.setAdapter(adapter);
            adapter.setOnSpecItemClickListener(new ProductSpecAdapter.OnSpecItemClickListener() {
                @Override
                public void onSpecItemClick(ProductSpecEntity specEntity, ProductSpecItemEntity specItemEntity) {
                    // A group's position in specs is the slot it owns in selectedSpecIds.
                    int index = specs.indexOf(specEntity);
                    if (index >= 0) {
                        if (selectedSpecIds != null && selectedSpecIds.size() > 0 && selectedSpecIds.size() > index) {
                            selectedSpecIds.set(index, specItemEntity.SpecItemId);
                        } else {
                            // Picking a later group before the earlier ones pads the earlier slots
                            // with null so the id lands at its index; e.g. index 2 on an empty
                            // list adds two nulls and then the id at position 2.
                            while (selectedSpecIds.size() < index) {
                                selectedSpecIds.add(null);
                            }
                            selectedSpecIds.add(index, specItemEntity.SpecItemId);
                        }
                    }

                    // Uses the same exact-match rule as findSkuMap. On a match it also updates the
                    // name, price, skuId, stock note and buttons; with no match, the previous
                    // SKU's views and skuId stay as they were.
                    if (skuSpecMaps != null && skuSpecMaps.size() > 0) {
                        String relation = TextUtils.join(":", selectedSpecIds);
                        for (ProductSkuMapEntity skuMap : skuSpecMaps) {
                            if (skuMap.SkuSpecRelation.equals(relation)) {
                                productNameText.setText(skuMap.Name);
                                productPriceText.setText(CommonUtils.formatPrice(skuMap.SalePrice, true));
                                skuId = skuMap.SkuId;
                                if (!TextUtils.isEmpty(skuMap.StockTensionDesc)) {
                                    specSituationText.setVisibility(View.VISIBLE);
                                    specSituationText.setText(skuMap.StockTensionDesc);
                                } else {
                                    specSituationText.setVisibility(View.GONE);
                                }
                                updateButtons(skuMap.SaleStatus);
                                if (skuMap.SaleStatus != 3 && skuMap.SaleStatus != 4) {
                                    updateSkuViews(skuMap);
                                }
                                updateQuantityButtons(skuMap);
                                break;
                            }
                        }
                    }
                    refreshSpecList();
                }
            });
            // Created after the listener is set but before any click can arrive, then filled from
            // the current SKU's relation so the first selection matches that SKU.
            selectedSpecIds = new ArrayList<Integer>();
            //选择SKU
            if (curSku != null && !TextUtils.isEmpty(curSku.SkuSpecRelation)) {
                String[] ids = curSku.SkuSpecRelation.split(":");
                if (ids.length > 0) {
                    for (String id : ids) {
                        // Parts that are not numbers are skipped, so later ids shift into earlier
                        // slots.
                        try {
                            selectedSpecIds.add(Integer.parseInt(id));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The first lookup mirrors the click handling, so the initial SKU's note, buttons and
            // quantity rules appear without a click.
            ProductSkuMapEntity curSkuMap = findSkuMap(selectedSpecIds);
            if (curSkuMap != null) {
                if (!TextUtils.isEmpty(curSkuMap.StockTensionDesc)) {
                    specSituationText.setVisibility(View.VISIBLE);
                    specSituationText.setText(curSkuMap.StockTensionDesc);
                } else {
                    specSituationText.setVisibility(View.GONE);
                }
                updateButtons(curSkuMap.SaleStatus);
                if (curSkuMap.SaleStatus != 3 && curSkuMap.SaleStatus != 4) {
                    updateSkuViews(curSkuMap);
                }
                updateQuantityButtons(curSkuMap);
            }
            refreshSpecList();
        }
        // Slides the sheet in whether or not any spec groups exist.
        slideView(true, containerLayout);
    }
}
