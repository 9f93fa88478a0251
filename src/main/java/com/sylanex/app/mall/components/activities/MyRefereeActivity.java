/*
 * Shows the user's referee, or a form to bind one. setupViews builds the confirm button and calls
 * loadReferee, whose reply goes to onReferenceLoaded. That method inflates the info stub when a
 * referee exists, or the bind stub when none is bound. The bind form's confirm and scan actions
 * lead back through submitReference or onActivityResult. The subclass in this document runs
 * loadReferee and submitReference in the background and posts onReferenceLoaded to the UI thread.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.ReferenceEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.SoundPlayer;

public class MyRefereeActivity extends BaseActivity{
   LinearLayout refereeLayout;
   FrameLayout rightContainer;
   TextView confirmButton,title;
   ImageView qrCodeImage,refereeImage;
   FrameLayout leftContainer;
   EditText refereeInput;
   ViewStub infoStub,bindStub;
   TextView nicknameText;
   /**
    * The service fields are set by MyRefereeActivity_ before onCreate. refereeLayout,
    * nicknameText, refereeImage, refereeInput, qrCodeImage and confirmButton are set by this class
    * itself.
    */
   ImageLoader imageLoader;
   ReferenceEntity referenceEntity;
   AccountBusiness accountBusiness;
   SoundPlayer soundPlayer;

    void onReferenceLoaded(BaseModel<ReferenceEntity> model){
        // A reply can arrive after the screen has closed, and views are left alone then.
        if(isDestroyed()){
            return;
        }
        // There are three outcomes. Success with data means a referee is already bound. Success
        // without data means none is bound yet, so the bind form is shown. A failed result shows
        // its Message. A null model does nothing.
        if(model != null && model.Data != null && model.Result){
            // This is non-null only when the bind form was shown earlier, that is, after a
            // successful submit. Hiding it, together with the confirm button, swaps the form for
            // the referee details.
            if(refereeLayout != null) {
                refereeLayout.setVisibility(View.GONE);
            }
            confirmButton.setVisibility(View.GONE);
            refereeLayout = (LinearLayout) infoStub.inflate().findViewById(R.id.layout_refereeinfo);
            nicknameText = (TextView) refereeLayout.findViewById(R.id.textview_nickname);
            refereeImage = (ImageView) refereeLayout.findViewById(R.id.imageview_referee);
            // Without a photo URL, the bundled pic_introducer image is shown instead.
            if(!TextUtils.isEmpty(model.Data.ProfilePhotoUrl)){
                imageLoader.loadImage(refereeImage,model.Data.ProfilePhotoUrl, R.mipmap.pic_introducer, new Transformation[0]);
            }else{
                imageLoader.loadResourceImage(refereeImage,R.mipmap.pic_introducer,0, new Transformation[0]);
            }
            if(!TextUtils.isEmpty(model.Data.NickName)){
                nicknameText.setText(String.format(getString(R.string.referees),model.Data.NickName));
            }
        }else if(model != null && model.Result){
            refereeLayout = (LinearLayout) bindStub.inflate().findViewById(R.id.layout_referee);
            refereeInput = (EditText) refereeLayout.findViewById(R.id.edittext_myreferee);
            qrCodeImage = (ImageView) refereeLayout.findViewById(R.id.imageview_qrcode);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty input is ignored, and the text is sent exactly as typed.
                    if(!TextUtils.isEmpty(refereeInput.getText().toString())){
                        referenceEntity = new ReferenceEntity();
                        referenceEntity.ReferenceCode = refereeInput.getText().toString();
                        submitReference(referenceEntity);
                    }
                }
            });
            qrCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The scan reply comes back through onActivityResult, which fills refereeInput
                    // but does not submit it.
                    CommonUtils.buildImagePicker(MyRefereeActivity.this).initiateScan();
                }
            });
        }else if(model != null){
            showLongToast(model.Message);
        }
    }
    void submitReference(ReferenceEntity referenceEntity){
        // Routes the server reply through the same handler as the first load, so success with data
        // replaces the form with the referee details.
        onReferenceLoaded(accountBusiness.submitReference(referenceEntity));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for requests that are not a scan, and getContents is
        // null when the scan was cancelled. Both cases leave the input unchanged.
        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            soundPlayer.play(R.raw.scan);
            refereeInput.setText(result.getContents());
        }

    }
    void initTitle() {
        cacheKey = "MyRefereeActivity";
        pageName = "我的推荐人";
        setupViews();
    }
    void setupViews(){
        bindClickListener(leftContainer);
        setTextRes(title,R.string.myreferee);
        // The confirm button is built in code, at 16sp, and centred in the title bar's right
        // container.
        confirmButton = new TextView(this);
        confirmButton.setText(R.string.ok);
        confirmButton.setTextSize(16);
        confirmButton.setTextColor(getColorValue(R.color.yellow_ff822c));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rightContainer.addView(confirmButton,layoutParams);
        // This must come after confirmButton exists, because onReferenceLoaded hides the button or
        // sets its click listener.
        loadReferee();
    }
    void loadReferee(){
        onReferenceLoaded(accountBusiness.getReference());
    }
}
