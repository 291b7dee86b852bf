/*
 * ORMLite entity for the smb_device table, with one row per device address, holding the device
 * name, a numeric type and whether a login is needed.
 */
package com.obdevo.tv.bean.smb;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "smb_device")
public class SmbDeviceBean {
    /**
     * The database assigns this on insert, and no accessor exposes it.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    // 设备地址
    @DatabaseField(columnName = "ip", index = true, canBeNull = false, unique = true)
    private String ip;
    // 设备名称
    @DatabaseField(columnName = "device", canBeNull = false)
    private String deviceName;
    // 设备类型
    @DatabaseField(columnName = "i1")
    private int type;
    // 是否需要用户名密码登录
    @DatabaseField(columnName = "need_auth", canBeNull = false)
    private boolean needAuth;
    // 备用字段1
    @DatabaseField(columnName = "s1")
    private String s1;
    // 备用字段2
    @DatabaseField(columnName = "s2")
    private String s2;

    public String getDeviceName() {
        return deviceName;
    }

    public String getIp() {
        return ip;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * The ip column is unique and non-null, so the database rejects an insert that repeats an
     * existing address or leaves it null.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    /**
     * Stored in the column named i1, not type, which matters in raw queries and where clauses.
     */
    public void setType(int type) {
        this.type = type;
    }

}
