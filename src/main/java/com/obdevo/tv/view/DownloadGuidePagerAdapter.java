/*
 * Supplies the guide's prebuilt page views to the ViewPager and loads one image per page. Each
 * page's key object is the view itself, so isViewFromObject compares by identity. instantiateItem
 * attaches the stored view to the container, picks an image URL for positions 0 to 3 from
 * KeyValueConfig with a built-in default, and passes it to ImageLoaderHelper.
 */
package com.obdevo.tv.view;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.cache.KeyValueConfig;
import com.obdevo.tv.util.ImageLoaderHelper;

class DownloadGuidePagerAdapter extends PagerAdapter {
    final DownloadGuideActivity activity;
    /**
     * Holds the view from the most recent instantiateItem call; each call overwrites it.
     */
    View currentView;

    DownloadGuidePagerAdapter(DownloadGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        currentView = (View) activity.pages.get(position);
        try {
            // A view can have only one parent, so a page still attached elsewhere is detached
            // before being added at index 0.
            if (currentView.getParent() == null) {
                container.addView(currentView, 0);
            } else {
                ((ViewGroup) currentView.getParent()).removeView(currentView);
                container.addView(currentView, 0);
            }

            String url = null;
            KeyValueConfig config = KeyValueConfig.getInstance();
            // Only positions 0 to 3 have a URL key. Any other position leaves url null, and no
            // image is loaded.
            switch (position) {
                case 0:
                    url =config.getUrl("aria_guide_url1",
                            "bug://cdn.example/game/2015/06/18/aria_guide_1.png");
                    break;
                case 1:
                    url =config.getUrl("aria_guide_url2",
                            "bug://cdn.example/game/2015/06/18/aria_guide_2.png");
                    break;
                case 2:
                    url =config.getUrl("aria_guide_url3",
                            "bug://cdn.example/game/2015/06/18/aria_guide_3.png");
                    break;
                case 3:
                    url =config.getUrl("aria_guide_url4",
                            "bug://cdn.example/game/2015/06/18/aria_guide_4.png");
                    break;
            }
            if (!TextUtils.isEmpty(url)) {
                ImageLoaderHelper.displayUrl(url,
                        (ImageView) currentView.findViewById(R.id.dwonload_guide_image),
                        activity.imageOptions);
            }
        } catch (Exception e) {

        }
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the stored view at this position rather than casting the passed object, which is
        // the same view here.
        container.removeView((View) activity.pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }
}
