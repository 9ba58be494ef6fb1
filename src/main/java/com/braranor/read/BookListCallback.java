/*
 * Handles the HTTP reply for a ListTask. If handleResponse does not consume it, an empty body
 * becomes error -6 with the server_reply_empty text, and a non-empty body is passed to the task's
 * saveResponse.
 */
package com.braranor.read;

import com.braranor.fun.App;

final class BookListCallback extends AbstractHttpHandler
{
    private ListTask task;

    BookListCallback(ListTask listtask)
    {
        task = listtask;
    }

    @Override
    protected final void onComplete()
    {
        if(task.handleResponse(this))
            return;
        if(body == null || body.length <= 0)
        {
            if(App.debugMode)
                ListTask.logger.errorIfEnabled("Server return empty data");
            task.setError(-6, (new StringBuilder()).append(task.context.getString(R.fstring.server_reply_empty)).append(" empty").toString());
            return;
        } else
        {
            if(!task.saveResponse(body) && App.debugMode)
            {
                ListTask.logger.errorIfEnabled("Fail to save data");
                return;
            }
        }
    }
}
