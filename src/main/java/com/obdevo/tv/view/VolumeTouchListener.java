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
		// Down or move (0, 2) shows the delete view; up or cancel (1, 3) hides it as INVISIBLE,
		// keeping its space.
		if (event.getAction() == 0 || event.getAction() == 2) {
			delete.setVisibility(0);
		} else if (event.getAction() == 1 || event.getAction() == 3) {
			delete.setVisibility(4);
		}

		// Returns false so the touch is not consumed and clicks still reach the view.
		return false;
	}
}
