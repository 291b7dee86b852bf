/*
 * Pager adapter whose pages are the given ListViews themselves, so a page is never rebuilt.
 * Creating a page moves that list into the pager container and returns it as the page key.
 * Destroying a page removes it from the container, while the list keeps it for reuse. The page
 * count is the list's size.
 */
package com.obdevo.tv.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdevo.tv.util.ErrorLogger;

import java.util.List;

class ListViewPagerAdapter extends PagerAdapter {
    /**
     * 作为页面的列表视图
     */
    private List<ListView> views;

    /**
     * 构造器
     *
     * @param views 作为页面的列表视图集合
     */
    public ListViewPagerAdapter(List<ListView> views) {
        this.views = views;
    }

    /**
     * 载入到父view，并返回该view
     *
     * @param container  ViewPager父视图
     * @param position   ListView集合下标
     * @return 载入的view
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItemView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached. The views list keeps it, so the same page can be added again
        // later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity comparison decides
        // the match.
        return view == object;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 载入到父View，并返回该view
     *
     * @param container  ViewPager父视图
     * @param position   ListView集合下标
     * @return 载入的view
     */
    public View instantiateItemView(ViewGroup container, int position) {
        try {
            // A View can have only one parent, and adding one that still has a parent throws. So a
            // list still attached elsewhere is detached first, then inserted at child index 0.
            if(views.get(position).getParent() == null) {
                container.addView(views.get(position), 0);
            } else {
                ((ViewGroup)views.get(position).getParent()).removeView(views.get(position));
                container.addView(views.get(position), 0);
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
        return views.get(position);
    }
}
