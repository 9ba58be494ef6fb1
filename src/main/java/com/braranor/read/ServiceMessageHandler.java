/*
 * Forwards messages on the looper of the creating thread. what 1 with a data Bundle goes to the
 * service's dispatchCallback with arg1, other codes are ignored, and any Throwable is logged
 * rather than escaping handleMessage.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

import com.braranor.fun.service.UmeService;

public final class ServiceMessageHandler extends Handler
{
  private UmeService service = null;

  public ServiceMessageHandler(UmeService service)
  {
    this.service = service;
  }

  @Override
  public final void handleMessage(Message message) {
    if (message != null) {
      try {
        switch (message.what)
        {
        case 1:
        	if (message.getData() != null) {
        		this.service.dispatchCallback(message.getData(), message.arg1);
        	}
        	return;
        }
      } catch (Throwable e) {
        UmeService.getLogger().errorIfEnabled(e.getMessage());
      }
    }
  }
}
