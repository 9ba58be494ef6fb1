package com.braranor.read;

import android.database.ContentObserver;
import android.os.Handler;

import com.braranor.read.service.UmeService;

/**
 * 监听用户Id变化
 */
public final class UserIdObserver2 extends ContentObserver {
	public UserIdObserver2(UmeService service, Handler handler) {
		super(handler);
	}

	@Override
	public final void onChange(boolean selfChange) {
		UmeService.getLogger().debug("User id changed !");
	}
}
