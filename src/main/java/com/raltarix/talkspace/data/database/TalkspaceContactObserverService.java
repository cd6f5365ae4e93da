/*
 * Runs as a started Android service that matches the device's phone contacts against the remote
 * users list and mirrors the matches into the local contact table. A sync runs on each start
 * command and again whenever the device's phone data changes. Each sync reads the device contacts,
 * loads all remote users once, and for each user either stores the contact or deletes its row.
 * Storing also makes sure the pair shares a chat id and attaches one presence listener per
 * contact, which writes presence changes into the row's status until the service is destroyed.
 */
package com.raltarix.talkspace.data.database;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;

import app.data.repository.ContactRepository;
import app.util.ChatHelper;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the contact table in step with the device's contacts who use the app, and each one's
 * presence.
 */
public class TalkspaceContactObserverService extends Service {

    /**
     * Set in onCreate before the observer is registered and before any start command, since both
     * syncContacts and the listeners read it.
     */
    public ContactRepository repository;

    /**
     * One presence listener per contact id. followPresence checks this map so repeated syncs do
     * not attach a second listener, and onDestroy uses it to detach them all.
     */
    public final Map<String, ValueEventListener> presenceListeners = new HashMap<>();

    /**
     * Runs on the main looper, so each change of the device's phone data calls syncContacts on the
     * main thread.
     */
    public final ContentObserver contactsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            syncContacts();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        repository = ChatHelper.createRepository(this);
        // The true flag also reports changes under descendant URIs of the phone data.
        getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactsObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        syncContacts();
        // START_STICKY asks the system to restart the service after it is killed, and the restart
        // runs another sync.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(contactsObserver);
        for (Map.Entry<String, ValueEventListener> entry : presenceListeners.entrySet()) {
            ChatHelper.getUserPresenceRef(entry.getKey()).removeEventListener(entry.getValue());
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The device's contacts by their international phone number. */
    public final Map<String, String> readDeviceContacts() {
        Map<String, String> names = new HashMap<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
            // The query can give a null cursor, which ends the loop with an empty map. Numbers
            // that formatPhoneNumber rejects are skipped, and when two contacts share a number,
            // the later row's name wins.
            while (cursor != null && cursor.moveToNext()) {
                String phoneNumber = ChatHelper.formatPhoneNumber(this, cursor.getString(1));
                if (phoneNumber != null) {
                    names.put(phoneNumber, cursor.getString(0));
                }
            }
        } catch (SecurityException e) {
            Crashlytics.logException(e);
        }
        return names;
    }

    public final void syncContacts() {
        String myUid = repository.getSessionName();
        if (myUid == null) {
            return;
        }
        Map<String, String> names = readDeviceContacts();
        ChatHelper.getUsersRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot users) {
                for (DataSnapshot user : users.getChildren()) {
                    String name = names.get(user.child("phoneNumber").getValue(String.class));
                    // The signed-in user is skipped even when they appear in the device's
                    // contacts, so their row is neither stored nor deleted.
                    if (name != null && !myUid.equals(user.getKey())) {
                        storeContact(myUid, user, name);
                    } else if (name == null) {
                        // gone from the device's contacts, or never there
                        repository.executors.diskIO.execute(() -> repository.deleteContact(user.getKey()));
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Crashlytics.logException(error.toException());
            }
        });
    }

    /** Gets or makes the pair's chat id, stores the contact and follows their presence. */
    public final void storeContact(String myUid, DataSnapshot user, String name) {
        String uid = user.getKey();
        DatabaseReference idRef = ChatHelper.getIdRef(myUid, uid);
        idRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot id) {
                String chatId = id.getValue(String.class);
                if (chatId == null) {
                    // A missing id is created once as a push key and written under both users'
                    // paths, so either side later reads the same id.
                    chatId = ChatHelper.getIdsRef().push().getKey();
                    idRef.setValue(chatId);
                    ChatHelper.getIdRef(uid, myUid).setValue(chatId);
                }
                // A stored contact keeps its chat date, missed requests and status; only the name
                // follows the device.
                repository.insertContactAsync(new ContactEntry(uid, name, user.child("phoneNumber").getValue(String.class),
                        user.child("statusMessage").getValue(String.class), 0, chatId, 0, 0, null));
                repository.updateContactNameAsync(uid, name);
                followPresence(uid);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Crashlytics.logException(error.toException());
            }
        });
    }

    public final void followPresence(String uid) {
        if (presenceListeners.containsKey(uid)) {
            return;
        }
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot presence) {
                Integer status = presence.getValue(Integer.class);
                // A missing presence value is stored as status 0.
                int type = status == null ? 0 : status;
                // The write goes to the disk executor so the database is not touched on the
                // listener's thread.
                repository.executors.diskIO.execute(() -> repository.updateContactType(uid, type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Crashlytics.logException(error.toException());
            }
        };
        presenceListeners.put(uid, listener);
        ChatHelper.getUserPresenceRef(uid).addValueEventListener(listener);
    }
}
