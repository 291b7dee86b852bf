/*
 * Defers building the picture-open result until run, which calls helper.buildOpenBean with the
 * json and path stored at construction.
 */
package com.obdevo.tv.business.picture;

import com.obdevo.tv.business.Task;

class OpenPictureTask implements Task {
    final PictureOpenHelper helper;
    private final String json;
    private final String path;

    OpenPictureTask(PictureOpenHelper helper, String json, String path) {
        this.helper = helper;
        this.json = json;
        this.path = path;
    }

    @Override
    public Object run() {
        return helper.buildOpenBean(json, path);
    }
}
