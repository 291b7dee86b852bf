/*
 * Shows the download tasks held in ListItem entries as update rows. bindView switches on the task
 * state to choose the state icon and label, and to decide which of the time, progress bar and
 * percentage views appear. It then sets the title, version and size for every state.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.view.model.ListItem;

/**
 * 跟新下载列表的适配器
 */
public class DownloadTaskAdapter extends BaseViewAdapter<ListItem, DownloadTaskHolder>{

	public DownloadTaskAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.v_update_list_item, parent, false);
	}

	@Override
	public DownloadTaskHolder createViewHolder(View view) {
		DownloadTaskHolder holder = new DownloadTaskHolder(this);
		
		holder.stateImage = (ImageView)view.findViewById(R.id.imageUpdateState);
		holder.titleText = (TextView)view.findViewById(R.id.textAppTitle);
		holder.versionText = (TextView)view.findViewById(R.id.textAppVersionName);
		holder.sizeText = (TextView)view.findViewById(R.id.textAppSize);
		holder.timeText = (TextView)view.findViewById(R.id.textUpdateTime);
		holder.progressBar = (ProgressBar)view.findViewById(R.id.progress);
		holder.progressText = (TextView)view.findViewById(R.id.progress_text);
		holder.stateText = (TextView)view.findViewById(R.id.textUpdateState);
		
		holder.rootView = view;
		return holder;
	}

	@Override
	public void bindView(int position, DownloadTaskHolder holder,
			ListItem content) {
		// Pending and Running share one branch. It joins the update label with the current speed,
		// shows the ETA and uses the green bar; for example, progress 42 shows as "42%". Paused
		// keeps the bar and percentage, switches to the orange bar and hides the ETA. A state
		// outside these five cases leaves the icon and label from the previous bind.
		switch(content.task.getState()){
		case Pending:
		case Running:
			holder.stateImage.setImageResource(R.drawable.v_update_icon_loading);
			holder.stateText.setText(GlobalApplication.appContext.getString(R.string.update)+" "+content.task.getSpeedText());
			holder.timeText.setText(content.task.getEta());
			holder.progressBar.setProgress(content.task.getProgress());
			// The progress drawable is set on every bind because a recycled row may carry the
			// other colour from a task in a different state.
			holder.progressBar.setProgressDrawable(GlobalApplication.appContext.getResources().getDrawable(R.drawable.v_progress_green));
			holder.progressText.setText(content.task.getProgress()+"%");
			holder.timeText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
			break;
		case Paused:
			holder.stateImage.setImageResource(R.drawable.v_update_icon_pause);
			holder.stateText.setText(R.string.update_pause);
			holder.timeText.setText(content.task.getEta());
			holder.progressBar.setProgress(content.task.getProgress());
			holder.progressBar.setProgressDrawable(GlobalApplication.appContext.getResources().getDrawable(R.drawable.v_progress_orange));
			holder.progressText.setText(content.task.getProgress()+"%");
			// Paused hides the ETA even though its text was just set.
			holder.timeText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
			break;
		// Finished states only hide the time and progress views. Their text and progress values
		// stay as an earlier bind left them.
		case Success:
			holder.stateImage.setImageResource(R.drawable.v_update_icon_success);
			holder.stateText.setText(R.string.update_sucess);
			holder.timeText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.GONE);
			break;
		case Fail:
			holder.stateImage.setImageResource(R.drawable.v_update_icon_error);
			holder.stateText.setText(R.string.update_failue);
			holder.timeText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.GONE);
			break;
		}
		
		holder.titleText.setText(content.task.getTitle());
		// The version line is the version label followed by a space and getDisplayDir.
		holder.versionText.setText(GlobalApplication.appContext.getString(R.string.version)+" "+content.task.getDisplayDir());
		holder.sizeText.setText(content.task.getSizeText());
	}
}
