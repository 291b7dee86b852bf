/*
 * Draws a stretched highlight image around a focused view on the activity's layout root. show
 * creates the image view once, then sizes and places it around the target. If the target has not
 * been measured yet, show retries by posting DelayedShowTask after 100 ms. hide only hides the
 * view, so the next show reuses it.
 */
package com.obdevo.tv.view.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.util.LayoutRoot;
import com.obdevo.tv.util.ViewUtil;

public class FocusHighlight {
    private ImageView highlightView;
    private Activity activity;

    public FocusHighlight(Activity activity) {
        this.activity = activity;
    }

    /**
     * The highlight is added to the root only once and starts hidden, so repeated show calls do
     * not stack views.
     */
    private void createView() {
        if(highlightView == null) {
            highlightView = new ImageView(activity);
            highlightView.setImageResource(R.drawable.shade_highlight);
            highlightView.setScaleType(ImageView.ScaleType.FIT_XY);
            highlightView.setVisibility(View.GONE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutRoot.get(activity).addView(highlightView, params);
        }
    }

    final void showAround(View toSpotlight) {
        if(highlightView != null) {
            //Compute the size and position requirements
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)highlightView.getLayoutParams();
            // Adding 24 scaled units and shifting by 12 leaves a 12-unit border on each side. For
            // example, a 200x100 view at screen (50,40), with unit scaling, gets a 224x124
            // highlight at (38,28).
            params.width = toSpotlight.getWidth() + ViewUtil.scaleX(24);
            params.height = toSpotlight.getHeight() + ViewUtil.scaleY(24);

            int[] location = new int[2];
            toSpotlight.getLocationOnScreen(location);
            params.leftMargin = location[0] - ViewUtil.scaleX(12);
            params.topMargin = location[1] - ViewUtil.scaleY(12);

            highlightView.setVisibility(View.VISIBLE);
            highlightView.requestLayout();

            //Insure the highlight is not behind the view
            highlightView.bringToFront();
        }
    }

    public void hide() {
        if(highlightView != null) {
            highlightView.clearAnimation();
            highlightView.setVisibility(View.GONE);
        }
    }

    /**
     * Show a spotlight around the given view
     * @param toSpotlight the focused view to mark with a border
     */
    public void show(View toSpotlight) {
        createView();

        // A width or height of zero means the view has not been laid out yet, and showAround would
        // size the border from zeros.
        if(toSpotlight.getWidth() == 0 || toSpotlight.getHeight() == 0) {
            highlightView.postDelayed(new DelayedShowTask(this, toSpotlight), 100);
        }else {
            showAround(toSpotlight);
        }
    }
}
