package com.obdevo.tv.bean.app;

/**
 * Normal is the default, and genAppInfo assigns the other three values.
 */
public enum AppItem$StatusType {Normal, Installed, Downloaded, Downloading}
