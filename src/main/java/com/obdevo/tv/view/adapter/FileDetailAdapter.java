/*
 * Binds file items to a detail row that adds size, modification date, an arrow and, for some
 * folders, a description to the basic file row of its parent. setItems derives basePath from the
 * first item's storage root before handing the list on. bindItem later uses that basePath to tell
 * whether a folder sits directly under the root and so gets a description. Both the optional
 * fields and the arrow are hidden first and then shown only when their data applies.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileIconHelper;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileProtocol;
import com.obdevo.tv.business.browse.FileUtils;
import com.obdevo.tv.util.StorageUtils;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class FileDetailAdapter extends FileListAdapter2{
	/**
	 * Storage root of the current list with a trailing separator, or null when the list is empty,
	 * not on SD storage, or the root is unknown.
	 */
	protected String basePath ;
	private FileIconHelper iconHelper = new FileIconHelper() ;
	public FileDetailAdapter(Context mContext) {
		super(mContext);
	}
	
	@Override
	public View createView(LayoutInflater mInflater, ViewGroup parent) {
		return mInflater.inflate(R.layout.file_detail_item, parent ,false);
	}

	@Override
	public FileHolder initHolder(View convertView){
		FileDetailHolder holder = new FileDetailHolder(this);
		holder.icon = (ImageView)convertView.findViewById(R.id.iv_file_icon);
		holder.thumb = (ImageView) convertView.findViewById(R.id.iv_file_thumb);
		holder.name = (TextView) convertView.findViewById(R.id.tv_file_name);
		holder.status = (ImageView) convertView.findViewById(R.id.iv_state_icon);
		holder.size = (TextView) convertView.findViewById(R.id.tv_file_size);
		holder.date = (TextView) convertView.findViewById(R.id.tv_file_date);
		holder.desc = (TextView) convertView.findViewById(R.id.tv_file_desc);
		holder.arrow = (ImageView) convertView.findViewById(R.id.iv_listitem_arrow);
		return holder;
	}
	
	@Override
	public void bindItem(int position, FileHolder holder, FileItem entity) {
		if (holder == null || entity == null 
				|| entity.filePath == null || entity.fileName == null) return ;
		
		super.bindItem(position, holder, entity);
		FileDetailHolder fileDetailHolder = (FileDetailHolder)holder;
		// Reset all optional fields first so a recycled row keeps nothing from the item it showed
		// before.
		this.setViewVisibility(fileDetailHolder.arrow, View.GONE);
		this.setViewVisibility(fileDetailHolder.desc, View.GONE);
		this.setViewVisibility(fileDetailHolder.size, View.GONE);
		this.setViewVisibility(fileDetailHolder.date, View.GONE);
		
		// A zero or negative timestamp leaves the date hidden.
		if (entity.dateModified > 0) {
			Date d = new Date(entity.dateModified);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
			fileDetailHolder.date.setText(time);
			this.setViewVisibility(fileDetailHolder.date, View.VISIBLE);
		}
		
		List<FileItem> items = getItems();
		// The arrow appears when position is below size - 1, so with three items rows 0 and 1 get
		// it and row 2 does not.
		if (items != null && items.size()-1 > position) {
			this.setViewVisibility(fileDetailHolder.arrow, View.VISIBLE);
		}
		
		// Files show their formatted size. Folders instead may get a description, but only while
		// SMB is enabled and basePath is known.
		if (!entity.isFolder) {
			String fileSize = Formatter.formatFileSize(GlobalApplication.appContext, entity.fileSize);
			fileDetailHolder.size.setText(fileSize) ;
			this.setViewVisibility(fileDetailHolder.size, View.VISIBLE);
		} else {

			if (AppConfig.smbEnabled && !TextUtils.isEmpty(basePath)) {
				// Example: with basePath "/mnt/sdcard/" and filePath "/mnt/sdcard/Movies",
				// itemPath is "Movies". It equals fileName only for a folder directly under the
				// root, and only such folders are looked up.
				String itemPath = entity.filePath.replace(basePath, "") ;
				if (entity.fileName.equals(itemPath)) {
					String fileDesc = FileUtils.getFileDescription(entity.fileName);
					if (!TextUtils.isEmpty(fileDesc)) {
						fileDetailHolder.desc.setText(fileDesc);
						this.setViewVisibility(fileDetailHolder.desc, View.VISIBLE);
					}
				} 
			}
		
		}
	}
	
	@Override
	public void setItems(List items) {
		//路径在SD卡上时, 将其根目录赋值给basePath
		basePath = null ;
		// Only the first item decides the storage type and root, so the list is treated as living
		// on one storage.
		if (items != null && items.size() > 0) {
			FileItem item = (FileItem) items.get(0) ;
			FileProtocol fp = FileUtils.getStorageType(item.filePath) ;
			if (fp == FileProtocol.SD) {
				String rootPath = StorageUtils.getStoragePath(item.filePath);
				if (!TextUtils.isEmpty(rootPath)) {
					// Ensures one trailing separator, so "/mnt/sdcard" becomes "/mnt/sdcard/" and
					// stripping it from a child path leaves a bare name.
					if (rootPath.endsWith(File.separator)) {
						basePath = rootPath ;
					} else {
						basePath = rootPath + File.separator ;
					}
				}
			}
		} 
		// basePath is set before the list reaches the base class, so bindings that follow already
		// see it.
		super.setItems(items);
	}
	
	@Override
	public Object createViewHolder(View convertView) {
		// Dispatches to the most-derived initHolder, so subclasses that override it also get their
		// holder here.
		return initHolder(convertView) ;
	}
}
