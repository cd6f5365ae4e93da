/*
 * Robolectric tests of the blocking that ChatHelper starts and stops. Two shadows replace system
 * behavior: one counts TelecomManager.endCall calls, and the other makes setInterruptionFilter
 * throw without policy access, as the platform does. setUp grants policy access and the
 * call-answering permission. The first test checks the interruption filter, the PhoneStateReceiver
 * component state, BlockService's cancelling and the ending of calls, both while blocking and
 * after it stops. The other two tests check missing policy access and a call that is not ringing.
 */
package com.raltarix.talkspace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.raltarix.talkspace.engine.BlockService;
import com.raltarix.talkspace.engine.PhoneStateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelecomManager;

import app.util.ChatHelper;

/** The interruption blocker (filter, phone receiver, notification listener) and the app's notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BlockerTest.EndCallShadow.class, BlockerTest.PolicyAccessShadow.class})
public class BlockerTest {

    /** Robolectric's telecom shadow ends no call: this one counts the calls ended. */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        /**
         * The count is static because Robolectric creates the shadow instances; setUp sets it back
         * to 0 before each test.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    /** As Android does, a change of the interruption filter without policy access throws. */
    @Implements(NotificationManager.class)
    public static class PolicyAccessShadow extends ShadowNotificationManager {
        @Implementation
        @Override
        protected void setInterruptionFilter(int filter) {
            // When it throws, the interruption filter is left unchanged.
            if (!isNotificationPolicyAccessGranted()) {
                throw new SecurityException("no policy access");
            }
            super.setInterruptionFilter(filter);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final ComponentName receiver = new ComponentName(app, PhoneStateReceiver.class);

    @Before
    public void setUp() {
        TestSupport.reset();
        EndCallShadow.ended = 0;
        // Access is granted here by default; withoutPolicyAccessBlockingIsLoggedNotRetried takes
        // it back.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
    }

    /** Posts a notification of the package; gives how many stay. */
    private static int post(BlockService service, String packageName) {
        // Each call adds one notification with id 5 to the service's active list and passes it to
        // onNotificationPosted. A cancelled notification is removed again, so the returned count
        // shows whether it was kept.
        StatusBarNotification posted = new StatusBarNotification(packageName, packageName, 5, null,
                Process.myUid(), 0, 0, new Notification(), Process.myUserHandle(), 0);
        shadowOf(service).addActiveNotification(posted);
        service.onNotificationPosted(posted);
        return service.getActiveNotifications().length;
    }

    /** Robolectric delivers to manifest receivers whatever their enabled state: call it as the system would. */
    private void phoneState(String state) {
        new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void startBlockingSilencesAndStopBlockingRestores() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlockService service = Robolectric.buildService(BlockService.class).create().get();

        ChatHelper.startBlocking(activity);
        // Runs the main-thread work queued so far, which includes delivering broadcasts to the
        // service's receiver, before anything is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, notifications.getCurrentInterruptionFilter());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        // Worked count: the other app's notification is cancelled, leaving 0; this app's own
        // notification stays, leaving 1.
        assertEquals(0, post(service, "com.other.app"));
        assertEquals(1, post(service, app.getPackageName()));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // While blocking, the ringing state ends exactly one call.
        assertEquals(1, EndCallShadow.ended);

        ChatHelper.stopBlocking(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        // After stopBlocking nothing is cancelled, so the kept notification of this app plus the
        // new one give 2.
        assertEquals(2, post(service, "com.other.app"));
    }

    @Test
    public void withoutPolicyAccessBlockingIsLoggedNotRetried() {
        // Without access the shadow throws on any filter change. The test passes when neither call
        // lets an exception escape and the filter is ALL afterwards.
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatHelper.startBlocking(activity);
        ChatHelper.stopBlocking(activity);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void onlyARingingCallIsEnded() {
        // OFFHOOK means a call is answered or outgoing, and it leaves the counter at 0.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(0, EndCallShadow.ended);
    }
}
