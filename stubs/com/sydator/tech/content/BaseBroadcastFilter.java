// Stand-in for the host app's SDK (can't be had): a handler of one of the host's broadcasts.
package com.sydator.tech.content;

import android.os.Bundle;
import android.support.annotation.NonNull;

public abstract class BaseBroadcastFilter {

    public abstract boolean onReceiver(@NonNull Bundle data);
}
