package com.valsaren.zydwz;

/** 确定 on the update's "SD卡空间不足" dialog: closes it, as on the "SD card not ready" one. */
class SpaceErrorOkListener extends SdcardErrorOkListener {
	SpaceErrorOkListener(UpdateHandler uh) {
		super(uh);
	}
}
