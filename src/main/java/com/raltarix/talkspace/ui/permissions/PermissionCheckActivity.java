/*
 * Leads the user through runtime permissions, notification listener access and notification policy
 * access, in that order, before the app continues. The button calls checkPermissions. That method
 * requests the missing runtime permissions, or, once they are all held, checks the two special
 * accesses and shows a dialog for the first one lacking. Answers come back through
 * onRequestPermissionsResult and onActivityResult, which repeat the same checks. When everything
 * is granted, the resume screen opens and this activity finishes.
 */
package com.raltarix.talkspace.ui.permissions;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.ChatHelper;

import com.crashlytics.android.Crashlytics;
import com.raltarix.talkspace.R;

public class PermissionCheckActivity extends AppCompatActivity {

    /**
     * The three request codes differ so each callback can tell which request it is answering.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1010;
    private static final int NOTIFICATION_LISTENER_REQUEST_CODE = 1001;
    private static final int NOTIFICATION_POLICY_REQUEST_CODE = 1002;

    /**
     * Each check counts any state other than PERMISSION_DENIED as held. The &= makes one denial
     * turn the result false: for example, contacts granted and storage denied gives true & false =
     * false.
     */
    public final boolean hasAllPermissions() {
        boolean result = ContextCompat.checkSelfPermission(PermissionCheckActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_DENIED;

        result &= ContextCompat.checkSelfPermission(PermissionCheckActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;

        // The activity's own checkSelfPermission exists only from API 23. Below that, only
        // contacts and storage are checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result &= checkSelfPermission(Manifest.permission.ACCESS_NOTIFICATION_POLICY) != PackageManager.PERMISSION_DENIED;

            result &= checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED;

            result &= checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_DENIED;
        }
        return result;
    }

    public final void checkPermissions() {
        if (!hasAllPermissions()) {

            // Requests match the API split in hasAllPermissions: two permissions below API 23,
            // five from it on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(PermissionCheckActivity.this, new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, PERMISSIONS_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(PermissionCheckActivity.this, new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.ACCESS_NOTIFICATION_POLICY,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE
                }, PERMISSIONS_REQUEST_CODE);
            }
        } else {
            // Runs before the listener and policy checks on this path. It is called again on the
            // exception paths of the permission callback.
            ChatHelper.initBlocker(PermissionCheckActivity.this);

            // Nested try blocks route failures. An exception from the listener check logs and
            // shows the listener dialog, and one from the policy check logs and shows the policy
            // dialog.
            try {
                if (!ChatHelper.isNotificationListenerEnabled(PermissionCheckActivity.this)) {
                    showNotificationAccessDialog();
                } else {
                    try {
                        if (!ChatHelper.hasPolicyAccess(PermissionCheckActivity.this)) {
                            showNotificationPolicyDialog();
                        } else {
                            // We have all permissions now
                            ChatHelper.openResumeScreen(PermissionCheckActivity.this);
                            finish();
                        }
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                        showNotificationPolicyDialog();
                    }
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                showNotificationAccessDialog();
            }
        }
    }


    /**
     * Opens the system notification listener settings for a result. On return, onActivityResult
     * re-runs checkPermissions, which decides from the current state what comes next.
     */
    public final void showNotificationAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.permissions_notification_access_needed));
        builder.setPositiveButton(getString(R.string.button_continue), (dialog, which) -> {
            startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), NOTIFICATION_LISTENER_REQUEST_CODE);
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton is only non-null after show(), hence the colour is set here.
        final Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setTextColor(ContextCompat.getColor(PermissionCheckActivity.this, R.color.colorPrimary));
        }
    }

    public final void showNotificationPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Uses the same message string as the listener dialog. Only the settings screen it opens
        // and its request code differ.
        builder.setMessage(getString(R.string.permissions_notification_access_needed));

        builder.setPositiveButton(getString(R.string.button_continue), (dialog, which) -> {
            startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), NOTIFICATION_POLICY_REQUEST_CODE);
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        final Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setTextColor(ContextCompat.getColor(PermissionCheckActivity.this, R.color.colorPrimary));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored. Granted access is read again through checkPermissions, not taken
        // from the result.
        if (requestCode == NOTIFICATION_LISTENER_REQUEST_CODE || requestCode == NOTIFICATION_POLICY_REQUEST_CODE) {
            checkPermissions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_check);


        setSupportActionBar(findViewById(R.id.toolbar));

        Button btnPermissions = findViewById(R.id.btn_permissions);
        btnPermissions.setOnClickListener(view -> {
            checkPermissions();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Only the first grant result was checked above, so all permissions are checked
                // again here. For example, contacts granted and phone state denied passes the
                // first test but fails this one, ending in the toast and finish().
                if (hasAllPermissions()) {
                    ChatHelper.initBlocker(PermissionCheckActivity.this);

                    try {
                        if (!ChatHelper.isNotificationListenerEnabled(PermissionCheckActivity.this)) {
                            showNotificationAccessDialog();
                        } else {
                            try {
                                if (!ChatHelper.hasPolicyAccess(PermissionCheckActivity.this)) {
                                    showNotificationPolicyDialog();
                                } else {
                                    // We have all permissions now
                                    ChatHelper.openResumeScreen(PermissionCheckActivity.this);
                                    finish();
                                }
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                                // The blocker is initialised again before the fallback dialog on
                                // this exception path, and on the one below.
                                ChatHelper.initBlocker(PermissionCheckActivity.this);
                                showNotificationPolicyDialog();
                            }
                        }
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                        ChatHelper.initBlocker(PermissionCheckActivity.this);
                        showNotificationAccessDialog();
                    }
                } else {
                    // Some permission is still denied, so the screen closes with a toast instead
                    // of asking again.
                    Toast.makeText(getApplicationContext(), getString(R.string.info_permissions_not_granted), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // A denied permission or a cancelled request closes the screen with a toast.
                Toast.makeText(getApplicationContext(), getString(R.string.info_permissions_not_granted), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
