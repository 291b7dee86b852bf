/*
 * ORMLite row holding the saved SMB login for one device address, with the user and password kept
 * as plain string columns.
 */
package com.obdevo.tv.bean.smb;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The login saved for one device address.
 */
@DatabaseTable(tableName = "smb_user")
public class SmbUserBean {
    // 设备地址
    @DatabaseField(columnName = "ip", id = true)
    private String ip;
    // 用户名
    @DatabaseField(columnName = "user")
    private String user;
    // 密码
    @DatabaseField(columnName = "password")
    private String password;

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * ip is the primary key and has no getter, so saving another login for the same address
     * targets the same row.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
