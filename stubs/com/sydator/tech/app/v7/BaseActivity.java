// Stand-in for the host app's SDK (can't be had): the host's base screen.
package com.sydator.tech.app.v7;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sydator.tech.content.BaseBroadcastFilter;

import java.util.ArrayList;

public class BaseActivity extends Activity {
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFilters();
    }

    /** Where a screen adds the broadcasts it listens to. */
    protected void addFilters() {
    }

    /** Hands each broadcast of that action, its extras or an empty Bundle, to the filter until the screen goes. */
    protected void addFilter(String action, final BaseBroadcastFilter filter) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                filter.onReceiver(extras != null ? extras : new Bundle());
            }
        };
        registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        receivers.add(receiver);
    }

    @Override
    protected void onDestroy() {
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        receivers.clear();
        super.onDestroy();
    }
}
