/*
 * Callback for cover downloads. On success it takes the text after the last "id=" in the url and
 * records that id in BookLogoCache. Errors are only logged, and the action is read but never
 * checked.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.service.DlService;

public final class LogoCallback extends BkServiceCallbackStub2 {
	private DlService service;

	public LogoCallback(DlService service) {
		super();
		this.service = service;
	}

	@Override
	public final void callback(Bundle param) {
		if (param != null) {
			param.getString("__action");
			int errcode = param.getInt("errcode", 0);

			if (errcode != 0) {
				DlService.getLogger().fatal("download book logo failed!");
			} else {
				DlService.getLogger().verbose("download book logo ok!");

				String uri = param.getString("url");
				// Urls of two characters or fewer are skipped.
				if (uri != null && uri.length() > 2) {
					int p = uri.lastIndexOf("id=");
					// p > 0 needs "id=" somewhere after the first character. For example,
					// "...?id=42" gives "42".
					if (p > 0) {
						String id = uri.substring(p + 3, uri.length());
						if (id != null && id.length() > 0) {
							BookLogoCache.getInstance(service).addLocalBookLogo(
									id);
						}
					}
				}
			}
		}
	}
}
