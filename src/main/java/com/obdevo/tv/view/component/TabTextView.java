/*
 * A focusable text tab with two custom drawable states, select and leave. Setting either flag
 * refreshes the drawable state so state-list resources can react. Setting select also switches the
 * text and background colours directly.
 */
package com.obdevo.tv.view.component;

import android.content.Context;
import android.widget.TextView;

import com.obdevo.tv.R;

public class TabTextView extends TextView {

    private static final int[] selectedStateSet = new int[]{R.attr.state_select};
    private static final int[] leaveStateSet = new int[]{R.attr.state_leave};
    private boolean stateSelect;
    private boolean stateLeave;

    public TabTextView(Context context) {
        super(context, null);
        initView();
    }

    private void initView() {
        // These are the same colours as the unselected branch of setStateSelect, so a new tab
        // starts looking unselected.
        setTextColor(0xff96c8ff);
        setBackgroundColor(0x00000000);
        setFocusable(true);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved so both custom states fit when merged in.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (stateLeave) {
            mergeDrawableStates(drawableState, leaveStateSet);
        }
        if (stateSelect) {
            mergeDrawableStates(drawableState, selectedStateSet);
        }
        return drawableState;
    }

    public void setStateLeave(boolean enabled) {
        stateLeave = enabled;
        refreshDrawableState();
    }

    public void setStateSelect(boolean enabled) {
        stateSelect = enabled;
        if (enabled) {
            setTextColor(0xffffffff);
            setBackgroundColor(0xff087eff);
        } else {
            setTextColor(0xff96c8ff);
            setBackgroundColor(0x00000000);
        }
        refreshDrawableState();
    }
}
