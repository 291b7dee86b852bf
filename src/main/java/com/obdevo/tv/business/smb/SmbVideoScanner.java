/*
 * Keeps a database table of video files found on SMB devices in step with those devices. scanAll,
 * under the lock, drops videos of devices that vanished or were renamed since the last device
 * snapshot, drops videos whose path no longer exists, walks every share of every known device,
 * stores new or changed videos and saves a new device snapshot. refreshPath updates a single path.
 * Work runs on the inherited TaskQueue under task id 1 for full scans, 2 for rescans and 3 for
 * single refreshes, and scans start a Timer that drives ScanTimerTask.
 */
package com.obdevo.tv.business.smb;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.bean.smb.SmbVideoBean;
import com.obdevo.tv.bean.smb.SmbVideoDeviceBean;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.scan.mime.FileInfo;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ViewStateEvent;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.db.SmbDatabase;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.TimerUtils;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class SmbVideoScanner extends TaskQueue {
    private static SmbVideoScanner INSTANCE = new SmbVideoScanner();
    /**
     * Held by scanAll and RescanTask so table clears never interleave with a scan.
     */
    Object lock = new Object();
    /**
     * Created once by startTimer and discarded by stopTimer; null means no timer is running.
     */
    private Timer scanTimer;

    /**
     * Skips AppleDouble files and types that are not video. The file path is the row id, so a
     * stored file whose modified time equals the remote one is left untouched, and a new or
     * changed file is written with createOrUpdate.
     */
    private void saveVideoBean(SmbFile file) {
        if (!PathUtils.isAppleDoubleFile(file.getName())) {
            try {
                Dao dao = SmbDatabase.getInstance().getDao(SmbVideoBean.class);
                FileInfo info = MediaTypes.findByPath(file.getPath());
                if (info != null && MediaTypes.isVideo(info.typeId)) {//判断是否是视频文件
                    SmbVideoBean oldBean = (SmbVideoBean) dao.queryForId(file.getPath());
                    if (oldBean != null && oldBean.getDateModify() == file.getLastModified()) {
                        return;
                    }

                    SmbVideoBean bean = this.toVideoBean(file);
                    dao.createOrUpdate(bean);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

    }

    /**
     * layer counts depth from the share, which is passed as 0: share/a/b is listed at layer 3, a
     * directory nine levels below the share is listed at layer 10, and anything deeper is skipped.
     */
    private void scanDirectory(FileProvider helper, SmbFile dir, int layer) {
        ++layer;
        if (layer <= 10) {
            try {
                // Interruption is checked before and during listing so a cancelled scan task stops
                // quickly.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                List fileList = helper.listFiles(dir.getPath());
                if (fileList != null) {
                    Iterator iterator = fileList.iterator();

                    while (iterator.hasNext()) {
                        SmbFile file = (SmbFile) iterator.next();
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }

                        if (file.isDirectory()) {
                            this.scanDirectory(helper, file, layer);
                        } else {
                            this.saveVideoBean(file);
                        }
                    }
                }

                return;
            } catch (Exception e) {
                // An error in one directory abandons its remaining entries, but the calling level
                // goes on with its siblings.
                ErrorLogger.log(e);
            }
        }

    }

    private SmbVideoBean toVideoBean(SmbFile file) {
        SmbVideoBean bean = new SmbVideoBean();
        bean.setIp(FileProvider.getHost(file.getPath()));
        bean.setFilePath(file.getPath());
        bean.setBucketName(FileProvider.getBucketName(file));
        bean.setDateModify(file.getLastModified());
        bean.setFileName(file.getName());
        bean.setDateAdd(file.getDate());
        try {
            bean.setFileSize(file.length());
        } catch (SmbException e) {
            // A size that cannot be read is logged and the bean is still returned.
            ErrorLogger.log(e);
        }

        return bean;
    }

    public static SmbVideoScanner getInstance() {
        return INSTANCE;
    }

    /**
     * Removes every stored video of one device; used when a device vanished or was renamed.
     */
    private void deleteByIp(String ip) {
        try {
            DeleteBuilder builder = SmbDatabase.getInstance().getDao(SmbVideoBean.class).deleteBuilder();
            builder.where().eq("ip", ip);
            builder.delete();
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Deletes the row when the path no longer exists and stores the file when it is a file;
     * directories are ignored. The timer is started here as well as in scanAll.
     */
    final void refreshPath(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                Log.e("SmbVideoBusiness", "path is null!");
                return;
            }

            FileProvider helper = SmbFileBusiness.getInstance().getHelper(path);
            if (helper == null) {
                Log.e("SmbVideoBusiness", "smbHelper is null!");
                return;
            }

            SmbFile smbFile = helper.getFile(path);
            if (smbFile != null) {
                this.startTimer();
                if (!smbFile.exists()) {
                    SmbDatabase.getInstance().<Dao<SmbVideoBean, String>, SmbVideoBean>getDao(SmbVideoBean.class).deleteById(path);
                } else if (smbFile.isFile()) {
                    this.saveVideoBean(smbFile);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * cleanDeviceRecords must run before saveDevices because it compares against the snapshot that
     * saveDevices replaces, and stale rows are dropped before new ones are added. An interrupt
     * between steps returns null, an error returns null after logging, and otherwise all stored
     * rows are returned.
     */
    final List<SmbVideoBean> scanAll() {
        List result = null;
        long startTime = TimerUtils.getCurrentTime();
        synchronized (this.lock) {
            try {
                this.startTimer();
                this.cleanDeviceRecords();
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                this.cleanStaleVideos();
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                this.scanDevices();
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                this.saveDevices();
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                result = this.listAll();
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                TimerUtils.logRunTime("Smb video scan", startTime);
            }

            return result;
        }
    }

    private void scanDevices() {
        List deviceList = SmbDeviceManager.getInstance().getDevices();
        if (deviceList != null) {
            Iterator iterator = deviceList.iterator();

            while (iterator.hasNext()) {
                SmbDeviceBean device = (SmbDeviceBean) iterator.next();
                FileProvider helper = SmbFileBusiness.getInstance().getHelper(device.getIp());
                if (helper != null) {
                    try {
                        // The root listing yields the device's shares, each walked from layer 0.
                        List shares = helper.listFiles(helper.getRootPath());
                        if (shares != null) {
                            Iterator shareIterator = shares.iterator();

                            while (shareIterator.hasNext()) {
                                SmbFile share = (SmbFile) shareIterator.next();
                                this.scanDirectory(helper, share, 0);
                            }
                        }
                    } catch (Exception e) {
                        // an unreachable device is skipped
                    }
                }
            }
        }

    }

    /**
     * A snapshot entry whose device is no longer listed, or whose device name now differs, has all
     * its videos deleted.
     */
    private void cleanDeviceRecords() throws SQLException {
        Dao dao = SmbDatabase.getInstance().getDao(SmbVideoDeviceBean.class);
        List vDevices = dao.queryForAll();
        if (vDevices != null && vDevices.size() > 0) {
            Iterator iterator = vDevices.iterator();

            while (iterator.hasNext()) {
                SmbVideoDeviceBean vDevice = (SmbVideoDeviceBean) iterator.next();
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                SmbDeviceBean device = SmbDeviceManager.getInstance().findDevice(vDevice.getIp());
                if (device == null || !device.getDeviceName().equals(vDevice.getDeviceName())) {
                    this.deleteByIp(vDevice.getIp());
                }
            }

            return;
        }

    }

    private void cleanStaleVideos() throws SQLException {
        Dao dao = SmbDatabase.getInstance().getDao(SmbVideoBean.class);
        List videolist = dao.queryForAll();
        if (videolist != null && videolist.size() > 0) {
            Iterator iterator = videolist.iterator();

            while (iterator.hasNext()) {
                SmbVideoBean videoBean = (SmbVideoBean) iterator.next();
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                // The row is deleted when the provider for its host reports the path as not
                // existing, or when no host can be parsed from it.
                if (!SmbFileBusiness.getInstance().isConnected(videoBean.getFilePath())) {
                    dao.delete(videoBean);
                }
            }

            return;
        }

    }

    private void saveDevices() throws SQLException {
        // The snapshot is replaced wholesale so the next scan compares against the devices seen in
        // this one.
        SmbDatabase.getInstance().clearSmbVideoDevices();
        Dao deviceDao = SmbDatabase.getInstance().getDao(SmbVideoDeviceBean.class);
        List deviceList = SmbDeviceManager.getInstance().getDevices();
        if (deviceList != null) {
            Iterator iterator = deviceList.iterator();

            while (iterator.hasNext()) {
                SmbDeviceBean device = (SmbDeviceBean) iterator.next();
                SmbVideoDeviceBean vDevice = new SmbVideoDeviceBean();
                vDevice.setIp(device.getIp());
                vDevice.setDeviceName(device.getDeviceName());
                deviceDao.create(vDevice);
            }
        }

    }

    private void startTimer() {
        if (this.scanTimer == null) {
            this.scanTimer = new Timer();
            // ScanTimerTask first runs after 200 ms and then every 1000 ms until stopTimer cancels
            // the timer.
            this.scanTimer.schedule(new ScanTimerTask(this), 200L, 1000L);
        }

    }

    final void stopTimer() {
        if (this.scanTimer != null) {
            this.scanTimer.cancel();
            this.scanTimer = null;
        }

    }

    /**
     * Runs under id 3, so isScanning reports true while the refresh is queued.
     */
    public void scheduleRefresh(String path) {
        EventBus.post(new ViewStateEvent(3));
        this.execute(new RefreshPathTask(this, path), null, 3, false);
    }

    public boolean isScanning() {
        return this.hasTask(1) || this.hasTask(2) || this.hasTask(3);
    }

    /**
     * Id 1 is cancelled first because RescanTask ends by calling rescanIfNeeded, which queues
     * nothing while hasTask(1) is true.
     */
    public void rescan() {
        this.cancelTask(1);
        this.execute(new RescanTask(this), null, 2, true);
    }

    /**
     * Returns null when the query fails.
     */
    public List<SmbVideoBean> listAll() {
        List result = null;

        try {
            Dao dao = SmbDatabase.getInstance().getDao(SmbVideoBean.class);
            result = dao.queryForAll();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return result;
    }

    public void rescanIfNeeded() {
        // Requires scanning to be enabled in both AppConfig and preferences; the hasTask check
        // avoids queuing a second full scan while one is held under id 1.
        if (AppConfig.smbScanEnabled && AppPreferences.isSmbFileEnabled() && !this.hasTask(1)) {
            this.execute(new ScanAllTask(this), null, 1, true);
        }

    }
}
