/*
 * Turns download events into Android messages for the BookListManager's mDownloadHander, each with
 * a fixed what code. The error, finished and state methods attach the book id as obj. The other
 * values passed in, such as progress numbers, the exception and the state, are not forwarded.
 */
package com.braranor.read;

import android.os.Message;

public class DownloadCallback{
	public final BookListManager service;
    public DownloadCallback(BookListManager service) {
        this.service = service;
       
    }
    
    /**
     * Sends an empty what 13 message, the same as notifyProgress. Unlike the book-specific
     * methods, it does not test mDownloadHander for null first.
     */
    public void notifyUpdate(int value,String msg)
    {
        service.mDownloadHander.sendEmptyMessage(13);
    }
    
    public void notifyProgress(int taskProgress, String bookId, long progressValue,
            long curChapterId)
        {
       BookListManager.log.trace("taskProgress,bookId:"+bookId+",value:"+progressValue);
            service.mDownloadHander.sendEmptyMessage(13);
        }
    
     
    public void notifyError(int taskError, String bookId, Throwable exc)
    {
        if(service.mDownloadHander!=null){
            Message msg = new Message();
            msg.what = 9;
            msg.obj = bookId;
            service.mDownloadHander.sendMessage(msg);
        }
    }

    public void notifyFinished(String bookId)
    {
        if(service.mDownloadHander!=null){
            Message msg = new Message();
            msg.what = 12;
            msg.obj = bookId;
            service.mDownloadHander.sendMessage(msg);
        }
    }
    
    public void notifyStateChanged(int state,String bookId)
    {
        if(service.mDownloadHander!=null){
            Message msg = new Message();
             msg.what = 10;
            msg.obj = bookId;
            service.mDownloadHander.sendMessage(msg);
        }
    }

}
