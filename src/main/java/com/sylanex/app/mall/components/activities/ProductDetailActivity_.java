/*
 * Drives the product detail screen. The product id and event id come from the launch intent, and
 * shared services are fetched once in init_. About seventy view fields are bound, and clicks are
 * sent to the parent's handlers. The order in onCreate is fixed: services and extras are set
 * before super.onCreate, and views are bound only afterwards, when setContentView triggers
 * onViewChanged, which ends in initPageInfo. Network and countdown hooks run on background
 * executor threads, while display and result hooks are queued on the main thread. Because of this,
 * parent code can go from loading on a worker thread to updating views on the main thread just by
 * calling the matching hook.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.MallApiInstance;
import com.sylanex.app.mall.api.ContentBusinessImpl;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.components.views.MyScrollView;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.ShopCartNumberEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartEntity;
import com.sylanex.app.mall.entities.product.ProductEntity;
import com.sylanex.app.mall.utils.AppHelper;
import com.sylanex.app.mall.utils.GeocodeService;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.sylanex.app.mall.utils.UploadManager;
import com.sylanex.app.mall.utils.map.MapProvider;
import com.jude.rollviewpager.RollPagerView;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductDetailActivity_ extends ProductDetailActivity implements HasViews, OnViewChangedListener {

   /**
    * Notifies this activity of layout changes; only listeners registered while this notifier is
    * current receive the calls.
    */
   private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();


   private void injectExtras_() {
      // Maps intent keys onto fields under different names: "productId" fills skuId and "eventId"
      // fills sourceKey. If the extras are missing, or a key is absent, the field keeps its
      // previous value.
      Bundle extras_ = this.getIntent().getExtras();
      if(extras_!= null) {
         if(extras_.containsKey("productId")) {
            // Bundle.getInt returns 0 when the key holds a value that is not an int, so skuId
            // would then become 0 rather than keep its old value.
            this.skuId = extras_.getInt("productId");
         }
         if(extras_.containsKey("eventId")) {
            this.sourceKey = extras_.getString("eventId");
         }
      }
   }

   /**
    * Builds an intent from a plain context; the result, if any, goes back to the calling activity.
    */
   public static ProductDetailActivity_.ProductDetailActivityBuilder intentBuilder(Context context) {
      return new ProductDetailActivity_.ProductDetailActivityBuilder(context);
   }

   /**
    * Fetches every service from its getInstance(this) accessor before super.onCreate, so the
    * parent's onCreate can already use imageLoader, productApi, cartApi and the other services.
    */
   private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.imageLoader = ImageLoaderProvider.getInstance(this);
      this.displayHelper = AppHelper.getInstance(this);
      this.productApi = MallApiInstance.getInstance(this);
      this.cityBusiness = CityBusinessSingleton.getInstance(this);
      this.cartApi = ShoppingCartAsyncBusiness.getInstance(this);
      this.contentBusiness = ContentBusinessImpl.getInstance(this);
      this.geocodeHelper = GeocodeService.getInstance(this);
      this.fileUploader = UploadManager.getInstance(this);
      injectExtras_();
   }

   /**
    * Use this when a support fragment launches the screen, so that startForResult delivers the
    * result to that fragment rather than to its host activity.
    */
   public static ProductDetailActivity_.ProductDetailActivityBuilder intentBuilderForFragment(android.support.v4.app.Fragment supportFragment) {
      return new ProductDetailActivity_.ProductDetailActivityBuilder(supportFragment);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Makes this notifier current so that init_ registers the activity with it. The previous
      // notifier is restored after super.onCreate, and only then is the layout set, which binds
      // the views and calls initPageInfo.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      this.setContentView(R.layout.layout_act_productdetail);
   }

   @Override
   public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      // Each overload notifies listeners after the layout changes, so calling it again binds all
      // view fields again and runs initPageInfo again.
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public void setContentView(View view) {
      super.setContentView(view);
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public void setIntent(Intent newIntent) {
      // The extras are read again, so skuId and sourceKey follow the new intent; the views are not
      // refreshed, and any reload is left to the parent.
      super.setIntent(newIntent);
      this.injectExtras_();
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // Each lookup gives null if the layout lacks the id. The casts below assume each id points
      // to a view of the stated class, and a different class throws ClassCastException.
      this.scrollView = (MyScrollView)hasViews.internalFindViewById(R.id.layout_root);
      this.titleBar = (RelativeLayout)hasViews.internalFindViewById(R.id.layout_header_container);
      this.skuLayout = (RelativeLayout)hasViews.internalFindViewById(R.id.layout_spec);
      this.addressLayout = (RelativeLayout)hasViews.internalFindViewById(R.id.layout_address);
      this.servicesLayout = (RelativeLayout)hasViews.internalFindViewById(R.id.layout_supporting);
      this.merchantCaseLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_cases);
      this.commentLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_comment);
      this.priceLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_marketprice);
      this.freightLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_freight);
      this.bottomLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_supportingservices_1);
      this.extraLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_supportingservices_2);
      this.specListLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_product_package);
      this.activityLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_collage);
      this.buttonLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_price);
      this.groupInfoLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_separate_purchase);
      this.groupLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_group);
      this.grouponLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_collagelist);
      this.serviceLayout = (LinearLayout)hasViews.internalFindViewById(R.id.layout_contact);
      this.backButton = (ImageView)hasViews.internalFindViewById(R.id.imageview_back);
      this.shareButton = (ImageView)hasViews.internalFindViewById(R.id.imageview_share);
      this.toTopButton = (ImageView)hasViews.internalFindViewById(R.id.imageview_totop);
      this.specExpandButton = (ImageView)hasViews.internalFindViewById(R.id.imageview_specitem);
      this.scoreStar1 = (ImageView)hasViews.internalFindViewById(R.id.imageview_score_1);
      this.scoreStar2 = (ImageView)hasViews.internalFindViewById(R.id.imageview_score_2);
      this.scoreStar3 = (ImageView)hasViews.internalFindViewById(R.id.imageview_score_3);
      this.scoreStar4 = (ImageView)hasViews.internalFindViewById(R.id.imageview_score_4);
      this.scoreStar5 = (ImageView)hasViews.internalFindViewById(R.id.imageview_score_5);
      this.customerHead = (ImageView)hasViews.internalFindViewById(R.id.imageview_customerprofilephoto);
      this.commentStar1 = (ImageView)hasViews.internalFindViewById(R.id.imageview_customerscore_1);
      this.commentStar2 = (ImageView)hasViews.internalFindViewById(R.id.imageview_customerscore_2);
      this.commentStar3 = (ImageView)hasViews.internalFindViewById(R.id.imageview_customerscore_3);
      this.commentStar4 = (ImageView)hasViews.internalFindViewById(R.id.imageview_customerscore_4);
      this.commentStar5 = (ImageView)hasViews.internalFindViewById(R.id.imageview_customerscore_5);
      this.commentMoreButton = (ImageView)hasViews.internalFindViewById(R.id.imageview_lookmore);
      this.serviceImage1 = (ImageView)hasViews.internalFindViewById(R.id.imageview_supportingservices_1);
      this.serviceImage2 = (ImageView)hasViews.internalFindViewById(R.id.imageview_supportingservices_2);
      this.productTitle = (TextView)hasViews.internalFindViewById(R.id.textview_name);
      this.productName = (TextView)hasViews.internalFindViewById(R.id.textview_productname);
      this.productSubName = (TextView)hasViews.internalFindViewById(R.id.textview_subname);
      this.salePriceText = (TextView)hasViews.internalFindViewById(R.id.textview_saleprice);
      this.marketPriceText = (TextView)hasViews.internalFindViewById(R.id.textview_marketprice);
      this.freightText = (TextView)hasViews.internalFindViewById(R.id.textview_freight);
      this.specText = (TextView)hasViews.internalFindViewById(R.id.textview_spec);
      this.addressText = (TextView)hasViews.internalFindViewById(R.id.textview_address);
      this.cartBadge = (TextView)hasViews.internalFindViewById(R.id.textview_shopcartnumber);
      this.specAnchor = (TextView)hasViews.internalFindViewById(R.id.textview_product_package);
      this.payRateText = (TextView)hasViews.internalFindViewById(R.id.textview_Paymentratio);
      this.commentNickName = (TextView)hasViews.internalFindViewById(R.id.textview_nickname);
      this.commentContent = (TextView)hasViews.internalFindViewById(R.id.textview_comment);
      this.serviceName1 = (TextView)hasViews.internalFindViewById(R.id.textview_supportingservices_1);
      this.serviceName2 = (TextView)hasViews.internalFindViewById(R.id.textview_supportingservices_2);
      this.activityPriceText = (TextView)hasViews.internalFindViewById(R.id.textview_collage_price);
      this.strikeMarketPriceText = (TextView)hasViews.internalFindViewById(R.id.textview_original_price);
      this.collageSpecText = (TextView)hasViews.internalFindViewById(R.id.textview_grouppurchase);
      this.countdownText = (TextView)hasViews.internalFindViewById(R.id.textview_distance_ends_time);
      this.activityMarketPriceText = (TextView)hasViews.internalFindViewById(R.id.textview_price);
      this.activityPriceText2 = (TextView)hasViews.internalFindViewById(R.id.textview_unitprice);
      this.tagLayout = (TagFlowLayout)hasViews.internalFindViewById(R.id.tagflowlayout_tags);
      this.imageBanner = (RollPagerView)hasViews.internalFindViewById(R.id.rollpageview_images);
      this.detailWebView = (WebView)hasViews.internalFindViewById(R.id.webview_detail);
      this.specListView = (ListView)hasViews.internalFindViewById(R.id.listview_specitem);
      // These three dividers, and contentView below, are kept as plain View because only View
      // methods are used on them.
      this.topDivider = hasViews.internalFindViewById(R.id.view_comment_line);
      this.specDivider = hasViews.internalFindViewById(R.id.view_line);
      this.servicesDivider = hasViews.internalFindViewById(R.id.view_lines);
      this.caseRecyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerview_case);
      this.grouponRecyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerview_collage);
      this.commentImageGrid = (GridView)hasViews.internalFindViewById(R.id.gridView_comment);
      this.bottomBar = (RelativeLayout)hasViews.internalFindViewById(R.id.layout_score);
      this.addToCartButton = (Button)hasViews.internalFindViewById(R.id.button_addtocart);
      this.buyButton = (Button)hasViews.internalFindViewById(R.id.button_buy);
      this.soldOutButton = (Button)hasViews.internalFindViewById(R.id.btn_disable);
      this.contentView = hasViews.internalFindViewById(R.id.view_product_view);
      // The shopping-cart area has no field; it is found only to attach the click listener that
      // opens the cart.
      View view_layout_shoppingcart = hasViews.internalFindViewById(R.id.layout_shoppingcart);
      // Each listener is attached only if its view was found, so a layout without that id simply
      // has no handler for it.
      if(this.specExpandButton!= null) {
         this.specExpandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.toggleSpecList();
            }
         });
      }

      if(this.serviceLayout!= null) {
         this.serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.toggleServicePopup();
            }
         });
      }

      if(this.addressLayout!= null) {
         this.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.openMap();
            }
         });
      }

      if(this.skuLayout!= null) {
         this.skuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.openCartSpec();
            }
         });
      }

      if(view_layout_shoppingcart!= null) {
         view_layout_shoppingcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.openShoppingCart();
            }
         });
      }

      // Add-to-cart, buy, separate-purchase and group entries each open a different selection flow
      // in the parent: requestCartSpec, openBuySpec, requestGroupSpec and requestBuyNowSpec.
      if(this.addToCartButton!= null) {
         this.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.requestCartSpec();
            }
         });
      }

      if(this.buyButton!= null) {
         this.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.openBuySpec();
            }
         });
      }

      if(this.groupInfoLayout!= null) {
         this.groupInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.requestGroupSpec();
            }
         });
      }

      if(this.groupLayout!= null) {
         this.groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.requestBuyNowSpec();
            }
         });
      }

      if(this.shareButton!= null) {
         this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.shareProduct();
            }
         });
      }

      if(this.toTopButton!= null) {
         this.toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductDetailActivity_.this.scrollToTop();
            }
         });
      }

      if(this.commentImageGrid!= null) {
         this.commentImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Passes the adapter position of the tapped picture, a zero-based index into the
               // grid's adapter, as the image to preview first.
               ProductDetailActivity_.this.previewCommentImages(position);
            }
         });
      }

      // Called last, after every field and listener is set, so the parent can fill the page using
      // any of these views.
      this.initPageInfo();
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      // Looks up views in the activity's current content view.
      return this.findViewById(id);
   }

   public static class ProductDetailActivityBuilder extends ActivityIntentBuilder<ProductDetailActivity_.ProductDetailActivityBuilder> {

      private Fragment fragment_;
      /**
       * In the shown code only the fragment constructor sets supportFragment_; fragment_ is
       * checked in startForResult.
       */
      private android.support.v4.app.Fragment supportFragment_;


      public ProductDetailActivityBuilder(Context context) {
         super(context, ProductDetailActivity_.class);
      }

      public ProductDetailActivityBuilder(android.support.v4.app.Fragment supportFragment) {
         // The context is the fragment's host activity, so the fragment should be attached when
         // the builder is created.
         super(supportFragment.getActivity(), ProductDetailActivity_.class);
         supportFragment_ = supportFragment;
      }

      public ProductDetailActivity_.ProductDetailActivityBuilder productId(int productId) {
         // Saved as an int extra under "productId", which injectExtras_ reads back into skuId.
         return super.extra("productId", productId);
      }

      public ProductDetailActivity_.ProductDetailActivityBuilder eventId(String eventId) {
         // Saved under "eventId", which injectExtras_ reads back into sourceKey.
         return super.extra("eventId", eventId);
      }

      @Override
      public PostActivityStarter startForResult(int requestCode) {
         // Launch order: support fragment, platform fragment, activity, plain context. Only the
         // first three can receive the result; the support fragment path passes no options.
         if(supportFragment_ != null) {
            supportFragment_.startActivityForResult(intent, requestCode);
         } else if(fragment_!= null) {
            fragment_.startActivityForResult(intent, requestCode, lastOptions);
         } else if(context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
         } else {
            // Without an activity or fragment, the screen is only started and requestCode is not
            // used.
            context.startActivity(intent, lastOptions);
         }

         return new PostActivityStarter(context);
      }
   }

   @Override
   void loadProduct() {
      // Queued on the main thread, so the parent's loadProduct always runs there, even when called
      // from a worker thread.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            ProductDetailActivity_.super.loadProduct();
         }
      }, 0L);
   }

   @Override
   void onCartNumberLoaded(final BaseModel<ShopCartNumberEntity> result) {
      // Lets the cart-count result arrive from any thread; the parent handles it on the main
      // thread, where it can update the cart badge.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            ProductDetailActivity_.super.onCartNumberLoaded(result);
         }
      }, 0L);
   }

   @Override
   protected void openMapRoute(final MapProvider provider, final String origin, final String destination) {
      // Opening a route can start other activities or touch views, so the provider, origin and
      // destination are passed on to a main-thread call.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            ProductDetailActivity_.super.openMapRoute(provider, origin, destination);
         }
      }, 0L);
   }

   @Override
   void refreshCartNumber() {
      // Runs the cart-count request on an executor thread tagged "ProductDetailActivity", so it
      // can be cancelled by that id. The empty serial lets it run alongside the other tasks below.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("ProductDetailActivity", 0L, "") {
         @Override
         public void execute() {
            try {
               ProductDetailActivity_.super.refreshCartNumber();
            } catch (Throwable throwable) {
               // Forwards any error to the default uncaught-exception handler, which reports it as
               // a crash instead of losing it inside the executor.
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
         }
      });
   }

   @Override
   void addToCart(final int productId, final int quantity) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("ProductDetailActivity", 0L, "") {
         @Override
         public void execute() {
            try {
               // The product id and quantity are captured as finals, so the worker uses the values
               // from the moment of the call.
               ProductDetailActivity_.super.addToCart(productId, quantity);
            } catch (Throwable throwable) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
         }
      });
   }

   @Override
   void showProduct(final ProductEntity product) {
      // Display work always lands on the main thread, so a product loaded on a worker thread can
      // be passed straight to showProduct.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            ProductDetailActivity_.super.showProduct(product);
         }
      }, 0L);
   }

   @Override
   void onAddToCartResult(final BaseModel<ShoppingCartEntity> result) {
      // Like the other result hooks, it delivers the add-to-cart response on the main thread,
      // whichever thread it came from.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            ProductDetailActivity_.super.onAddToCartResult(result);
         }
      }, 0L);
   }

   @Override
   void scrollToSpec() {
      // Unlike the other main-thread hooks, it waits at least 100 ms before running the parent
      // method.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            ProductDetailActivity_.super.scrollToSpec();
         }
      }, 100L);
   }

   @Override
   void startCountdown() {
      // The timer loop runs on a worker thread; it can refresh the display through
      // updateCountdownText, which switches back to the main thread.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("ProductDetailActivity", 0L, "") {
         @Override
         public void execute() {
            try {
               ProductDetailActivity_.super.startCountdown();
            } catch (Throwable throwable) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
         }
      });
   }

   @Override
   void loadSkuInfo() {
      // The SKU request runs off the main thread, with the same cancellation tag and error
      // handling as the other background hooks.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("ProductDetailActivity", 0L, "") {
         @Override
         public void execute() {
            try {
               ProductDetailActivity_.super.loadSkuInfo();
            } catch (Throwable throwable) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
         }
      });
   }

   @Override
   void updateCountdownText() {
      // Queued on the main thread each time, so a countdown running on a worker thread can change
      // countdownText without touching views from that thread.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            ProductDetailActivity_.super.updateCountdownText();
         }
      }, 0L);
   }
}
