/*
 * Static helpers used across the app: screen navigation through Intents, Firebase Realtime
 * Database and Storage references built from fixed child names, flags kept in the default
 * SharedPreferences, phone number normalization to a "+digits" form, locally stored profile
 * pictures, and notification channels and notifications. The interruption blocker keeps its state
 * in two static fields that initBlocker fills from an Activity. block, unblock and the two access
 * checks read those fields, so initBlocker must run first. The start/stop and check methods call
 * it for you. Each database path helper builds on getRootRef, so the node layout can be read off
 * the call chains.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.executors.AppExecutors;
import app.data.repository.ContactRepository;
import app.main.data.repository.session.UserSession;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.raltarix.talkspace.R;
import com.raltarix.talkspace.data.database.TalkspaceDatabase;
import com.raltarix.talkspace.engine.BlockService;
import com.raltarix.talkspace.engine.PhoneStateReceiver;
import com.raltarix.talkspace.ui.ResumeActivity;
import com.raltarix.talkspace.ui.main.MainActivity;
import com.raltarix.talkspace.ui.main.chat.acceptchat.AcceptChatActivity;
import com.raltarix.talkspace.ui.main.chat.requestchat.RequestChatActivity;
import com.raltarix.talkspace.ui.main.profile.ProfileActivity;
import com.raltarix.talkspace.ui.onboarding.OnboardingActivity;
import com.raltarix.talkspace.ui.permissions.PermissionCheckActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers for database paths, preferences, notifications and the interruption blocker.
 */
public class ChatHelper {


    /**
     * Holds the Activity last passed to initBlocker. block, unblock and the access checks use it
     * as their Context and throw when it is still null.
     */
    public static Activity activity;

    /**
     * Set by initBlocker from the same Activity; block and unblock change the interruption filter
     * through it.
     */
    public static NotificationManager notificationManager;


    /**
     * The onboarding flag defaults to false, so a first run with no saved preference opens
     * onboarding and later runs open the permission check.
     */
    public static void openInitialScreen(Context context) {
       Intent intent;
       if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_onboarding_status), false)) {
           intent = new Intent(context, PermissionCheckActivity.class);
       } else {
           intent = new Intent(context, OnboardingActivity.class);
       }
       context.startActivity(intent);
    }

    public static void openResumeScreen(Context context) {
        Intent intent = new Intent(context, ResumeActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so the resume screen
        // becomes the only activity in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network, so the method
        // returns false instead of throwing.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Joins the parts with "/", for example ("chats", "all", "u1") gives "chats/all/u1". At least
     * one component is required, or components[0] throws ArrayIndexOutOfBoundsException. A null
     * part is appended as the text "null".
     */
    public static String joinPath(String... components) {
        StringBuilder path = new StringBuilder(1024);
        path.append(components[0]);
        for (int i = 1; i < components.length; i++) {
            path.append("/").append(components[i]);
        }
        return path.toString();
    }

    // PATHS
    // all the static methods that return a DatabaseReference
    // correspond to a specific node in the Firebase RDB

    public static DatabaseReference getRootRef() {
        // Root of the default Firebase database instance; every DatabaseReference helper below
        // descends from it.
        return FirebaseDatabase.getInstance().getReference();
    }

    public static DatabaseReference getTypingNotifRef(String myUid, String chatId) {
        // Resolves to chats/all/{myUid}/ongoing/{chatId}/typingNotif, because the chat id fills
        // the contact slot of getOngoingItemRef.
        return getOngoingItemRef(myUid, chatId).child("typingNotif");
    }

    public static DatabaseReference getUsersRef() {
        // Resolves to users at the database root.
        return getRootRef().child("users");
    }

    public static DatabaseReference getUserRef(String uid) {
        return getUsersRef().child(uid);
    }

    public static DatabaseReference getIdsRef() {
        // Resolves to chats/ids, which is keyed first by the own uid and then by the contact uid
        // in getIdRef.
        return getChatsRef().child("ids");
    }

    public static DatabaseReference getIdRef(String myUid, String contactUid) {
        // Resolves to chats/ids/{myUid}/{contactUid}. The key order makes the node one-sided, so
        // the contact's view lives under the swapped pair.
        return getIdsRef().child(myUid).child(contactUid);
    }

    public static DatabaseReference getChatsRef() {
        return getRootRef().child("chats");
    }

    public static DatabaseReference getQueueRef(String uid) {
        // Resolves to chats/all/{uid}/queue.
        return getAllRef(uid).child("queue");
    }
    
    public static DatabaseReference getQueueItemRef(String myUid, String contactUid) {
        // Resolves to chats/all/{myUid}/queue/{contactUid}.
        return getQueueRef(myUid).child(contactUid);
    }

    @SuppressWarnings("all")
    public static boolean isInternationalNumber(String phoneNumber) {
        // Only the first character is checked and there is no trimming, so " +49…" gives false. An
        // empty string throws StringIndexOutOfBoundsException.
        if (phoneNumber.charAt(0) == '+') return true;
        else return false;
    }

    public static boolean isScreenshotsEnabled(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so screenshots count as enabled until the user turns the setting off.
        return defaultSharedPreferences.getBoolean(context.getString(R.string.pref_key_screenshots), true);
    }

    public static DatabaseReference getOngoingRef(String myUid) {
        // Resolves to chats/all/{myUid}/ongoing, the sibling of the queue node.
        return getAllRef(myUid).child("ongoing");
    }

    /**
     * Parent of the typingNotif, screenshots and rtt children used by the helpers in this class.
     */
    public static DatabaseReference getOngoingItemRef(String myUid, String contactUid) {
        return getOngoingRef(myUid).child(contactUid);
    }

    public static DatabaseReference getUserPresenceRef(String uid) {
        // User-wide presence/{uid} at the root, separate from the per-chat presence under
        // chats/presence.
        return getRootRef().child("presence").child(uid);
    }

    public static boolean isShowRecentOnline(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, unlike the screenshots and RTT flags.
        return defaultSharedPreferences.getBoolean(context.getString(R.string.pref_key_show_recent_online_list), false);
    }

    public static boolean isRttEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the user has never changed the setting.
        return sharedPreferences.getBoolean(context.getString(R.string.pref_key_rtt), true);
    }

    public static StorageReference getProfilePicRef(String uid) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Storage object profile_pictures/{uid}.jpg; the ".jpg" suffix is part of the object name.
        return storage.getReference().child("profile_pictures").child(uid + ".jpg");
    }
    
    public static DatabaseReference getScreenshotsRef(String myUid, String contactUid) {
        // Resolves to chats/all/{myUid}/ongoing/{contactUid}/screenshots.
        return getOngoingItemRef(myUid, contactUid).child("screenshots");
    }

    public static DatabaseReference getMessagesRef(String uid, String chatId) {
        // Resolves to messages/{uid}/{chatId}, so each user's copy of a chat's messages sits under
        // that user's own uid.
        return getRootRef().child("messages").child(uid).child(chatId);
    }

    public static DatabaseReference getRttRef(String myUid, String contactUid) {
        // Resolves to chats/all/{myUid}/ongoing/{contactUid}/rtt.
        return getOngoingItemRef(myUid, contactUid).child("rtt");
    }

    public static DatabaseReference getAllRef(String uid) {
        // Resolves to chats/all/{uid}, the parent of both queue and ongoing.
        return getChatsRef().child("all").child(uid);
    }

    public static DatabaseReference getChatPresenceRef(String myUid, String chatId) {
        // Resolves to chats/presence/{myUid}/{chatId}.
        return getChatsRef().child("presence").child(myUid).child(chatId);
    }

    public static String formatTime(long t) {
        // Uses the default time zone and the 24-hour field, so the output depends on device
        // settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(t);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        // Pads each field to two digits. For example, 9:05 becomes "09:05" and 14:30 stays
        // "14:30".
        return (hours < 10 ? "0" + hours : String.valueOf(hours)) + ":" + (minutes < 10 ? "0" + minutes : String.valueOf(minutes));
    }

    public static void openProfile(Activity activity) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        // Scene transition options exist from API 21. Older devices start the screen without an
        // animation bundle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    public static void openRequestChat(Context context, String contactUid, String chatId) {
        Intent intent = new Intent(context, RequestChatActivity.class);
        // Both ids travel as string extras under these keys. Any reader of them must use the same
        // names.
        intent.putExtra("contact_id", contactUid);
        intent.putExtra("chat_id", chatId);
        context.startActivity(intent);
    }

    public static void openAcceptChat(Context context, Bundle extra) {
        Intent intent = new Intent(context, AcceptChatActivity.class);
        // Copies every extra from the given bundle. NEW_TASK is needed when the Context is not an
        // Activity, such as a service or receiver.
        intent.putExtras(extra);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setChatting(Context context, boolean isChatting) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.pref_key_is_chatting), isChatting);
        // apply() writes asynchronously. A read in the same process through isChatting still sees
        // the new value right away.
        editor.apply();
    }

    public static boolean isChatting(Context context) {
        // Reads the key written by setChatting and defaults to false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_is_chatting), false);
    }

    public static void startBlocking(Activity activity) {
        // initBlocker runs before block so the static fields point at this Activity. Any exception
        // from block is only logged, so the caller cannot tell whether blocking happened.
        ChatHelper.initBlocker(activity);
        try {
            block();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public static void stopBlocking(Activity activity) {
        // Mirror of startBlocking. Failures in unblock are logged, not rethrown.
        ChatHelper.initBlocker(activity);
        try {
            unblock();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public static void setInternationalizationStatus(Context context, boolean isEnable) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stores the flag under the internationalization key. No method in this class reads it
        // back.
        editor.putBoolean(context.getString(R.string.pref_key_internationalization_status), isEnable);
        editor.apply();
    }

    /**
     * Silences interruptions, announces the block state by broadcast, and enables
     * PhoneStateReceiver, in that order. If setting the filter throws, for example a
     * SecurityException without policy access, the broadcast and the receiver change are skipped.
     */
    public static void block() throws Exception {

        if (activity == null) {
            throw new Exception("You must initialize the blocker with the current context before using its helper methods");
        }
        // Silence all interruptions if the os permits it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The NONE filter means total silence. The Policy set in initBlocker only matters
            // under the priority-only filter.
            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        }
        // Implicit broadcast. The boolean extra set to true tells any receiver of this action that
        // blocking has started.
        Intent i = new Intent("com.raltarix.talkspace.engine.blockReciever");
        i.putExtra("com.raltarix.talkspace.engine.blockState", true);
        activity.sendBroadcast(i);
        PackageManager pm = activity.getPackageManager();
        ComponentName componentName = new ComponentName(activity, PhoneStateReceiver.class);
        // DONT_KILL_APP keeps the app process alive while the component state changes. The enabled
        // state persists until unblock disables it again.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Reverses block in the same order: filter, broadcast with false, then disabling
     * PhoneStateReceiver.
     */
    public static void unblock() throws Exception {

        if (activity == null) {
            throw new Exception("You must initialize the blocker with the current context before using its helper methods");
        }
        // Allow all interruptions again if the os permits it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Sets the filter to ALL regardless of which filter was active before block ran.
            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        }

        // Alert blocking service on block state
        Intent i = new Intent("com.raltarix.talkspace.engine.blockReciever");
        i.putExtra("com.raltarix.talkspace.engine.blockState", false);
        activity.sendBroadcast(i);
        PackageManager pm = activity.getPackageManager();
        ComponentName componentName = new ComponentName(activity, PhoneStateReceiver.class);
        // Disabling the receiver stops it from getting phone state events once blocking ends.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * This method checks the notification listener status by comparing the enabled notification listeners
     * with those of our app. The enabled notification listeners are saved in the secure settings.
     * <p>
     * Returns true if notification listener is enabled, false otherwise.
     */
    public static boolean isNotificationListenerEnabled(Activity caller) {

        // initBlocker replaces the static fields with this caller before the check.
        ChatHelper.initBlocker(caller);
        try {
            if (activity == null) {
                throw new Exception("You must initialize the blocker with the current context before using its helper methods");
            }
            ComponentName cn = new ComponentName(activity, BlockService.class);
            // The secure setting holds the flattened names of enabled listeners, separated by
            // colons. A substring test against this app's BlockService name decides the result,
            // and an absent setting gives false.
            String flat = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
            return flat != null && flat.contains(cn.flattenToString());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * Checks whether the do not disturb policy of the phone may be changed.
     * <p>
     * Returns true below API 23 or when policy access is granted, false otherwise.
     */
    public static boolean hasPolicyAccess(Activity caller) {
        // Also refreshes the static fields. On API 23 and later, initBlocker applies its Policy
        // only when access is already granted.
        ChatHelper.initBlocker(caller);
        try {
            if (activity == null) {
                throw new Exception("You must initialize the blocker with the current context before using its helper methods");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The do-not-disturb access query exists only from API 23. Older versions fall
                // through to true.
                return notificationManager.isNotificationPolicyAccessGranted();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            // Any failure, including the uninitialized case, reports no access.
            return false;
        }
        return true;
    }

    public static void initBlocker(Activity caller) {
        // Both fields are overwritten on every call, so the most recent caller's Activity is the
        // one used afterwards.
        activity = caller;
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
                // The arguments are priority categories, call senders and message senders. Only
                // events count as priority, calls are allowed from contacts and messages from
                // starred contacts. Every call with granted access rewrites the device's
                // do-not-disturb policy.
                NotificationManager.Policy policy =
                        new NotificationManager.Policy(NotificationManager.Policy.PRIORITY_CATEGORY_EVENTS,
                                NotificationManager.Policy.PRIORITY_SENDERS_CONTACTS, NotificationManager.Policy.PRIORITY_SENDERS_STARRED);
                notificationManager.setNotificationPolicy(policy);
            }
        }
    }

    /**
     * Returns "+" followed by digits, or null for empty input, input with no significant digits,
     * or an unknown country. For example, " +1 555-0100 " gives "+15550100". "0612 345" with
     * country "fr" strips to "612345" and gains the library's dialing code, giving "+33612345".
     */
    public static String formatPhoneNumber(Context context , String phoneNumber) {

        if(TextUtils.isEmpty(phoneNumber)) return null;
        
        String stringNumber = phoneNumber.trim();
        // The plus is detected before non-digits are removed, since the regex below would erase
        // it.
        boolean isInternationalFormat = stringNumber.charAt(0) == '+';
        stringNumber = stringNumber.replaceAll("[^0-9]", "");
        // Can return null when only zeros remain, which the emptiness check below handles.
        stringNumber = ChatHelper.stripLeadingZeros(stringNumber);

        if(TextUtils.isEmpty(stringNumber)) return null;

        if(isInternationalFormat) {
            return "+" + stringNumber;
        } else {
            // Pick the picker language matching the current locale
            Locale currentLocale = context.getResources().getConfiguration().locale;
            CountryCodePicker.Language ccpCountry = null;
            // Chooses the picker language whose code matches the locale language. A match is taken
            // when its country is unset or equal to the locale's. From API 21, it is also taken
            // when its script is unset or equal. The first accepted entry wins.
            for(CountryCodePicker.Language country : CountryCodePicker.Language.values()) {
                if(country.getCode().equalsIgnoreCase(currentLocale.getLanguage())) {
                    if(country.getCountry() == null || country.getCountry().equalsIgnoreCase(currentLocale.getCountry())) {
                        ccpCountry = country;
                        break;
                    }
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if(country.getScript() == null || country.getScript().equalsIgnoreCase(currentLocale.getScript())) {
                            ccpCountry = country;
                            break;
                        }
                    }
                }
            }
            if(ccpCountry == null) {
                // English is the fallback when no picker language fits the locale.
                ccpCountry = CountryCodePicker.Language.ENGLISH;
            }

            String userCountryCode = getCountryCode(context);

            if(TextUtils.isEmpty(userCountryCode)) return null;

            // The picker language only selects the library's localized list. The dialing code
            // itself comes from the ISO country code found above.
            CCPCountry country = CCPCountry.getCountryForNameCodeFromLibraryMasterList(context, ccpCountry, userCountryCode);
            return String.format("+%s%s", country.getPhoneCode(), stringNumber);
        }

    }

    /**
     * Tries the SIM country first, then the network country, then the locale's country. A locale
     * without a country yields an empty string, which formatPhoneNumber treats as failure.
     */
    public static String getCountryCode(Context context) {

        String userCountryCode = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // A missing telephony service skips both telephony lookups and falls through to the
            // locale.
            userCountryCode = telephonyManager.getSimCountryIso();
        }

        if(!TextUtils.isEmpty(userCountryCode)) return userCountryCode;

        if (telephonyManager != null) {
            userCountryCode = telephonyManager.getNetworkCountryIso();
        }
        if (!TextUtils.isEmpty(userCountryCode)) return userCountryCode;

        Locale currentLocale = context.getResources().getConfiguration().locale;
        return currentLocale.getCountry();

    }
    /**
     * Takes a phone number that may have leading zeros and strips them.
     * Returns null when nothing is left.
     */
    public static String stripLeadingZeros(String phoneNumber) {
        // Recursion depth equals the number of leading zeros. "0044" becomes "44", and "000"
        // becomes null because nothing is left.
        if(TextUtils.isEmpty(phoneNumber)) return null;
        else if(phoneNumber.charAt(0) != '0') return phoneNumber;
        else return stripLeadingZeros(phoneNumber.substring(1));
    }

    /**
     * Removes every '+' from the phone number.
     */
    public static String removePlus(String phoneNumber) {
        // Uses literal replacement rather than a regex. A null number throws NullPointerException.
        return phoneNumber.replace("+", "");
    }

    public static Bitmap loadProfilePicture(Context context, String uidContact) {
        File profilePicFile;

        // getDir creates the private directory if it is missing. Loading and saving share this
        // directory and the {uid}.jpg name.
        File directory = context.getDir("profile_pic", Context.MODE_PRIVATE);
        profilePicFile = new File(directory, uidContact + ".jpg");

        Bitmap b;
        try (FileInputStream in = new FileInputStream(profilePicFile)) {
            // decodeStream returns null for data it cannot decode. A missing file raises
            // FileNotFoundException, which the IOException branch logs before returning null.
            b = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Crashlytics.logException(e);
            b = null;
        } catch (OutOfMemoryError e) {
            // Catching OutOfMemoryError turns an image too large to decode into a null result
            // instead of a crash.
            Crashlytics.logException(e);
            b = null;
        }

        return b;
    }

    public static void saveProfilePicture(Context context, String uidContact) {
        ContactRepository repository =  ChatHelper.createRepository(context);
        File directory = context.getDir("profile_pic", Context.MODE_PRIVATE);
        // Same path as loadProfilePicture. No existence check is made before handing the file to
        // the session's upload.
        File file = new File(directory, uidContact + ".jpg");
        repository.userSession.uploadProfilePicture(file, uidContact);
    }

    public static ContactRepository createRepository(Context context) {
        // The application context keeps the database from holding onto a short-lived Activity or
        // Service.
        TalkspaceDatabase database = TalkspaceDatabase.getInstance(context.getApplicationContext());
        UserSession userSession = UserSession.getInstance();
        AppExecutors executors = AppExecutors.getInstance();
        return ContactRepository.getInstance(database.userDao(), database.contactDao(), userSession, executors);
    }

    public static void showMissedRequestNotification(Context context, String contactName, int numOfMissedRequest, int notificationId) {

        // Channels are required from API 26 before posting. Creating a channel that already exists
        // does not reset its sound or importance.
        createMissedRequestChannel(context);


        Intent backIntent = new Intent(context, MainActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Each notification id has its own request code. FLAG_CANCEL_CURRENT replaces the earlier
        // PendingIntent of the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, backIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String notificationText;

        // Exactly one missed request uses the singular text. Any other count, including zero,
        // formats the plural text with the count and the name.
        if (numOfMissedRequest == 1) {
            notificationText = context.getString(R.string.missed_request_notification_text_single, contactName);
        } else {
            notificationText = context.getString(R.string.missed_request_notification_text_multiple, numOfMissedRequest, contactName);
        }

        // On API 26 and later the channel's importance and sound apply, and the builder's priority
        // and sound only affect older versions. Auto-cancel removes the notification when it is
        // tapped.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context, context.getString(R.string.notification_missed_request_channel_id))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(contactName)
                .setContentText(notificationText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setSound(ringtoneUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Reusing the same id replaces an existing notification, and cancelNotification removes it
        // by that id.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    public static void createMissedRequestChannel(Context context) {
        // Does nothing below API 26, where channels do not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.notification_missed_request_channel_name);
            String description = context.getString(R.string.notification_missed_request_channel_description);
            // High importance lets the notification make sound and pop up. The sound and vibration
            // cannot be changed by code once the channel exists.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.notification_missed_request_channel_id), name, importance);
            channel.setDescription(description);
            channel.enableVibration(true);
            Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // Sonification attributes with notification usage route the default sound through the
            // notification stream.
            channel.setSound(ringtoneUri, audioAttributes);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * A separate channel from missed requests, so users can tune the two independently.
     */
    public static void createRequestChannel(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.notification_request_channel_name);
            String description = context.getString(R.string.notification_request_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.notification_request_channel_id), name, importance);
            channel.setDescription(description);
            channel.enableVibration(true);
            // The pattern alternates wait and vibrate in milliseconds, starting with a 0 ms wait.
            // That gives five 1000 ms buzzes with 500 ms gaps, 7000 ms in total.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000});
            // The android.resource URI points at a sound bundled in this package, not the system
            // default.
            Uri ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.broken_clock_alarm);
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(ringtoneUri, audioAttributes);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static void cancelNotification(Context context, int notificationId) {

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Cancelling an id that is not showing does nothing.
        notificationManager.cancel(notificationId);
    }

}
