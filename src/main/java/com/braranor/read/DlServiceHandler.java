/*
 * Handler that turns DlService messages into long toasts. message.obj is used as a text prefix,
 * and message codes 9, 10 and 12 append the dl_failed, dl_done and dl_ready notice strings
 * respectively. Any other code shows nothing.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.service.DlService;

public final class DlServiceHandler extends Handler
{
    private DlService service;

    public DlServiceHandler(DlService service1)
    {
        service = service1;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // obj must be a String or null, or the cast throws ClassCastException. Null or empty text
        // becomes an empty prefix.
        String s = (String)message.obj;
        if(s == null || s.length() <= 0)
            s = "";
        switch(message.what)
        {
        case 9:
            s = (new StringBuilder()).append(s).append(service.getString(R.fstring.dl_failed_notice)).toString();
            Toast.makeText(service, s, Toast.LENGTH_LONG).show();
            break;

        case 10:
            s = (new StringBuilder()).append(s).append(service.getString(R.fstring.dl_done_notice)).toString();
            Toast.makeText(service, s, Toast.LENGTH_LONG).show();
            break;

        case 12:
            s = (new StringBuilder()).append(s).append(service.getString(R.fstring.dl_ready_notice)).toString();
            Toast.makeText(service, s, Toast.LENGTH_LONG).show();
            break;

        default:
            break;
        }
    }
}
