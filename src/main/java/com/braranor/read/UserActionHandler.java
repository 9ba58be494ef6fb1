/*
 * Maps account and system actions from the "__action" key to work. Cookie login, password login,
 * registration and logout build LoginTask or LogoutTask and submit with 2 as the second argument;
 * the other tasks use 0. A network failure notice runs no task: it reports the blocked host and
 * runs primaryHelper.checkNetwork. The method returns the resulting id, or -1 for an unknown
 * action.
 */
package com.braranor.read;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class UserActionHandler extends ActionHandler {

	public UserActionHandler(ReaderEnv params) {
		super(params);
	}

	@Override
	public final int handle(Bundle param, TaskResultSender sender) {
        final Context context = params.context;
        final String action = param.getString("__action");
        
        int tid = -1;
        // update_cookies passes 0 as LoginTask's third argument and no credentials; login passes 2
        // and register passes 1 below.
        if ("update_cookies".equals(action)) {
           //使用cookie进行静默登录          
           LoginTask task;
           task = new LoginTask(context, sender, 
        		   0, null, null, null, null);
           task.setObserver(secondaryHelper);
           tid = primaryHelper.submit(task, 2);
        } else if ("login".equals(action)){
        	String str1;
        	String str2;
        	
            str1 = param.getString("name");
            str2 = param.getString("password");
            
            String email = null; String phone = null;
            if (!DeviceUtil.isEmail(str1)) {
            	phone = str1;
            } else {
            	email = str1;
            }            
          
            LoginTask task; 
            task = new LoginTask(context, sender, 2, 
            		email, phone, null, str2);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 2);
        } else if ("register".equals(action)) {
            String nickName = param.getString("name");
            String email = param.getString("email");
            String phone = param.getString("phone");
            String passwd = param.getString("password");
            
            LoginTask task; 
            task = new LoginTask(context, sender, 1, 
            		email, phone, nickName, passwd);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 2);
        } else if ("logout".equals(action)) {
            LogoutTask task;
            
            task = new LogoutTask(context, sender);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 2);
        } else if ("action_sys_ntf_networkfailed".equalsIgnoreCase(action)) {
        	// The url is handed to HostBlockManager before the network check, whose return value
        	// becomes tid.
        	String fastDownloadPath = param.getString("url");
            HostBlockManager.onEnvHostBlocked(params, fastDownloadPath);
        	tid = primaryHelper.checkNetwork();
        } else if ("action_get_mobee_host".equalsIgnoreCase(action)) {
        	MobeeHostTask task;
        	task = new MobeeHostTask(context, sender);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("checkfunctionentry".equals(action)) {
        	FunctionEntryTask task = new FunctionEntryTask(context, sender);
        	task.setObserver(secondaryHelper);
        	tid = primaryHelper.submit(task, 0);
        } else if ("action_get_user_book".equalsIgnoreCase(action)) {
            // ol_is_recovery_mode defaults to false when absent.
            final boolean r = param.getBoolean("ol_is_recovery_mode", false); 
   
            UserBookListTask task;        
            task = new UserBookListTask(context, sender, r);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("action_download_admob_xml".equalsIgnoreCase(action)) {
        	AdmobXmlTask task;
        	task = new AdmobXmlTask(context, sender);
            task.setObserver(secondaryHelper);
            primaryHelper.submit(task, 0);
        } else {
            // A null action also ends here, since each comparison calls equals or equalsIgnoreCase
            // on the literal.
            Log.e("ActionUser", "Unrecognized action. action: " + action);
        }
        
        return tid;
	}
}
