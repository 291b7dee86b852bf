package com.obdevo.tv.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdevo.tv.R;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ServiceEvent;
import com.obdevo.tv.business.smb.SmbDeviceManager;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.util.ViewUtil;

import java.util.List;

/**
 * Adds a LAN device by its address; the device list then reaches the LAN screen as a scan result.
 */
public class AddDeviceDialog extends Dialog implements View.OnClickListener, ResultCallback<List<SmbDeviceBean>> {
    private final EditText ipEdit;

    public AddDeviceDialog(Activity activity) {
        super(activity, R.style.dialog);
        setContentView(R.layout.dialog_add_device);
        ipEdit = (EditText) findViewById(R.id.device_ip);
        findViewById(R.id.confirm_buttton).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(new MessageDialogListener(this));
        ViewUtil.scaleView(getWindow().getDecorView());
    }

    @Override
    public void onClick(View v) {
        String ip = ipEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(ip)) {
            SmbDeviceManager.getInstance().addDevice(ip, this);
        }
    }

    @Override
    public void onResult(List<SmbDeviceBean> devices) {
        if (devices == null) {
            TaskPoster.showToast(R.string.add_device_failed);
        } else {
            EventBus.post(new ServiceEvent(devices, 1));
            dismiss();
        }
    }
}
