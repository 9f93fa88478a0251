/*
 * Loads the list of scenes from sceneRepo and shows it in a grid, reloading when a
 * network-connected bus event arrives. A tapped scene opens the case list filtered by its Key.
 */
package com.sylanex.app.mall.components.fragments;

import android.widget.GridView;

import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.api2.CategoryBusiness;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.CaseListActivity_;
import com.sylanex.app.mall.components.adapters.SceneAdapter;
import com.sylanex.app.mall.entities.content.SceneEntity;

import java.util.List;

public class CategorySceneFragment extends BaseFragment {
	GridView sceneGrid;
	CategoryBusiness sceneRepo;

	void loadScenes() {
		showLoadingDialog(true).show();
		requestScenes();
	}

	void requestScenes() {
		List<SceneEntity> sceneList = sceneRepo.getScenes();
		showScenes(sceneList);
	}

	/**
	 * Returns without touching the dialog once the fragment is invalid. A null list dismisses the
	 * loading dialog but leaves the grid's current adapter in place.
	 */
	public void showScenes(List<SceneEntity> sceneItems) {
		if (isInvalid())
			return;
		dismissDialog();
		if (sceneItems != null) {
			SceneAdapter sceneAdapter = new SceneAdapter(sceneItems, activity);
			sceneGrid.setAdapter(sceneAdapter);
		}
	}

	@Override
	protected void handleBusEvent(Message2 msg) {
		if (msg.getEvent().equals(EventType.Event_Network_Connected)) {
			loadScenes();
		}
	}

	@Override
	public void onSetup() {
		loadScenes();
	}

	void openCase(SceneEntity sceneEntity) {
		if (sceneEntity != null) {
			CaseListActivity_.intentBuilder(activity).setSecondId(sceneEntity.Key)
					.start();
		}
	}

	void initTitle() {
		cacheKey = "CategorySceneFragment";
		pageName = "分类场景";
	}
}
