package com.valsaren.zydwz;

import android.content.DialogInterface;

/** 确定 on the update's "SD卡空间不足" dialog: closes it. */
class SpaceErrorOkListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;
	SpaceErrorOkListener(UpdateHandler uh) {
		handler = uh;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
