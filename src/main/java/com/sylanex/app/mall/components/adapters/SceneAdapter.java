/*
 * Shows one image per scene. Each row loads the scene's image URL through the shared ImageLoader
 * and falls back to a placeholder resource.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.SceneEntity;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public class SceneAdapter extends ListAdapterBase<SceneEntity> {

    ImageLoader imageLoader;

    /**
     * Overwritten on every bind, so it holds the most recently bound scene rather than any
     * selection.
     */
    private SceneEntity currentScene;

    public SceneAdapter(List<SceneEntity> items, Context context) {
        super(items, context);
        imageLoader = ImageLoaderProvider.getInstance(context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_scene_item;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {

        ImageView imageView_scene = holder.findView(R.id.imageview_scene);

        currentScene = (SceneEntity) getItem(position);

        // A missing Image object and an empty URL both fall back to the placeholder, which also
        // replaces the picture left over from a recycled row.
        if (currentScene.Image != null && !TextUtils.isEmpty(currentScene.Image.ImageUrl)) {
            imageLoader.loadImage(imageView_scene, currentScene.Image.ImageUrl);
        } else {
            imageView_scene.setImageResource(R.mipmap.pic_loading2);
        }

        return convertView;
    }
}
