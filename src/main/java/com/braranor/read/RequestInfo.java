/*
 * Carries a request's bundle, service, message code and completion callback. sendResult merges the
 * request bundle with the task's status and bundle, or with error code -100 and a message when
 * there is no task, sends it through the service, then runs onDone even if building or sending
 * failed.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.service.UmeService;

public class RequestInfo {
	public final Bundle bundle;
	public final UmeService service;
	public final int what;
	public final Runnable onDone;
	public RequestInfo(UmeService service, Bundle bundle, int what, Runnable onDone) {
		this.bundle = bundle;
		this.service = service;
		this.what = what;
		this.onDone = onDone;
	}
	public void sendResult(NetworkTask task) {
		try{
			int err = -100;
			Bundle ret = new Bundle();
			if(task != null)
				ret.putInt("taskid", task.getStatus());
			// Later puts override earlier keys, so task values win over request values, which win
			// over "taskid".
			ret.putAll(bundle);
			if(task != null) {
				Bundle retTask = task.toBundle();
				if(retTask != null)
					ret.putAll(retTask);
			} else {
				ret.putInt("errcode", err);
				ret.putString("errmsg", service.getResources().getString(R.string.err_exception_encountered) + " No TaskDef");
			}
			service.sendMessage(ret, what);
		} catch (Exception e) {
			UmeService.getLogger().fatal(e.getMessage());
		}
		if(null != onDone)
			onDone.run();
	}
}
