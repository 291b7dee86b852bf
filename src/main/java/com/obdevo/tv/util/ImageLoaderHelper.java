package com.obdevo.tv.util;

import android.widget.ImageView;

import com.obdevo.tv.AppConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {

    public static void displayFile(String filePath, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance()
            .displayImage(String.format("file://%s", filePath), imageView, options);
    }

    public static void displayFileWithListener(String filePath, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        // Any string starting with http, including https, is loaded unchanged; a null path throws
        // here.
        if (filePath.startsWith("http")) {
            ImageLoader.getInstance()
              .displayImage(filePath, imageView, options, listener);
        }
        else {
            ImageLoader.getInstance()
              .displayImage(String.format("file://%s", filePath), imageView, options, listener);
        }
    }

    public static void displayUrl(String url, ImageView imageView, DisplayImageOptions options) {
        // 服务器的 bug:// 地址指向替身服务器 (AppConfig.serverUrl)
        ImageLoader.getInstance()
           .displayImage(AppConfig.resolveUrl(url), imageView, options);
    }
}
