/*
 * paths starts as an empty list, not null; index picks the first image shown and is not
 * range-checked here.
 */
package com.obdevo.tv.bean.pic;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: 要显示的图片路径, 以及先显示第几张
 */
public class PicOpenBean {
    public List<String> paths = new ArrayList<String>();
    public int index;
}
