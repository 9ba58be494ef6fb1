/*
 * Handler that turns message codes into MainActivity feedback. It shows toasts for synced contacts
 * (1), failed contacts (17), a failed download (24) and a failed book url (36). It also starts an
 * install (23) and shows loading (29).
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.MainActivity;

public final class MainMessageHandler extends Handler {
	private MainActivity activity;
	
	public MainMessageHandler(MainActivity parent) {
		super();
		this.activity = parent;
	}
	
	@Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
        case 1:
        	Toast.makeText(MainActivity.getAppContext(activity), R.string.all_contacts_synced, Toast.LENGTH_LONG).show();
            break;

        case 17:
        	Toast.makeText(MainActivity.getAppContext(activity), R.string.failed_to_get_contacts, Toast.LENGTH_LONG).show();
        	break;

        case 24:
        	Toast.makeText(MainActivity.getAppContext(activity), R.string.download_failed, Toast.LENGTH_LONG).show();
        	break;

        case 36:
        	Toast.makeText(this.activity, R.string.failed_to_get_book_download_url, Toast.LENGTH_LONG).show();
        	break;

        case 23:
            // For code 23 the message object must be the apk path string. The directory
            // FunUrlBuilder derives from it is deleted before the install is started.
            String apkPath =(String) msg.obj;
            FileUtils.deleteDirectory(FunUrlBuilder.getApkPath(apkPath));
            MainActivity.startInstall(activity, apkPath);
            break;
            
        case 29:
        	MainActivity.showLoading(activity, true);
            break;
            
        // Any other code is ignored.
        default:
            break;
        }
    }
}
