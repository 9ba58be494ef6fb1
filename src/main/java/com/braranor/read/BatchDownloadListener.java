/*
 * Turns the per-page callbacks of a batch download into Bundle notifications for the service and
 * moves the batch forward. Each page task carries its BatchDownloadTask as its tag. Progress is
 * forwarded only when the batch's followRedirects flag is set. onPageFailed may report the page,
 * records any error on the batch, submits the next page and, once the batch is finished, sends one
 * summary and drops the batch from the manager's batches map. The batch is locked while it is read
 * and advanced, and the map lock is taken only after that lock is released.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.App;

final class BatchDownloadListener implements BatchCallback
{
    /**
     * Request id handed to ServiceCaller.dispatch with every bundle this listener sends.
     */
    private int                requestId;
    private DownloadManager    manager;

    BatchDownloadListener(DownloadManager manager, int requestId)
    {
        super();
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public final void onPageLoaded(DownloadTask task, String url, String uri, int current, int total) {
        if(task == null) {
            DownloadManager.log.errorIfEnabled("Invalid param: r1=null");
        }
        else {
           // The tag is set through the tag argument of DownloadManager.enqueue; a task enqueued
           // with no tag ends up here with only a log line.
           BatchDownloadTask batch = (BatchDownloadTask) task.getTag();
           if(batch == null) {
               DownloadManager.log.errorIfEnabled("Can't get attached batch task from attached");
           }
           else {
               // Progress for batch pages is reported only when the batch's followRedirects flag
               // is true; otherwise this callback does nothing.
               if(batch.followRedirects) {
                   Bundle bundle = new Bundle(7);

                   bundle.putInt("taskid", batch.taskId);
                   bundle.putString("__obj", "network");
                   bundle.putString("__action", "download_progress_ntf");
                   bundle.putString("url", url);
                   if(uri == null) {
                       uri = "";
                   }
                   bundle.putString("uri", uri);
                   bundle.putInt("current_size", current);
                   bundle.putInt("total_size", total);

                   ReaderEnv options = this.manager.options;
                   ServiceCaller service = options.service;
                   int id = this.requestId;
                   service.dispatch(bundle, id);
               }
           }
        }
    }

    @Override
    public final void onPageFailed(DownloadTask task, String url, String uri, int status, String message)
    {
        if(task == null) {
        	DownloadManager.log.errorIfEnabled("Invalid param: r1=null");
        }
        else {
           BatchDownloadTask batch = (BatchDownloadTask) task.getTag();
           if(batch == null) {
               DownloadManager.log.errorIfEnabled("Can't get attached batch task from attached");
           }
           else {
              // Stays -1 unless the summary below is sent, and decides after the locked block
              // whether the batch is removed from the manager.
              int finishedId = -1;

              // Holding the batch lock serializes this with startBatch's first submit and with
              // cancel, which also lock the batch before touching it.
              synchronized(batch) {
                  try {
                      if(batch.ignoreErrors) {
                          Bundle bundle = new Bundle(10);
                          bundle.putInt("taskid", batch.taskId);
                          bundle.putString("__obj", "network");
                          bundle.putString("__action", "mt_download");
                          bundle.putString("url", url);
                          if(uri == null) {
                              uri = "";
                          }
                          bundle.putString("uri", uri);

                          // Pages done so far, counted from the start index: with startIndex 3 and
                          // currentIndex 5 the bundle reports count_1 = 3. Math.abs keeps the
                          // count positive when currentIndex is below startIndex.
                          int done = Math.abs(batch.currentIndex - batch.startIndex);

                          bundle.putInt("count_1", done + 1);
                          bundle.putInt("count_2", batch.count);
                          bundle.putInt("code", task.getStatusCode2());
                          bundle.putInt("errcode", task.getErrorCode());
                          bundle.putString("errmsg", task.getErrorMessage());

                          ReaderEnv options = this.manager.options;
                          ServiceCaller service = options.service;
                          int id = this.requestId;
                          service.dispatch(bundle, id);
                      }

                      // A nonzero error code is kept on the batch (code in progress, message in
                      // prefix) and counted in retries; these become errcode, errmsg and count_1
                      // of the summary.
                      if(task.getErrorCode() != 0) {
                          batch.progress = task.getErrorCode();
                          batch.prefix = task.getErrorMessage();
                          batch.retries = batch.retries + 1;
                      }

                      // A batch paused by cancel or shutdown gets no further page and no summary,
                      // and finishedId stays -1, so it is not removed here.
                      if(batch.paused) {
                          return;
                      }

                      // submit the next page; stop once one is queued or the batch is done
                      boolean submitted = false;
                      while(!batch.isFinished()) {
                          if(batch.submitNext(this)) {
                              submitted = true;
                              break;
                          }
                      }

                      // The summary goes out only when no page was queued and the batch reports
                      // that it is finished.
                      if(!submitted && batch.isFinished()) {
                          if(App.debugMode) {
                              DownloadManager.log.debug("batch isEnd: " + batch.currentIndex + ", step: " + batch.step + ", end: " + batch.endIndex);
                          }

                          Bundle bundle = new Bundle(10);

                          bundle.putInt("taskid", batch.taskId);
                          bundle.putString("__obj", "network");
                          bundle.putString("__action", "mt_batch_download");
                          bundle.putString("url", batch.urlTemplate);
                          String batchUri;
                          if(batch.altUrlTemplate == null) {
                              batchUri = "";
                          } else {
                              batchUri = batch.altUrlTemplate;
                          }

                          bundle.putString("uri", batchUri);
                          // Here count_1 carries the number of pages that recorded an error,
                          // unlike the per-page bundle above.
                          bundle.putInt("count_1", batch.retries);
                          bundle.putInt("count_2", batch.count);
                          bundle.putInt("errcode", batch.progress);
                          bundle.putString("errmsg", batch.prefix);

                          ReaderEnv options = this.manager.options;
                          ServiceCaller service = options.service;
                          int id = this.requestId;
                          service.dispatch(bundle, id);
                          finishedId = batch.taskId;
                      }
                  } catch(Exception e) {
                      // An exception inside the locked block is logged and swallowed; if it
                      // happens before the summary, finishedId stays -1 and the batch stays
                      // registered.
                      DownloadManager.log.errorIfEnabled("Exception" + e.getMessage());
                  }
              }

              // Removal runs after the batch lock is released, so this method never holds the
              // batch lock and the map lock at the same time.
              if(finishedId >= 0) {
                  synchronized(this.manager.batches) {
                      this.manager.batches.remove(new Integer(batch.taskId));
                  }
              }
            }
        }
    }

}
