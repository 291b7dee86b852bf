/*
 * Singleton that manages SMB access per host: one FileProvider per host is cached and shared by
 * browsing, login and the video scanner. A login tests credentials by connecting to the IPC$
 * share, records on the device whether authentication is needed, and stores non-empty credentials
 * so connectSaved can reuse them. Directory listings turn SmbFile entries into sorted FileItems,
 * and the async methods wrap these calls in tasks run by the inherited TaskQueue. Opening a remote
 * file copies it into a single cache file whose progress reaches the bound listener through
 * LoaderListener.
 */
package com.obdevo.tv.business.smb;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbAuthException;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.bean.smb.SmbUserBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.browse.SortManager;
import com.obdevo.tv.business.fileop.FileOperation;
import com.obdevo.tv.business.fileop.FileTransferListener;
import com.obdevo.tv.business.fileop.OperationType;
import com.obdevo.tv.db.SmbDatabase;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SmbFileBusiness extends TaskQueue {
    private static final String TAG = SmbFileBusiness.class.getSimpleName();
    private static final SmbFileBusiness INSTANCE = new SmbFileBusiness();
    /**
     * Keyed by the host returned by FileProvider.getHost; access is guarded by synchronizing on
     * the map itself in getHelper.
     */
    private final HashMap<String, FileProvider> helperCache = new HashMap();
    /**
     * loader and listener are set by bindLoader and cleared by LoaderListener.onComplete, which
     * also reads listener from the copy's callbacks.
     */
    FileOperation loader;
    FileTransferListener listener;

    private SmbFileBusiness() {
    }

    /**
     * Starts copying path into its cache file through loader and returns the cache path; the
     * copy's callbacks report back to this object.
     */
    private String prepareCache(final String path, FileOperation loader) {
        final String cachePath = this.getCachePath(path);
        loader.start(path, cachePath, OperationType.COPY, new LoaderListener(this, cachePath));
        return cachePath;
    }

    public static SmbFileBusiness getInstance() {
        return INSTANCE;
    }

    /**
     * Credentials are set on the shared per-host provider before the test connect and stay set
     * whether or not it succeeds, so later listings on that host use them. Returns true only when
     * SmbDeviceManager knows the device, the connect succeeds and the device is saved; an unknown
     * device gives false without any connect.
     */
    final boolean connectWithCredentials(String user, String password, String ip) {
        boolean success = false;
        FileProvider helper = this.getHelper(ip);
        helper.setCredentials("", user, password);

        try {
            SmbDeviceBean device = SmbDeviceManager.getInstance().findDevice(ip);

            if (device != null) {

                try {
                    // IPC$, since jcifs retries a refused login at the server root anonymously
                    helper.getFile(helper.getRootPath() + "IPC$/").connect();

                    // An empty user and password that still connect mean the server accepts
                    // anonymous access, so nothing is stored.
                    if (TextUtils.isEmpty(user) && TextUtils.isEmpty(password)) {
                        device.setNeedAuth(false);
                    } else {
                        device.setNeedAuth(true);
                        this.saveCredentials(ip, user, password);
                    }
                } catch (SmbAuthException authError) {
                    ErrorLogger.log(authError);
                    // The device is marked as needing authentication but not saved, because this
                    // return skips saveDevice.
                    device.setNeedAuth(true);
                    return false;
                }

                SmbDeviceManager.getInstance().saveDevice(device);
                success = true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return success;
    }

    private void saveCredentials(String ip, String user, String password) {
        try {
            Dao dao = SmbDatabase.getInstance().getDao(SmbUserBean.class);
            SmbUserBean userBean = new SmbUserBean();
            userBean.setIp(ip);
            userBean.setUser(user);
            userBean.setPassword(password);
            dao.createOrUpdate(userBean);
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }

    }

    final boolean connectSaved(String ip) {
        boolean success = false;
        SmbUserBean user = this.findUser(ip);
        if (user != null) {
            success = this.connectWithCredentials(user.getUser(), user.getPassword(), ip);
        }

        return success;
    }

    /**
     * Returns the first stored row for the ip, or null when none exists or the query fails.
     */
    final SmbUserBean findUser(String ip) {
        SmbUserBean user = null;

        try {
            List list = SmbDatabase.getInstance().getDao(SmbUserBean.class).queryForEq("ip", ip);
            if (list != null && list.size() != 0) {
                user = (SmbUserBean) list.get(0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return user;
    }

    public String getCachePath(String path) {
        return PathUtils.joinPath(FileProvider.getCacheDir(), "smb_open." + org.apache.commons.io.FilenameUtils.getExtension(path));
    }

    public List<FileItem> listFiles(String path, SortKey fileSort) throws SmbAuthException {
        // On an error other than authentication the items gathered so far are returned unsorted,
        // because the sort is skipped.
        ArrayList items = new ArrayList();

        try {
            List files = this.getHelper(path).listFiles(path);
            if (files != null) {
                Iterator iterator = files.iterator();

                while (iterator.hasNext()) {
                    SmbFile file = (SmbFile) iterator.next();
                    FileItem item = FileProvider.toFileItem(file);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }

            Collections.sort(items, SortManager.getInstance().getComparator(fileSort));
        } catch (SmbAuthException authError) {
            // Rethrown so ListFilesTask can report AuthError instead of an empty list.
            throw authError;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return items;
    }

    /**
     * Fields are set before the copy starts because LoaderListener reads listener from the copy's
     * callbacks.
     */
    public void bindLoader(String absolutePath, FileOperation loader, FileTransferListener listener) {
        this.listener = listener;
        this.loader = loader;
        this.prepareCache(absolutePath, this.loader);
    }

    public void listFilesAsync(String path, SortKey fileSort, ResultCallback<SmbListResult> callback) {
        // With an empty path only a log line is written and the callback is never invoked;
        // connectAsync and loginAsync do the same for an empty ip.
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "file path is null");
        } else {
            this.execute(new ListFilesTask(this, path, fileSort), callback, 1, true);
        }

    }

    public void connectAsync(String ip, final ResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(ip)) {
            Log.e(TAG, "ip is empty");
        } else {
            this.execute(new ConnectTask(this, ip), callback);
        }

    }

    public void loginAsync(String user, String password, String ip, final ResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(ip)) {
            Log.e(TAG, "ip is empty");
        } else {
            this.execute(new LoginTask(this, user, password, ip), callback);
        }

    }

    public void findUserAsync(String ip, final ResultCallback<SmbUserBean> callback) {
        this.execute(new UserLookupTask(this, ip), callback);
    }

    public boolean isConnected(String ip) {
        FileProvider helper = this.getHelper(ip);
        // False when no host can be parsed from ip; otherwise the provider is asked whether the
        // given path exists.
        return helper == null ? false : helper.exists(ip);
    }

    /**
     * Returns null when path has no host; a newly created provider has empty credentials until
     * connectWithCredentials sets them.
     */
    public FileProvider getHelper(String path) {
        synchronized (this.helperCache) {
            FileProvider helper = null;
            String host = FileProvider.getHost(path);
            if (!TextUtils.isEmpty(host)) {
                helper = this.helperCache.get(host);
                if (helper == null) {
                    helper = new FileProvider(host, "", "", "");
                    this.helperCache.put(host, helper);
                }
            }

            return helper;
        }
    }
}
