/*
 * Static helpers pack two 16-bit values and write a two-int buffer header. A download callback
 * installs the APK once the download succeeded and the file for the stored latest version exists.
 */
package com.braranor.read;

import com.braranor.fun.activity.MainActivity;

import java.nio.IntBuffer;

public class MainDownloadHelper {

	public MainActivity activity;
	
	MainDownloadHelper() {
		
	}
	
	public MainDownloadHelper(MainActivity a) {
		this.activity = a;
	}

	// 将高低两个 16 位值合成一个 int
	public static int packShorts(int high, int low) {
		// & binds tighter than |, so high 1 and low 2 give 0x00010002, and low -1 adds only 0xffff
		// because its upper bits are masked off.
		return (high << 16) & 0xffff0000 | 0xffff & low;
	}

	public static void fillBufferHeader(IntBuffer buffer) {
		// Absolute puts at indices 0 and 1 leave the buffer's position unchanged.
		buffer.put(0, 1431135570);
		buffer.put(1, 1700881478);
	}

	/**
	 * 下载完成异步回调
	 */
	public void onDownloadFinished(boolean isSuc) {

		MainActivity.getLogger().debug("downloadFinishCallback:" + isSuc);

		if (isSuc) {
			String apkPath = FunUrlBuilder.getApkPath(AccountStore.getValue(
					activity.getContentResolver(),
					"account", "latver"));

			if (FileUtils.fileExists(apkPath)) {
				MainActivity.installApk(activity, false);
			} else {
				MainActivity.getLogger().errorIfEnabled(
						apkPath + " is not exist!");
			}
		}
	}
}
