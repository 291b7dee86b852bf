package com.obdevo.tv.view.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdevo.tv.R;
import com.obdevo.tv.util.LayoutRoot;
import com.obdevo.tv.util.ViewUtil;

/**
 * Shows an enlarged snapshot of a focused view in an overlay placed over that view.
 */
public class ZoomPreview {
    
    private ImageView imageView;
    private RelativeLayout container;
    
    private Activity activity;
    private View sourceView;
    
    public ZoomPreview(Activity activity) {
        this.activity = activity;
    }
    
    private void ensureContainer() {
        // Inflated once with no parent, so layout params are supplied when adding it to the layout
        // root.
        if (container == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            container = (RelativeLayout) inflater.inflate(R.layout.zoom_preview, null, false);
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            
            LayoutRoot.get(activity).addView(container, params);
            imageView = (ImageView) container.findViewById(R.id.preview_image);
        }
    }
    
    final void zoomFrom(View sourceView) {
        // Stops any running zoom before the next one starts.
        container.clearAnimation();
        this.sourceView = sourceView;
        
        //Show a snapshot of the source view
        sourceView.buildDrawingCache();
        // The image is a drawing-cache snapshot. refresh rebuilds it after the source changes.
        imageView.setImageBitmap(sourceView.getDrawingCache());
        
        //Expand the imageview to the size of the source view
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = sourceView.getWidth();
        params.height = sourceView.getHeight();
        
        //Offset the container so the image sits over the source view
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int horizMargin = container.getMeasuredWidth() - imageView.getMeasuredWidth();
        // Half the size difference between container and image. A 240-wide container around a
        // 200-wide image gives 20, so the container starts 20 left of the source.
        horizMargin /= 2;
        int vertMargin = container.getMeasuredHeight() - imageView.getMeasuredHeight();
        vertMargin /= 2;
        
        int[] screenPos = new int[2];
        sourceView.getLocationOnScreen(screenPos);
        
        //Place the container in the same position
        FrameLayout.LayoutParams placement = 
                (FrameLayout.LayoutParams)container.getLayoutParams();
        placement.leftMargin = screenPos[0] - horizMargin;
        placement.topMargin = screenPos[1] - vertMargin;
        
        //Insure the highlight is not behind the view
        container.bringToFront();
        container.requestLayout();
        container.setVisibility(View.VISIBLE);
        
        //Zoom the preview out by 20 scaled pixels in each direction
        float xZoom = (float) ViewUtil.scaleX(20) + sourceView.getWidth();
        xZoom = xZoom / sourceView.getWidth();
        
        float yZoom = (float) ViewUtil.scaleY(20) + sourceView.getHeight();
        yZoom = yZoom / sourceView.getHeight();
        
        ScaleAnimation animation = new ScaleAnimation(1, xZoom, 1, yZoom,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        
        animation.setDuration(200);
        
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        // Keeps the zoomed scale after the animation ends.
        set.setFillAfter(true);
        container.startAnimation(set);
    }
    
    public void refresh() {
        // Does nothing until a preview has been shown.
        if (sourceView != null) {
            sourceView.invalidate();
            sourceView.buildDrawingCache();
            imageView.setImageBitmap(sourceView.getDrawingCache());
        }
    }
    
    /**
     * Show a zoomed preview of the given view
     * @param toPreview the focused view to zoom
     */
    public void show(View toPreview) {
        ensureContainer();
        
        // The view is not laid out yet, so the zoom is retried after 300 ms. This also keeps
        // zoomFrom from dividing by a zero width.
        if(toPreview.getWidth() == 0 || toPreview.getHeight() == 0) {
            imageView.postDelayed(new DelayedZoomTask(this, toPreview), 300);
        }else {
            zoomFrom(toPreview);
        }
    }
}
