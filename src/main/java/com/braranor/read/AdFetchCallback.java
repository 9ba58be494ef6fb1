/*
 * Handles the HTTP reply for an AdFetchTask. If the task's handleResponse does not consume it, an
 * empty body becomes error -6 on the task, and a non-empty body is written to the file cache
 * through the task's static saveCache.
 */
package com.braranor.read;

import com.braranor.fun.App;

final class AdFetchCallback extends AbstractHttpHandler
{
    private AdFetchTask task;

    AdFetchCallback(AdFetchTask adfetchtask)
    {
        task = adfetchtask;
    }

    @Override
    protected final void onComplete()
    {
        if(task.handleResponse(this))
            return;
        if(body == null || body.length <= 0)
        {
            if(App.debugMode)
                AdFetchTask.logger.errorIfEnabled("Server return empty data");
            task.setError(-6, (new StringBuilder()).append(task.context.getString(R.fstring.server_reply_empty)).append(" empty").toString());
            return;
        } else
        {
            if(!AdFetchTask.saveCache(body) && App.debugMode)
            {
                AdFetchTask.logger.errorIfEnabled("Fail to save data");
                return;
            }
        }
    }
}
