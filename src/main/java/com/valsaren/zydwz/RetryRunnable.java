/*
 * Runs on its own thread: shows a network-failure toast, sleeps ten seconds, then starts the
 * download again through landlord.updateClicked.
 */
package com.valsaren.zydwz;

class RetryRunnable implements Runnable {
	final UpdateHandler handler;
	RetryRunnable(UpdateHandler uh) {
		handler = uh;
	}

	@Override
	public void run() {
		try {
			landlord.showToastTip("网络连接失败");
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		landlord.updateClicked();
	}
}
