/*
 * Lists running app processes through ActivityManager, keeps those with importance above
 * IMPORTANCE_SERVICE, and reports each as a MemoryItem. Each item holds the process's packages and
 * its private Dalvik dirty memory as totalSize. isEnabled reports 1 only after a scan has produced
 * items.
 */
package com.obdevo.tv.business.clean.scan;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Debug.MemoryInfo;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanType;

import java.util.ArrayList;
import java.util.List;

public class MemoryScanner extends ScanTask {

	/**
	 * Returns an int: 1 when a scan has completed and found at least one item, otherwise 0.
	 */
	public int isEnabled() {
		return (scanned && getItems().size() > 0) ? 1 : 0;
	}
	
	@Override
	public CleanType getType() {
		return CleanType.Memory;
	}

	@Override
	protected boolean scan() {
		items = new ArrayList<CleanItem>();
		
        ActivityManager activityManager = (ActivityManager) GlobalApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        
        if (runningAppProcesses != null) {
        	
        	for (int i = 0; i < runningAppProcesses.size(); i++) {
            	RunningAppProcessInfo runningAppProcessInfo = runningAppProcesses.get(i);
            	String []pkgList = runningAppProcesses.get(i).pkgList;
            	// An item is created for every process but kept only if the importance filter gave
            	// it packages.
            	MemoryItem memoryItem = new MemoryItem(this);
            	
            	// Only processes less important than services are offered for cleaning
            	if (runningAppProcessInfo.importance > RunningAppProcessInfo.IMPORTANCE_SERVICE) {
            		
            		
            		for (int j = 0; j < pkgList.length; j++) {
                		String packagename = pkgList[j];
                		memoryItem.packageNames.add(packagename);
                	}
            	}
            	
            	if (memoryItem.packageNames.size() > 0) {
                	memoryItem.pid = runningAppProcessInfo.pid;
                	// The call is made for one pid at a time; dalvikPrivateDirty is in kB and is
                	// multiplied by 1024L to get bytes, so 2048 kB becomes 2,097,152 bytes. The
                	// long literal keeps the product from overflowing int.
                	MemoryInfo[] memoryInfoes = activityManager.getProcessMemoryInfo(new int[] {memoryItem.pid});

    	    		if (memoryInfoes != null && memoryInfoes.length > 0) {
    	    			for (MemoryInfo memoryInfo : memoryInfoes) {
    						memoryItem.totalSize += 1024L * memoryInfo.dalvikPrivateDirty;
    					}
    	    		}
    	    		
    	    		items.add(memoryItem);						
    	            onItemFound(memoryItem);     
            	}
            }
        }
		// Returns true even when no process list is available.
		return true;
	}

	public boolean isRootRequired() {
		return false;
	}
}
