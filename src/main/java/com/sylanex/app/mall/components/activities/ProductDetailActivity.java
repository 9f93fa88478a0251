/*
 * Shows one product SKU's detail page and sends the user from it to spec choice, cart, checkout,
 * map routes and customer-service contacts. initPageInfo sets the page keys and calls initViews,
 * which wires the scroll effects, WebView settings and star lists, then loadProduct fetches the
 * SKU for skuId and showProduct fills the sections from the returned ProductEntity and keeps it in
 * product. Choosing another spec row, or a spec screen returning a different skuid, changes skuId
 * and repeats that load. Spec and group screens are opened with request codes 2000 and 3000 to
 * 3004, and onActivityResult turns their results into a reload, addToCart or checkout. A
 * Timer-driven group-buy countdown is started by showProduct, stopped in onPause and restarted in
 * onResume while time remains.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.load.Transformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ContentBusiness;
import com.sylanex.app.mall.api.ShoppingCartBusiness;
import com.sylanex.app.mall.api2.MallApi;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.components.adapters.BaseRecycleViewAdapter;
import com.sylanex.app.mall.components.adapters.CommentImageAdapter;
import com.sylanex.app.mall.components.adapters.ImageRollViewPagerAdapter;
import com.sylanex.app.mall.components.adapters.ProductCaseAdapter;
import com.sylanex.app.mall.components.adapters.ProductSpecAdapter2;
import com.sylanex.app.mall.components.adapters.RecommendGroupBuyListAdapter;
import com.sylanex.app.mall.components.adapters.WebviewMenuAdapter;
import com.sylanex.app.mall.components.extensions.SpaceItemDecoration;
import com.sylanex.app.mall.components.views.HintTextView;
import com.sylanex.app.mall.components.views.MyScrollView;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.ImagesModel;
import com.sylanex.app.mall.entities.account.CheckoutFreeEntity;
import com.sylanex.app.mall.entities.account.ShopCartNumberEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartEntity;
import com.sylanex.app.mall.entities.product.CollageListEntity;
import com.sylanex.app.mall.entities.product.ProductCaseEntity;
import com.sylanex.app.mall.entities.product.ProductEntity;
import com.sylanex.app.mall.entities.product.ProductSkuMapEntity;
import com.sylanex.app.mall.entities.product.ProductSpecEntity;
import com.sylanex.app.mall.entities.product.ProductSpecItemEntity;
import com.sylanex.app.mall.models.WebviewMenuModel;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.FileUploader;
import com.sylanex.app.mall.utils.GeocodeHelper;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.map.MapAppHelper;
import com.sylanex.app.mall.utils.map.MapProvider;
import com.jude.rollviewpager.RollPagerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情页
 * */
public class ProductDetailActivity extends BaseActivity {
    /**
     * The view fields below are dereferenced but never assigned in this class, so they must
     * already be bound to the layout before initViews runs.
     */
    RelativeLayout titleBar;

	MyScrollView scrollView;

    RelativeLayout skuLayout;

    RelativeLayout addressLayout;

    RelativeLayout servicesLayout;

	LinearLayout merchantCaseLayout;

    LinearLayout commentLayout;

    LinearLayout priceLayout;

    LinearLayout freightLayout;

    LinearLayout bottomLayout;

    LinearLayout extraLayout;

    LinearLayout specListLayout;

    LinearLayout activityLayout;

    LinearLayout buttonLayout;

    LinearLayout groupInfoLayout;

    LinearLayout groupLayout;

    LinearLayout grouponLayout;

    LinearLayout serviceLayout;

    ImageView backButton;

	ImageView shareButton;

	ImageView toTopButton;

	ImageView specExpandButton;

	ImageView scoreStar1;

    ImageView scoreStar2;

    ImageView scoreStar3;

    ImageView scoreStar4;

    ImageView scoreStar5;

    ImageView customerHead;

    ImageView commentStar1;

    ImageView commentStar2;

    ImageView commentStar3;

    ImageView commentStar4;

    ImageView commentStar5;

    ImageView commentMoreButton;

    ImageView serviceImage1;

    ImageView serviceImage2;

	TextView productTitle;

	TextView productName;
	
	TextView productSubName;

	TextView salePriceText;

	TextView marketPriceText;

	TextView freightText;

	TextView specText;

	TextView addressText;

	TextView cartBadge;

    TextView specAnchor;

    TextView payRateText;

    TextView commentNickName;

    TextView commentContent;

    TextView serviceName1;

    TextView serviceName2;

    TextView activityPriceText;

    TextView strikeMarketPriceText;

    TextView collageSpecText;

    TextView countdownText;

	TextView activityMarketPriceText;

	TextView activityPriceText2;

	TagFlowLayout tagLayout;

	RollPagerView imageBanner;

    WebView detailWebView;

    ListView specListView;

    View topDivider;

    View specDivider;

    View servicesDivider;

	RecyclerView caseRecyclerView;

	RecyclerView grouponRecyclerView;

    GridView commentImageGrid;

    RelativeLayout bottomBar;

	Button buyButton;

	Button addToCartButton;

	Button soldOutButton;

	/**
	 * Helper and business objects; productApi and cartApi are called directly and their return
	 * values are handled on the same call path.
	 */
	ImageLoader imageLoader;

	BitmapUtils displayHelper;

	MallApi productApi;

	CityBusiness cityBusiness;

	ShoppingCartBusiness cartApi;

	ContentBusiness contentBusiness;

    GeocodeHelper geocodeHelper;

    FileUploader fileUploader;

	View contentView;
	/**
	 * Entity last rendered by showProduct; it stays null until a non-null result arrives, which is
	 * why the click handlers check it before use.
	 */
	ProductEntity product;
	/**
	 * Filled in initViews in left-to-right order, so index i is the star lit for a score above i.
	 */
	List<ImageView> scoreStars, commentStars;
    /**
     * Created once in initViews with no items; showProduct later gives it the group list and a
     * click listener on each activity load.
     */
    RecommendGroupBuyListAdapter groupBuyAdapter;

    /**
     * Makes the spec list's initial height apply only to the first SpecShowType 1 render, so later
     * SKU reloads keep the height the user expanded or collapsed to.
     */
    boolean firstSpecLoad = true;

    /**
     * Geocoded from the street address on the first route request and then reused by openMapRoute
     * for later requests.
     */
    LatLonPoint destinationPoint;
    /**
     * Copied from product on each load; navigateToAddress and the map chooser read it.
     */
    String streetAddress;

    /**
     * Null when no countdown is ticking; onResume uses that to decide whether to restart.
     */
    Timer countdownTimer;
    /**
     * Remaining time split into parts; after borrowing in startCountdown, hours stay within 0–23
     * and minutes and seconds within 0–59.
     */
    int countdownDays;
    int countdownHours;
    int countdownMinutes;
    int countdownSeconds;

    /**
     * Built on the first toggleServicePopup call and reused afterwards, so its menu comes from the
     * serviceMenus list present at that time.
     */
    PopupWindow servicePopup;

    /**
     * Holds each stock-failure dialog from onAddToCartResult so onDestroy can dismiss any still
     * showing.
     */
    List<ResultDialog> dialogs = new ArrayList<>();

	//sku编号
	int skuId;
	
	String sourceKey;

	/**
	 * Acts only when there are more than three spec rows; the button's Boolean tag records the
	 * state, false meaning collapsed to three rows, and showProduct sets it to false on the first
	 * render.
	 */
	void toggleSpecList() {
	    if(product.SkuSpecMaps != null && product.SkuSpecMaps.size() > 3) {
			if(specExpandButton.getTag().equals(false)) {
				specExpandButton.setTag(true);
				specExpandButton.setImageResource(R.mipmap.btn_spec_retract);
				setSpecListHeight(product.SkuSpecMaps.size());
			} else {
				// Collapsing shrinks the list under the user, so the page scrolls back to the spec
				// anchor to keep the list in view.
				specExpandButton.setTag(false);
				specExpandButton.setImageResource(R.mipmap.btn_spec_spread);
				setSpecListHeight(3);
				scrollToSpec();
			}
        }
    }

    void scrollToSpec() {
    	// The title bar is brought to the front and overlays the content, so its height is
    	// subtracted to stop the anchor sitting under it.
    	scrollView.smoothScrollTo(0, specAnchor.getTop() - titleBar.getHeight());
	}

	void initViews() {
		bindClickListener(backButton);
		cartBadge.setVisibility(View.GONE);
		
		int titleColor = Color.parseColor("#FF000000");
		productTitle.setTextColor(titleColor);
		
		// Replaces the paint flags with strike-through plus anti-aliasing so the market price
		// shows as a crossed-out old price.
		marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The back-to-top button starts hidden and is shown by the scroll listener once the page
        // is scrolled far enough.
        toTopButton.bringToFront();
        toTopButton.setVisibility(View.GONE);

        scrollView.setScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                //toolbar的处理
                int dy = Math.abs(t);
                // The button appears after scrolling one and a half screen widths; on a
                // 1080-pixel-wide screen that is 1620 pixels.
                if (dy >= screenWidth * 1.5) {
                	if(toTopButton.getVisibility() == View.GONE) {
						toTopButton.setVisibility(View.VISIBLE);
					}
				} else {
					if(toTopButton.getVisibility() == View.VISIBLE) {
						toTopButton.setVisibility(View.GONE);
					}
				}

                // Alpha grows linearly over the banner's height and is capped at 255; scrolling
                // 300 pixels past a 600-pixel banner gives 127, written as hex "7f" and used as
                // "#7fFFFFFF" for the bar.
                int alphaValue = (int) (dy * 255f / imageBanner.getHeight());
                if (alphaValue > 255) {
                    alphaValue = 255;
                }

                String alpha = Integer.toHexString(alphaValue);
                // Integer.toHexString gives one digit below 16, so a leading zero keeps the colour
                // string at eight hex digits for Color.parseColor.
                if (alpha.length() == 1) {
                    alpha = "0" + alpha;
                }

                int backgroundColorInt;
                //alpha大于255*0.7时换用深色的返回和分享图标
                if (alphaValue > 255 * 0.7) {
					// Both branches build the same colours; they differ only in the icon set, with
					// dark icons used once alpha passes 178.5, that is from 179 up.
					String backgroundColor = "#" + alpha + "FFFFFF";
					String textColor = "#" + alpha + "000000";
                    backgroundColorInt = Color.parseColor(backgroundColor);
                    titleBar.setBackgroundColor(backgroundColorInt);
                    int textColorInt = Color.parseColor(textColor);
                    productTitle.setTextColor(textColorInt);
                    backButton.setImageResource(R.mipmap.icon_back_black);
					shareButton.setImageResource(R.mipmap.icon_share_black);
                } else {
					String backgroundColor = "#" + alpha + "FFFFFF";
					String textColor = "#" + alpha + "000000";
                    backgroundColorInt = Color.parseColor(backgroundColor);
                    titleBar.setBackgroundColor(backgroundColorInt);
                    int textColorInt = Color.parseColor(textColor);
                    productTitle.setTextColor(textColorInt);
                    backButton.setImageResource(R.mipmap.icon_back);
					shareButton.setImageResource(R.mipmap.icon_share);
                }
            }
        });

        // Brought to the front so the title bar draws over the scroll content that its background
        // fades in on.
        titleBar.bringToFront();

        // These settings apply to the H5 description page that showProduct loads into
        // detailWebView.
        WebSettings settings = detailWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //禁止在WebView中使用缓存。
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        //启用数据库
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSavePassword(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 自动适配缩放屏幕
        settings.setUseWideViewPort(true);

        //设置编码
        settings.setDefaultTextEncodingName("utf-8");
        //启用DOM存储
        settings.setDomStorageEnabled(true);
        //设置，可以打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 文字缩放比例为100%
        settings.setTextZoom(100);

        // The star views are collected into lists so showProduct can light them by index from a
        // score.
        scoreStars = new ArrayList<>();
        scoreStars.add(scoreStar1);
        scoreStars.add(scoreStar2);
        scoreStars.add(scoreStar3);
        scoreStars.add(scoreStar4);
        scoreStars.add(scoreStar5);

        commentStars = new ArrayList<>();
        commentStars.add(commentStar1);
        commentStars.add(commentStar2);
        commentStars.add(commentStar3);
        commentStars.add(commentStar4);
        commentStars.add(commentStar5);

        // The group-buy list starts empty; showProduct fills it only for SKUs whose activity type
        // is 1.
        grouponRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		groupBuyAdapter = new RecommendGroupBuyListAdapter(this, null);
		grouponRecyclerView.setAdapter(groupBuyAdapter);

		// Loading is started last, after the listeners and lists that showProduct depends on
		// exist.
		loadProduct();
	}

	void loadProduct() {
		// The loading dialog opened here is closed by dismissDialog at the start of showProduct.
		showLoadingDialog(true).show();
		loadSkuInfo();
    }

	void refreshCartNumber() {
    	// Fetches the count and passes it straight to onCartNumberLoaded, which updates the cart
    	// badge.
    	ProductDetailActivity.this.onCartNumberLoaded(cartApi.getCartNumber());
	}

    void loadSkuInfo() {
        // Uses the current skuId field, so callers change skuId first and then call this to show
        // the new SKU.
        showProduct(productApi.getProduct(skuId));
    }
	
	void showProduct(ProductEntity result) {
    	// A result can arrive after the activity is destroyed, in which case the views are not
    	// touched.
    	if(isDestroyed()) {
    		return;
		}

		dismissDialog();

		// Each render starts from the same visibility state, so sections hidden by a previous SKU,
		// such as the activity or group layouts, do not carry over; later branches show what this
		// SKU needs.
		specListLayout.setVisibility(View.GONE);
		skuLayout.setVisibility(View.GONE);
		specDivider.setVisibility(View.GONE);
		addressLayout.setVisibility(View.GONE);
        activityLayout.setVisibility(View.GONE);
        groupLayout.setVisibility(View.GONE);
        groupInfoLayout.setVisibility(View.GONE);
        addToCartButton.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.VISIBLE);

        // Reset to true on every render; a click on a spec row sets it to false.
        specListView.setTag(true);

		final ProductEntity productEntity = result;

		// For a null result only the reset above happens and product keeps the previous entity.
		if(productEntity != null) {
			this.product = productEntity;
			this.streetAddress = product.StreetAddress;

			commentMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserCommentListActivity_.createBuilder(ProductDetailActivity.this)
							.setProductId(productEntity.Id).start();
				}
			});

			// The contact menu has an entry for each non-empty contact field, the "WeChat" entry
			// first, and the whole service layout is hidden when both are empty.
			if(!TextUtils.isEmpty(productEntity.ServiceWeChat) || !TextUtils.isEmpty(productEntity.ContactsPhone)) {
                serviceMenus = new ArrayList<>();
                serviceLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(productEntity.ServiceWeChat)) {
                    WebviewMenuModel weChatModel = new WebviewMenuModel();
                    weChatModel.Key = "WeChat";
                    weChatModel.MenuIcon = R.mipmap.icon_service_wechat;
                    weChatModel.MenuName = R.string.wechat_customer_service;
                    serviceMenus.add(weChatModel);
                }
                if(!TextUtils.isEmpty(productEntity.ContactsPhone)) {
                    WebviewMenuModel telModel = new WebviewMenuModel();
                    telModel.Key = "Telephone";
                    telModel.MenuIcon = R.mipmap.icon_detail_tel;
                    telModel.MenuName = R.string.telephone_contact;
                    serviceMenus.add(telModel);
                }
            } else {
                serviceLayout.setVisibility(View.GONE);
            }

			// Each part of the comment block hides itself when its data is empty, and the block as
			// a whole is hidden when the product has no comment.
			if(productEntity.Comment != null) {
				if(!TextUtils.isEmpty(productEntity.Comment.CustomerNickName)) {
					commentNickName.setText(productEntity.Comment.CustomerNickName);
				} else {
					commentNickName.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(productEntity.Comment.Content)) {
					commentContent.setText(productEntity.Comment.Content);
				} else {
					commentContent.setVisibility(View.GONE);
				}
				// All stars are cleared first, so a reload with a lower score leaves no extra star lit.
				for(ImageView star : commentStars) {
					star.setImageResource(R.mipmap.icon_score_no);
				}
				if(productEntity.Comment.Score > 0) {
					// The comment score must not exceed 5, since commentStars holds only five
					// views.
					for(int i = 0; i < productEntity.Comment.Score; i ++) {
						commentStars.get(i).setImageResource(R.mipmap.icon_score_selected);
					}
				}
				// Loaded through the shared ImageLoader with a rounded-corner transformation of 50
				// dp radius; without a photo URL the default head image is used.
				if(!TextUtils.isEmpty(productEntity.Comment.CustomerProfilePhotoUrl)) {
					RoundedCornersTransformation roundCornerTransform = new RoundedCornersTransformation(
							(int) CommonUtils.dpToPx(ProductDetailActivity.this, 50), 0);
					imageLoader.loadImage(
							customerHead,
							productEntity.Comment.CustomerProfilePhotoUrl,
							R.mipmap.head_default,
							new Transformation[]{roundCornerTransform});
				} else {
					imageLoader.loadResourceImage(customerHead, R.mipmap.head_default, -1, new Transformation[0]);
				}
				// The grid shows only when IsUploadedImages is set; with the flag set but an empty
				// or null list the grid keeps its previous state.
				if(productEntity.Comment.IsUploadedImages) {
					if(productEntity.Comment.CommentImagesUrl != null
							&& productEntity.Comment.CommentImagesUrl.size() > 0) {
						CommentImageAdapter imageAdapter = new CommentImageAdapter(
								productEntity.Comment.CommentImagesUrl,
								ProductDetailActivity.this,
								3);
						commentImageGrid.setAdapter(imageAdapter);

						// The grid is given an exact height of whole rows of three; 7 images give
						// 2 full rows plus 1 for the remainder, so height is 3 times the adapter's
						// item size.
						int cols = 3;
						int remainder = productEntity.Comment.CommentImagesUrl.size() % cols;
						int rows = productEntity.Comment.CommentImagesUrl.size() / cols;
						if(remainder > 0) {
							rows ++;
						}

						int itemHeight = imageAdapter.getItemSize();
						int gridHeight = rows * itemHeight;

						commentImageGrid.getLayoutParams().height = gridHeight;
					}
				} else {
					commentImageGrid.setVisibility(View.GONE);
				}
			} else {
				commentLayout.setVisibility(View.GONE);
			}

			// With SpecShowType 1 the SKUs are listed inline and the spec selector row is hidden;
			// any other value shows the selector row instead.
			if(productEntity.SpecShowType == 1) {
                skuLayout.setVisibility(View.GONE);
                specDivider.setVisibility(View.GONE);
                specListLayout.setVisibility(View.VISIBLE);

                if(productEntity.SkuSpecMaps != null) {
					// Sorts the SKU rows by ascending SalePrice, so prices 20, 10 and 15 become
					// 10, 15 and 20; Collections.sort is stable, so equal prices keep their order.
					Collections.sort(productEntity.SkuSpecMaps, new Comparator() {
						public int compareSalePrice(ProductSkuMapEntity p1, ProductSkuMapEntity p2) {
							if(p1.SalePrice > p2.SalePrice) {
								return 1;
							}
							else if(p1.SalePrice == p2.SalePrice) {
								return 0;
							} else {
								return -1;
							}
						}

						@Override
						public int compare(Object o, Object o2) {
							ProductSkuMapEntity d1 = (ProductSkuMapEntity) o;
							ProductSkuMapEntity d2 = (ProductSkuMapEntity) o2;
							return compareSalePrice(d1, d2);
						}
					});
					// Each row gets a readable spec name built from its ids, and the row matching
					// the current SKU is marked checked; item.SkuSpecRelation and
					// productEntity.CurSku must be non-null here, or the equals call throws
					// NullPointerException.
					for(ProductSkuMapEntity item : productEntity.SkuSpecMaps) {
						item.SpecName = buildSpecNames(item.SkuSpecRelation);
						if(item.SkuSpecRelation.equals(productEntity.CurSku.SkuSpecRelation)) {
							item.Checked = true;
						}
					}
                	final ProductSpecAdapter2 specAdapter = new ProductSpecAdapter2(productEntity.SkuSpecMaps, this);
                	specListView.setAdapter(specAdapter);
                	// Initial height: more than three rows collapse to three and show the expand
                	// button, fewer than three fit their count exactly, and exactly three keep the
                	// layout's own height.
                	if(firstSpecLoad) {
						if(productEntity.SkuSpecMaps.size() > 3) {
							specExpandButton.setVisibility(View.VISIBLE);
							specExpandButton.setTag(false);
							specExpandButton.setImageResource(R.mipmap.btn_spec_spread);
							setSpecListHeight(3);
						} else if(productEntity.SkuSpecMaps.size() < 3) {
							setSpecListHeight(productEntity.SkuSpecMaps.size());
						}
						firstSpecLoad = false;
					}
                	specListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// A click checks only the tapped row by equals, and reloads the page
							// only when it names a different SKU, so tapping the current row just
							// redraws the list.
							ProductSkuMapEntity item = (ProductSkuMapEntity) specAdapter.itemAt(position);
							if(item != null && product.SkuSpecMaps != null) {
								for(ProductSkuMapEntity skuObj : product.SkuSpecMaps) {
									skuObj.Checked = skuObj.equals(item);
								}

								specListView.setTag(false);
								specAdapter.notifyDataSetChanged();

								if(skuId != item.SkuId) {
									skuId = item.SkuId;
									loadSkuInfo();
								}
							}
						}
					});
				}

            } else {
                skuLayout.setVisibility(View.VISIBLE);
                specDivider.setVisibility(View.VISIBLE);
                specListLayout.setVisibility(View.GONE);
            }

            // With PayType 1 the deposit percentage is shown; a PayRate of 0.3 gives 30, and any
            // rate outside the open range 0 to 1 shows 0.
            if(productEntity.PayType == 1) {
                int percentage = 0;
                if(productEntity.PayRate < 1 && productEntity.PayRate > 0) {
                    percentage = (int)(productEntity.PayRate * 100);
                }
                String strPayRate = getString(R.string.productpercentage) + percentage +
                	getString(R.string.deposit);
                payRateText.setText(strPayRate);
            }

			if(productEntity.CurSku != null) {
				// The market price row stays hidden unless the market price exceeds the sale
				// price; market 199 with sale 149 shows it, while equal prices keep it hidden.
				priceLayout.setVisibility(View.GONE);

				//如果有市场价格且市场价大于本店价
				if(productEntity.CurSku.MarketPrice > productEntity.CurSku.SalePrice) {
					priceLayout.setVisibility(View.VISIBLE);
					marketPriceText.setText(CommonUtils.formatPrice(productEntity.CurSku.MarketPrice, true));
				}

				//sku 评分
				// All stars are cleared first, so switching to a lower-rated SKU leaves no extra
				// star lit.
				for(ImageView star : scoreStars) {
					star.setImageResource(R.mipmap.icon_score_no);
				}
				if(productEntity.CurSku.Score > 0) {
					for(int i = 0; i < productEntity.CurSku.Score; i ++) {
						if(productEntity.CurSku.Score > i
								&& productEntity.CurSku.Score < i + 1) {
							scoreStars.get(i).setImageResource(R.mipmap.icon_score_half);
						} else {
							scoreStars.get(i).setImageResource(R.mipmap.icon_score_selected);
						}
					}
				}

				//填充banner数据
				if(productEntity.CurSku.Image != null) {
					// The banner height comes from the first image that has a URL, scaled to the
					// screen width by CommonUtils.proportionalValue; if no image has a URL the
					// height is set to 0.
					int detailHeight = 0;
					List<String> imageList = new ArrayList<String>();
					for(ImageModel imageModel : productEntity.CurSku.Image) {
						if(!TextUtils.isEmpty(imageModel.ImageUrl)) {
							imageList.add(imageModel.ImageUrl);
							if(detailHeight == 0) {
								detailHeight = CommonUtils.proportionalValue(imageModel.ImageWidth, imageModel.ImageHeight, screenWidth);
							}
						}
					}
					imageBanner.getLayoutParams().height = detailHeight;
					ImageRollViewPagerAdapter imageRollViewPagerAdapter = new ImageRollViewPagerAdapter(this,imageList);
					imageBanner.setAdapter(imageRollViewPagerAdapter);
					HintTextView hintView = new HintTextView(ProductDetailActivity.this);
					imageBanner.setHintView(hintView);
				}

				// Status 3 shows the off-shelf text on a gray button and status 4 the sold-out
				// text on a gradient; in both the buy and cart buttons are hidden, and any other
				// status shows them.
				switch (productEntity.CurSku.SaleStatus) {
                    case 3: //已下架
                        buyButton.setVisibility(View.GONE);
                        addToCartButton.setVisibility(View.GONE);
						soldOutButton.setVisibility(View.VISIBLE);
						soldOutButton.setText(R.string.product_salestatus_off);
						soldOutButton.setBackgroundColor(getColorValue(R.color.gray_FFADADAD));
                        break;
                    case 4: //已售罄
                        buyButton.setVisibility(View.GONE);
                        addToCartButton.setVisibility(View.GONE);
						soldOutButton.setVisibility(View.VISIBLE);
						soldOutButton.setText(R.string.product_salestatus_soldout);
						soldOutButton.setBackgroundResource(R.drawable.shape_gradient_yellow_start_fbb621_end_fcce2b);
                        break;
                    default:
                        buyButton.setVisibility(View.VISIBLE);
                        addToCartButton.setVisibility(View.VISIBLE);
                        soldOutButton.setVisibility(View.GONE);
                        break;
                }

				productTitle.setText(productEntity.CurSku.Name);
				productName.setText(productEntity.CurSku.Name);
				
				if (TextUtils.isEmpty(productEntity.CurSku.SubName)) {
					productSubName.setVisibility(View.GONE);
				} else {
					productSubName.setVisibility(View.VISIBLE);
					productSubName.setText(productEntity.CurSku.SubName);
				}
				
				salePriceText.setText(CommonUtils.formatPrice(productEntity.CurSku.SalePrice, false));

				//填充规格数据
				List<Integer> cartSpecIds = new ArrayList<Integer>();
				// SkuSpecRelation holds spec item ids joined by colons, for example "12:34"
				// becomes ids 12 and 34; each part must parse as an integer or parseInt throws
				// NumberFormatException.
				if(!TextUtils.isEmpty(productEntity.CurSku.SkuSpecRelation)) {
					String[] specIds = productEntity.CurSku.SkuSpecRelation.split(":");
					for(String specId : specIds) {
						cartSpecIds.add(Integer.parseInt(specId));
					}
				}
				List<String> specNames = new ArrayList<String>();
				// Spec item names whose id appears in the current SKU are joined with commas, in
				// the order of product.Specs rather than the order of the ids.
				if(productEntity.Specs != null) {
					for(ProductSpecEntity specEntity : productEntity.Specs) {
						for(ProductSpecItemEntity specItemEntity : specEntity.Items) {
							if(cartSpecIds.contains(specItemEntity.SpecItemId)) {
								specNames.add(specItemEntity.SpecItemName);
							}
						}
					}
				}

				specText.setText(TextUtils.join(",", specNames));

                // The address row appears only with a street address; openMap later navigates to
                // this same address.
                if(!TextUtils.isEmpty(productEntity.StreetAddress)) {
                    addressLayout.setVisibility(View.VISIBLE);
                    addressText.setText(productEntity.StreetAddress);
                } else {
                    addressLayout.setVisibility(View.GONE);
                }

                if(productEntity.MerchantCase != null && productEntity.MerchantCase.size() > 0) {
					merchantCaseLayout.setVisibility(View.VISIBLE);
					LinearLayoutManager ms = new LinearLayoutManager(this);
					ms.setOrientation(LinearLayoutManager.HORIZONTAL);
					caseRecyclerView.setLayoutManager(ms);

					// A last tile is appended with Id -1 and the case_more drawable id stored in
					// MerchantId, so the adapter can draw it as the more entry after the real
					// cases.
					ProductCaseEntity lastEntity = new ProductCaseEntity();
					lastEntity.Id = -1;
					lastEntity.MerchantId = R.mipmap.case_more;
					productEntity.MerchantCase.add(lastEntity);

					ProductCaseAdapter caseAdapter = new ProductCaseAdapter(this, productEntity.MerchantCase);
					caseAdapter.setProductId(productEntity.MerchantId);
					caseRecyclerView.setAdapter(caseAdapter);
				} else {
					merchantCaseLayout.setVisibility(View.GONE);
				}

                //加载h5详情
                if(!TextUtils.isEmpty(productEntity.CurSku.DescH5Link)) {
                    detailWebView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = (int)CommonUtils.dpToPx(this, 10);
                    detailWebView.setLayoutParams(layoutParams);
                    detailWebView.loadUrl(productEntity.CurSku.DescH5Link);
                } else {
                	detailWebView.setVisibility(View.GONE);
                }
			}

			//标签的设置
			if (productEntity.Labels != null && productEntity.Labels.size() > 0) {
				tagLayout.setVisibility(View.VISIBLE);
				TagAdapter<String> tagsAdapter = new TagAdapter<String>(productEntity.Labels) {
					@Override
					public View getView(FlowLayout parent, int position, String name) {
						TextView tagView = (TextView)layoutInflater.inflate(R.layout.item_tagslist, null);
						if(tagView != null) {
							tagView.setText(name);
						}
						return tagView;
					}
				};
				tagLayout.setAdapter(tagsAdapter);
			} else {
				tagLayout.setVisibility(View.GONE);
			}
			
			//支持服务设置
			if(productEntity.SupportingServices != null 
					&& productEntity.SupportingServices.size() > 0) {
				servicesLayout.setVisibility(View.VISIBLE);
                servicesDivider.setVisibility(View.VISIBLE);

				// The whole services row opens the full supporting-services page with this product
				// entity.
				servicesLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportingServiceActivity_.intent(ProductDetailActivity.this)
								.product(productEntity)
								.start();
						overridePendingTransition(0, 0);
					}
				});

				// Only the first two services have views on this page; the loop stops at index 3,
				// and index 2 changes nothing. Each service read here needs a non-null Image.
				for(int i = 0; i < productEntity.SupportingServices.size(); i ++) {
					if(i >= 3) {
						break;
					}

					if(!TextUtils.isEmpty(productEntity.SupportingServices.get(i).Image.ImageUrl)) {
						if(i == 0) {
							imageLoader.loadImage(serviceImage1,
									productEntity.SupportingServices.get(i).Image.ImageUrl);
						} else if(i == 1) {
							imageLoader.loadImage(serviceImage2,
									productEntity.SupportingServices.get(i).Image.ImageUrl);
						}
					}

					if(!TextUtils.isEmpty(productEntity.SupportingServices.get(i).Name)) {
						if(i == 0) {
							serviceName1.setText(productEntity.SupportingServices.get(i).Name);
						} else if(i == 1) {
							serviceName2.setText(productEntity.SupportingServices.get(i).Name);
						}
					}
				}
			} else {
				servicesLayout.setVisibility(View.GONE);
                servicesDivider.setVisibility(View.GONE);
			}
			
			//判断是否收取运费
			if(productEntity.Freight > 0) {
				freightText.setText(CommonUtils.formatPrice(productEntity.Freight, true));
				freightLayout.setVisibility(View.VISIBLE);
			} else {
				freightLayout.setVisibility(View.GONE);
			}

			// Activity type 1 swaps the normal price and buttons for the group-buy layout; when
			// the SKU's status is 3 or 4 the group info and group rows are hidden again.
			if(productEntity.CurSku != null
                    && productEntity.CurSku.Activity != null
                    && productEntity.CurSku.Activity.ActivityType == 1) {
                priceLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                addToCartButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                activityLayout.setVisibility(View.VISIBLE);
				groupLayout.setVisibility(View.VISIBLE);
				groupInfoLayout.setVisibility(View.VISIBLE);
                if(productEntity.CurSku.SaleStatus == 3
                        || productEntity.CurSku.SaleStatus == 4){
                    groupInfoLayout.setVisibility(View.GONE);
                    groupLayout.setVisibility(View.GONE);
                }
                activityMarketPriceText.setText(CommonUtils.formatPrice(productEntity.CurSku.MarketPrice, true));
				activityPriceText2.setText(CommonUtils.formatPrice(productEntity.CurSku.Activity.ActivityPrice, true));

				// The activity price text is the formatted price followed by the activity
				// description: character 0 is set to 14 dp and characters 1 up to length minus 3
				// to 24 dp, so the last three keep the view's size; for a 10-character text,
				// characters 1 to 6 get 24 dp. The text needs at least four characters, or setSpan
				// throws because the end falls before the start.
				StringBuilder activityPriceBuilder = new StringBuilder();
				activityPriceBuilder.append(
						CommonUtils.formatPrice(productEntity.CurSku.Activity.ActivityPrice, true));
				activityPriceBuilder.append(productEntity.CurSku.Activity.ActivityDesc);
                SpannableString s = new SpannableString(activityPriceBuilder);
                s.setSpan(new AbsoluteSizeSpan((int)CommonUtils.dpToPx(this, 14)),
						0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new AbsoluteSizeSpan((int)CommonUtils.dpToPx(this, 24)),
						1, s.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                activityPriceText.setText(s);

                strikeMarketPriceText.setText(CommonUtils.formatPrice(productEntity.CurSku.MarketPrice, true));
                strikeMarketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                collageSpecText.setText(String.format(getString(R.string.collage_spec),
                        productEntity.CurSku.Activity.ActivityCondition));

                // The activity end span is split into days, hour of day, minute and second, which
                // startCountdown then counts down once per second.
                countdownDays = (int)CommonUtils.toDays((long) productEntity.CurSku.Activity.EndTimeSpan);
				countdownHours = (int)CommonUtils.hourOfDay(productEntity.CurSku.Activity.EndTimeSpan);
				countdownMinutes = (int)CommonUtils.minuteOfHour(productEntity.CurSku.Activity.EndTimeSpan);
				countdownSeconds = (int)CommonUtils.secondOfMinute(productEntity.CurSku.Activity.EndTimeSpan);

				if(productEntity.GrouponActivities != null && productEntity.GrouponActivities.size() > 0) {
                    grouponLayout.setVisibility(View.VISIBLE);
                    groupBuyAdapter.setItems(productEntity.GrouponActivities);
                	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                			LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
                	// Each group row is 61 dp high; with several groups the list height is that
                	// pixel value times the count, less one pixel, so at a density of 3 three
                	// groups give 183 times 3 minus 1, that is 548 pixels.
                	if(productEntity.GrouponActivities.size() > 1) {
                		layoutParams.height = (int)CommonUtils.dpToPx(this, 61) * productEntity.GrouponActivities.size() - 1;
					} else {
                		layoutParams.height = (int)CommonUtils.dpToPx(this, 61);
					}
                    grouponRecyclerView.setLayoutParams(layoutParams);
                } else {
                    grouponLayout.setVisibility(View.GONE);
                }

                // Opening a group needs a login token; without one the login page opens instead,
                // and with one the group detail opens with request code 2000, whose result
                // onActivityResult handles.
                groupBuyAdapter.setOnItemClickListener(new RecommendGroupBuyListAdapter.OnCollageClickListener() {
                    @Override
                    public void onCollageClick(int position, CollageListEntity collageEntity) {
                        String authToken = CommonUtils.getAuthToken(ProductDetailActivity.this);
                        if(TextUtils.isEmpty(authToken)) {
                            LoginActivity_.intentFor(ProductDetailActivity.this).start();
                            overridePendingTransition(0, 0);
                        } else {
                            CollageDetailActivity_.createIntentBuilder(ProductDetailActivity.this).withGrouponCode(collageEntity.GrouponCode)
									.withSkuId(skuId)
                                    .startForResult(2000);
                        }
                    }
                });

                // Started only for activity SKUs, after the four countdown fields are set above.
                startCountdown();
            } else {
                // Non-activity SKUs hide all group sections, even though the reset at the top of
                // this method already hid two of them.
                groupLayout.setVisibility(View.GONE);
                groupInfoLayout.setVisibility(View.GONE);
                grouponLayout.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * Works only once the spec adapter is set, and does nothing otherwise. Height is row height
	 * times count, plus 1 dp per divider between rows, plus 10 dp; three rows give 3 rows plus 2
	 * dp plus 10 dp.
	 */
	void setSpecListHeight(int visibaleCount) {

		if(specListView.getAdapter() instanceof ProductSpecAdapter2) {
			int height = 0;

			ProductSpecAdapter2 adapter = (ProductSpecAdapter2) specListView.getAdapter();
			height = (int)(adapter.measureHeight() * visibaleCount
					+ CommonUtils.dpToPx(this, 1) * (visibaleCount - 1)
					+ CommonUtils.dpToPx(this, 10));

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)specListView.getLayoutParams();
			params.height = height;

			specListView.setLayoutParams(params);
		}
	}

	void startCountdown() {
		// A running countdown (from an earlier load or resume) is cancelled first, so only one
		// timer ticks.
		if(countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		// The first tick runs at once and then every second. Each tick takes one second, borrowing
		// from larger units when a unit is zero; 1 day 0 h 0 m 0 s becomes 0 days 23 h 59 m 59 s.
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(countdownSeconds > 0) {
					countdownSeconds --;
				} else if(countdownMinutes > 0) {
					countdownMinutes --;
					countdownSeconds = 59;
				} else if(countdownHours > 0) {
					countdownHours --;
					countdownMinutes = 59;
					countdownSeconds = 59;
				} else if(countdownDays > 0) {
					countdownDays --;
					countdownHours = 23;
					countdownMinutes = 59;
					countdownSeconds = 59;
				}

				// When every part reaches zero the timer stops and is set to null, so onResume
				// does not restart it; the text is still updated once more to show zero.
				if(countdownDays == 0
						&& countdownHours == 0
						&& countdownMinutes == 0
						&& countdownSeconds == 0) {
					countdownTimer.cancel();
					countdownTimer = null;
				}

				updateCountdownText();
			}
		}, 0, 1000);
	}

    /**
     * Hours, minutes and seconds are zero-padded to two digits. With no days the time format gets
     * three values, otherwise the day format gets four; 1 day 5 h 3 m 9 s gives "1", "05", "03"
     * and "09".
     */
    void updateCountdownText() {
        StringBuilder hourBuilder = new StringBuilder();
        if(countdownHours <= 9) {
            hourBuilder.append(0);
        }
        hourBuilder.append(countdownHours);
        StringBuilder minuteBuilder = new StringBuilder();
        if(countdownMinutes <= 9) {
            minuteBuilder.append(0);
        }
        minuteBuilder.append(countdownMinutes);
        StringBuilder secondBuilder = new StringBuilder();
        if(countdownSeconds <= 9) {
            secondBuilder.append(0);
        }
        secondBuilder.append(countdownSeconds);
		if(countdownDays <= 0) {
			countdownText.setText(
					String.format(getString(R.string.time), hourBuilder.toString(), minuteBuilder.toString(), secondBuilder.toString())
			);
		} else {
			countdownText.setText(
					String.format(getString(R.string.day), countdownDays + "", hourBuilder.toString(), minuteBuilder.toString(), secondBuilder.toString())
			);
		}
	}

    /**
     * The choice depends on how many of the two map apps CommonUtils detects: with both, the
     * chooser page gets the names, address and city; with one, a route opens in it directly; with
     * none, a toast asks the user to install one.
     */
    void openMap() {
        ArrayList<String> mapNames = new ArrayList<>();
        if(CommonUtils.isBaiduMapInstalled(this)) {
            mapNames.add(getString(R.string.baidumap));
        }
        if(CommonUtils.isAmapInstalled(this)) {
            mapNames.add(getString(R.string.amap));
        }
        String city = cityBusiness.getCityName();
        if(mapNames.size() > 1) {
            ChoiceMapActivity_.intentBuilder(this)
                    .extra("mapName", mapNames)
                    .withAddressName(streetAddress)
                    .withCity(city)
                    .start();
        } else if(mapNames.size() == 1) {
            MapAppHelper.MapApp mapApp;
	        // The app is identified by comparing its name with the same string resources used to
	        // build the list.
	        if(mapNames.get(0).equals(getString(R.string.baidumap))) {
		        mapApp = MapAppHelper.MapApp.BaiduMap;
	        } else if(mapNames.get(0).equals(getString(R.string.amap))) {
		        mapApp = MapAppHelper.MapApp.AMap;
	        } else {
		        return;
	        }
	        MapProvider mapProvider = createMapLauncher(mapApp);
            navigateToAddress(mapProvider, city);
        } else {
            showLongToast(getString(R.string.mapinstallrequire));
        }
    }

    private void navigateToAddress(MapProvider mapProvider, String city) {
        // No route is opened before a product has loaded or when it has no street address.
        if(product == null || TextUtils.isEmpty(streetAddress)) {
            return;
        }
        openMapRoute(mapProvider, streetAddress, city);
    }

    protected void openMapRoute(final MapProvider mapProvider,
								final String toAddress,
								final String city) {
        // The geocode callback can arrive after the activity is destroyed, so the recursive call
        // below stops here in that case.
        if(isDestroyed()) {
            return;
        }
        //目的地坐标未知时先进行地理编码，成功后重新调用
        if(destinationPoint == null) {
            geocodeHelper.geocodeAddress(toAddress, city, new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rcode) {
                    // Only the first geocoded address is used. On success the method calls itself,
                    // and the second pass takes the branch that opens the route; a failed or empty
                    // result ends the request without a message.
                    if (result != null) {
                        List<GeocodeAddress> addressList = result.getGeocodeAddressList();
                        if (addressList != null && addressList.size() > 0) {
                            destinationPoint = addressList.get(0).getLatLonPoint();
                            if (destinationPoint != null) {
                                openMapRoute(mapProvider, toAddress, city);
                            }
                        }
                    }
                }
            });
        } else if(product != null
                && !TextUtils.isEmpty(product.StreetAddress)) {
            //打开地图应用的路线页面
            Intent mapIntent = mapProvider.createRouteIntent(toAddress,
                    destinationPoint.getLatitude(),
                    destinationPoint.getLongitude());
            startActivity(mapIntent);
        }
    }

    protected MapProvider createMapLauncher(MapAppHelper.MapApp mapApp) {
        // Kept as a separate protected method so the provider choice can be replaced by overriding
        // it.
        return MapAppHelper.createProvider(mapApp);
    }

    void scrollToTop() {
	    scrollView.smoothScrollTo(0, 0);
    }

	void shareProduct() {
		// Sharing needs the current SKU's share info; without it the tap does nothing.
		if(product != null && product.CurSku != null && product.CurSku.ShareInfo != null) {
			ShareActivity_.intent(this).shareEntity(product.CurSku.ShareInfo).start();
			overridePendingTransition(0, 0);
		}
	}

	void openCartSpec() {
        // Request code 3000 with button type 3; in onActivityResult this code only triggers a
        // reload when the SKU changed.
        startSpecActivity(3000, 3);
    }

	void openShoppingCart() {
		ShoppingCartActivity_.intent(this).start();
	}

    void openBuySpec() {
    	// Request code 3001 with button type 1; in onActivityResult this code's result adds the
    	// chosen SKU to the cart.
    	startSpecActivity(3001, 1);
	}

    void requestCartSpec() {
        // Needs a login token; without one the login page opens and no spec page is shown. Code
        // 3002 later leads to a normal checkout.
        String token = CommonUtils.getAuthToken(this);
        if (TextUtils.isEmpty(token)) {
            LoginActivity_.intentFor(this).start();
            overridePendingTransition(0, 0);
        } else {
            startSpecActivity(3002, 2);
        }
    }

    void requestGroupSpec() {
        // Login is required as above; code 3003 later leads to checkout or cart depending on the
        // returned cartOrBuy value.
        String token = CommonUtils.getAuthToken(this);
        if (TextUtils.isEmpty(token)) {
            LoginActivity_.intentFor(this).start();
            overridePendingTransition(0, 0);
        } else {
            startSpecActivity(3003, 4);
        }
    }

    void requestBuyNowSpec() {
		// Login is required as above; code 3004 later leads to checkout, passing the activity code
		// when cartOrBuy is neither 1 nor 2.
		String token = CommonUtils.getAuthToken(this);
		if (TextUtils.isEmpty(token)) {
			LoginActivity_.intentFor(this).start();
			overridePendingTransition(0, 0);
		} else {
			startSpecActivity(3004, 5);
		}
    }

    void previewCommentImages(int position) {
    	// The comment image URLs are wrapped as ImageModel entries for the preview page;
    	// product.Comment and its CommentImagesUrl must be non-null here, or the loop throws
    	// NullPointerException.
    	if(product != null) {
    		ImagesModel images = new ImagesModel();
    		images.Images = new ArrayList<>();
    		for(String image : product.Comment.CommentImagesUrl) {
    			ImageModel model = new ImageModel();
    			model.ImageUrl = image;
    			images.Images.add(model);
			}
		    ImagePreviewActivity_.newIntentBuilder(this).images(images).startPosition(position).start();
		    overridePendingTransition(R.anim.zoom_in, -1);
	    }
    }

    void toggleServicePopup() {
        // The layout's tag marks whether the popup is open: an empty or null tag means closed, and
        // any other value means open, so a second tap closes it.
        if(TextUtils.isEmpty((String)serviceLayout.getTag())) {
            serviceLayout.setTag("popopwindow");
	        if (servicePopup == null) {
		        View popupView = LayoutInflater.from(this).inflate(R.layout.view_popup_rotate_bg_h5_button, null);
		        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerView_content);
		        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		        recyclerView.addItemDecoration(new SpaceItemDecoration((int) CommonUtils.dpToPx(this, 5)));

		        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		        dividerItemDecoration.setDrawable(getDrawable(R.drawable.divider_grayffd9d9d9));
		        recyclerView.addItemDecoration(dividerItemDecoration);

		        // Each menu item is handled by its Key: "Telephone" opens the dialer with
		        // ContactsPhone, and "WeChat" shows a dialog whose positive button copies
		        // ServiceWeChat to the clipboard; either way the tag is cleared and the popup
		        // dismissed.
		        final WebviewMenuAdapter adapter = new WebviewMenuAdapter(this, serviceMenus);
		        recyclerView.setAdapter(adapter);
		        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<WebviewMenuModel>() {
			        @Override
			        public void onItemClick(View v, int position, WebviewMenuModel item) {

				        switch (item.Key) {
					        case "Telephone": {
						        if(product != null
								        && !TextUtils.isEmpty(product.ContactsPhone)) {
							        Intent intent = CommonUtils.createDialIntent(product.ContactsPhone);
							        startActivity(intent);
						        }
					        }
					        break;
					        case "WeChat": {
						        if(product != null
								        && !TextUtils.isEmpty(product.ServiceWeChat)) {
							        new ResultDialog.Builder()
									        .setTitle(getString(R.string.productdetail_merchat_wechat))
									        .setMessage(getString(R.string.productdetail_wechat_customer_service) + product.ServiceWeChat)
									        .setCenterMessage(true)
									        .setContext(ProductDetailActivity.this)
									        .setHeight(screenHeight / 5)
									        .setWidth(screenWidth * 2 / 3)
									        .setNegativeText(getString(R.string.system_cancel))
									        .setPositiveText(getString(R.string.productdetail_wechat_copy))
									        .setShowNegative(true)
									        .setShowPositive(true)
									        .setPositiveColor(R.color.yellow_ff822c)
									        .setNegativeColor(R.color.gray_666666)
									        .setListener(new ResultDialog.OnResultListener() {
										        @Override
										        public void onPositive(ResultDialog dialog) {
											        ClipboardManager clipboardManager = Objects.requireNonNull((ClipboardManager) getSystemService(CLIPBOARD_SERVICE));
											        clipboardManager.setText(product.ServiceWeChat);
											        dialog.dismiss();
											        showLongToastRes(R.string.copyok);
										        }

										        @Override
										        public void onNegative(ResultDialog dialog) {
											        dialog.dismiss();
										        }
									        })
									        .build().show();
						        }
					        }
					        break;
				        }

				        serviceLayout.setTag("");
				        if (servicePopup != null) {
					        servicePopup.dismiss();
				        }
			        }
		        });

		        // Height is 20 dp plus 45 dp per item, with 10 dp extra for a single item, so one
		        // item gives 75 dp and two give 110 dp; the width is fixed at 120 dp.
		        if(serviceMenus.size() > 1) {
			        servicePopup = new PopupWindow(popupView,
					        (int)CommonUtils.dpToPx(this, 120),
					        (int)CommonUtils.dpToPx(this, 20 + serviceMenus.size() * 45),
					        true);
		        } else {
			        servicePopup = new PopupWindow(popupView,
					        (int)CommonUtils.dpToPx(this, 120),
					        (int)CommonUtils.dpToPx(this, 20 + serviceMenus.size() * 45 + 10),
					        true);
		        }

		        // 点击外部可关闭
		        servicePopup.setOutsideTouchable(true);

		        // Dismissing, including by a touch outside, clears the open tag and restores full
		        // window opacity.
		        servicePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			        @Override
			        public void onDismiss() {
                        serviceLayout.setTag("");
				        setWindowAlpha(1f); // 1f为完全不透明,0f为完全透明
			        }
		        });
	        }
	        // The window is dimmed to half opacity while the popup shows below the service layout.
	        if (!servicePopup.isShowing()) {
		        setWindowAlpha(0.5f); // 1f为完全不透明,0f为完全透明
		        // 以指定控件为锚点显示PopupWindow
		        servicePopup.showAsDropDown(serviceLayout, 0, 0);
	        }
        } else {
            serviceLayout.setTag("");
	        if (servicePopup != null) {
		        servicePopup.dismiss();
	        }
        }
    }

    void startSpecActivity(int requestCode, int buttonUse) {
        // Does nothing until a product has loaded. The spec lists go in a bundle as Serializable,
        // so the runtime list types must implement Serializable or the casts throw
        // ClassCastException.
        if(product != null) {
	        Intent intent = new Intent(this, ProductSpecActivity_.class);
	        Bundle bundle = new Bundle();
	        bundle.putSerializable("Specs", (Serializable) product.Specs);
	        bundle.putSerializable("SkuSpecMaps", (Serializable) product.SkuSpecMaps);
	        intent.putExtra("CurSku", product.CurSku);
	        intent.putExtra("bundle", bundle);
	        intent.putExtra("buttonType", buttonUse);
	        startActivityForResult(intent, requestCode);
	        overridePendingTransition(0, 0);
        }
    }

	//region 购物车流程
    void addToCart(int skuId, int quantity) {
        // The add-to-cart result is handled straight away by onAddToCartResult.
        BaseModel<ShoppingCartEntity> cartResult = cartApi.addToCart(skuId, quantity);
        this.onAddToCartResult(cartResult);
    }

    void onCartNumberLoaded(BaseModel<ShopCartNumberEntity> baseModel) {
		if(isDestroyed()) {
			return;
		}
        // A failed or null result leaves the badge as it was; success with no data counts as zero
        // and hides the badge.
        if(baseModel != null
                && baseModel.Result) {
            if(baseModel.Data != null) {
            	updateCartBadge(baseModel.Data.TotalQuantity);
			} else {
				updateCartBadge(0);
			}
        }
	}

    void onAddToCartResult(BaseModel<ShoppingCartEntity> baseModel) {
		if(isDestroyed()) {
			return;
		}
        // On success the badge shows the cart's TotalCount; otherwise a dialog shows the server
        // message, or an empty message when there is no result.
        if(baseModel != null
                && baseModel.Result) {
			updateCartBadge(baseModel.Data.TotalCount);
			showLongToastRes(R.string.system_addtocart);
        } else {
			ResultDialog resultDialog = new ResultDialog.Builder()
					.setContext(ProductDetailActivity.this)
					.setMessage(String.format(getString(R.string.lackofstock), baseModel != null ? baseModel.Message : ""))
					.setTitle(getString(R.string.message_info))
					.setShowNegative(false)
					.setShowPositive(true)
					.setCenterMessage(true)
					.setPositiveText(getString(R.string.getit))
					.setHeight(screenHeight / 5)
					.setWidth(screenWidth * 2 / 3)
					.setListener(new ResultDialog.OnResultListener() {
						@Override
						public void onPositive(ResultDialog dialog) {
							// Dismisses the matching tracked dialog and then dismisses it again
							// directly, so it closes even when it is not in the list.
							if(dialogs != null && dialogs.size() > 0) {
								for(ResultDialog resultDialog : dialogs) {
									if(resultDialog.equals(dialog)) {
										resultDialog.dismiss();
									}
								}
							}
							dialog.dismiss();
						}

						@Override
						public void onNegative(ResultDialog dialog) {

						}
					}).build();
			// Tracked so onDestroy can dismiss it if it is still open when the activity ends.
			dialogs.add(resultDialog);
			resultDialog.show();
        }
    }

    void checkout(int skuId, int quantity, boolean buyNow) {
        CheckoutFreeEntity entity = new CheckoutFreeEntity();
        // The activity code is sent only for buy-now checkouts, and reading it needs
        // CurSku.Activity to be non-null while a product is loaded.
        if(buyNow
                && product != null
                && !TextUtils.isEmpty(product.CurSku.Activity.Code)) {
			entity.ActivityCode = product.CurSku.Activity.Code;
		}
        entity.SkuId = skuId;
        entity.Quantity = quantity;
        // The checkout carries the chosen SKU, quantity and the current city id.
        entity.CityId = cityBusiness.getCurrentCityId();
        CheckOutActivity_.newIntentBuilder(this).withFreeEntity(entity).start();
    }
	//endregion

	@Override
	protected void onResume() {
    	// The cart count is refreshed every time the page comes back to the front, and a countdown
    	// stopped in onPause with time left starts again.
    	refreshCartNumber();
    	// A countdown that finished on its own is not restarted, because all four parts are then
    	// zero.
    	if(countdownTimer == null && (countdownDays > 0 || countdownHours > 0 || countdownMinutes > 0 || countdownSeconds > 0)) {
    	    startCountdown();
    	}
		super.onResume();
	}

	@Override
	protected void onPause() {
    	super.onPause();

    	// The countdown is stopped when the page leaves the foreground; onResume starts it again.
    	if(countdownTimer != null) {
    	    countdownTimer.cancel();
    	    countdownTimer = null;
        }
	}

	void initPageInfo() {
		this.pageName = "商品详情";
		this.cacheKey = "ProductDetailActivity";
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if((requestCode == 3000 || requestCode == 3002 || requestCode == 3001
				|| requestCode == 3003 || requestCode == 3004 || requestCode == 2000)
				&& resultCode == Activity.RESULT_OK) {
			if(data != null) {
				// Defaults are skuid 0, quantity 1, cartOrBuy 0 and isrefresh false; a missing
				// skuid never reloads the page.
				int skuId = data.getIntExtra("skuid", 0);
				int quantity = data.getIntExtra("quantity", 1);
				int cartOrBuy = data.getIntExtra("cartOrBuy", 0);
				boolean isRefresh = data.getBooleanExtra("isrefresh", false);
				// The page reloads when the returned SKU differs; the actions below use the
				// returned skuId, so they act on the new SKU even if the reload shows something
				// else.
				if (skuId > 0 && this.skuId != skuId) {
					this.skuId = skuId;
					loadProduct();
				}
				// A result marked isrefresh only refreshes the page. Code 3000 and 2000 results do
				// nothing further; 3001 adds to the cart; 3002 checks out; 3003 checks out for
				// cartOrBuy 1 and adds to cart for 2.
				if(!isRefresh) {
					if(requestCode == 3001) {
						addToCart(skuId, quantity);
					} else if(requestCode == 3002) {
						checkout(skuId, quantity, false);
					} else if(requestCode == 3003) {
						if(cartOrBuy == 1) {
							checkout(skuId, quantity, false);
						} else if(cartOrBuy == 2) {
							addToCart(skuId, quantity);
						}
					} else if(requestCode == 3004) {
						// Only a 3004 result with cartOrBuy other than 1 or 2 checks out as buy
						// now, which attaches the activity code.
						if(cartOrBuy == 1 || cartOrBuy == 2) {
							checkout(skuId, quantity, false);
						} else {
							checkout(skuId, quantity, true);
						}
					}
				}
			}
		}
	}

	private void updateCartBadge(int cartCount) {
		cartBadge.setVisibility(View.VISIBLE);
		// Counts 1 to 99 are shown as numbers and anything above as the shopnumber string; zero or
		// negative counts hide the badge.
		if(cartCount > 0 && cartCount <= 99) {
			cartBadge.setText(cartCount + "");
		} else if(cartCount > 99) {
			cartBadge.setText(R.string.shopnumber);
		} else {
			cartBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Built by showProduct from the product's non-empty contact fields; toggleServicePopup reads
	 * it when it builds the popup.
	 */
	private List<WebviewMenuModel> serviceMenus;

	private String buildSpecNames(String skuRelation) {
		String result = "";
		if(!TextUtils.isEmpty(skuRelation)) {
			// Only non-empty, all-digit parts are used, so "12::x:34" looks up ids 12 and 34; each
			// name comes from findSpecItemName and the names are joined with commas.
			String[] skuSpecs = skuRelation.split(":");
			List<String> specNames = new ArrayList<>();
			for(String skuSpec : skuSpecs) {
				if(!TextUtils.isEmpty(skuSpec) && TextUtils.isDigitsOnly(skuSpec)) {
					int specItemId = Integer.parseInt(skuSpec);
					String specItemName = findSpecItemName(specItemId);
					specNames.add(specItemName);
				}
			}
			result = TextUtils.join(",", specNames);
		}
		return result;
	}

	private String findSpecItemName(int specItemId) {
		String specItemName = "";
		if(product != null && product.Specs != null) {
			// Stops at the first spec item with the id; an id that is not found, or a product
			// without specs, gives an empty name.
			outer : for(ProductSpecEntity spec : product.Specs) {
				if(spec.Items != null) {
					for(ProductSpecItemEntity specItem : spec.Items) {
						if(specItem.SpecItemId == specItemId) {
							specItemName = specItem.SpecItemName;
							break outer;
						}
					}
				}
			}
		}
		return specItemName;
	}

	@Override
	protected void onDestroy() {
		// Closes any tracked stock dialogs that are still open before the activity goes away.
		if(dialogs != null && dialogs.size() > 0) {
			for(ResultDialog dialog : dialogs) {
				dialog.dismiss();
			}
		}
		super.onDestroy();
	}
}
