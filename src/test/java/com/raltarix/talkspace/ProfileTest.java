/*
 * Robolectric tests of the profile, picture-viewer and settings screens, run with uid me signed
 * in. setUp clears singletons, then stores the own user Ann and the contacts bob and cat, draining
 * the disk executor so screens open with that data. Each test opens screens through open and
 * drives them with clicks and fed-back activity results. It then checks stored files, settings and
 * reopened screens, pumping the main looper with waitUntil while loads finish.
 */
package com.raltarix.talkspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.widget.ImageViewCompat;

import app.data.repository.ContactRepository;
import app.util.ChatHelper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.raltarix.talkspace.data.database.*;
import com.raltarix.talkspace.ui.main.MainActivity;
import com.raltarix.talkspace.ui.main.profile.*;
import com.raltarix.talkspace.ui.main.settings.SettingsActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;

/**
 * NATIVE graphics gives decoded and compressed bitmaps real sizes, and the shadow registered here
 * lets picked files keep their true size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ProfileTest.MediaBitmap.class)
public class ProfileTest {

    // Robolectric's getBitmap gives a blank 100x100
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmap {
        /**
         * Decodes the real stream behind the Uri and closes it afterwards; a stream that cannot be
         * decoded gives null from BitmapFactory.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
        FirebaseAuth.getInstance().signInWithCustomToken("me");
        ContactRepository repository = ChatHelper.createRepository(app);
        // flushDisk waits for this queued insert, so Ann's row is stored before the contacts are
        // queued and before any screen reads it.
        repository.executors.diskIO.execute(() -> repository.insertUser(new UserEntry("me", "Ann", "+15550000", "Hello", null)));
        TestSupport.flushDisk();
        // The fifth argument is 1 for bob and 0 for cat; the contact test expects only bob's
        // request button to be enabled, and c1 as his chat_id.
        repository.insertContactAsync(new ContactEntry("bob", "Bob", "+15550001", "Out", 1, "c1", 0, 0, null));
        repository.insertContactAsync(new ContactEntry("cat", "Cat", "+15550002", null, 0, "c2", 0, 0, null));
        TestSupport.flushDisk();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setup runs create, start and resume; a null user_id opens the own profile, as the tests use
     * it.
     */
    private static <T extends Activity> T open(Class<T> type, String userId) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("user_id", userId)).setup().get();
    }

    /**
     * Fails with an exception when the picture is absent or is not a BitmapDrawable.
     */
    private static int width(Activity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_profile_pic)).getDrawable()).getBitmap().getWidth();
    }

    /**
     * Writes a blank bitmap of that size as a JPEG, replacing any existing file.
     */
    private void jpeg(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void ownNameAndStatusAreKeptAndCheckedForBlanks() {
        ProfileActivity own = open(ProfileActivity.class, null);
        EditText name = own.findViewById(R.id.tv_name);
        View edit = own.findViewById(R.id.img_edit_name);
        EditText status = own.findViewById(R.id.et_status);
        View update = own.findViewById(R.id.btn_update_status);
        TestSupport.waitUntil(() -> text(own, R.id.tv_name).equals("Ann"));

        // The first click starts editing; the second, on spaces only, is refused with the
        // invalid-name error, so names are trimmed; the third saves Ann B.
        edit.performClick();
        name.setText("  ");
        edit.performClick();
        assertEquals(own.getString(R.string.error_invalid_name), name.getError().toString());
        name.setText("Ann B");
        edit.performClick();

        // The button follows the raw text, so two spaces enable it, yet submitting them gives the
        // empty-status error; an empty field disables it again.
        assertFalse(update.isEnabled());
        status.setText("  ");
        assertTrue(update.isEnabled());
        update.performClick();
        assertEquals(own.getString(R.string.error_empty_status), status.getError().toString());
        status.setText("");
        assertFalse(update.isEnabled());
        status.setText("Busy");
        update.performClick();
        // The field clears once Busy is handled, and the reopened screen proves that both values
        // were stored.
        TestSupport.waitUntil(() -> status.getText().length() == 0);

        ProfileActivity again = open(ProfileActivity.class, null);
        TestSupport.waitUntil(() -> text(again, R.id.tv_name).equals("Ann B") && text(again, R.id.tv_status).equals("Busy"));
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndShown() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // Cropping this 400x300 picture to the saved 300x300 shows that the square takes the
        // shorter side.
        jpeg(picked, 400, 300);
        ProfileActivity own = open(ProfileActivity.class, null);
        own.findViewById(R.id.tv_change_profile_pic).performClick();
        // The click starts a picker for a result; answering it with the file's Uri makes the
        // screen start the crop, which is taken next.
        shadowOf(own).receiveResult(shadowOf(own).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(own).getNextStartedActivityForResult().intent;
        // UCropActivity runs for real, and its result code and data go back to the profile screen.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        cropper.crop();
        shadowOf(own).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        File saved = new File(app.getDir("profile_pic", Context.MODE_PRIVATE), "me.jpg");
        TestSupport.waitUntil(saved::exists);
        try (FileInputStream in = new FileInputStream(saved)) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals("300x300", stored.getWidth() + "x" + stored.getHeight());
        }
        assertEquals(300, width(own));
        assertEquals(300, width(open(SettingsActivity.class, null)));

        // MainActivity gets an in-memory WorkManager first; its toolbar's profile icon becoming a
        // RoundedBitmapDrawable shows that the new picture reached it.
        TestSupport.initWorkManager();
        MainActivity main = open(MainActivity.class, null);
        TestSupport.waitUntil(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_profile).getIcon()
                instanceof RoundedBitmapDrawable);

        // bob's device holds a stale me.jpg; opening me's profile there fetches me's picture
        FirebaseAuth.getInstance().signInWithCustomToken("bob");
        // Overwriting the file with a 50x50 JPEG makes the local copy differ from the 300-wide
        // upload.
        jpeg(saved, 50, 50);
        open(ProfileActivity.class, "me");
        // Storage still holds the 300-wide upload; the read is capped at 1 << 20, which is
        // 1,048,576 bytes.
        Task<byte[]> stored = ChatHelper.getProfilePicRef("me").getBytes(1 << 20);
        TestSupport.waitUntil(stored::isSuccessful);
        assertEquals(300, BitmapFactory.decodeByteArray(stored.getResult(), 0, stored.getResult().length).getWidth());
        // Reopening shows 300, so the first open replaced the 50-wide file with the fetched one;
        // the viewer opened by a click shows it too.
        ProfileActivity bobsView = open(ProfileActivity.class, "me");
        assertEquals(300, width(bobsView));
        bobsView.findViewById(R.id.img_profile_pic).performClick();
        assertEquals(300, width(Robolectric.buildActivity(ProfilePicActivity.class, shadowOf(bobsView).getNextStartedActivity()).setup().get()));
    }

    @Test
    public void contactProfileRequestsOnlyAnAvailableContactAndShowsItsPicture() throws Exception {
        // Only a local 50x50 bob.jpg exists, and the viewer later shows exactly that width.
        jpeg(new File(app.getDir("profile_pic", Context.MODE_PRIVATE), "bob.jpg"), 50, 50);
        ProfileActivity bob = open(ProfileActivity.class, "bob");
        TestSupport.waitUntil(() -> text(bob, R.id.tv_name).equals("Bob"));
        assertEquals("Out +15550001", text(bob, R.id.tv_status) + " " + text(bob, R.id.tv_phone));
        // The own-status editor is hidden on a contact's profile, and bob's status icon takes the
        // online tint.
        assertEquals(View.GONE, bob.findViewById(R.id.ll_status).getVisibility());
        assertEquals(app.getColor(R.color.status_online), ImageViewCompat.getImageTintList(bob.findViewById(R.id.img_status)).getDefaultColor());
        View send = bob.findViewById(R.id.btn_send_request);
        assertTrue(send.isEnabled());
        send.performClick();
        // The request screen gets bob's id and the chat id c1 stored with him in setUp.
        Intent request = shadowOf(bob).getNextStartedActivity();
        assertEquals("bob c1", request.getStringExtra("contact_id") + " " + request.getStringExtra("chat_id"));

        bob.findViewById(R.id.img_profile_pic).performClick();
        ProfilePicActivity viewer = Robolectric.buildActivity(ProfilePicActivity.class, shadowOf(bob).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> "Bob".contentEquals(viewer.getSupportActionBar().getTitle()));
        assertEquals(50, width(viewer));

        ProfileActivity cat = open(ProfileActivity.class, "cat");
        TestSupport.waitUntil(() -> text(cat, R.id.tv_name).equals("Cat"));
        // Cat, stored with 0 where bob has 1, cannot be sent a request.
        assertFalse(cat.findViewById(R.id.btn_send_request).isEnabled());
    }

    @Test
    public void settingsSwitchesAreKeptAndTheNoMailDialogShows() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        TestSupport.waitUntil(() -> text(settings, R.id.tv_name).equals("Ann"));
        // Each row is clicked once; after reopening, online is on while screenshots and RTT are
        // off, and ChatHelper's getters agree, so the choices were persisted.
        for (int id : new int[]{R.id.rl_online_now_switch, R.id.rl_allow_screenshots_switch, R.id.rl_rtt_switch}) {
            settings.findViewById(id).performClick();
        }
        SettingsActivity again = open(SettingsActivity.class, null);
        assertTrue(((Checkable) again.findViewById(R.id.switch_online_contacts)).isChecked());
        assertFalse(((Checkable) again.findViewById(R.id.switch_allow_screenshots)).isChecked());
        assertFalse(((Checkable) again.findViewById(R.id.switch_rtt)).isChecked());
        assertTrue(ChatHelper.isShowRecentOnline(app) && !ChatHelper.isScreenshotsEnabled(app) && !ChatHelper.isRttEnabled(app));

        // With no email app to resolve, the contact row shows a dialog with the no-mail message
        // and starts nothing.
        settings.findViewById(R.id.rl_contact).performClick();
        assertEquals(app.getString(R.string.notif_no_email_application),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
