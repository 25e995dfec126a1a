/*
 * Help screen, shown in the orientation stored in ChiliMgr. One button opens a forum address,
 * taken from a string resource, in an external viewer. The title close button ends the screen.
 */
package com.mividex.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliResource;

public class ChiliHelpActivity extends ChiliBaseSDKActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 横竖屏初始化
		setRequestedOrientation(ChiliMgr.screenOrientation);

		setContentView(ChiliResource.GetLayout(this, "chili_help"));

		Init();
	}

	void Init() {
		Button openForum = (Button) findViewById(ChiliResource.GetID(this,"chili_help_open_forum"));
		openForum.setOnClickListener(this);
		
		ImageView imageViewClose = (ImageView) findViewById(ChiliResource.GetID(this, "chili_title_close"));
		imageViewClose.setVisibility(View.VISIBLE);
		imageViewClose.setOnClickListener(this);
	}
	
	void OpenURL(){
		// ChiliResource.GetString returns a resource id by name, and getString turns it into the
		// URL text.
		String url = getString(ChiliResource.GetString(this,"chili_help_forum_adress"));
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// If no installed app can handle the URI, startActivity throws ActivityNotFoundException.
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The forum button and the close button share this handler and are told apart by id.
		if (id == ChiliResource.GetID(this,"chili_help_open_forum")) {
			OpenURL();
		} 
		else if (id == ChiliResource.GetID(this, "chili_title_close")) {
			Close();
		}
	}
}
