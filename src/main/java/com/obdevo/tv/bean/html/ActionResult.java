package com.obdevo.tv.bean.html;

/**
 * Base fields shared by every action response; subclasses add their own payload fields.
 */
public class ActionResult {
    public int code; // 操作结果
    public boolean isOk; // 操作是否成功
    public String msg; // 操作返回信息
    public String channel; // 产品平台
    public String versionName; // 产品版本
}
