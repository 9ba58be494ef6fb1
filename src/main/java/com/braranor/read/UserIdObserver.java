/*
 * Content observer whose onChange only writes a debug log line; the Handler given to
 * ContentObserver decides which thread delivers the change.
 */
package com.braranor.read;

import android.database.ContentObserver;
import android.os.Handler;

import com.braranor.fun.service.UmeService;

/**
 * 监听用户Id变化
 * 
 */
public final class UserIdObserver extends ContentObserver {
	public UserIdObserver(UmeService service, Handler handler) {
		super(handler);
	}

	@Override
	public final void onChange(boolean selfChange) {
		UmeService.getLogger().debug("User id changed !");
	}
}
