/*
 * Runs `MainActivity` under Robolectric with user "me" signed in, four users in the remote tree,
 * and a fake device contacts cursor. Device contacts are matched to users by their digits, so
 * Bob's "+1 555-0001" finds bob's +15550001 while Eve matches nobody. The tests cover how the two
 * list pages fill and resync, the tabs, invite button, menu and back key, the ongoing-chats clear
 * work, phone number normalising, the offline snackbar, and how launch extras are passed on to the
 * accept screen. `row()` renders one list row, or gives the row count once the position is past
 * the end.
 */
package com.raltarix.talkspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.graphics.Typeface;
import android.net.*;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.*;
import android.widget.*;

import androidx.work.*;

import app.data.repository.ContactRepository;
import app.main.data.repository.session.UserSession;
import app.util.ChatHelper;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.raltarix.talkspace.data.database.*;
import com.raltarix.talkspace.data.network.OngoingChatsClearWorker;
import com.raltarix.talkspace.ui.main.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ContactRepository repository;

    @Before
    public void setUp() {
        // WorkManager must be ready before `MainActivity` enqueues its work.
        TestSupport.reset();
        TestSupport.initWorkManager();
        FirebaseAuth.getInstance().signInWithCustomToken("me");
        // User i gets the number "+1555000" + i, so me is +15550000, bob +15550001, cat +15550002
        // and dan +15550003, each with "<uid> here" as status.
        String[] uids = {"me", "bob", "cat", "dan"};
        for (int i = 0; i < 4; i++) {
            ChatHelper.getUserRef(uids[i]).setValue(Map.of("phoneNumber", "+1555000" + i, "statusMessage", uids[i] + " here"));
        }
        // Cat's "+1 (555) 0002" matches cat once the formatting is stripped, Eve's number matches
        // no user, and dan has no device contact.
        contacts(new String[]{"Bob", "+1 555-0001"}, new String[]{"Cat", "+1 (555) 0002"}, new String[]{"Eve", "+15550009"});
        repository = ChatHelper.createRepository(app);
    }

    /**
     * Serves the given name and number pairs as the device's phone contacts from
     * `Phone.CONTENT_URI`.
     */
    private void contacts(String[]... rows) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(Phone.DISPLAY_NAME, Phone.NUMBER));
        cursor.setResults(rows);
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, cursor);
    }

    /**
     * Returns "name|status" for a row, or the count as a string when the position is past the end,
     * so "2" at position 2 means exactly two rows.
     */
    private static String row(MainActivity main, int page, int position) {
        ListView list = main.viewPager.getChildAt(page).findViewById(R.id.list);
        if (position >= list.getCount()) return list.getCount() + "";
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + "|" + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    private static void idle() {
        // Moves the clock one second, enough for the tab and snackbar changes these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void deviceContactsWhoUseTheAppFillThePages() {
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The contact observer service started by the main screen is run by hand, since
        // Robolectric does not start it.
        Robolectric.buildService(TalkspaceContactObserverService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> row(main, 1, 1).equals("Cat|cat here"));
        assertEquals("Bob|bob here", row(main, 1, 0));
        // Only Bob and Cat are listed on page 1; Eve is left out.
        assertEquals("2", row(main, 1, 2));
        main.findViewById(R.id.btn_empty).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());

        // Both matched contacts go online, but only bob gets a chat date, and page 0 then lists
        // only Bob (count 1).
        ChatHelper.getUserPresenceRef("bob").setValue(1);
        ChatHelper.getUserPresenceRef("cat").setValue(1);
        repository.updateContactDateAsync("bob", 1000L);
        main.viewPager.setCurrentItem(0);
        TestSupport.waitUntil(() -> row(main, 0, 0).equals("Bob|bob here"));
        assertEquals("1", row(main, 0, 1));

        // the setting for contacts available now applies on the way back from Settings
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_show_recent_online_list), true).apply();
        screen.pause().stop().restart().resume();
        TestSupport.waitUntil(() -> row(main, 0, 1).equals("Cat|cat here"));

        // a change of the device's contacts syncs again: a removed contact leaves, the others keep their chat date and presence
        contacts(new String[]{"Bobby", "+15550001"});
        // Notifying a change on the contacts URI makes the observer sync again, after which page 1
        // holds only Bobby.
        app.getContentResolver().notifyChange(Phone.CONTENT_URI, null);
        TestSupport.waitUntil(() -> row(main, 1, 0).startsWith("Bobby|") && row(main, 1, 1).equals("1"));
        ContactEntry bob = TestSupport.valueOf(repository.contactDao.getContactById("bob"));
        assertEquals("1000 1", bob.getDate() + " " + bob.getStatus());

        ((ListView) main.viewPager.getChildAt(1).findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertEquals("bob", shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));
    }

    /**
     * Looks inside the tab strip for the tab's text view; a null typeface counts as not bold.
     */
    private static boolean bold(TabLayout tabs, int position) {
        Typeface face = ((TextView) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(position)).getChildAt(1)).getTypeface();
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    /**
     * Gives the short class name of the next started activity, or, when the intent has no
     * component (as with a chooser), the action of the intent it wraps.
     */
    private static String next(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction();
    }

    @Test
    public void tabsInviteButtonMenuAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        View fab = main.findViewById(R.id.fab_invite);
        // The first tab starts bold and the invite button starts hidden.
        assertTrue(bold(tabs, 0));
        assertEquals(app.getResources().getStringArray(R.array.home_tab_titles)[1], tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertFalse(bold(tabs, 0));
        assertTrue(bold(tabs, 1));
        // Only page 1 shows the invite button, and clicking it starts a send intent.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(Intent.ACTION_SEND, next(main));

        // Back from page 1 returns to page 0 and hides the button again.
        main.onBackPressed();
        idle();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(View.GONE, fab.getVisibility());

        shadowOf(main).clickMenuItem(R.id.menu_settings);
        assertEquals(".ui.main.settings.SettingsActivity", next(main));
        shadowOf(main).clickMenuItem(R.id.menu_profile);
        assertEquals(".ui.main.profile.ProfileActivity", next(main));
    }

    @Test
    public void clearJobInternationalNumberAndOfflineSnackbar() throws Exception {
        // The user's number is stored formatted, and the screen is later expected to store it as
        // "+15550000".
        repository.executors.diskIO.execute(() -> repository.insertUser(new UserEntry("me", "Me", "+1 (555) 0000", null, null)));
        TestSupport.flushDisk();
        ChatHelper.getOngoingItemRef("me", "bob").child("chatId").setValue("c1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Opening the main screen queues the unique work "OngoingChatsClearWork".
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("OngoingChatsClearWork").get().get(0).getState());
        // `Runnable::run` as executor runs the worker's tasks on the calling thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // Running the worker directly clears me's ongoing chat with bob, so me no longer counts as
        // chatting.
        assertEquals(ListenableWorker.Result.success(), new OngoingChatsClearWorker(app, params).doWork());
        assertFalse(TestSupport.valueOf(UserSession.getInstance().isContactChatting("me")));
        TestSupport.waitUntil(() -> "+15550000".equals(TestSupport.valueOf(repository.getUser("me")).getPhoneNumber()));

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Disconnected, then connected again: the snackbar must show the not-connected text only
        // in the first state and be gone in the second.
        for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED}) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertEquals(state == NetworkInfo.State.DISCONNECTED, main.snackbar.isShown());
            if (state == NetworkInfo.State.DISCONNECTED) assertEquals(app.getString(R.string.status_not_connected), ((TextView) main.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());
        }
    }

    @Test
    public void requestExtrasOpenTheAcceptScreen() {
        // Extras as a request notification would pass them, naming bob as requester with a
        // 15-minute duration.
        Intent launch = new Intent(app, MainActivity.class).putExtra("intent_action", "intent_action_accept_request")
                .putExtra("requestId", "r1").putExtra("requesterId", "bob").putExtra("chatId", "c1").putExtra("duration", 15);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent accept = shadowOf(main).getNextStartedActivity();
        assertEquals(".ui.main.chat.acceptchat.AcceptChatActivity", accept.getComponent().getShortClassName());
        // The accept screen gets the four values unchanged, plus `accept_request` set to true.
        assertEquals("r1 bob c1 15 true", accept.getStringExtra("requestId") + " " + accept.getStringExtra("requesterId") + " "
                + accept.getStringExtra("chatId") + " " + accept.getIntExtra("duration", 0) + " " + accept.getBooleanExtra("accept_request", false));
    }
}
