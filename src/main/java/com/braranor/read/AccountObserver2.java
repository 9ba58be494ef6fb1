/*
 * Reacts to each change of the account settings by reading logonname, userpassword and passport
 * from AccountProvider's config table. Those values are then passed to the service's task manager
 * and flow manager.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.braranor.read.service.UmeService;

/**
 * 监听账户设置变化, 把账户信息交给下载器和HTTP客户端
 */
public final class AccountObserver2 extends ContentObserver {

	private UmeService service = null;

	public AccountObserver2(UmeService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	public final void onChange(boolean selfChange) {
		Cursor c = null;
		String userid = "";
		String username = "";
		String password = "";
		try {
			ContentResolver cr = service.getContentResolver();
			// The selection matches only rows in the account group with one of these three names.
			// The loop sorts each row into a field by its name column.
			c = cr.query(AccountProvider.confUri, null, "confgroup=\"account\" and (name=\"logonname\" or name=\"userpassword\" or name=\"passport\")", null, null);
			if (c != null && c.moveToFirst()) {
				do {
					String name = c.getString(c.getColumnIndexOrThrow("name"));
					String value = c.getString(c.getColumnIndexOrThrow("value"));
					if ("logonname".equals(name)) {
						username = value;
					} else if ("userpassword".equals(name)) {
						password = value;
					} else if ("passport".equals(name)) {
						userid = value;
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			UmeService.getLogger().fatal(e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// These calls run even after a failed query, using the empty-string defaults for any value
		// that was not read.
		service.taskManager.ignoreHeader(username, password);
		service.taskManager.setUserId(userid);
		service.flowManager.onAccountChanged(userid);
	}
}
