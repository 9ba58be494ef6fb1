/*
 * Forwards connection events to the manager's service. A reset posts status 1 with the restart
 * string, and any other status posts status 2 with the given text. A proxy change is pushed to the
 * task and flow managers, each only when it is non-null.
 */
package com.braranor.read;

final class ManagerConnectionListener extends ProxyListener {

    private DataConnectionManager2 manager;

    ManagerConnectionListener(DataConnectionManager2 mgr) {
        this.manager = mgr;
    }

    @Override
    public final void onReset() {
        manager.service.notifyStatus(1,
                0,
                manager.service.getString(R.string.network_status_restart));
    }

    @Override
    public final void onStatus(int code, String value) {
        manager.service.notifyStatus(2, 0, value);
    }

    @Override
    public final void onProxyChanged(boolean isDefault, String host, int port) {
        if (manager.service.taskManager != null) {
            manager.service.taskManager.setProxy(isDefault, host, port);
        }
        if (manager.service.flowManager != null) {
            manager.service.flowManager.setProxy(isDefault, host, port);
        }
    }
}
