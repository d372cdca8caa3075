/*
 * Wraps the registerReceiver overload that takes flags, which MainActivity uses from API 33 on.
 */
package com.zalnorex.org.tamiltelemob;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

final class ReceiverRegistrar {
    static Intent register(MainActivity context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }
}
