/*
 * Guide screen that shows the device model, the APN name and the local IP address. initViews sets
 * the model text once. onResume re-reads the network details each time, so changes made while away
 * appear on return. An empty APN hides both the APN text and the whole info layout, and a missing
 * IP shows a placeholder string.
 */
package com.obdevo.tv.view;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.util.NetworkUtils;

public class VideoGuideActivity extends BaseTitleActivity {
	private TextView apnText;
	private TextView hostText;
	private TextView modelText;
	
	private View infoLayout;
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_video_guide;
	}
	
	private void showApnName(String apn) {
		// An empty APN hides the surrounding info layout too, not just the text; a non-empty APN
		// makes both visible again.
		if(TextUtils.isEmpty(apn)) {
			apnText.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);
		}else {
			infoLayout.setVisibility(View.VISIBLE);
			apnText.setVisibility(View.VISIBLE);
			apnText.setText(apn);
		}
	}
	
	private void showNetworkInfo() {
		showApnName(NetworkUtils.getApnName());
		final String ip = NetworkUtils.getLocalIpAddress();
		if(TextUtils.isEmpty(ip)) {
			hostText.setText(R.string.video_guide_no_ip);
		}else {
			hostText.setText(ip);
		}
	}

	@Override
	protected void initViews() {
		this.setTitleResource(R.string.video_guide_title);
		apnText = (TextView) findViewById(R.id.text_message);
		hostText = (TextView) findViewById(R.id.host_view);
		modelText = (TextView) findViewById(R.id.model_view);
		// An empty model string leaves the layout's default text in place.
		if(!TextUtils.isEmpty(android.os.Build.MODEL)) {
			this.modelText.setText(android.os.Build.MODEL);
		}
		
		// This must be bound before showNetworkInfo runs, since showApnName dereferences it on
		// every resume.
		infoLayout = findViewById(R.id.info_layout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.showNetworkInfo();
	}
}
