/*
 * ORMLite row keyed by device address, so a device has exactly one row however many times it is
 * scanned. Both fields have a getter and a setter, with no validation.
 */
package com.obdevo.tv.bean.smb;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A device whose videos are in smb_video, with the name it had when they were scanned.
 */
@DatabaseTable(tableName = "smb_video_device")
public class SmbVideoDeviceBean {
    // 设备地址
    @DatabaseField(columnName = "ip", id = true)
    private String ip;
    // 设备名称
    @DatabaseField(columnName = "device")
    private String deviceName;

    public String getIp() {
        return ip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
