// Stand-in for the host app's SDK (can't be had): starts a plug-in's screens.
package com.sydator.tech.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydator.tech.TechToolsSetting;

public class FrameworkService {

    public static void startActivity(String packageName, Class<? extends Activity> clazz, Bundle extras) {
        Intent intent = new Intent().setClassName(packageName, clazz.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TechToolsSetting.getApplication().startActivity(intent);
    }
}
