/*
 * Handles the HTTP reply for a ConfigFetchTask. An empty body becomes error -6. A non-empty body
 * is saved through the static saveCache, and clearCatIdsChanged is called only after that save
 * succeeds, so a failed save leaves the FunListManager flag untouched.
 */
package com.braranor.read;

import com.braranor.fun.App;

final class ConfigFetchCallback extends AbstractHttpHandler
{
    private ConfigFetchTask task;

    ConfigFetchCallback(ConfigFetchTask configfetchtask)
    {
        task = configfetchtask;
    }

    @Override
    protected final void onComplete()
    {
        if(task.handleResponse(this))
            return;
        if(body == null || body.length <= 0)
        {
            if(App.debugMode)
                ConfigFetchTask.logger.errorIfEnabled("Server return empty data");
            task.setError(-6, (new StringBuilder()).append(task.context.getString(R.fstring.server_reply_empty)).append(" empty").toString());
            return;
        }
        if(!ConfigFetchTask.saveCache(body))
        {
            if(App.debugMode)
                ConfigFetchTask.logger.errorIfEnabled("Fail to save data");
            return;
        } else
        {
            FunListManager.getInstance(task.context);
            FunListManager.clearCatIdsChanged();
            return;
        }
    }
}
