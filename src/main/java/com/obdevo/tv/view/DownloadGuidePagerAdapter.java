package com.obdevo.tv.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Serves the activity's prebuilt pages; no views are created here.
 */
public class DownloadGuidePagerAdapter extends PagerAdapter {

    private final DownloadGuideActivity activity;

    DownloadGuidePagerAdapter(DownloadGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page only; it stays in pages for reuse.
        container.removeView((View) object);
    }
}
