/*
 * Finds known junk paths of apps listed in the asset clean/app_rubbish_path_file and groups the
 * existing ones by app name into AppRubbishItem objects. readPathFile parses the lines into
 * AppPathBean objects. scan() separates beans whose cleaning depends on uninstall state, resolves
 * each shared path to Clean or DontClean, and then probes every path under every storage root.
 * Only Clean paths that exist and have content are added. The groups are reported through
 * onItemFound and finally sorted largest first.
 */
package com.obdevo.tv.business.clean.scan;

import android.content.Context;
import android.text.TextUtils;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.clean.AppPathBean;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.browse.FileNode;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanLogic;
import com.obdevo.tv.business.clean.CleanResult;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppRubbishScanner extends ScanTask {

	/**
	 * Multimap helper: appends the value to the key's list and creates the list on first use, so
	 * beans with the same key keep file order.
	 */
	private void addToMap(Map<String, List<AppPathBean>> map, String key, AppPathBean value) {
		List<AppPathBean> list = map.get(key);
		
		if (list == null) {
			list = new ArrayList<AppPathBean>();
			map.put(key, list);
		}
		
		list.add(value);
	}
	
	private List<AppPathBean> loadPathBeans() {
		prepare();
		return readPathFile();
	}
	
	private void prepare() {
	}
	
	private List<AppPathBean> readPathFile() {
		List<AppPathBean> list = new ArrayList<AppPathBean>();
		Context context = GlobalApplication.appContext;
		
		if (context == null) {
			return list;
		}
		
		InputStreamReader reader = null;
		BufferedReader br = null;
		try{
			reader =  new InputStreamReader(context.getResources().getAssets().open("clean/app_rubbish_path_file"));
			br = new BufferedReader(reader);
			String str = null;
			
			// Each line: label|package|path[|alias[|clean logic]]
			while((str = br.readLine()) != null) {
				// split takes a regex, so the bar must be escaped; trailing empty fields are
				// dropped, so "App|pkg|path||" gives three parts.
				String[] items = str.split("\\|");
				
				// Lines with fewer than three fields, including blank lines, are skipped.
				if (items == null || items.length < 3){
					continue;
				}
				
				AppPathBean bean = new AppPathBean();
				String label = items[0];
				String pkg = items[1];
				bean.setPackageName(pkg);				
				bean.setAppName(label);
				String filePath = items[2];
				bean.setPath(filePath);
				
				if (items.length > 3) {
					String alias = items[3];
					bean.setAlias(alias);
				}
				
				// The fifth field is compared to the enum names ignoring case; any other value,
				// such as "maybe", falls back to CleanIfUninstall. Without a fifth field the bean
				// keeps the clean logic AppPathBean starts with.
				if (items.length > 4) {
					String logic = items[4].toLowerCase();
					
					if (logic.equals(CleanLogic.Clean.name().toLowerCase())) {
						bean.setCleanLogic(CleanLogic.Clean);
					} else if (logic.equals(CleanLogic.DontClean.name().toLowerCase())){
						bean.setCleanLogic(CleanLogic.DontClean);
					} else {
						bean.setCleanLogic(CleanLogic.CleanIfUninstall);
					}
				}
				
				// Lines whose path field is empty are dropped.
				if (!TextUtils.isEmpty(bean.getPath())) {					
					list.add(bean);					
				}
			}
		} catch (IOException ex) {
			ErrorLogger.log(ex);
		} finally{
			FileUtils.closeQuietly(br);
			FileUtils.closeQuietly(reader);
		}
		
		return list;
	}

	@Override
	public CleanType getType() {
		return CleanType.AppRubbish;
	}

	@Override
	protected boolean scan() {
		items = new ArrayList<CleanItem>();
		
		String[] roots = StorageUtils.getStorageRoots();
		
		if (roots == null || roots.length == 0) {
			return false;
		}
		
		List<AppPathBean> beans = loadPathBeans();
		
		if (beans == null || beans.size() == 0) {
			return false;
		}
		
		// mapByApp is keyed by app label, not package, so beans sharing a label merge into one
		// item whose packageName comes from the first bean.
		Map<String, List<AppPathBean>> mapByApp = new HashMap<String, List<AppPathBean>>();
		Map<String, List<AppPathBean>> mapByPath = new HashMap<String, List<AppPathBean>>();
		
		for (AppPathBean bean : beans) {
			// CleanIfUninstall beans are grouped by path so that all apps sharing a path are
			// judged together; other beans go straight to mapByApp.
			if (bean.getCleanLogic() == CleanLogic.CleanIfUninstall) {
				List<AppPathBean> list = mapByPath.get(bean.getPath());
				
				if (list == null) {
					list = new ArrayList<AppPathBean>();
					mapByPath.put(bean.getPath(), list);
				}
				
				list.add(bean);
			} else {
				addToMap(mapByApp, bean.getAppName(), bean);
			}
		}
		
		// A shared path is cleaned only when every app using it is uninstalled
		for (Map.Entry<String, List<AppPathBean>> entry : mapByPath.entrySet()) {
			List<AppPathBean> list = entry.getValue();
			int uninstalledCount = 0;
			
			for (AppPathBean bean : list) {
				if (!PackageBusiness.getInstance().isInstalled(bean.getPackageName())) {
					uninstalledCount++;
				}
			}
			
			// The first bean stands for the whole path group and its logic is overwritten. For
			// example, a path used by two packages with one still installed gives uninstalledCount
			// 1 of 2, so DontClean. The other beans of the group are never added, so the path
			// appears only under the first bean's app name.
			AppPathBean bean = list.get(0);
			bean.setCleanLogic(uninstalledCount == list.size() ? CleanLogic.Clean : CleanLogic.DontClean);
			
			addToMap(mapByApp, bean.getAppName(), bean);
		}
		
		for (Map.Entry<String, List<AppPathBean>> entry : mapByApp.entrySet()) {
			List<AppPathBean> list = entry.getValue();
			
			if (list == null || list.size() == 0) {
				continue;
			}
			
			AppRubbishItem appRubbishItem = new AppRubbishItem(this);
			AppPathBean bean = list.get(0);
			appRubbishItem.packageName = bean.getPackageName();
			appRubbishItem.setName(bean.getAppName());
			
			for (AppPathBean pathBean : list) {
				// Every bean is tried under every root.
				for (String root : roots) {
					String p = pathBean.getPath();
					
					// Relative paths are joined to the root; absolute paths are used unchanged, so
					// they are probed once per root and deduplicated below.
					if (!p.startsWith(File.separator)) {
						p = PathUtils.joinPath(root, p);
					}
					
					updateCurrentPath(p);
					
					FileNode fileNode = FileUtils.getFileInfo(p);						
					
					// Missing paths and paths with count <= 0 are skipped before their clean logic
					// is looked at.
					if (fileNode == null || fileNode.count <= 0) {
						continue;
					}

					CleanResult cleanResult = new CleanResult();
					cleanResult.checked = pathBean.getCleanLogic() == CleanLogic.Clean;
					
					// Paths that are not Clean are skipped entirely, not listed unchecked.
					if (!cleanResult.checked) {
						continue;
					}
					
					cleanResult.file = fileNode;
					cleanResult.label = pathBean.getAlias();
					
					// Linear duplicate check by filePath; the result and the file are added
					// together, so both lists grow in step.
					List<FileNode> files = appRubbishItem.getFiles();
					boolean contains = false;
					
					if (files != null && files.size() > 0) {
						for (FileNode file : files) {
							if (file.filePath.equals(fileNode.filePath)) {
								contains = true;
								break;
							}
						}
					}
					
					if (!contains) {
						appRubbishItem.addResult(cleanResult);
						appRubbishItem.addFile(fileNode);
					}
				}
			}
			
			// An app with no matching path yields no item.
			if (appRubbishItem.getFiles().size() > 0) {
				items.add(appRubbishItem);						
				onItemFound(appRubbishItem);
			}
		}
		
		if (items.size() > 0) {
			// Sorting runs after every onItemFound call, so listeners see items in map order,
			// while items ends up largest first.
			Collections.sort(items, new AppRubbishComparator(this));
		}
		
		return true;
	}
}
