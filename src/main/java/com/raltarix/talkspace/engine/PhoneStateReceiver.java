/*
 * Broadcast receiver for phone state changes that ends an incoming call while it rings. Other
 * states are ignored, and so are devices before API 28, where TelecomManager.endCall does not
 * exist.
 */
package com.raltarix.talkspace.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

/**
 * Enabled by ChatHelper only while blocking: ends a ringing call.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // endCall throws SecurityException without the ANSWER_PHONE_CALLS permission; the
            // exception is logged and the call is not ended.
            try {
                if (telecomManager != null) {
                    telecomManager.endCall();
                }
            } catch (SecurityException e) {
                Crashlytics.logException(e);
            }
        }
    }
}
