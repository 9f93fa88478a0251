/*
 * Loads the category tree and shows it in a sticky-header grid, reloading whenever a
 * network-connected bus event arrives. onSetup shows the loading dialog and calls loadCategories,
 * whose result goes to showCategories to build a new CategoryAdapter. CategoryDetailFragment_
 * binds gridView, fills categoryService and sets each step's thread.
 */
package com.sylanex.app.mall.components.fragments;

import com.sylanex.app.mall.api2.CategoryBusiness;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.adapters.CategoryAdapter;
import com.sylanex.app.mall.entities.content.CategoryEntity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailFragment extends BaseFragment {

    @Override
    protected void handleBusEvent(final Message2 message) {
        if (message.getEvent().equals(EventType.Event_Network_Connected)) {
            loadCategories();
        }
    }

    CategoryBusiness categoryService;
    StickyGridHeadersGridView gridView;
    CategoryAdapter adapter;

    public void showCategories(List<CategoryEntity> entity) {
        if (isInvalid()) {
            return;
        }
        dismissDialog();
        if (entity != null) {
            // Flattens each top category's SubCategory list into one list in order, so two
            // categories with 3 and 4 children give 7 entries. A null result keeps the current
            // adapter, but the dialog is still dismissed.
            List<CategoryEntity> offspring = new ArrayList<>();
            for (CategoryEntity category : entity) {
                offspring.addAll(category.SubCategory);
            }
            adapter = new CategoryAdapter(entity, offspring, activity);
            gridView.setAdapter(adapter);
        }
    }

    void setupFragment() {
        pageName = "品类";
        this.cacheKey = "CategoryDetailFragment";
    }

    void refreshWithProgress() {
        showLoadingDialog(true).show();
        loadCategories();
    }

    public void loadCategories() {
        showCategories(categoryService.getCategories());
    }

    @Override
    public void onSetup() {
        refreshWithProgress();
    }
}
