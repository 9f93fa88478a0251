/*
 * A slide-in album menu that reports the chosen action to its caller. Each option passes a fixed
 * operation string to finishWithOperation, while hideMenu and cancel slide the menu out without
 * setting a result.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.components.BaseActivity;

public class AlbumMenuActivity extends BaseActivity{
    LinearLayout menuLayout;
    LinearLayout editLayout;
    LinearLayout previewLayout;
    LinearLayout deleteLayout;
    LinearLayout updateLayout;
    RelativeLayout rootLayout;
    int albumId;

    void hideMenu(){
        slideView(false, rootLayout);
    }

    void cancel(){
        slideView(false, rootLayout);
    }

    void onEditClick(){
        finishWithOperation("edit");
    }

    void onPreviewClick(){
        finishWithOperation("preview");
    }

    void onDeleteClick(){
        finishWithOperation("delete");
    }

    void onChangeTitleClick(){
        finishWithOperation("changetitle");
    }

    void setup() {
        pageName = "相册管理";
        cacheKey = "AlbumMenuActivity";
        showMenu();
    }

    void showMenu() {
        slideView(true, rootLayout);
    }

    /**
     * The result extras use the key AlbumId, capitalised unlike the albumId extra read at start.
     * The operation is one of edit, preview, delete or changetitle.
     */
    void finishWithOperation(String operation){
        Intent intent = new Intent();
        intent.putExtra("AlbumId", albumId);
        intent.putExtra("Operation", operation);
        setResult(RESULT_OK,intent);
        slideView(false, rootLayout);
    }
}
