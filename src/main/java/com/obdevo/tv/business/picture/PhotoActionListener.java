/*
 * A single-callback interface; implementers react to a tap on the picture.
 */
package com.obdevo.tv.business.picture;

/**
 * 图片页上的操作, 由浏览界面处理
 */
public interface PhotoActionListener {
    void onTap();
}
