/*
 * Subclass that wires MineFragment into the Android fragment lifecycle. In onCreate it collects
 * the service singletons and the arguments while this fragment's notifier is the current one.
 * onCreateView keeps or inflates the root view, and onViewCreated triggers onViewChanged, which
 * binds views, attaches click handlers and sets the tag and title. showUser and openWebPage are
 * posted to the UI thread, while loadSettings, refreshUser and openWebPageWithParams run their
 * base code through BackgroundExecutor. A refresh therefore fetches the user off the main thread
 * and posts the display back. onDestroyView drops the root view and the bound views.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.components.views.IconTextTipVerticalView;
import com.sylanex.app.mall.components.views.IconTextVerticalView;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.AppConfigManager;

import java.util.HashMap;

public final class MineFragment_
    extends MineFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * The root view that internalFindViewById searches. It is set in onCreateView and cleared in
     * onDestroyView.
     */
    private View rootView;
    /**
     * Collects the listeners registered during onCreate. It is notified once the view exists, in
     * onViewCreated.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static MineFragment_.MineFragmentBuilder builder() {
        return new MineFragment_.MineFragmentBuilder();
    }

    /**
     * Arguments are read before the services are looked up. The services come from getInstance on
     * getActivity().
     */
    private void initFromBundle(Bundle savedInstanceState) {
        // Registers with whichever notifier is current at this moment. onCreate has made that
        // notifier viewInjector, so this fragment's onViewChanged gets called.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        readArguments();
        accountService = AccountAsyncBusiness.getInstance(getActivity());
        cityBusiness = CityBusinessSingleton.getInstance(getActivity());
        settingCache = AppMemoryStore.getInstance(getActivity());
        imageLoader = ImageLoaderProvider.getInstance(getActivity());
        soundPlayer = AppConfigManager.getInstance(getActivity());
    }

    private void readArguments() {
        Bundle args = getArguments();
        // The user is read only under the key "entity". With no arguments, or no such key,
        // userEntity stays null.
        if (args != null && args.containsKey("entity")) {
            this.userEntity = ((UserEntity) args.getSerializable("entity"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the view from the superclass when it provides one, and inflates layout_frag_mine
        // only as a fallback.
        this.rootView = super.onCreateView(inflater , container, savedInstanceState);
        // rootView is what internalFindViewById(int) searches, so it must be set here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_frag_mine, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on every registered listener, which here is this fragment, so views
        // are bound only after the view exists.
        viewInjector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    void showUser(final UserEntity user) {
        // Posts the base showUser to the UI thread with no delay. The user is captured as a final
        // for the Runnable, so a background refreshUser can call this safely.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineFragment_.super.showUser(user);
            }
        }
        , 0);
    }

    @Override
    void openWebPage(final String url, final String title) {
        // Same deferral as showUser, so the isInvalid check in the base method happens when
        // the Runnable runs.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineFragment_.super.openWebPage(url, title);
            }
        }
        , 0);
    }

    @Override
    void openWebPageWithParams(final String baseUrl, final HashMap<String, String> params, final String title) {
        // Runs the base method, which signs the URL, as a background task with id "MineFragment"
        // and no delay. The base method then calls openWebPage, which this class posts back to the
        // UI thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("MineFragment", 0, "") {


            @Override
            public void execute() {
                try {
                    MineFragment_.super.openWebPageWithParams(baseUrl, params, title);
                } catch (Throwable e) {
                    // Any Throwable from the base call goes to the default uncaught exception
                    // handler instead of escaping execute().
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each lookup goes through internalFindViewById(int), which returns null before the root view exists.
        orderToPayView = ((IconTextVerticalView) hasViews.internalFindViewById(R.id.iconTextVerticalView_myOrderToPay));
        orderToConfirmView = ((IconTextVerticalView) hasViews.internalFindViewById(R.id.iconTextVerticalView_myOrderToConfirm));
        orderFollowingView = ((IconTextVerticalView) hasViews.internalFindViewById(R.id.iconTextVerticalView_myOrderFollowing));
        orderPendingCommentView = ((IconTextVerticalView) hasViews.internalFindViewById(R.id.iconTextVerticalView_myOrder_Pendingcomment));
        customerServiceView = ((IconTextVerticalView) hasViews.internalFindViewById(R.id.iconTextVerticalView_customerservice));
        integralView = ((IconTextTipVerticalView) hasViews.internalFindViewById(R.id.signintegral_integral));
        couponView = ((IconTextTipVerticalView) hasViews.internalFindViewById(R.id.signintegral_coupon));
        signView = ((IconTextTipVerticalView) hasViews.internalFindViewById(R.id.signintegral_sign));
        completeOrderLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_completeorder));
        invitesCourtesyLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_invites_courtesy));
        minvitationLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_minvitation));
        minePartyLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_mineparty_activities));
        sylanexLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_sylanex));
        userViewStub = ((ViewStub) hasViews.internalFindViewById(R.id.viewstub_user));
        defaultViewStub = ((ViewStub) hasViews.internalFindViewById(R.id.viewstub_default));
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.container));
        View view_imageview_setting = hasViews.internalFindViewById(R.id.imageview_setting);
        View view_layout_commoninformation = hasViews.internalFindViewById(R.id.layout_commoninformation);
        View view_layout_mine_collection = hasViews.internalFindViewById(R.id.layout_mine_collection);
        View view_layout_feedback = hasViews.internalFindViewById(R.id.layout_feedback);
        View view_layout_merchantin = hasViews.internalFindViewById(R.id.layout_merchantin);
        // Each handler is attached only when its view was found. A missing view is skipped rather
        // than failing.
        if (minePartyLayout != null) {
            minePartyLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openMineParty();
                }
            });
        }
        if (customerServiceView!= null) {
            customerServiceView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openCustomerService();
                }
            });
        }
        if (couponView!= null) {
            couponView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openCoupon();
                }
            });
        }
        if (invitesCourtesyLayout!= null) {
            invitesCourtesyLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openInvitationCode();
                }
            });
        }
        if (signView!= null) {
            signView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openSignIn();
                }
            });
        }
        if (integralView!= null) {
            integralView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openVirtualCurrency();
                }
            });
        }
        if (view_imageview_setting!= null) {
            view_imageview_setting.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openSettings();
                }
            });
        }
        if (view_layout_commoninformation!= null) {
            view_layout_commoninformation.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openContact();
                }
            });
        }
        if (view_layout_mine_collection!= null) {
            view_layout_mine_collection.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openCollection();
                }
            });
        }
        if (sylanexLayout!= null) {
            sylanexLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openMall();
                }
            });
        }
        if (minvitationLayout!= null) {
            minvitationLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openInvitation();
                }
            });
        }
        if (view_layout_feedback!= null) {
            view_layout_feedback.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openFeedback();
                }
            });
        }
        if (view_layout_merchantin!= null) {
            view_layout_merchantin.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openMerchantEnter();
                }
            });
        }
        if (orderToPayView!= null) {
            orderToPayView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openOrdersToPay();
                }
            });
        }
        if (completeOrderLayout!= null) {
            completeOrderLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openAllOrders();
                }
            });
        }
        if (orderToConfirmView!= null) {
            orderToConfirmView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openOrdersToConfirm();
                }
            });
        }
        if (orderFollowingView!= null) {
            orderFollowingView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openOrdersFollowing();
                }
            });
        }
        if (orderPendingCommentView!= null) {
            orderPendingCommentView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.openCommentList();
                }
            });
        }
        // Called last, after every view and handler is bound.
        initTagAndTitle();
    }

    @Override
    void loadSettings() {
        // Settings are fetched off the main thread. settingEntity is assigned from that background
        // thread and read later by click handlers on the main thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("MineFragment", 0, "") {


            @Override
            public void execute() {
                try {
                    MineFragment_.super.loadSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void refreshUser() {
        // The user is fetched in the background. The showUser call inside the base method is then
        // posted to the UI thread by the override above.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("MineFragment", 0, "") {


            @Override
            public void execute() {
                try {
                    MineFragment_.super.refreshUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces. Swapping in viewInjector makes
        // registrations during initFromBundle land on this fragment, and the previous notifier is
        // restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewInjector);
        // Runs before super.onCreate, so the services and arguments are already set when the base
        // onCreate runs.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public <T extends View>
    T internalFindViewById(int id) {
        // Null before the view is created and after onDestroyView() clears rootView.
        if (rootView == null) {
            return null;
        }
        // The result is cast unchecked to T, so asking for the wrong view type fails with
        // ClassCastException at the caller.
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every field bound in onViewChanged(hasViews). After this, internalFindViewById returns null until a
        // new view is created.
        rootView = null;
        orderToPayView = null;
        orderToConfirmView = null;
        orderFollowingView = null;
        orderPendingCommentView = null;
        customerServiceView = null;
        integralView = null;
        couponView = null;
        signView = null;
        completeOrderLayout = null;
        invitesCourtesyLayout = null;
        minvitationLayout = null;
        minePartyLayout = null;
        sylanexLayout = null;
        userViewStub = null;
        defaultViewStub = null;
        container = null;
    }

    /**
     * Collects fragment arguments through the inherited FragmentBuilder and returns them on build.
     */
    public static class MineFragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<MineFragment_.MineFragmentBuilder, MineFragment>
    {


        public MineFragment build() {
            // Builds a MineFragment_ but returns it as a MineFragment, with the collected
            // arguments attached before it is used.
            MineFragment_ fragment_ = new MineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
