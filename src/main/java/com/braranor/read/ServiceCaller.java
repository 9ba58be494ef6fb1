/*
 * Forwards each bundle, with its priority unchanged, to UmeService.postMessage and adds no logic
 * of its own.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.service.UmeService;

/**
 * Calls methods of bg-service.
 *
 */
public class ServiceCaller {
    
    final UmeService service;

    public ServiceCaller(final UmeService bkSvc) {
        this.service = bkSvc;
    }

    public void dispatch(final Bundle data, final int priority) {
        service.postMessage(data, priority);
    }
}
