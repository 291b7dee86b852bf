package com.obdevo.tv.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.obdevo.tv.R;
import com.obdevo.tv.business.video.VideoBusiness;
import com.obdevo.tv.util.ViewUtil;

/**
 * Player menu sheet at the bottom: picks the decode mode (0 hardware, 1 software).
 */
public class ActionSheet extends Dialog {
    private RadioButton softwareButton;

    public ActionSheet(Activity activity) {
        super(activity, R.style.dialog_action_sheet);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialog_action_sheet_ani);

        setContentView(R.layout.action_sheet);
        RadioButton hardwareButton = (RadioButton) findViewById(R.id.decode_hw);
        softwareButton = (RadioButton) findViewById(R.id.decode_sw);
        boolean software = VideoBusiness.getInstance().getDecodeMode() == 1;
        (software ? softwareButton : hardwareButton).setChecked(true);
        findViewById(R.id.action_sheet_confirm).setOnClickListener(new ActionSheetConfirmListener(this));
        findViewById(R.id.action_sheet_cancel).setOnClickListener(new ActionSheetCancelListener(this));

        ViewUtil.scaleView(window.getDecorView());
    }

    public void showMenu(View anchor) {
        show();
    }

    public void hideMenu() {
        dismiss();
    }

    public boolean isMenuShowing() {
        return isShowing();
    }

    /**
     * A changed mode goes to VideoBusiness, which tells the player through onDecodeModeChanged.
     */
    void confirm() {
        int mode = softwareButton.isChecked() ? 1 : 0;
        if (mode != VideoBusiness.getInstance().getDecodeMode()) {
            VideoBusiness.getInstance().setHwDecodeMode(mode);
        }
        dismiss();
    }
}
