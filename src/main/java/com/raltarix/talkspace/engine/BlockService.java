/*
 * Notification listener that cancels other apps' notifications while blocking is on. The state is
 * held in blocking, which blockReceiver sets from each ACTION_BLOCK broadcast between onCreate and
 * onDestroy. Notifications posted by this app are always left alone.
 */
package com.raltarix.talkspace.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Takes the block state from ChatHelper's broadcast and, while blocking, cancels the
 * notifications other apps post.
 */
public class BlockService extends NotificationListenerService {

    public static final String ACTION_BLOCK = "com.raltarix.talkspace.engine.blockReciever";
    public static final String EXTRA_BLOCK_STATE = "com.raltarix.talkspace.engine.blockState";

    /**
     * False until the first broadcast arrives, so a newly created service blocks nothing.
     */
    public boolean blocking;

    public final BroadcastReceiver blockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra turns blocking off.
            blocking = intent.getBooleanExtra(EXTRA_BLOCK_STATE, false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_BLOCK);
        // From API 33 on, the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(blockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blockReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(blockReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        if (blocking && !getPackageName().equals(notification.getPackageName())) {
            cancelNotification(notification.getKey());
        }
    }
}
