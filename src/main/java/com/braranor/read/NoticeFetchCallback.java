/*
 * Handles the HTTP reply for a NoticeFetchTask. If handleResponse does not consume it, an empty
 * body becomes error -6, and a non-empty body is written through the task's static saveCache,
 * whose failure is logged only in debug mode.
 */
package com.braranor.read;

import com.braranor.fun.App;

final class NoticeFetchCallback extends AbstractHttpHandler
{
    private NoticeFetchTask task;

    NoticeFetchCallback(NoticeFetchTask noticefetchtask)
    {
        task = noticefetchtask;
    }

    @Override
    protected final void onComplete()
    {
        if(task.handleResponse(this))
            return;
        if(body == null || body.length <= 0)
        {
            if(App.debugMode)
                NoticeFetchTask.logger.errorIfEnabled("Server return empty data");
            task.setError(-6, (new StringBuilder()).append(task.context.getString(R.fstring.server_reply_empty)).append(" empty").toString());
            return;
        } else
        {
            if(!NoticeFetchTask.saveCache(body) && App.debugMode)
            {
                NoticeFetchTask.logger.errorIfEnabled("Fail to save data");
                return;
            }
        }
    }
}
