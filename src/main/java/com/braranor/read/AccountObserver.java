/*
 * Reacts to changes in the account configuration by reading the logon name, password and passport
 * rows from the configuration provider and pushing them into the service. onChange queries
 * AccountStore.confUri and matches each row's name column to one of three local strings. It then
 * hands username and password to the download queue's applyNothing, the passport to setAccount,
 * and finally the passport to the task scheduler's refreshCookies, in that order.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.braranor.fun.service.UmeService;

/**
 * 监听账户设置变化
 */
public final class AccountObserver extends ContentObserver {

    private UmeService service = null;

    public AccountObserver(UmeService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    /**
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public final void onChange(boolean selfChange) {
        Cursor c = null;
        String userid = "";
        String username = "";
        String password = "";
        try {
            ContentResolver cr = service.getContentResolver();
            // Selects only rows of the account group whose name is one of the three keys; row
            // order does not matter because each key is matched by name.
            c = cr.query(AccountStore.confUri, null, "confgroup=\"account\" and (name=\"logonname\" or name=\"userpassword\" or name=\"passport\")", null, null);
            int count = c.getCount();
            if (count > 0) {
                String confItemKey;
                String confItemValue;
                c.moveToFirst();
                // The do-while is entered only after count > 0 and moveToFirst, so the first row
                // is read before moveToNext is tried.
                do {
                    confItemKey = c.getString(c.getColumnIndexOrThrow("name"));
                    confItemValue = c.getString(c.getColumnIndexOrThrow("value"));
                    if ("logonname".equals(confItemKey)) {
                        username = confItemValue;
                    } else if ("userpassword".equals(confItemKey)) {
                        password = confItemValue;
                    } else if ("passport".equals(confItemKey)) {
                        userid = confItemValue;
                    }
                } while (c.moveToNext());
            }
            c.deactivate();
        } catch (Exception e) {
            // A failed query, including a null cursor that makes getCount throw, is only logged;
            // each value keeps whatever was read before the failure.
            UmeService.getLogger().errorIfEnabled(e.getMessage());
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        // Runs even when reading failed, so the queue and scheduler then receive empty strings for
        // any key not found.
        service.downloadQueue.applyNothing(username, password);
        service.downloadQueue.setAccount(userid);
        service.taskScheduler.refreshCookies(userid);
    }
}
