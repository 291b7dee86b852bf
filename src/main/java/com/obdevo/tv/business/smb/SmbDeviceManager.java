/*
 * Stores known SMB servers in the smb_device table and discovers them on the LAN. Requests run on
 * the TaskQueue: refreshDevices queues a subnet scan with the extra arguments 1 and true, and
 * isScanning checks hasTask(1); addDevice and loadDevices queue plain tasks. scanSubnet spreads
 * probe calls over a thread pool, then replaces the table with the hosts that answered and asks
 * SmbVideoScanner to rescan if needed. The database helpers log errors instead of throwing,
 * returning null or an empty list.
 */
package com.obdevo.tv.business.smb;

import jcifs.smb.SmbAuthException;

import android.text.TextUtils;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.db.SmbDatabase;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.NetworkUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The SMB devices of the LAN (table smb_device). A scan probes the SMB port of every host in the
 * /24 subnet of this device's own address (only the address itself when it is a loopback one),
 * then has their videos indexed.
 */
public class SmbDeviceManager extends TaskQueue {
    private static final SmbDeviceManager INSTANCE = new SmbDeviceManager();
    /**
     * Direct SMB over TCP.
     */
    private static final int SMB_PORT = 445;
    /**
     * Connect timeout in milliseconds. With 254 hosts over 32 threads that is about 8 rounds, so
     * silent hosts cost roughly 4 s in the connect step alone.
     */
    private static final int PROBE_TIMEOUT = 500;

    public static SmbDeviceManager getInstance() {
        return INSTANCE;
    }

    public SmbDeviceBean findDevice(String ip) {
        try {
            List<SmbDeviceBean> list = SmbDatabase.getInstance().getDao(SmbDeviceBean.class).queryForEq("ip", ip);
            // When several rows share an ip, the first one returned is used.
            return list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public void saveDevice(SmbDeviceBean device) {
        try {
            // ORMLite's createOrUpdate chooses between insert and update by the bean's id.
            SmbDatabase.getInstance().getDao(SmbDeviceBean.class).createOrUpdate(device);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public List<SmbDeviceBean> getDevices() {
        try {
            return SmbDatabase.getInstance().getDao(SmbDeviceBean.class).queryForAll();
        } catch (Exception e) {
            ErrorLogger.log(e);
            // A failed read looks the same as having no devices.
            return new ArrayList<SmbDeviceBean>();
        }
    }

    public boolean isScanning() {
        return hasTask(1);
    }

    /**
     * Scans the subnet; the callback gets the devices found.
     */
    public void refreshDevices(ResultCallback<List<SmbDeviceBean>> callback) {
        execute(new DeviceScanTask(this, null), callback, 1, true);
    }

    /**
     * Probes one host; the callback gets every device, or null when the host has no SMB server.
     */
    public void addDevice(String ip, ResultCallback<List<SmbDeviceBean>> callback) {
        execute(new DeviceScanTask(this, ip), callback);
    }

    /**
     * The stored devices.
     */
    public void loadDevices(ResultCallback<List<SmbDeviceBean>> callback) {
        execute(new DeviceListTask(this), callback);
    }

    /**
     * Devices found now replace the table; a known device keeps its login state.
     */
    final List<SmbDeviceBean> scanSubnet() throws Exception {
        List<String> hosts = new ArrayList<String>();
        String own = NetworkUtils.getLocalIpAddress();
        if (TextUtils.isEmpty(own)) {
            // Without a local address nothing is probed, and the stored list is returned
            // unchanged.
            return getDevices();
        }
        InetAddress local = InetAddress.getByName(own);
        if (local.isLoopbackAddress()) {
            hosts.add(local.getHostAddress());
        } else {
            // The last octet is replaced: "w.x.y.z" gives the prefix "w.x.y.", and hosts 1 to 254
            // are probed, including this device itself.
            String prefix = local.getHostAddress().substring(0, local.getHostAddress().lastIndexOf('.') + 1);
            for (int i = 1; i < 255; i++) {
                hosts.add(prefix + i);
            }
        }
        ExecutorService pool = Executors.newFixedThreadPool(32);
        List<Future<SmbDeviceBean>> probes = new ArrayList<Future<SmbDeviceBean>>();
        try {
            for (String host : hosts) {
                probes.add(pool.submit(new HostProbeTask(this, host)));
            }
            List<SmbDeviceBean> found = new ArrayList<SmbDeviceBean>();
            for (Future<SmbDeviceBean> probe : probes) {
                // Results are collected in submission order and each get blocks. probe catches its
                // own errors, so only interruption or executor failures escape to DeviceScanTask.
                if (probe.get() != null) {
                    found.add(probe.get());
                }
            }
            // The table is cleared only after all probes have finished, because probe reads the
            // stored row through findDevice. Hosts that did not answer this time are dropped.
            SmbDatabase.getInstance().clearSmbDevices();
            for (SmbDeviceBean device : found) {
                saveDevice(device);
            }
            SmbVideoScanner.getInstance().rescanIfNeeded();
            return found;
        } finally {
            // The pool is shut down even when waiting fails, so no probe threads outlive the scan.
            pool.shutdownNow();
        }
    }

    /**
     * Null when nothing answers on the SMB port or the server refuses jcifs; needAuth when an
     * anonymous login may not list the shares.
     */
    final SmbDeviceBean probe(String ip) {
        try {
            Socket socket = new Socket();
            try {
                // The socket only tests that the port accepts a connection and is closed right
                // away; refusal or timeout falls to the outer catch and yields null.
                socket.connect(new InetSocketAddress(ip, SMB_PORT), PROBE_TIMEOUT);
            } finally {
                socket.close();
            }
            SmbDeviceBean device = findDevice(ip);
            // Known devices skip the anonymous check and keep their stored needAuth flag and other
            // fields.
            if (device == null) {
                device = new SmbDeviceBean();
                device.setIp(ip);
                FileProvider provider = new FileProvider(ip, "", "", "");
                try {
                    // An anonymous listing of the root decides needAuth; any other error from this
                    // listing reaches the outer catch, and the host is treated as not an SMB
                    // server.
                    provider.listFiles(provider.getRootPath());
                } catch (SmbAuthException e) {
                    device.setNeedAuth(true);
                }
            }
            // The name is refreshed on every probe; when reverse lookup fails, InetAddress returns
            // the address text itself.
            device.setDeviceName(InetAddress.getByName(ip).getCanonicalHostName());
            return device;
        } catch (Exception e) {
            return null;
        }
    }
}
