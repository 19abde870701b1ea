// Stand-in for the host app's UI library (can't be had): a short message.
package com.dradelia.tech.widget;

import android.widget.Toast;

import com.sydator.tech.TechToolsSetting;

public class CustomToast {

    public static void show(String text) {
        Toast.makeText(TechToolsSetting.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
