/*
 * Binder subclass whose constructor accepts a DlService but stores nothing from it.
 */
package com.braranor.read;

import android.os.Binder;

import com.braranor.fun.service.DlService;

public final class DlServiceBinder extends Binder
{

    public DlServiceBinder(DlService service)
    {
    }
}
