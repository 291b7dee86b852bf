/*
 * Finds and unpacks GPK package files. Loading and extraction both work under a temp folder from
 * getTempDirPath, which falls back from the saved default path to the default storage path and
 * then to the cache path. extractGpk creates one shared extractor on first use, and clearExtracted
 * acts only after that has happened.
 */
package com.obdevo.tv.business.gpk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import gpklib.model.GpkPackage;
import gpklib.extract.GpkExtractListener;
import gpklib.extract.GpkExtractor;
import gpklib.load.GpkLoader;

import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;

import java.io.File;

public class GpkInstaller {

    /**
     * Eagerly created single instance; the extractor field belongs to it and persists across
     * calls.
     */
    private static GpkInstaller instance = new GpkInstaller();
    private GpkExtractor extractor;

    public static GpkInstaller getInstance() {
        return instance;
    }

    /**
     * Matches by suffix and ignores case, so "Game.GPK" counts; null or empty input gives false.
     */
    public static boolean isGpkFile(String path){
        if(TextUtils.isEmpty(path)) return false;

        String lowerPath = path.toLowerCase();
        return lowerPath.endsWith(".gpk");
    }

    /**
     * Returns null when no temp folder can be found or when loading throws; the error is logged,
     * not rethrown.
     */
    public static GpkPackage loadGpk(File gpkFile){
        GpkPackage result = null;

        String tempDir = getTempDirPath();
        if(!TextUtils.isEmpty(tempDir)){
            try {
                result = GpkLoader.load(new File(tempDir), gpkFile, new GpkLoadListener());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        return result;
    }

    /**
     * 获取外置SD路径
     */
    public static String getExternalStorageRoot(){
        // An empty string means no mounted external storage, and callers test for that with
        // TextUtils.isEmpty.
        String path = "";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            if(sdDir != null && sdDir.exists()){
                path = sdDir.getPath();
            }
        }

        return path;
    }

    public static String getTempDirPath(){
        String path = AppPreferences.getDefaultPath();
        // A stored path is kept only if StorageUtils still reports storage info for it.
        if(TextUtils.isEmpty(path) || StorageUtils.getStorageInfo(path) == null){
            // 无此路径或者此路径已不存在
            path = StorageUtils.getDefaultStoragePath();
            if(TextUtils.isEmpty(path)){
                path = PathUtils.getCachePath();
            }
        }
        if(!TextUtils.isEmpty(path)){
            path = PathUtils.joinPath(path, "/xbfile/gpk_temp");
        }

        return path;
    }

    public void clearExtracted(File baseDir){
        if(extractor != null && baseDir != null){
            extractor.clear(baseDir);
        }
    }

    /**
     * 解压GPK文件
     */
    public boolean extractGpk(File source, Context appContext, GpkExtractListener listener) {
        boolean result = false;

        if (source != null && source.exists()) {
            String externalDir = getExternalStorageRoot();
            if (!TextUtils.isEmpty(externalDir)) {
                String tempDir = getTempDirPath();
                if (!TextUtils.isEmpty(tempDir)) {
                    // Created once, so later calls keep the first root and temp paths even if
                    // storage has changed since.
                    if (extractor == null) {
                        extractor = new GpkExtractor(externalDir, tempDir, appContext);
                    }

                    extractor.setListener(listener);
                    result = extractor.extract(source);
                }
            }
        }

        return result;
    }
}
