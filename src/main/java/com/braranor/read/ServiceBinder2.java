package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.common.IBkServiceCallback;
import com.braranor.read.service.UmeService;

import java.util.Iterator;
import java.util.Map;

/**
 * UmeService's binder. doAction runs a request for the callback registered under the given id;
 * setMode cancels a task by id.
 */
public final class ServiceBinder2 extends BkServiceStub2 {

	private UmeService service = null;

	public ServiceBinder2(UmeService service) {
		this.service = service;
	}

	@Override
	public final int doAction(Bundle data, int callbackId) {
		return UmeService.dispatchFromService(service, data, null, callbackId);
	}

	@Override
	public final int registerCallback(IBkServiceCallback cb) {
		if (cb != null) {
			service.callbackList.register(cb);
		}
		synchronized (service.callbacks) {
			int id = service.sequence;
			service.callbacks.put(new Integer(id), cb);
			service.sequence++;
			return id;
		}
	}

	@Override
	public final void unregisterCallback(IBkServiceCallback cb) {
		if (cb != null) {
			service.callbackList.unregister(cb);
		}
		synchronized (service.callbacks) {
			Iterator it = service.callbacks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getValue() == cb) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Ids from the dispatcher's range go to the dispatcher, those from the downloader's range to
	 * the downloader.
	 */
	@Override
	public final void setMode(int taskId) {
		if (taskId >= UmeService.getIdBase() && taskId <= UmeService.getIdLimit()) {
			service.networkState.cancel(taskId);
		} else if (taskId >= UmeService.getIdStep() && taskId <= UmeService.getIdMax()) {
			service.taskManager.cancel(taskId);
		}
	}

	/** The mt_download of doAction, with the reply sent to callback id requestId. */
	@Override
	public final int addDownload(String url, String uri, boolean resume, boolean progress,
			int requestId, String flowTag) {
		return service.taskManager.download(url, uri, resume, progress, requestId, flowTag, false);
	}

	/** The mt_batch_download of doAction. */
	@Override
	public final int addBook(String url, String uri, int idStart, int idEnd, int idWidth,
			boolean resume, boolean progress, boolean progress2, int requestId, String flowTag) {
		return service.taskManager.startBatchDownload(url, uri, idStart, idEnd, idWidth, resume,
				progress, progress2, requestId, flowTag, false);
	}

	@Override
	public final Bundle getBookInfo(String key) {
		return service.getInfo(key);
	}

	@Override
	public final boolean hasBook(String name, String value) {
		boolean result;
		try {
			result = service.setParam(name, value);
		} catch (Exception e) {
			UmeService.getLogger().fatal(e.getMessage());
			result = false;
		}
		return result;
	}
}
