package com.obdevo.tv.business.gpk;

/**
 * GpkLoader.load 需要的监听; 读取结果只看返回值
 */
class GpkLoadListener implements gpklib.load.GpkLoadListener {
}
