package com.obdevo.tv.util;

import android.widget.ImageView;

import com.b.a.b.g_2;

public class ImageLoaderHelper {

    public static void displayFile(String filePath, ImageView imageView, com.b.a.b.d_2 options) {
        g_2.a()
            .a(String.format("file://%s", filePath), imageView, options);
    }

    public static void displayFileWithListener(String filePath, ImageView imageView, com.b.a.b.d_2 options, com.b.a.b.f.a_2 listener) {
        if (filePath.startsWith("http")) {
            g_2.a()
              .a(filePath, imageView, options, listener);
        }
        else {
            g_2.a()
              .a(String.format("file://%s", filePath), imageView, options, listener);
        }
    }

    public static void displayUrl(String url, ImageView imageView, com.b.a.b.d_2 options) {
        g_2.a()
           .a(url, imageView, options);
    }
}
