/*
 * Creates a new folder in the hub's current directory off the main thread, using the localized
 * default folder name made unique against existing entries. Outside the Lan category, or with no
 * current path, it uses the local file utilities; in Lan it asks SmbFileBusiness for a provider
 * and creates the folder over SMB. A toast reports success or failure, and the resulting name goes
 * back to the main thread, where it becomes the hub's focus name before the listing reloads.
 */
package com.obdevo.tv.view.menu;

import android.content.Context;
import android.os.AsyncTask;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.model.CategoryType;

import jcifs.smb.SmbFile;

class ResolvePathTask extends AsyncTask {
    final FileInteractionHub owner;

    ResolvePathTask(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    protected Object doInBackground(Object... params) {
        boolean created = false;
        Context ctx = GlobalApplication.appContext;
        String fileName = ctx.getString(R.string.cd_new_folder);
        String basePath = this.owner.currentPath;
        // A null base path takes the local branch even in the Lan category.
        if (this.owner.category != CategoryType.Lan || basePath == null) {
            String newFullPath = PathUtils.joinDirPath(basePath, FileUtils.makeUniquePath(basePath, fileName, true), false);
            created = FileUtils.createDir(newFullPath);
            if (created) {
                fileName = PathUtils.getFileName(newFullPath);
            }
        } else {
            try {
                FileProvider provider = SmbFileBusiness.getInstance().getHelper(basePath);
                if (provider != null) {
                    SmbFile newFile = provider.getFile(PathUtils.joinDirPath(basePath, provider.makeUniqueName(basePath, fileName, true), true));
                    // mkdir() only runs for an entry that is not there yet; success is read from
                    // exists() afterwards.
                    if (!newFile.exists()) {
                        newFile.mkdir();
                        created = newFile.exists();
                        // The name comes from the SMB file's own path, so it is the unique name
                        // that was chosen, whether or not mkdir succeeded.
                        fileName = PathUtils.getFileName(newFile.getPath());
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        if (created) {
            TaskPoster.showToast(ctx.getString(R.string.cd_new_success));
        } else {
            TaskPoster.showToast(ctx.getString(R.string.cd_new_failure));
        }
        // On failure a name is still returned, so the focus may name an entry the reload does not
        // list; SelectItemRunnable then simply finds no match.
        return fileName;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.owner.focusName = (String) result;
        this.owner.reload();
    }
}
