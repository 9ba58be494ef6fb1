/*
 * Handles the HTTP reply for a BookInfoTask. If handleResponse does not consume it, an empty body
 * becomes error -6, and a non-empty body goes to the task's instance saveCache, which names the
 * file from that task's own query fields.
 */
package com.braranor.read;

import com.braranor.fun.App;

final class BookInfoCallback extends AbstractHttpHandler
{
    private BookInfoTask task;

    BookInfoCallback(BookInfoTask bookinfotask)
    {
        task = bookinfotask;
    }

    @Override
    protected final void onComplete()
    {
        if(task.handleResponse(this))
            return;
        if(body == null || body.length <= 0)
        {
            if(App.debugMode)
                BookInfoTask.logger.errorIfEnabled("Server return empty data");
            task.setError(-6, (new StringBuilder()).append(task.context.getString(R.fstring.server_reply_empty)).append(" empty").toString());
            return;
        } else
        {
            if(!task.saveCache(body) && App.debugMode)
            {
                BookInfoTask.logger.errorIfEnabled("Fail to save data");
                return;
            }
        }
    }
}
