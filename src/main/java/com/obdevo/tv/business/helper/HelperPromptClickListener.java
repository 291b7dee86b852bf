/*
 * Handles the confirm button of the helper prompt dialog. It empties the RelateInfoBean table,
 * shows a success or failure toast based on clearTable's result, and then dismisses the dialog if
 * it is still showing.
 */
package com.obdevo.tv.business.helper;

import android.view.View;

import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.db.CommonDbHelper;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.dialog.ConfirmDialog;

class HelperPromptClickListener implements View.OnClickListener{
	final WkHelperPrompt owner;
	final ConfirmDialog dialog ;
	HelperPromptClickListener(WkHelperPrompt owner,ConfirmDialog dialog){
		this.owner = owner;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		if(CommonDbHelper.getInstance().clearTable(RelateInfoBean.class)){
			TaskPoster.showToast(R.string.clear_helper_prompt_success);
		}else{
			TaskPoster.showToast(R.string.clear_helper_prompt_fail);
		}
		// The dialog may be null, so it is checked before dismissing.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
