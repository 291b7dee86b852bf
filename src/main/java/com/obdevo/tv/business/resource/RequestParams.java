package com.obdevo.tv.business.resource;

/**
 * 服务器请求的参数: 子类的字段作为 GET 参数发送 (JsonHttpClient)
 */
public class RequestParams {
}
