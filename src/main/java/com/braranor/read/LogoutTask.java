/*
 * Logs the user out locally. It clears the stored userpassword and passport values, sets the
 * account state to 2, and only then notifies observers of AccountStore.passportUri, so they read
 * the updated values; no request is made here.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;

public final class LogoutTask extends AbstractTask {

    public LogoutTask(Context context, TaskResultSender sender) {
        super(context, sender);
    }

    @Override
    public final void run() {
        ContentResolver resolver = this.context.getContentResolver();
        AccountStore.setValue(resolver, "account", "userpassword", "");
        AccountStore.setValue(resolver, "account", "passport", "");
        AccountStore.setValue(resolver, "account", "state", Integer.valueOf(2).toString());
        resolver.notifyChange(AccountStore.passportUri, null);
    }
}
