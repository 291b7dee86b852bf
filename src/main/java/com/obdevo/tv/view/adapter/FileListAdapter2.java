/*
 * Base adapter for file and folder rows, binding FileItem objects into FileHolder views. The base
 * view adapter calls createViewHolder and bindView, which forward to the typed initHolder and
 * bindItem that subclasses override. bindItem hides the icon, thumbnail and status views first,
 * then shows the ones the item needs. File icons come from FileIconHelper. Folder icons are chosen
 * by protocol, fileType and isNew.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.app.AppInstallState;
import com.obdevo.tv.business.browse.FileIconHelper;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileProtocol;
import com.obdevo.tv.business.browse.FileUtils;

import java.util.List;

public class FileListAdapter2 extends BaseViewAdapter{
	
	/**
	 * Draws file icons or thumbnails into the holder's icon and thumb views.
	 */
	private FileIconHelper imageLoader ;
	public FileListAdapter2(Context mContext) {
		super(mContext);
		imageLoader = new FileIconHelper();
	}

	
	@Override
	public View createView(LayoutInflater mInflater, ViewGroup parent) {
		return mInflater.inflate(R.layout.file_list_item, parent ,false);
	}

	public FileHolder initHolder(View convertView){
		FileHolder holder = new FileHolder(this);
		holder.icon = (ImageView)convertView.findViewById(R.id.iv_file_icon);
		holder.thumb = (ImageView) convertView.findViewById(R.id.iv_file_thumb);
		holder.name = (TextView) convertView.findViewById(R.id.tv_file_name);
		holder.status = (ImageView) convertView.findViewById(R.id.iv_state_icon);
		return holder;
	}
	
	public void bindItem(int position, FileHolder holder, FileItem entity) {
		// Items lacking a path or name are left unbound, and the row keeps whatever it showed
		// before.
		if (holder == null || entity == null || 
				entity.filePath == null || 
				entity.fileName == null) {
			return ;
		}
		
		hideStatusIcons(holder) ;
		// An application's name is preferred over its file name when one is set.
		holder.name.setText(TextUtils.isEmpty(entity.appName) ? entity.fileName : entity.appName);
		
		if(!entity.isFolder){
			imageLoader.showFileIcon(entity, holder.icon, holder.thumb);
			
			//显示应用的安装状态
			if (entity instanceof AppInstallState) {
				showStatusIcon(holder, (AppInstallState)entity) ;
			}
		}else{
			// The icon was hidden by hideStatusIcons, so folders make it visible again.
			this.setViewVisibility(holder.icon, View.VISIBLE);
			// Folder icon precedence: an SMB path wins, then a positive fileType selects the
			// special folder, and isNew picks the highlighted variant of either folder icon.
			boolean isCascadePath = FileUtils.getStorageType(entity.filePath) == FileProtocol.SMB ;
			if (isCascadePath) {
				holder.icon.setImageResource(R.drawable.ic_file_cascade);
			} else if (entity.fileType > 0) {
				if(entity.isNew){
					holder.icon.setImageResource(R.drawable.folder_special_new);
				}else{
					holder.icon.setImageResource(R.drawable.folder_special);
				}
			}else{
				if(entity.isNew){
					holder.icon.setImageResource(R.drawable.ic_item_folder_focused);
				}else{
					holder.icon.setImageResource(R.drawable.ic_item_folder);
				}
			}
		}

	}
	
	private void hideStatusIcons (FileHolder holder) {
		if (holder == null) {
			return ;
		}
		
		// 先隐藏所有的Icon，再显示选中的一个
		this.setViewVisibility(holder.icon, View.GONE);
		this.setViewVisibility(holder.thumb, View.GONE);
		this.setViewVisibility(holder.status, View.GONE);
	}
	
	/**
	 * The state icon is set as a background, not as the image. Any installState other than New,
	 * Install or Old hides it again.
	 */
	private void showStatusIcon ( FileHolder fileHolder, AppInstallState state) {
		this.setViewVisibility(fileHolder.status, View.VISIBLE);
		switch (state.installState) {
		case New:
			fileHolder.status.setBackgroundResource(R.drawable.ic_new_app) ;
			break;
		case Install:
			fileHolder.status.setBackgroundResource(R.drawable.ic_installed_app) ;
			break;
		case Old:
			fileHolder.status.setBackgroundResource(R.drawable.ic_old_app);
			break;
		default:
			this.setViewVisibility(fileHolder.status, View.GONE);
			break;
		}
	}
	
	@Override
	public Object createViewHolder(View convertView) {
		return initHolder(convertView) ;
	}
	@Override
	public void bindView(int position, Object viewHolder, Object entity) {
		// The list must hold FileItem objects, and holders must come from createViewHolder, or
		// these casts fail.
		bindItem(position , (FileHolder)viewHolder , (FileItem) entity);
	}
	@Override
	public void setItems(List items) {
		super.setItems(items);
	}
	
}
