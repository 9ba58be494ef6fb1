/*
 * Keeps running byte counts of traffic: a total and a per-name map. Both public methods are
 * synchronized on the instance. recordFlow adds to the total through addBytes before updating the
 * map, and negative amounts are logged and ignored.
 */
package com.braranor.read;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlowStatMgr
{
    private Map flowByName;
    long lastUploadTime;
    /**
     * lastUploadTime and status start at -1 and are written by FlowStatResponseListener after an
     * upload reply.
     */
    volatile int status;
    public long totalBytes;
    Context context;

    public FlowStatMgr(ReaderEnv clientoptions)
    {
        new Object();
        flowByName = new HashMap();
        lastUploadTime = -1L;
        status = -1;
        totalBytes = 0L;
        new FlowStatResponseListener(this);
        context = clientoptions.context;
    }

    public final synchronized void addBytes(long l)
    {
        if(l < 0L)
        {
            Log.e("FlowStatMgr", (new StringBuilder()).append("Invalid param. value=").append(l).toString());
            return;
        } else
        {
            totalBytes = totalBytes + l;
            return;
        }
    }

    public final synchronized void recordFlow(String s, long l)
    {
        if(l < 0L)
        {
            Log.e("FlowStatMgr", (new StringBuilder()).append("Invalid param: name=").append(s).append(", bytes=").append(l).toString());
            return;
        }
        addBytes(l);
        String s1 = s;
        // Null or empty names are counted under "book". For example, recordFlow(null, 200) then
        // recordFlow("", 300) leaves book at 500 and raises totalBytes by 500.
        if(s1 == null || s1.length() <= 0)
            s1 = "book";
        Object obj = (Long)flowByName.get(s1);
        if(obj != null)
            obj = new Long(((Long) (obj)).longValue() + l);
        else
            obj = new Long(l);
        flowByName.put(s1, obj);
        return;
    }
}
