/*
 * Settings screen where four radio buttons choose how the floating logo snaps to the screen edges.
 * Each newly checked button broadcasts the chosen mode's ordinal, and ChiliFloatService's receiver
 * applies it and snaps the logo again. A close button ends the screen.
 */
package com.mividex.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;

public class ChiliFloatingMgrActivity extends ChiliBaseSDKActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 横竖屏初始化
		setRequestedOrientation(ChiliMgr.screenOrientation);

		setContentView(ChiliResource.GetLayout(this, "chili_floating_mgr"));

		Init();
	}

	void Init() {
		RadioButton rBtnNone = (RadioButton) findViewById(ChiliResource.GetID(this, "chili_floating_mgr_radio_none"));
		rBtnNone.setOnCheckedChangeListener(this);

		RadioButton rBtnLeftRight = (RadioButton) findViewById(ChiliResource.GetID(this, "chili_floating_mgr_radio_leftright"));
		rBtnLeftRight.setOnCheckedChangeListener(this);

		RadioButton rBtnTopBottom = (RadioButton) findViewById(ChiliResource.GetID(this, "chili_floating_mgr_radio_topbottom"));
		rBtnTopBottom.setOnCheckedChangeListener(this);

		RadioButton rBtnAround = (RadioButton) findViewById(ChiliResource.GetID(this, "chili_floating_mgr_radio_around"));
		rBtnAround.setOnCheckedChangeListener(this);
		
		ImageView imageViewClose = (ImageView) findViewById(ChiliResource.GetID(this, "chili_title_close"));
		imageViewClose.setVisibility(View.VISIBLE);
		imageViewClose.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button also calls this listener; only the newly checked button sends a
		// broadcast.
		if (isChecked) {
			// Defaults to none, so an id that matches no button sends the none ordinal.
			ChiliFloatService.AdsorptionType adsType = ChiliFloatService.AdsorptionType.none;

			int id = buttonView.getId();
			if (id == ChiliResource.GetID(this, "chili_floating_mgr_radio_none")) {
				adsType = ChiliFloatService.AdsorptionType.none;
			} else if (id == ChiliResource.GetID(this, "chili_floating_mgr_radio_leftright")) {
				adsType = ChiliFloatService.AdsorptionType.leftRight;
			} else if (id == ChiliResource.GetID(this, "chili_floating_mgr_radio_topbottom")) {
				adsType = ChiliFloatService.AdsorptionType.topBottom;
			} else if (id == ChiliResource.GetID(this, "chili_floating_mgr_radio_around")) {
				adsType = ChiliFloatService.AdsorptionType.around;
			}

			ChiliLog.Info("CheckChanged adsType = " + adsType);

			// The service indexes AdsorptionType.values() with this ordinal.
			Intent intent = new Intent(ChiliFloatService.MSG);
			// 可以添加数据在Intent中
			intent.putExtra(ChiliFloatService.MSG_ADS, adsType.ordinal());
			// 发送广播
			sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the title close button is routed here.
		if (id == ChiliResource.GetID(this, "chili_title_close")) {
			Close();
		}
	}

}
