/*
 * Shows a product list that can be narrowed by category, scene and filter, sorted, and searched by
 * keyword, and shows the results fetched from the mall API. Each menu type keeps a committed list
 * and a draft copy. Opening a tab copies the committed list into the draft shown in a drop-down
 * overlay, and confirming copies the draft back, rebuilds a comma-joined id string and reloads.
 * The overlay remembers which tab opened it, so tapping that tab again closes it. Loading needs a
 * city name, which comes from the location provider or a later location-change bus event.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.api2.CategoryBusiness;
import com.sylanex.app.mall.api2.MallApi;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.CategoryMenuAdapter;
import com.sylanex.app.mall.components.adapters.CategoryTitleAdapter;
import com.sylanex.app.mall.components.adapters.FilterGroupMenuAdapter;
import com.sylanex.app.mall.components.adapters.FilterGroupTitleAdapter;
import com.sylanex.app.mall.components.adapters.KeyValueMenuAdapter;
import com.sylanex.app.mall.components.adapters.ListAdapterBase;
import com.sylanex.app.mall.components.adapters.ProductListDetailAdapter;
import com.sylanex.app.mall.components.adapters.SceneMenuAdapter;
import com.sylanex.app.mall.components.services.LocationService_;
import com.sylanex.app.mall.entities.KeyValueItem;
import com.sylanex.app.mall.entities.content.CategoryEntity;
import com.sylanex.app.mall.entities.content.FilterGroupEntity;
import com.sylanex.app.mall.entities.content.ProductListEntity;
import com.sylanex.app.mall.entities.content.SceneEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.zhy.view.flowlayout.TagFlowLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductListActivity extends BaseActivity {
    /**
     * Launch parameters: restoreSearchState turns these into the request id strings, and
     * loadCategories and loadScenes use categoryId and sceneKey to pre-check menu entries.
     */
    int initialCategoryId = 0;
    String categoryId = null;
    String searchKeyword = null;
    int sceneKey = 0;

    CategoryBusiness productRepository;

    MallApi mallApi;
    CityBusiness locationProvider;
    ImageLoader imageLoader;

    FrameLayout contentFrame;
    PtrClassicFrameLayout refreshLayout;

    LinearLayout menuBar, categoryTab, filterTab, sceneTab, sortTab;
    ImageView headerIcon, clearSearchIcon;
    TagFlowLayout tagLayout;
    EditText searchInput;
    ListView productListView;
    RelativeLayout rootLayout;

    ArrayList<LinearLayout> tabs;
    LinearLayout overlay;
    RelativeLayout filterMenu, categoryMenu;
    ListView menuListView, menuLeft, menuRight;
    Button resetButton, okButton, resetButtonLeft, okButtonLeft;
    View emptyView;

    FilterGroupTitleAdapter filterGroupAdapter;
    FilterGroupMenuAdapter filterItemAdapter;
    CategoryTitleAdapter categoryAdapter;
    CategoryMenuAdapter subCategoryAdapter;
    SceneMenuAdapter sceneAdapter;
    KeyValueMenuAdapter sortAdapter;

    /**
     * Each pair holds the committed list first and the editable draft second; adapters only ever
     * show the draft, so closing a menu without confirming drops its edits.
     */
    List<CategoryEntity> categories, categoryTree;
    CategoryEntity selectedCategory;
    List<SceneEntity> scenes, sceneDraft;
    List<FilterGroupEntity> filterGroups, filterGroupDraft;
    FilterGroupEntity selectedFilterGroup;
    List<KeyValueItem> sortOptions, sortDraft;

    List<ProductListEntity> products;

    String cityName = null;
    /**
     * Request parameters passed to searchProducts; the id fields hold comma-separated ids, or null
     * when nothing is chosen.
     */
    String categoryIds, sceneIds, filterIds, filterGroupIds, searchText;
    int sortKey;
    /**
     * Overlay geometry cached by computeMenuSize; zero means not yet computed.
     */
    int menuTop = 0;
    int menuHeight = 0;
    /**
     * Divider height saved from the layout, so it can be restored after the empty-result view set
     * it to zero.
     */
    int listDividerHeight;

    void openKeywordSearch(){
        KeywordSearchActivity_.builder(this).startForResult(1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is used by all three search launchers, so any of them lands here; the
        // sort choice survives a new keyword while category, scene and filter selections are
        // cleared.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            searchText = data.getStringExtra("Keywords");
            searchInput.setText(searchText);
            clearSearchIcon.setVisibility(TextUtils.isEmpty(searchText)?View.GONE:View.VISIBLE);
            resetCategories();
            resetScenes();
            resetFilters();
            reloadProducts();
        }
    }

    /**
     * Builds the four sort choices with Keys 0 to 3; the Key becomes sortKey when picked, and the
     * first is pre-checked to match sortKey's default of 0.
     */
    private void initSortOptions(){
        sortOptions = new ArrayList<>();

        KeyValueItem item = new KeyValueItem();
        item.Key=0;
        item.Name = getString(R.string.recommendsort);
        item.checked = true;
        sortOptions.add(item);

        item = new KeyValueItem();
        item.Key=1;
        item.Name = getString(R.string.sales);
        sortOptions.add(item);

        item = new KeyValueItem();
        item.Key=2;
        item.Name = getString(R.string.priceasc);
        sortOptions.add(item);

        item = new KeyValueItem();
        item.Key=3;
        item.Name = getString(R.string.procedesc);
        sortOptions.add(item);
    }

    /**
     * Places the overlay just below the menu bar and fills the rest of the screen; for example, a
     * bar at top 100 with height 120 gives menuTop 221, and on a 1920-pixel screen menuHeight
     * 1699.
     */
    private void computeMenuSize(){
        if (menuTop == 0){
            menuTop = menuBar.getTop() + menuBar.getHeight() + 1;
        }

        if (menuHeight == 0){
            menuHeight = screenHeight - menuTop;
        }
    }

    /**
     * Creates the translucent overlay once and reuses it; tapping its dimmed area outside the menu
     * closes it with an animation and clears tab highlights.
     */
    private void ensureOverlay(){
        if (overlay == null){
            overlay = new LinearLayout(this);
            overlay.setOrientation(LinearLayout.VERTICAL);
            overlay.setBackgroundResource(R.color.gray_transparent_80010101);
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTabHighlight(null);
                    toggleOverlay(true);
                }
            });
            computeMenuSize();
        }
    }

    private void hideOverlay(){
        toggleOverlay(false);
    }

    /**
     * With hide true the menu slides up and the overlay is removed when the animation ends; with
     * false the overlay is removed at once with no animation.
     */
    private void toggleOverlay(boolean hide){
        if (hide) {
            if (overlay.getChildCount() > 0) {
                animateOut(overlay.getChildAt(0));
            }
        }else{
            removeOverlay();
        }
    }

    /**
     * Returns the tab that opened the current menu, or null when no menu is open, because
     * removeOverlay clears the tag.
     */
    private View getOverlayTag(){
        ensureOverlay();
        return (View) overlay.getTag();
    }

    private void removeOverlay(){
        if (overlay != null) {
            overlay.setTag(null);
            rootLayout.removeView(overlay);
        }
    }

    /**
     * measure(0, 0) measures with an unspecified size so the full content height is known, and the
     * view is slid up by exactly that height over 200 ms before the overlay goes away.
     */
    void animateOut(final View view){
        view.measure(0, 0);
        int height = view.getMeasuredHeight();

        TranslateAnimation animation = new TranslateAnimation(0,0, 0, -height);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeOverlay();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * The overlay is removed first so it can be re-added with fresh layout params; the menu gets
     * two thirds of menuHeight, e.g. 1699 * 2 / 3 = 1132 pixels, and the rest shows the dimmed
     * overlay.
     */
    private void showOverlay(View menu, View tab){
        ensureOverlay();
        rootLayout.removeView(overlay);
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, menuHeight);
        overlayParams.setMargins(0, menuTop, 0, 0);
        rootLayout.addView(overlay, overlayParams);

        overlay.removeAllViews();
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, menuHeight * 2 / 3);
        overlay.addView(menu, menuParams);
        // Remembering the opening tab lets onTabClick treat a second tap on the same tab as close.
        overlay.setTag(tab);

    Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_toptobottom);
    menu.startAnimation(showAnimation);
    }

    /**
     * Each tab must contain child views tagged "menuHint" and "menuName"; the active tab gets the
     * up arrow and highlight color, and passing null returns every tab to the down arrow and gray.
     */
    private void updateTabHighlight(View activeTab){
        if (tabs != null && tabs.size() > 0) {
            for (LinearLayout tab : tabs) {
                ImageView hint = (ImageView) tab.findViewWithTag("menuHint");
                TextView name = (TextView) tab.findViewWithTag("menuName");
                int textColor;
                if (tab.equals(activeTab)) {
                    hint.setImageResource(R.mipmap.pull_up);
                    textColor = R.color.yellow_ff822c;
                } else {
                    hint.setImageResource(R.mipmap.pull_down);
                    textColor = R.color.gray_666666;
                }
                name.setTextColor(getColorValue(textColor));
            }
        }
    }

    /**
     * Field-by-field copies let the draft lists be edited without touching the committed lists.
     */
    private KeyValueItem copyKeyValueItem(KeyValueItem item){
        KeyValueItem newItem = new KeyValueItem();
        newItem.Key = item.Key;
        newItem.Name = item.Name;
        newItem.Value = item.Value;
        newItem.checked = item.checked;
        return newItem;
    }

    private List<KeyValueItem> copySortOptions(List<KeyValueItem> list){
        List<KeyValueItem> newItems = new ArrayList<>();
        if (list != null){
            for (KeyValueItem item : list){
                KeyValueItem newItem = copyKeyValueItem(item);
                newItems.add(newItem);
            }
        }
        return newItems;
    }

    private  CategoryEntity copyCategory(CategoryEntity item){
        CategoryEntity newItem = new CategoryEntity();
        newItem.Id = item.Id;
        newItem.CategoryName = item.CategoryName;
        newItem.Image  = item.Image;
        newItem.Checked = item.Checked;
        return newItem;
    }

    /**
     * Copies two levels, the categories and their SubCategory lists; deeper levels are not carried
     * over.
     */
    private List<CategoryEntity> copyCategories(List<CategoryEntity> list){
        List<CategoryEntity> newItems = new ArrayList<>();
        if (list != null){
            for (CategoryEntity item : list){
                CategoryEntity newItem = copyCategory(item);
                if (item.SubCategory != null){
                    newItem.SubCategory = new ArrayList<>();
                    for (CategoryEntity subItem : item.SubCategory){
                        newItem.SubCategory.add(copyCategory(subItem));
                    }
                }
                newItems.add(newItem);
            }
        }
        return newItems;
    }

    private FilterGroupEntity copyFilterGroup(FilterGroupEntity item){
        FilterGroupEntity newItem = new FilterGroupEntity();
        newItem.Id = item.Id;
        newItem.Code = item.Code;
        newItem.Checked = item.Checked;
        newItem.Name = item.Name;
        return newItem;
    }

    /**
     * Copies groups and their SubItems, the same two-level scheme as copyCategories.
     */
    private List<FilterGroupEntity> copyFilterGroups(List<FilterGroupEntity> list){
        List<FilterGroupEntity> newItems = new ArrayList<>();
        if (list != null){
            for (FilterGroupEntity item : list){
                FilterGroupEntity newItem = copyFilterGroup(item);
                if (item.SubItems != null){
                    newItem.SubItems = new ArrayList<>();
                    for (FilterGroupEntity subItem : item.SubItems){
                        newItem.SubItems.add(copyFilterGroup(subItem));
                    }
                }
                newItems.add(newItem);
            }
        }
        return newItems;
    }

    private SceneEntity copyScene(SceneEntity item){
        SceneEntity newItem = new SceneEntity();
        newItem.checked = item.checked;
        newItem.Value = item.Value;
        newItem.Image = item.Image;
        newItem.Key = item.Key;
        newItem.Name = item.Name;
        return newItem;
    }

    private List<SceneEntity> copyScenes(List<SceneEntity> list){
        List<SceneEntity> newItems = new ArrayList<>();
        if (list != null){
            for (SceneEntity item : list){
                SceneEntity newItem = copyScene(item);
                newItems.add(newItem);
            }
        }
        return newItems;
    }

    void onTabClick(View v){
        // A tap on the tab that opened the open menu closes it and returns, so the menu is not
        // rebuilt.
        if (v.equals(getOverlayTag())) {
            updateTabHighlight(null);
            toggleOverlay(true);
            return;
        }

        // Category and filter tabs share the two-column menu and scene and sort tabs share the
        // single-list menu; each branch refills the draft from the committed list before showing
        // it.
        if (v.equals(categoryTab)) {
            if (categories != null && categories.size() > 0) {
                categoryTree = copyCategories(categories);
                categoryAdapter.setItems(categoryTree);
                menuLeft.setAdapter(categoryAdapter);
                List<CategoryEntity> subItems = null;
                if (categoryTree != null && categoryTree.size()>0){
                    // The left column starts on the first group, and the right column shows that
                    // group's children.
                    categoryAdapter.setSelectedIndex(0);
                    subItems = categoryTree.get(0).SubCategory;
                }
                subCategoryAdapter.setItems(subItems);
                menuRight.setAdapter(subCategoryAdapter);
            }
            showOverlay(categoryMenu, v);
        } else if (v.equals(filterTab)) {
            if (filterGroups != null && filterGroups.size()>0) {
                filterGroupDraft = copyFilterGroups(filterGroups);
                filterGroupAdapter.setItems(filterGroupDraft);
                menuLeft.setAdapter(filterGroupAdapter);
                List<FilterGroupEntity> subItems = null;
                if (filterGroups != null && filterGroups.size()>0){
                    filterGroupAdapter.setSelectedIndex(0);
                    subItems = filterGroupDraft.get(0).SubItems;
                }
                filterItemAdapter.setItems(subItems);
                menuRight.setAdapter(filterItemAdapter);
            }
            showOverlay(categoryMenu, v);
        } else if (v.equals(sceneTab)) {
            resetButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            if (scenes != null && scenes.size() > 0) {
                sceneDraft = copyScenes(scenes);
                sceneAdapter.setItems(sceneDraft);
                menuListView.setAdapter(sceneAdapter);
            }
            showOverlay(filterMenu, v);
        } else if (v.equals(sortTab)) {
            // Sort has no reset or confirm buttons because choosing an option applies it
            // immediately in the menu list click handler.
            resetButton.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            if (sortOptions != null && sortOptions.size() > 0) {
                sortDraft = copySortOptions(sortOptions);
                sortAdapter.setItems(sortDraft);
                menuListView.setAdapter(sortAdapter);
            }
            showOverlay(filterMenu, v);
        }
        updateTabHighlight(v);
    }

    /**
     * Adds a leading placeholder with Id -1 to every group's SubItems; the confirm handler reads a
     * checked placeholder as "every item in this group".
     */
    public void loadFilterGroups(String cityName){
        filterGroups = productRepository.getFilterGroups(cityName);

        for (int i=0; i< filterGroups.size(); i++){
            FilterGroupEntity option = new FilterGroupEntity();
            option.Id = -1;
            option.Checked = false;
            option.Name = "全部";
            option.Code = null;
            filterGroups.get(i).SubItems.add(0, option);
        }

        filterGroupDraft = copyFilterGroups(filterGroups);
    }

    // blocks until the city name is known
    void waitForCityAndLoad(){
        // cityName is filled either by setupViews from the location provider or by handleBusEvent,
        // so the loop ends only after one of those sets it; an interruption is printed and polling
        // continues.
        while (TextUtils.isEmpty(cityName)){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        loadFilterGroups(cityName);
    }

    /**
     * Pre-checks only the first scene whose Key equals the launch sceneKey, then copies the result
     * into the draft.
     */
    public void loadScenes(){
        scenes = productRepository.getScenes();
        if (scenes != null){
            for (SceneEntity scene: scenes){
                if (scene.Key == sceneKey){
                    scene.checked = true;
                    break;
                }
            }
            sceneDraft = copyScenes(scenes);
        }
    }

    /**
     * Clears checks in the draft and commits them right away, clearing sceneIds; it does not
     * reload, so the list changes on the next fetch.
     */
    public void resetScenes(){
        if (sceneDraft != null && sceneDraft.size()>0){
            for (int i=0;i<sceneDraft.size(); i++){
                SceneEntity scene = sceneDraft.get(i);
                scene.checked = false;
            }
            scenes = copyScenes(sceneDraft);
            sceneIds = null;
        }
        updateTabHighlight(null);
    }

    /**
     * Unchecks every group and item in the draft, commits the result and clears both filter id
     * strings.
     */
    public void resetFilters(){
        if (filterGroupDraft != null && filterGroupDraft.size()>0){
            for (int i=0; i<filterGroupDraft.size(); i++){
                FilterGroupEntity group = filterGroupDraft.get(i);
                group.Checked = false;
                for (FilterGroupEntity item : group.SubItems){
                    item.Checked = false;
                }
            }
            filterGroups = copyFilterGroups(filterGroupDraft);
            filterGroupIds = null;
            filterIds = null;
        }
        updateTabHighlight(null);
    }

    /**
     * Each category gets a leading placeholder with Id -1, and the sub-item whose Id equals the
     * launch categoryId as text is checked along with its parent; for example, categoryId "12"
     * checks sub-item 12 and the category holding it.
     */
    public void loadCategories(){
        categories = productRepository.fetchCategories();
        if (categories !=null && categories.size()>0){
            for (int i=0;i<categories.size();i++){
                CategoryEntity category = categories.get(i);
                CategoryEntity allItems = new CategoryEntity();
                allItems.Id = -1;
                allItems.Image = null;
                allItems.Checked = false;
                allItems.CategoryName = "全部";
                category.SubCategory.add(0, allItems);
                boolean checked = false;
                for (CategoryEntity subItem: category.SubCategory){
                    if ((""+subItem.Id).equals(categoryId)){
                        subItem.Checked = true;
                        checked=true;
                        break;
                    }
                }
                if (checked){
                    category.Checked = true;
                }
            }
            categoryTree = copyCategories(categories);
        }
    }

    /**
     * Unchecks the draft tree, commits it and clears categoryIds, with the same no-reload rule as
     * resetScenes.
     */
    public void resetCategories(){
        if (categoryTree != null && categoryTree.size()>0){
            for (int i=0; i<categoryTree.size(); i++){
                CategoryEntity group = categoryTree.get(i);
                group.Checked = false;
                for (CategoryEntity item : group.SubCategory){
                    item.Checked = false;
                }
            }
            categoryIds = null;
            categories = copyCategories(categoryTree);
        }
        updateTabHighlight(null);
    }

    public void showProducts(List<ProductListEntity> items){
        // Results can arrive after the activity is gone, so views are not touched then.
        if (this.isDestroyed()) return;

        dismissDialog();
        refreshLayout.refreshComplete();
        // Marks the end of a pull refresh and stores the refresh time under this key.
        refreshLayout.setLastUpdateTimeKey("ProductListActivity");
        ProductListDetailAdapter adapter = new ProductListDetailAdapter(null, this);
        productListView.setAdapter(adapter);
        // The footer is always removed before it may be added, so repeated empty results never
        // stack more than one empty view.
        productListView.removeFooterView(emptyView);
        if ( items == null || items.size() == 0){
            productListView.addFooterView(emptyView);
            productListView.setDividerHeight(0);
        }else {
            productListView.setDividerHeight(listDividerHeight);
            adapter.setItems(items);
        }
    }

    void openSearchWithKeyword(){
        KeywordSearchActivity_.builder(this).setOpenMode(0).setKeywords(searchText).startForResult(1000);
    }

    /**
     * Shows a blocking loading dialog, then fetches; showProducts dismisses it.
     */
    void reloadProducts() {
        showLoadingDialog(true).show();
        fetchProducts();
    }

    void openSearch(){
        KeywordSearchActivity_.builder(this).setOpenMode(0).startForResult(1000);
    }


    @Override
    public void onSetup() {
        // Both menu layouts are inflated once here and reused by showOverlay each time a tab
        // opens.
        emptyView = layoutInflater.inflate(R.layout.view_productlist_null, null);

        filterMenu = (RelativeLayout) layoutInflater.inflate(R.layout.view_menu, null);
        menuListView = (ListView) filterMenu.findViewById(R.id.listview_menu);
        resetButton = (Button) filterMenu.findViewById(R.id.button_reset_options);
        okButton = (Button) filterMenu.findViewById(R.id.button_ok);

        categoryMenu = (RelativeLayout) layoutInflater.inflate(R.layout.view_menu_2, null);
        menuLeft = (ListView) categoryMenu.findViewById(R.id.listview_menu1);
        menuRight = (ListView) categoryMenu.findViewById(R.id.listview_menu2);
        resetButtonLeft = (Button) categoryMenu.findViewById(R.id.button_reset_options);
        okButtonLeft = (Button) categoryMenu.findViewById(R.id.button_ok);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the scene list uses this reset button; the sort list hides it.
                ListAdapterBase adapter = (ListAdapterBase) menuListView.getAdapter();
                if (adapter != null && adapter instanceof SceneMenuAdapter){
                    resetScenes();
                    sceneAdapter.notifyDataSetChanged();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListAdapterBase adapter = (ListAdapterBase) menuListView.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof SceneMenuAdapter) {
                        // Gathers the Keys of checked scenes in draft order, e.g. scenes 2 and 5
                        // checked give sceneIds "2,5".
                        List<Integer> items = new ArrayList<>();
                        for (int i=0; i<sceneDraft.size(); i++){
                            SceneEntity scene = sceneDraft.get(i);
                            if (scene.checked){
                                items.add(scene.Key);
                            }
                        }
                        // sceneIds goes back to null when no scene is checked.
                        if (items.size() > 0) {
                            sceneIds = TextUtils.join(",", items);
                        } else {
                            sceneIds = null;
                        }
                        updateTabHighlight(null);
                        // Commits the draft only after sceneIds is built, then closes the menu and
                        // reloads.
                        scenes = copyScenes(sceneDraft);
                        hideOverlay();
                        reloadProducts();
                    }
                }
            }
        });

        resetButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left column's adapter tells whether the two-column menu currently shows
                // categories or filter groups.
                ListAdapterBase adapter = (ListAdapterBase) menuLeft.getAdapter();
                if (adapter != null ){
                    if (adapter instanceof CategoryTitleAdapter) {
                        resetCategories();
                        categoryAdapter.notifyDataSetChanged();
                        subCategoryAdapter.notifyDataSetChanged();
                    }
                    if (adapter instanceof FilterGroupTitleAdapter) {
                        resetFilters();
                        filterGroupAdapter.notifyDataSetChanged();
                        filterItemAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        okButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListAdapterBase adapter = (ListAdapterBase) menuLeft.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof CategoryTitleAdapter) {
                        // For each category, a checked real sub-item adds its Id; a checked
                        // placeholder (Id -1) adds every real Id in that category and stops
                        // scanning it. For example, sub-items [-1, 4, 7] with the placeholder
                        // checked give 4 and 7.
                        List<Integer> items = new ArrayList<>();
                        if (categoryTree != null) {
                            for (int i = 0; i < categoryTree.size(); i++) {
                                selectedCategory = (CategoryEntity) categoryAdapter.itemAt(i);
                                for (CategoryEntity item : selectedCategory.SubCategory) {
                                    if (item.Checked){
                                        if (item.Id != -1){
                                            items.add(item.Id);
                                            continue;
                                        }
                                        for (CategoryEntity subItem : selectedCategory.SubCategory){
                                            if (subItem.Id != -1){
                                                items.add(subItem.Id);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // With nothing checked the join yields an empty string, not null.
                        categoryIds = TextUtils.join(",", items);
                        updateTabHighlight(null);
                        categories = copyCategories(categoryTree);
                        hideOverlay();
                        reloadProducts();
                    }
                    if (adapter instanceof FilterGroupTitleAdapter) {
                        List<Integer> filters = new ArrayList<>();
                        List<Integer> groups = new ArrayList<>();
                        if (filterGroupDraft != null) {
                            for (int i = 0; i < filterGroupDraft.size(); i++) {
                                selectedFilterGroup = (FilterGroupEntity) filterGroupAdapter.itemAt(i);
                                for (FilterGroupEntity item : selectedFilterGroup.SubItems) {

                                    // the group with Id 0 is collected apart from the other groups
                                    if (selectedFilterGroup.Id == 0 && item.Checked){
                                        if (item.Id == -1){
                                            for (FilterGroupEntity subItem: selectedFilterGroup.SubItems){
                                                if (subItem.Id > -1)
                                                    groups.add(subItem.Id);
                                            }
                                        }
                                        else{
                                            groups.add(item.Id);
                                        }
                                    }

                                    // Groups with Id above 0 feed filterIds; a checked placeholder
                                    // adds every sibling whose Id is above -1, and groups with
                                    // negative Ids add nothing.
                                    if (selectedFilterGroup.Id > 0 && item.Checked){
                                        if (item.Id == -1){
                                            for (FilterGroupEntity subItem: selectedFilterGroup.SubItems){
                                                if (subItem.Id > -1)
                                                    filters.add(subItem.Id);
                                            }
                                        }else{
                                            filters.add(item.Id);
                                        }
                                    }
                                }
                            }
                        }
                        filterGroupIds = TextUtils.join(",", groups);
                        filterIds = TextUtils.join(",", filters);
                        updateTabHighlight(null);
                        filterGroups = copyFilterGroups(filterGroupDraft);
                        hideOverlay();
                        reloadProducts();
                    }
                }
            }
        });

        // A tap in the left column selects that group and swaps the right column to its children.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapterBase adapter = (ListAdapterBase) parent.getAdapter();
                adapter.setSelectedIndex(position);
                if (adapter instanceof FilterGroupTitleAdapter){
                    selectedFilterGroup = (FilterGroupEntity) adapter.itemAt(position);
                    filterItemAdapter.setItems(selectedFilterGroup.SubItems);
                }
                if (adapter instanceof CategoryTitleAdapter){
                    selectedCategory = (CategoryEntity) adapter.itemAt(position);
                    subCategoryAdapter.setItems(selectedCategory.SubCategory);
                }
            }
        };

        menuLeft.setOnItemClickListener(itemClickListener);

        menuRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapterBase adapter = (ListAdapterBase) parent.getAdapter();
                // The right-column adapter updates the tapped row, then the parent's Checked flag
                // is recomputed as whether any child is checked, which drives the left column's
                // display.
                adapter.refresh(position);

                if (adapter instanceof FilterGroupMenuAdapter){
                    int groupIndex = filterGroupAdapter.getSelectedIndex();
                    selectedFilterGroup =(FilterGroupEntity) filterGroupAdapter.itemAt(groupIndex);
                    boolean checked = false;
                    for (FilterGroupEntity item : selectedFilterGroup.SubItems){
                        if (item.Checked){
                            checked = true;
                            break;
                        }
                    }
                    selectedFilterGroup.Checked = checked;
                    filterGroupAdapter.notifyDataSetChanged();
                }
                if (adapter instanceof CategoryMenuAdapter){
                    int groupIndex = categoryAdapter.getSelectedIndex();
                    selectedCategory =(CategoryEntity) categoryAdapter.itemAt(groupIndex);
                    boolean checked = false;
                    for (CategoryEntity item : selectedCategory.SubCategory){
                        if (item.Checked){
                            checked = true;
                        }
                    }
                    selectedCategory.Checked = checked;
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapterBase adapter = (ListAdapterBase) parent.getAdapter();
                // Scenes toggle freely and wait for the confirm button.
                if (adapter instanceof SceneMenuAdapter){
                    SceneEntity scene =(SceneEntity) sceneAdapter.itemAt(position);
                    scene.checked =!scene.checked;
                    adapter.notifyDataSetChanged();
                }
                if (adapter instanceof KeyValueMenuAdapter){
                    // Sort is single-choice: the tapped option is checked, all others in the draft
                    // are unchecked, and the choice is committed and reloaded at once.
                    KeyValueItem group =(KeyValueItem) sortAdapter.itemAt(position);
                    group.checked = true;
                    for (KeyValueItem item : sortDraft){
                        if (item.equals(group)){
                            item.checked = true;
                        }else{
                            item.checked = false;
                        }
                    }
                    sortKey = group.Key;
                    updateTabHighlight(null);
                    sortOptions = copySortOptions(sortDraft);
                    hideOverlay();
                    reloadProducts();
                }
            }
        });

        // Adapters start empty; the listeners above only read these fields when clicked, so
        // creating them last still works.
        filterGroupAdapter = new FilterGroupTitleAdapter(null, this);
        filterItemAdapter = new FilterGroupMenuAdapter(null, this);
        categoryAdapter = new CategoryTitleAdapter(null, this);
        subCategoryAdapter = new CategoryMenuAdapter(null, this);
        sceneAdapter = new SceneMenuAdapter(null, this);
        sortAdapter = new KeyValueMenuAdapter(null, this);
    }

    /**
     * Without a city name nothing is fetched; otherwise every current selection and the keyword go
     * into one search call. Pull-to-refresh also calls this.
     */
    public void fetchProducts() {
        if (TextUtils.isEmpty(cityName)) return;
        products = mallApi.searchProducts(cityName, categoryIds, sceneIds, filterIds, filterGroupIds, sortKey, searchText);
        showProducts(products);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location service that setupViews may have started.
        LocationService_.newBuilder(this).stop();
    }

    /**
     * A null item is ignored; otherwise the product's Id opens its detail page.
     */
    void openProductDetail(ProductListEntity item){
        if (item != null){
            ProductDetailActivity_
                    .intentBuilder(this)
                    .productId(item.Id)
                    .start();
        }
    }

    /**
     * A launch keyword overrides category and scene launch parameters. A categoryId string beats
     * initialCategoryId, e.g. initialCategoryId 7 gives categoryIds "7", and a zero sceneKey
     * leaves sceneIds unset.
     */
    void restoreSearchState(){
        if (TextUtils.isEmpty(searchKeyword)){
            if (!TextUtils.isEmpty(categoryId)){
                categoryIds = categoryId;
            }else if (initialCategoryId != 0){
                categoryIds = ""+initialCategoryId;
            }
            if (sceneKey != 0){
                sceneIds = ""+sceneKey;
            }
        }
        searchText = searchKeyword;
    }

    void setupViews(){
        bindClickListener(contentFrame);
        listDividerHeight = productListView.getDividerHeight();
        // When the provider has no city yet, the location service is started and handleBusEvent
        // later supplies the name.
        cityName = locationProvider.getCityName();
        clearSearchIcon.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(cityName)){
            LocationService_.newBuilder(this).start();
        }

//        打开后的搜索
        if (!TextUtils.isEmpty(searchKeyword)){
            searchInput.setText(searchKeyword);
            clearSearchIcon.setVisibility(View.VISIBLE);
        }else{
            clearSearchIcon.setVisibility(View.GONE);
        }

        int resize = (int) CommonUtils.dpToPx(this, 16);
        imageLoader.setDrawableBounds(searchInput, resize, resize, 0);
        // TYPE_NULL blocks typing and the soft keyboard in the search field.
        searchInput.setInputType(InputType.TYPE_NULL);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                fetchProducts();
            }
        });

        // Tab order here is the order updateTabHighlight walks them.
        tabs = new ArrayList<>();
        tabs.add(categoryTab);
        tabs.add(sceneTab);
        tabs.add(filterTab);
        tabs.add(sortTab);
    }

    /**
     * setupViews must run first, because it sets cityName and the tab list that the later steps
     * and waitForCityAndLoad rely on; the first fetch runs only after all menus are loaded.
     */
    void initData() {
        cacheKey = "ProductListActivity";
        pageName = "商品列表";
        setupViews();
        loadCategories();
        waitForCityAndLoad();
        loadScenes();
        initSortOptions();
        reloadProducts();
    }

    @Override
    protected void handleBusEvent(Message2 event){
      // The location-change event fills in cityName, which ends the polling in waitForCityAndLoad,
      // and the service is stopped because one name is enough.
      if (event.getEvent().equals(EventType.Event_BG_LocationChange)){
            cityName = locationProvider.getCityName();
            LocationService_.newBuilder(this).stop();
        }
    }
}
