/*
 * Deletes an upload file off the main thread, asks BackgroundService to rescan its path, and then
 * reloads the list through LogUploader.loadFiles.
 */
package com.obdevo.tv.view.menu;

import android.content.Intent;
import android.os.AsyncTask;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;

class ScanStartTask extends AsyncTask<Object, Void, Object> {
    
    final LogUploader presenter;
    final FileItem item;
    
    ScanStartTask(LogUploader presenter, FileItem item) {
        super();
        this.presenter = presenter;
        this.item = item;
    }
    
    @Override
    protected Object doInBackground(Object...params) {
        // A failed delete or service start is only logged, and onPostExecute still reloads the
        // list from what is on disk.
        try {
            FileUtils.deleteFile(item.filePath);
            Intent intent =
                    new Intent(GlobalApplication.appContext, BackgroundService.class);
            intent.putExtra("action", 11);
            intent.putExtra("scan_path", item.filePath);
            GlobalApplication.appContext.startService(intent);
        }catch(Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // AsyncTask runs this on the main thread after doInBackground returns.
        presenter.loadFiles();
    }
}
