/*
 * Lets the user change the quantity of one shopping cart item and returns the edited item as the
 * activity result. quantity and maxNumber start from the launch values. The minus and plus
 * handlers step quantity within 1 to maxNumber, and the text watcher copies typed values, capped
 * at maxNumber, back into quantity and swaps the minus icon. onOkClick writes the final count into
 * itemEntity and sets the result; root and cancel clicks only call slideView, without calling
 * setResult.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.account.ShoppingCartItemEntity;
import com.sylanex.app.mall.utils.ImageLoader;

/**
 * 修改数量的页面
 */
public class ChangeNumberShoppingCartActivity extends BaseActivity {

    LinearLayout rootLayout;
    EditText countEditText;
    ImageView plusImageView;
    ImageView minusImageView;
    Button cancelButton;
    Button okButton;

    ShoppingCartItemEntity itemEntity;
    int quantity;
    int maxNumber;

    ImageLoader imageLoader;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        slideView(false, rootLayout);
    }

    void initialize() {
        pageName = "修改购物车数量";
        cacheKey = "ChangeNumberShoppingCartActivity";
        setupCountInput();
    }

    /**
     * Needs countEditText and the icons bound and quantity loaded before it runs; the cursor is
     * placed after the prefilled number.
     */
    void setupCountInput() {
        countEditText.setText("" + quantity);
        countEditText.setSelection(countEditText.getText().length());
        // The minus icon shows whether quantity can still drop: above 1 it uses the active image,
        // at 1 or below the plain one.
        if (quantity > 1) {
            minusImageView.setBackgroundResource(R.mipmap.btn_shopping_minus_number);
        } else {
            minusImageView.setBackgroundResource(R.mipmap.btn_shopping_minus);
        }
        plusImageView.setBackgroundResource(R.mipmap.btn_shopping_plus_number);
        TextWatcher watcher=new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Values of zero or more are kept, capped at maxNumber: with maxNumber 5, typing 8
                // sets quantity to 5 though the box still shows 8, and typing 0 sets it to 0. A
                // negative number puts the previous quantity back in the box. Text that is not a
                // number, such as a lone minus sign, throws and is printed, leaving quantity as it
                // was.
                try {
                    if( !TextUtils.isEmpty(countEditText.getText().toString())){
                        if(Integer.parseInt(countEditText.getText().toString())>=0){
                            quantity=Math.min(Integer.parseInt(countEditText.getText().toString()), maxNumber);
                        }else{
                            countEditText.setText(""+quantity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(quantity<=1){
                    minusImageView.setBackgroundResource(R.mipmap.btn_shopping_minus);
                }else{
                    minusImageView.setBackgroundResource(R.mipmap.btn_shopping_minus_number);
                }

            }
        };
        countEditText.addTextChangedListener(watcher);
    }

    /**
     * Steps down by one but never below 1: from 1 it goes to 0 and is reset to 1.
     */
    void decreaseQuantity() {
        quantity--;
        if (quantity <= 1) {
            quantity = 1;
            minusImageView.setBackgroundResource(R.mipmap.btn_shopping_minus);
        }
        countEditText.setText("" + quantity);
    }

    void increaseQuantity() {
        // Anything at or below 1 is first raised to 1, so a press from 0 gives 2.
        if (quantity > 1) {
            minusImageView.setBackgroundResource(R.mipmap.btn_shopping_minus_number);
        }else{
            quantity=1;
        }
        quantity++;
        // Undoes a step past maxNumber: with maxNumber 3 and quantity 3 it goes to 4 and back to
        // 3. When maxNumber is below 2, a press from 1 or less ends at 1.
        if(quantity>maxNumber){
            quantity--;
        }
        countEditText.setText("" + quantity);
    }

    void onRootClick() {
        slideView(false, rootLayout);
    }

    void onCancelClick() {
        slideView(false, rootLayout);
    }

    /**
     * Reads the box, not quantity. Zero or negative saves 1. A value at or above maxNumber is
     * replaced by quantity, which the watcher has already capped, so typing 8 with maxNumber 5
     * saves 5. If parsing fails, as with an empty box, the item keeps its old Quantity, but the
     * result is still set.
     */
    void onOkClick() {
        try {
            if(Integer.parseInt(countEditText.getText().toString())<=0){
                itemEntity.Quantity=1;
            }else{
                if(Integer.parseInt(countEditText.getText().toString())>=maxNumber){
                    countEditText.setText("" + quantity);
                }
                itemEntity.Quantity=Integer.parseInt(countEditText.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The item goes into a Bundle under "quantityCount", and that Bundle is the Intent extra
        // of the same name, so the caller must unwrap two levels.
        bundle.putSerializable("quantityCount", itemEntity);
        intent.putExtra("quantityCount", bundle);
        setResult(RESULT_OK, intent);
        slideView(false, rootLayout);
    }
}
