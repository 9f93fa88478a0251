/*
 * Shows one case's details. loadCase puts up a loading dialog and calls fetchCase, which asks
 * CaseBusiness for the case with caseId and hands the result to bindCaseItem. bindCaseItem
 * dismisses the dialog and fills the page. Images are split by ImgType: the first type-1 image is
 * the header, which savePicture and the preview also use, and type-2 images are stacked in
 * imageContainer. The bound case is kept in caseItem, so sharing, saving and previewing do nothing
 * until a case has arrived; the view fields, services and caseId are assigned by
 * CaseDetailActivity_.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.CaseBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.views.MyScrollView;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.ImagesModel;
import com.sylanex.app.mall.entities.content.CaseImageEntity;
import com.sylanex.app.mall.entities.content.CaseItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CaseDetailActivity extends BaseActivity {
    Button contactButton;
    MyScrollView rootLayout;
    ImageView headerImage;
    ImageView returnImage;
    TagFlowLayout tagLayout;
    TextView titleText;
    TextView contentText;
    TextView merchantNameText;
    TextView themeText;
    TextView packageContentText;
    TextView priceText;
    TextView sceneNameText;
    TextView placeText;
    LinearLayout contentLayout;
    LinearLayout imageContainer;
    LinearLayout fieldLayout;
    LinearLayout themeLayout;
    LinearLayout betweenLayout;
    LinearLayout packageContentLayout;
    RelativeLayout headerContainer;

    CaseBusiness caseService;
    ImageLoader imageLoader;

    /**
     * Case id requested from CaseBusiness; it keeps its default of 0 when the starting intent has
     * no caseId extra.
     */
    int caseId;

    /**
     * Last non-null case passed to bindCaseItem; it is null until then, and shareCase, savePicture
     * and the header preview check that before acting.
     */
    CaseItemEntity caseItem;

    /**
     * Sets the page name and cache key fields inherited from BaseActivity; CaseDetailActivity_
     * calls it once the view fields are assigned.
     */
    void initTitle() {
        pageName = "案例详情";
        cacheKey = "CaseDetailActivity";
    }

    @Override
    public void onSetup() {
        loadCase();
    }

    /**
     * CaseDetailActivity_ calls this when the return image is clicked; it passes that image to
     * BaseActivity's bindClickListener.
     */
    void onReturnClick() {
        bindClickListener(returnImage);
    }

    void shareCase() {
        // Nothing can be shared before a case has been bound.
        if (caseItem == null) return;
        ShareActivity_.intent(this)
                .shareEntity(caseItem.ShareInfo)
                .start();
        // Zero for both animations opens the share page without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Opens SavePictureActivity_ with the header image's path. It does nothing if no case is bound
     * or if its Imgs holds no type-1 image.
     */
    void savePicture() {
        if (caseItem != null) {
            // The first image of type 1 is the header picture.
            CaseImageEntity headerImage = null;
            if (caseItem.Imgs != null) {
                for (CaseImageEntity x : caseItem.Imgs) {
                    if (x.ImgType == 1) {
                        headerImage = x;
                        break;
                    }
                }
            }

            if (headerImage != null) {
                SavePictureActivity_.builder(this)
                        .withImageUrl(headerImage.ImgPath)
                        .start();
                overridePendingTransition(0, 0);
            }
        }
    }

    void loadCase() {
        // bindCaseItem dismisses this dialog, so it stays up for as long as fetchCase runs.
        showLoadingDialog(true).show();
        fetchCase();
    }

    void fetchCase() {
        // Blocking call; CaseDetailActivity_ runs this method on a background thread and posts
        // bindCaseItem back to the UI thread.
        CaseItemEntity result = caseService.getCaseItem(caseId);
        bindCaseItem(result);
    }

    void bindCaseItem(final CaseItemEntity item) {
        // The result can arrive after the activity has closed; in that case no view is touched.
        if (isDestroyed()) return;
        dismissDialog();

        // With a null item only the dialog is dismissed, and whatever was shown before stays.
        if (item != null) {
            // These sections are made visible again on each bind, so a section hidden for an
            // earlier case can reappear; the empty-field checks below hide them again where
            // needed.
            fieldLayout.setVisibility(View.VISIBLE);
            betweenLayout.setVisibility(View.VISIBLE);
            themeLayout.setVisibility(View.VISIBLE);
            packageContentLayout.setVisibility(View.VISIBLE);

            caseItem = item;

            // The first image of type 1 is the header picture.
            CaseImageEntity headerImage = null;
            if (item.Imgs != null) {
                for (CaseImageEntity x : item.Imgs) {
                    if (x.ImgType == 1) {
                        headerImage = x;
                        break;
                    }
                }
            }

            // The listener reads the caseItem field rather than item, so a click previews
            // whichever case was bound last.
            this.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (caseItem != null && caseItem.Imgs != null) {
                        ImagesModel model = new ImagesModel();
                        model.Images = new ArrayList<>();
                        // startPosition is the index of the first type-1 image among all images of
                        // any type. With types [2, 1, 2], every image goes into the list and
                        // startPosition is 1. With no type-1 image it stays -1, and Math.max turns
                        // that into 0.
                        int startPosition = -1;
                        for (CaseImageEntity x : caseItem.Imgs) {
                            if (startPosition < 0 && x.ImgType == 1) {
                                startPosition = model.Images.size();
                            }
                            ImageModel y = new ImageModel();
                            y.ImageUrl = x.ImgPath;
                            model.Images.add(y);
                        }

                        ImagePreviewActivity_.newIntentBuilder(CaseDetailActivity.this)
                                .images(model)
                                .startPosition(Math.max(startPosition, 0))
                                .start();
                        overridePendingTransition(R.anim.zoom_in, -1);
                    }
                }
            });

            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Captures item from this bind, so the number dialled is the ContactsPhone of
                    // that case; the next bind replaces the listener.
                    Intent callIntent = CommonUtils.createDialIntent(item.ContactsPhone);
                    startActivity(callIntent);
                }
            });

            // Without a usable header path, the header view keeps its current size and picture.
            if (headerImage != null && !TextUtils.isEmpty(headerImage.ImgPath)) {
                ViewGroup.LayoutParams lp = this.headerImage.getLayoutParams();
                // The height comes from CommonUtils.proportionalValue given 800, 600 and the
                // screen width, so it follows the screen width rather than the image's own size.
                lp.height = CommonUtils.proportionalValue(800, 600, screenWidth);
                this.headerImage.setLayoutParams(lp);
                imageLoader.loadImage(this.headerImage, headerImage.ImgPath, R.mipmap.pic_loading1);
            }

            if (!TextUtils.isEmpty(item.Tags)) {
                tagLayout.setVisibility(View.VISIBLE);

                // Tags is a comma-separated string. String.split drops trailing empty pieces, so
                // "a,b," gives two tags, while ",a" gives an empty first tag.
                String[] tags = item.Tags.split(",");
                List<String> tagsList = new ArrayList<>();
                for (String tag : tags) {
                    tagsList.add(tag);
                }

                final TagAdapter<String> tagsAdapter = new TagAdapter<String>(tagsList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String tag) {
                        // With a null parent, root attributes in item_tagslist that depend on a
                        // parent's layout params are not applied.
                        TextView view = (TextView) layoutInflater.inflate(
                                R.layout.item_tagslist, null);
                        view.setText(tag);

                        return view;
                    }
                };
                tagLayout.setAdapter(tagsAdapter);
            } else {
                tagLayout.setVisibility(View.GONE);
            }

            titleText.setText(item.Title);

            // The text is set even when it is empty, so an earlier case's content does not linger
            // in the hidden view.
            contentLayout.setVisibility(TextUtils.isEmpty(item.Content) ? View.GONE : View.VISIBLE);
            contentText.setText(item.Content);

            sceneNameText.setText(item.SeceneName);

            // Place, Theme and PackageContent each hide their whole section when empty; their text
            // views then keep the previous text.
            if (!TextUtils.isEmpty(item.Place)) {
                placeText.setText(item.Place);
            } else {
                fieldLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.Theme)) {
                themeText.setText(item.Theme);
            } else {
                themeLayout.setVisibility(View.GONE);
            }

            merchantNameText.setText(item.MerchantName);

            if (!TextUtils.isEmpty(item.PackageContent)) {
                packageContentText.setText(item.PackageContent);
            } else {
                packageContentLayout.setVisibility(View.GONE);
            }

            // A price of 0 or less hides the price view.
            priceText.setVisibility(item.Price > 0 ? View.VISIBLE : View.GONE);
            if (item.Price > 0) {
                priceText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.currency_symbol))
                        .append(CommonUtils.formatPrice(item.Price, false));
                SpannableString ss = new SpannableString(sb);
                // Character 0, the currency symbol if it is one character, is sized 12dp.
                // Characters from the end of the currency symbol to the end of the text are sized
                // 18dp.
                ss.setSpan(new AbsoluteSizeSpan((int) CommonUtils.dpToPx(this, 12)),
                        0,
                        1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan((int) CommonUtils.dpToPx(this, 18)),
                        getString(R.string.currency_symbol).length(),
                        ss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                priceText.setText(ss);
            }

            // Cleared first so that a repeated bind does not append a second gallery and a second
            // bottom image.
            imageContainer.removeAllViews();
            if (item.Imgs != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so these 10-pixel gaps do not scale with screen
                // density.
                layoutParams.setMargins(0, 10, 0, 10);
                for (CaseImageEntity x : item.Imgs) {
                    // Only type-2 images with a path go into the gallery; type-1 images appear
                    // only as the header.
                    if (x.ImgType == 2 && !TextUtils.isEmpty(x.ImgPath)) {
                        ImageView imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setAdjustViewBounds(true);
                        imageContainer.addView(imageView, layoutParams);

                        imageLoader.loadImage(imageView, x.ImgPath);
                    }
                }
            }

            // The bottom image is appended after the gallery on every non-null bind, even when
            // Imgs is null.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 30, 0, 0);
            ImageView bottomImage = new ImageView(this);
            bottomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bottomImage.setAdjustViewBounds(true);
            bottomImage.setImageResource(R.mipmap.bottom_menu);
            bottomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent homeIntent = HomeActivity_.newIntentBuilder(CaseDetailActivity.this)
                            .get();
                    homeIntent.putExtra("HomeTab", 1);
                    startActivity(homeIntent);
                }
            });
            imageContainer.addView(bottomImage, layoutParams);
        }
    }
}
