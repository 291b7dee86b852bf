package com.obdevo.tv.view;

import android.view.MotionEvent;
import android.view.View;

import com.obdevo.tv.R;

class VolumeTouchListener implements View.OnTouchListener {

	final VolumeActivity activity;

	VolumeTouchListener(VolumeActivity volumeActivity) {
		this.activity = volumeActivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		View delete = view.findViewById(R.id.cmd_delete);
		if (delete == null)
			return false;
		// Down or move shows the delete view; up or cancel hides it as INVISIBLE,
		// keeping its space.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			delete.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			delete.setVisibility(View.INVISIBLE);
		}

		// Returns false so the touch is not consumed and clicks still reach the view.
		return false;
	}
}
