/*
 * Extends the shared action result with one more field, the device name.
 */
package com.obdevo.tv.bean.html;

/**
 * 获取设备信息
 * 
 */
public class ActionGetDeviceInfo extends ActionResult {
    public String deviceName;
}
