/*
 * Robolectric tests of the launch path through onboarding, the splash screen and the permission
 * gate to resume and the main screen. Each test starts from TestSupport.reset and sets up grants,
 * system settings or a phone number through Robolectric shadows. It then drives the activities and
 * follows the intents they start with next, which also builds each started activity. Permission
 * results are fed straight to onRequestPermissionsResult in the order of PERMISSIONS.
 */
package com.raltarix.talkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.raltarix.talkspace.data.database.UserEntry;
import com.raltarix.talkspace.ui.ResumeActivity;
import com.raltarix.talkspace.ui.SplashScreenActivity;
import com.raltarix.talkspace.ui.main.MainActivity;
import com.raltarix.talkspace.ui.onboarding.OnboardingActivity;
import com.raltarix.talkspace.ui.permissions.PermissionCheckActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.util.ChatHelper;

/** The start flow a new user takes from the launcher: onboarding, the permission gate, resume. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * The order matters: the tests pass result arrays in this order, so index 0 is READ_CONTACTS
     * and index 2 is READ_EXTERNAL_STORAGE, and the gate is expected to ask for all five at once.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Consumes the next started intent, checks its target class and builds that activity with it;
     * if nothing was started, this fails with a NullPointerException.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A tap on a page; gives whether the system bars show after it. */
    private static boolean tap(View root) {
        // Sends a down and an up at 20,20 as one tap; idling the looper for a second lets delayed
        // UI changes run before the bars are read.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, 20, 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (root.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    }

    @Test
    public void onboardingSkipAndFinishLeadToThePermissionGate() {
        // Onboarding starts fullscreen, and taps toggle the bars: the first shows them and the
        // second hides them again.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = onboarding.findViewById(R.id.root);
        assertNotEquals(0, root.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertTrue(tap(root));
        assertFalse(tap(root));

        View skip = onboarding.findViewById(R.id.tv_skip);
        // Skip jumps to the last page, index 2, and hides itself there; it shows again on an
        // earlier page.
        skip.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager pager = onboarding.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, skip.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, skip.getVisibility());
        pager.setCurrentItem(2);

        // Pager children need not follow page order, so the test clicks whichever finish button is
        // visible, which is the one on the current last page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View finish = pager.getChildAt(i).findViewById(R.id.btn_finish);
            if (finish.getVisibility() == View.VISIBLE) {
                finish.performClick();
            }
        }
        // Finishing onboarding goes to the splash screen, which in turn opens the permission gate.
        assertTrue(onboarding.isFinishing());
        Activity splash = next(onboarding, SplashScreenActivity.class);
        next(splash, PermissionCheckActivity.class);
    }

    @Test
    public void grantedGateResumesSignedInUser() {
        // Every condition of the gate is met beforehand: runtime permissions, the app's listener
        // enabled in secure settings, notification policy access and a line number.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The user enables the listener the settings screen finds by its intent and permission.
        ServiceInfo listener = app.getPackageManager().resolveService(new Intent(NotificationListenerService.SERVICE_INTERFACE)
                .setPackage(app.getPackageName()), 0).serviceInfo;
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, listener.permission);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(listener.packageName, listener.name).flattenToString());
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+33612345678");

        Activity gate = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        gate.findViewById(R.id.btn_permissions).performClick();
        assertTrue(gate.isFinishing());
        // The gate clears the task when it leaves; peek leaves the intent queued so that next can
        // still consume it.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, shadowOf(gate).peekNextStartedActivity().getFlags() & newTask);
        Activity resume = next(gate, ResumeActivity.class);

        // Resume finishes once its sign-in completes; then the stored user must carry the shadow's
        // line number, and the user's presence node must read 1.
        TestSupport.waitUntil(resume::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(resume).getNextStartedActivity().getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // flushDisk lets pending disk writes land before the user is read.
        TestSupport.flushDisk();
        UserEntry user = TestSupport.valueOf(ChatHelper.createRepository(app).getUser(uid));
        assertEquals("+33612345678", user.getPhoneNumber());
        AtomicReference<Object> presence = new AtomicReference<>();
        // Presence is read once as a Long, and the test waits for the listener to fire before
        // asserting 1.
        ChatHelper.getUserPresenceRef(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                presence.set(snapshot.getValue(Long.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestSupport.waitUntil(() -> presence.get() != null);
        assertEquals(1L, presence.get());
    }

    @Test
    public void deniedPermissionClosesTheGateWithItsToast() {
        PermissionCheckActivity gate = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        gate.findViewById(R.id.btn_permissions).performClick();
        assertEquals(PERMISSIONS.length, shadowOf(gate).getLastRequestedPermission().requestedPermissions.length);
        // All five permissions were asked for in one request, and a denied READ_CONTACTS closes
        // the gate with the not-granted toast.
        gate.onRequestPermissionsResult(1010, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0, 0});
        assertTrue(gate.isFinishing());
        assertEquals(app.getString(R.string.info_permissions_not_granted), ShadowToast.getTextOfLatestToast());

        // the first permission granted, a later one refused for good: no request again
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PermissionCheckActivity again = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        // 0 equals PackageManager.PERMISSION_GRANTED, so only READ_EXTERNAL_STORAGE is refused
        // here, and the gate closes without making any new request.
        again.onRequestPermissionsResult(1010, PERMISSIONS, new int[]{0, 0, PackageManager.PERMISSION_DENIED, 0, 0});
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void grantedWithoutListenerAccessShowsTheDialog() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        PermissionCheckActivity gate = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        // new int[5] holds five zeros, all PERMISSION_GRANTED; with no listener access set, the
        // gate shows a dialog whose positive button opens the listener settings while the gate
        // stays open.
        gate.onRequestPermissionsResult(1010, PERMISSIONS, new int[5]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(gate).getNextStartedActivity().getAction());
        assertFalse(gate.isFinishing());
    }
}
