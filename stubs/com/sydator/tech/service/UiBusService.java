// Stand-in for the host app's SDK (can't be had): the app's URI bus and the services on it.
package com.sydator.tech.service;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class UiBusService {
    private static final CopyOnWriteArrayList<UiBusService> services = new CopyOnWriteArrayList<>();

    public void register() {
        if (!services.contains(this)) {
            services.add(this);
        }
    }

    public void unregister() {
        services.remove(this);
    }

    /** Offers the uri to each service on the bus in turn, until one takes it. */
    public static boolean dispatch(@NonNull Uri uri, Bundle data) {
        for (UiBusService service : services) {
            if (service.openUri(uri, data)) {
                return true;
            }
        }
        return false;
    }

    protected abstract boolean openUri(@NonNull Uri uri, Bundle data);
}
