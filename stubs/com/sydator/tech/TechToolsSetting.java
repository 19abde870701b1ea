// Stand-in for the host app's SDK (can't be had): the host's settings.
package com.sydator.tech;

import android.app.ActivityThread;
import android.app.Application;

public class TechToolsSetting {

    /** The host's Application, that the plug-in runs in. */
    public static Application getApplication() {
        return ActivityThread.currentApplication();
    }
}
