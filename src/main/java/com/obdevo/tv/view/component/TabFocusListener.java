/*
 * Focus handler for one indicator tab that keeps focus, the selected index and the pager in step.
 * When a tab gains focus, the indicator blocks focus into its lock group. If focus was free, it is
 * redirected to the selected tab; otherwise the focused tab becomes the selected one. The pager
 * then follows the selection. When no tab holds focus any more, the lock is released and focusFree
 * set again.
 */
package com.obdevo.tv.view.component;

import android.view.View;

import com.obdevo.tv.util.ErrorLogger;

class TabFocusListener implements View.OnFocusChangeListener {
    final ViewPagerIndicator indicator;
    final int position;

    TabFocusListener(final ViewPagerIndicator indicator, final int position) {
        this.indicator = indicator;
        this.position = position;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        try {
            // Saved before any change so both the old and the new tab have their states redrawn
            // below.
            int lastSelectedIndex = indicator.selectedIndex;
            if (hasFocus) {
                indicator.blockFocus();
                // Focus arriving while the row was free is sent on to the last selected tab.
                // Entering the row from elsewhere therefore restores that selection, not whichever
                // tab focus landed on.
                if (indicator.focusFree) {
                    if (indicator.selectedIndex > -1 && indicator.selectedIndex <
                            indicator.getChildCount()) {
                        View selectedItem = indicator.getChildAt(indicator.selectedIndex);
                        if (selectedItem != null) {
                            selectedItem.requestFocus();
                            if (indicator.pageListener != null) {
                                indicator.pageListener.onFocusChanged(selectedItem, hasFocus);
                            }
                        }
                    }
                } else {
                    // Focus moved from one tab to another within the row, so the focused tab
                    // becomes the selection.
                    indicator.selectedIndex = position;
                    if (indicator.pageListener!=null) {
                        indicator.pageListener.onFocusChanged(v, hasFocus);
                    }
                }
                // Cleared after the redirect above. It is set again only when no tab is focused or
                // when Down is pressed.
                indicator.focusFree = false;
                if (indicator.viewPager != null && indicator.selectedIndex > -1 && indicator
                        .selectedIndex < indicator.viewPager.getAdapter().getCount()) {
                    indicator.viewPager.setCurrentItem(indicator.selectedIndex);
                }
                indicator.updateTabState(lastSelectedIndex);
                indicator.updateTabState(indicator.selectedIndex);
            } else {
                indicator.updateTabState(position);
                // Counts the tabs before the first focused one. The count equals getChildCount
                // only when no tab is focused, for example 3 of 3.
                int focusLength = 0;
                for (int i = 0; i < indicator.getChildCount(); i++) {
                    View child = indicator.getChildAt(i);
                    if (child.isFocused()) {
                        break;
                    }
                    focusLength++;
                }
                // 没有任何标签持有焦点时放开焦点锁
                if (focusLength == indicator.getChildCount()) {
                    indicator.unblockFocus();
                    indicator.focusFree = true;
                }
                if (indicator.pageListener != null) {
                    indicator.pageListener.onFocusChanged(v, hasFocus);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
