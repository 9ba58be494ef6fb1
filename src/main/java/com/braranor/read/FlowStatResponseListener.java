/*
 * Reads the server's reply to a flow-statistics upload and, when it is accepted, clears the stored
 * statistics. The reply is handled in onPageFailed. That method resets the manager's status to -1,
 * returns early on a null task or a nonzero error code, reads and deletes the file at the given
 * URI, and takes the text of the first flow element from the XML. onPageLoaded does nothing.
 */
package com.braranor.read;

import android.net.Uri;
import android.util.Log;

import com.braranor.fun.App;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

final class FlowStatResponseListener
    implements BatchCallback
{
    private FlowStatMgr stats;

    FlowStatResponseListener(FlowStatMgr flowstatmgr)
    {
        stats = flowstatmgr;
    }

    @Override
    public final void onPageLoaded(DownloadTask downloadtask, String s, String s1, int i, int j)
    {
    }

    @Override
    public final void onPageFailed(DownloadTask downloadtask, String s, String s1, int i, String s2)
    {
        try
        {
            if(downloadtask == null)
            {
                Log.e("FlowStatMgr", "Invalid param: r1=null");
                return;
            }
            stats.status = -1;
            if(downloadtask.getErrorCode() != 0)
            {
                Log.e("FlowStatMgr", (new StringBuilder()).append("Failed err: ").append(downloadtask.getErrorDescription()).toString());
                return;
            }
            String s3 = null;
            Uri uri = Uri.parse(s1);
            byte abyte0[] = FileUtils.readUriBytes(stats.context, uri);
            // The response file is deleted right after it is read, whether or not parsing later
            // succeeds.
            FileUtils.deleteUri(stats.context, uri);
            if(abyte0 != null && abyte0.length > 0)
            {
                KXmlParser kxmlparser = new KXmlParser();
                kxmlparser.setInput(new ByteArrayInputStream(abyte0), null);
                // nextTag returns 2 (XmlPullParser.START_TAG) for each start tag. The loop stops
                // at the first end tag or once flow is found, and other elements are skipped whole
                // and logged.
                while(2 == kxmlparser.nextTag())
                {
                    String name = kxmlparser.getName();
                    if(name == null || name.length() <= 0)
                        continue;
                    if("flow".equals(name))
                    {
                        s3 = kxmlparser.nextText();
                        break;
                    }
                    kxmlparser.skipSubTree();
                    Log.e("FlowStatMgr", (new StringBuilder()).append("Unsupported value: ").append(name).toString());
                }
            }
            if(App.debugMode)
                Log.d("FlowStatMgr", (new StringBuilder()).append("sStatus=").append(s3).toString());
            // Status "1" means the upload was accepted, so the stored stats are cleared
            if(s3 != null && "1".equals(s3))
            {
                try
                {
                    // The flowstat config rows are deleted before the new _LastUploadTime is
                    // written into that same group, so the timestamp survives the delete. A failed
                    // delete is only logged, and the timestamp is still updated.
                    int deleted = stats.context.getContentResolver().delete(AccountStore.confUri, "confgroup=\"flowstat\"", null);
                    if(App.debugMode)
                        Log.d("FlowStatMgr", (new StringBuilder()).append("delete cnt: ").append(deleted).toString());
                }
                catch(Exception exception)
                {
                    Log.e("FlowStatMgr", "Exception", exception);
                }
                stats.lastUploadTime = System.currentTimeMillis();
                AccountStore.setValue(stats.context.getContentResolver(), "flowstat", "_LastUploadTime", (new StringBuilder()).append("").append(stats.lastUploadTime).toString());
                Log.i("FlowStatMgr", (new StringBuilder()).append("update last upload tm: ").append(stats.lastUploadTime).toString());
                return;
            }
        }
        catch(Exception exception1)
        {
            // Any parse or I/O exception ends processing with only a log entry.
            Log.e("FlowStatMgr", "Exception", exception1);
        }
    }
}
