package com.obdevo.tv.business.app;

/**
 * Normal is the default when no installed package was found to compare against.
 */
public enum InstallState {
    // 正常
    Normal,
    // 新版本
    New,
    // 旧版本
    Old,
    // 已安装
    Install
}
