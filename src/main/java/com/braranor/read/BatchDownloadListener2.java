/*
 * Relays the progress and failure callbacks of a multi-page batch download to the service bridge,
 * tagged with the requestId given at construction. Each callback finds the PageRangeTask attached
 * to the task as user data. Progress is forwarded only when that batch's forceReload flag is set.
 * The failure callback runs under the batch's lock: it may report the single-page failure, records
 * the error, then calls fetchNext until a new fetch starts or the batch is finished. When the
 * batch is over it sends a batch summary and removes the batch from the Downloader's batches map
 * after the lock is released.
 */
package com.braranor.read;

import android.os.Bundle;

final class BatchDownloadListener2 implements PageCallback2 {

	private int requestId;
	private Downloader owner;

	BatchDownloadListener2(Downloader downloader, int requestID) {
		owner = downloader;
		this.requestId = requestID;
	}

	@Override
	public final void onPageLoaded(DownloadTask2 task, String request, String uri, int bytesReceived, int totalBytes) {
		if (task == null) {
			owner.LOG.fatal(new StringBuilder("Invalid param: r1=null").toString());
			return;
		}
		// The batch was attached as user data when the page request was queued. Without it there
		// is no batch id or counters to report against, so the callback only logs.
		PageRangeTask batchTask = (PageRangeTask)task.getUserData();
		if (batchTask == null) {
			owner.LOG.fatal(new StringBuilder("Can't get attached batch task from attached").toString());
			return;
		}
		// Progress goes out only for batches created with forceReload; other batches send nothing
		// from this callback.
		if (batchTask.forceReload) {
            Bundle extras = new Bundle(7);
            extras.putInt("taskid", batchTask.taskIdBase);
            extras.putString("__obj", "network");
            extras.putString("__action", "download_progress_ntf");
            extras.putString("url", request);
            extras.putString("uri", uri != null ? uri : "");
            extras.putInt("current_size", bytesReceived);
            extras.putInt("total_size", totalBytes);
            owner.settings.serviceBridge.sendResponse(extras, requestId);
        }
	}

	@Override
	public final void onPageFailed(DownloadTask2 task, String request, String uri, int statusCode, String message) {
		if (task == null) {
			owner.LOG.fatal(new StringBuilder("Invalid param: r1=null").toString());
			return;
		}
		PageRangeTask batch = (PageRangeTask)task.getUserData();
		if (batch == null) {
			owner.LOG.fatal(new StringBuilder("Can't get attached batch task from attached").toString());
			return;
		} 
		// Stays -1 unless the batch summary was sent. The removal from owner.batches then happens
		// after the batch lock is released, so this method never holds the batch lock and the
		// batches lock together.
		int finishedTaskId = -1;
		synchronized (batch) {
			try {
		        if (batch.ignoreErrors) {
		            Bundle extras = new Bundle(10);
		            extras.putInt("taskid", batch.taskIdBase);
		            extras.putString("__obj", "network");
		            extras.putString("__action", "mt_download");
		            extras.putString("url", request);
		            extras.putString("uri", uri != null ? uri : "");
		            // count_1 is the 1-based position of the current page in the batch. For
		            // example, startIndex 5 and currentIndex 7 give 3, and abs keeps the value
		            // positive if currentIndex is below startIndex.
		            extras.putInt("count_1", Math.abs(batch.currentIndex - batch.startIndex) + 1);
		            extras.putInt("count_2", batch.totalCount);
		            extras.putInt("code", task.getHttpStatus());
		            extras.putInt("errcode", task.getErrorCode());
		            extras.putString("errmsg", task.getErrorMessage());
		            owner.settings.serviceBridge.sendResponse(extras, requestId);
		        }
		        // A nonzero error code is kept in completedCount, its message in lastUrl, and
		        // retryCount counts the failed pages. These three fields later fill errcode,
		        // errmsg and count_1 of the batch summary.
		        if (task.getErrorCode() != 0) {
		            batch.completedCount = task.getErrorCode();
		            batch.lastUrl = task.getErrorMessage();
		            batch.retryCount++;
		        }
		        // A batch already marked finished, for example by Downloader.cancel or shutdown,
		        // gets no further fetches and no summary, and it is not removed here.
		        if (batch.finished)
		            return;
		        boolean b = false;
		        // fetchNext is called repeatedly while isFinished() is false, stopping at the first
		        // call that returns true.
		        while (!batch.isFinished()) {
		            // This listener is passed on, so the next page's callbacks come back to this
		            // object.
		            b = batch.fetchNext(this);
		            if (b)
		                break;
		        }
		        // When no fetch started and isFinished() is true, the batch is over. The summary is
		        // sent and the batch is removed below.
		        if ((!b) && (batch.isFinished())) {
		            Bundle extras = new Bundle(10);
		            extras.putInt("taskid", batch.taskIdBase);
		            extras.putString("__obj", "network");
		            extras.putString("__action", "mt_batch_download");
		            extras.putString("url", batch.urlTemplate);
		            extras.putString("uri", batch.mirrorUrlTemplate != null ? batch.mirrorUrlTemplate : "");
		            extras.putInt("count_1", batch.retryCount);
		            extras.putInt("count_2", batch.totalCount);
		            extras.putInt("errcode", batch.completedCount);
		            extras.putString("errmsg", batch.lastUrl);
		            owner.settings.serviceBridge.sendResponse(extras, requestId);
		            // Recording the id is what triggers the removal from owner.batches below.
		            finishedTaskId = batch.taskIdBase;
		        }
	        } catch (Exception e) {
		            owner.LOG.fatal(new StringBuilder("Exception").append(e.getMessage()).toString());
			}
		}
		if (finishedTaskId >= 0)
			synchronized (owner.batches) {
	            owner.batches.remove(new Integer(batch.taskIdBase));
	        }
	}
}
