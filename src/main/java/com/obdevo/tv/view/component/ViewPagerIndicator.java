/*
 * A horizontal row of TabTextView tabs that drives a CustomViewPager. setTabItemTitles builds one
 * tab per title, each with its own click, focus and key listeners. setupWithViewPager registers a
 * PageChangeListener so page changes move focus to the matching tab. The listeners share the
 * package-private selectedIndex, focusFree and pageListener fields. They use blockFocus and
 * unblockFocus to toggle focus into the optional focusLock group.
 */
package com.obdevo.tv.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout {
    public CustomViewPager viewPager;
    /**
     * Ancestor whose descendants cannot take focus while a tab is focused. It may be null, and
     * then blocking does nothing.
     */
    private ViewGroup focusLock;
    /**
     * -1 means no tab has been selected yet.
     */
    int selectedIndex = -1;
    /**
     * True when no tab holds focus, so the next tab to gain focus redirects it to the selected
     * tab.
     */
    boolean focusFree = true;
    TabIndicatorListener pageListener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TabTextView createTab(String title) {
        TabTextView tab = new TabTextView(getContext());
        // Sizes are fixed pixels: 200 by 64 with 64 px side margins, so each tab takes 328 px of
        // row width.
        LayoutParams lp = new LayoutParams(200, 64);
        lp.setMargins(64, 0, 64, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        tab.setLayoutParams(lp);
        tab.setText(title);
        tab.setFocusable(true);
        tab.setFocusableInTouchMode(true);
        return tab;
    }

    // 阻止焦点进入 focusLock 的子视图
    final void blockFocus() {
        if (this.focusLock != null) {
            // The group itself may still take focus, but none of its descendants can.
            this.focusLock.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * A focused tab gets select without leave. An unfocused tab gets leave, plus select only if it
     * is the tab at selectedIndex. Out-of-range indexes such as -1 are ignored.
     */
    void updateTabState(final int index) {
        if (index >= 0 && index < getChildCount()) {
            View view = ViewPagerIndicator.this.getChildAt(index);
            if (view != null) {
                if (view instanceof TabTextView) {
                    TabTextView tab = (TabTextView) view;
                    if (tab.hasFocus()) {
                        tab.setStateLeave(false);
                        tab.setStateSelect(true);
                    } else {
                        tab.setStateLeave(true);
                        if (tab == ViewPagerIndicator.this.getChildAt(selectedIndex)) {
                            tab.setStateSelect(true);
                        } else {
                            tab.setStateSelect(false);
                        }
                    }
                }
            }
        }
    }

    // 允许焦点进入 focusLock 的子视图
    final void unblockFocus() {
        if (this.focusLock != null) {
            // Descendants are offered focus before the group itself.
            this.focusLock.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    public void setupWithViewPager(ViewPager viewPager, int position) {
        // The pager must be a CustomViewPager; any other ViewPager fails this cast.
        this.viewPager = (CustomViewPager) viewPager;
        // This replaces any page change listener set earlier on the pager through
        // setOnPageChangeListener.
        this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
        // The position is bounded by the adapter's page count.
        if (position > -1 && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setFocusLock(ViewGroup ancestor) {
        this.focusLock = ancestor;
    }

    public void setOnPageChangeListener(TabIndicatorListener l) {
        this.pageListener = l;
    }

    public void setTabItemTitles(List<String> titles) {
        // A null or empty list leaves the existing tabs in place.
        if (titles == null || titles.size() == 0) {
            return;
        }
        // Old tabs are removed first so each tab's index matches its title's position.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TabTextView textView = createTab(titles.get(i));
            textView.setOnClickListener(new TabClickListener(this, i));
            textView.setOnFocusChangeListener(new TabFocusListener(this, i));
            textView.setOnKeyListener(new TabKeyListener(this));
            addView(textView);
            // Each rebuild resets the selection to the first tab.
            if (i == 0) {
                selectedIndex = 0;
                updateTabState(selectedIndex);
            }
        }
    }
}
