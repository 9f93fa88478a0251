/*
 * Subclass of UserCommentListFragment that injects MallApi, reads ProductId and isUploadImage from
 * the arguments, inflates layout_frag_usercommentlist and binds the list and refresh layout. It
 * splits each load across threads: loadComments runs on the UI thread to show the dialog,
 * requestComments makes the MallApi call on a background executor, and showComments is posted back
 * to the UI thread to update the list. Builder stores both arguments and creates this subclass.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.MallApiInstance;
import com.sylanex.app.mall.entities.product.ProductUserCommentItemEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class UserCommentListFragment_ extends UserCommentListFragment
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while injectDependencies registers the listener, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to layout_frag_usercommentlist when the superclass returns no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_frag_usercommentlist, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds listView and refreshLayout through onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        userCommentService = MallApiInstance.getInstance(getActivity());
    }

    /**
     * Posted to the UI thread because it runs after the background fetch and changes the list.
     */
    @Override
    void showComments(final List<ProductUserCommentItemEntity> comments) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        UserCommentListFragment_.super.showComments(comments);
                    }
                }
        ,0L);
    }

    public static UserCommentListFragment_.Builder builder() {
        return new UserCommentListFragment_.Builder();
    }

    @Override
    public void onDestroyView() {
        // Only the view references bound here are cleared; emptyView and adapter are left as they
        // are.
        super.onDestroyView();
        rootView = null;
        listView = null;
        refreshLayout = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Binds the views, then sets the cache key and page name.
        listView = ((ListView) finder.internalFindViewById(R.id.list_usercomment));
        refreshLayout = ((PtrClassicFrameLayout) finder.internalFindViewById(R.id.ptrframelayout_refresh));
        setupTitle();
    }

    /**
     * Runs on the UI thread because it shows the loading dialog before the fetch starts.
     */
    @Override
    void loadComments(final int productId, final int uploadImage) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        UserCommentListFragment_.super.loadComments(productId, uploadImage);
                    }
                }
        ,0L);
    }

    /**
     * The MallApi call runs on the background executor under id UserCommentListFragment, and any
     * exception is passed to the default uncaught-exception handler.
     */
    @Override
    void requestComments(final int productId, final int uploadImage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("UserCommentListFragment", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserCommentListFragment_.super.requestComments(productId, uploadImage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Missing keys leave productId and uploadImage unchanged, which is 0 for a new fragment.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("ProductId")) {
                productId = args.getInt("ProductId");
            }
            if (args.containsKey("isUploadImage")) {
                uploadImage = args.getInt("isUploadImage");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after onDestroyView.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    public static class Builder
        extends FragmentBuilder<UserCommentListFragment_.Builder, UserCommentListFragment> {

        /**
         * productId and uploadImage are stored under the keys that readArguments reads.
         */
        public UserCommentListFragment_.Builder productId(int productId) {
            args.putInt("ProductId", productId);
            return this;
        }

        public UserCommentListFragment_.Builder uploadImage(int uploadImage) {
            args.putInt("isUploadImage", uploadImage);
            return this;
        }

        @Override
        public UserCommentListFragment build() {
            // Builds this subclass, so injection and threading apply, and gives it the collected
            // arguments.
            UserCommentListFragment_ fragment_ = new UserCommentListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
