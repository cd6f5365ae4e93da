package com.raltarix.talkspace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.data.repository.ContactRepository;
import app.executors.AppExecutors;
import app.main.data.repository.session.UserSession;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.raltarix.talkspace.data.database.TalkspaceDatabase;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test helpers: a fresh app state, and waiting for background and main-thread work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Forgets the singletons a former test left, so each test starts with empty stores. */
    public static void reset() {
        ContactRepository.instance = null;
        if (TalkspaceDatabase.instance != null) {
            TalkspaceDatabase.instance.close();
        }
        TalkspaceDatabase.instance = null;
        AppExecutors.instance = null;
        UserSession.instance = null;
        FirebaseDatabase.instance = null;
        FirebaseStorage.instance = null;
        FirebaseAuth.instance = null;
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first value the LiveData gives that meets the condition. */
    public static <T> T valueOf(LiveData<T> liveData, java.util.function.Predicate<T> condition) {
        AtomicReference<T> value = new AtomicReference<>();
        Observer<T> observer = v -> {
            if (condition.test(v)) {
                value.compareAndSet(null, v);
            }
        };
        liveData.observeForever(observer);
        try {
            waitUntil(() -> value.get() != null);
        } finally {
            liveData.removeObserver(observer);
        }
        return value.get();
    }

    /** The first non-null value the LiveData gives. */
    public static <T> T valueOf(LiveData<T> liveData) {
        return valueOf(liveData, v -> v != null);
    }

    /** Waits for the work queued on the disk executor so far. */
    public static void flushDisk() {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        AppExecutors.getInstance().diskIO.execute(done::countDown);
        try {
            done.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh WorkManager (in memory), as the manifest's initializer gives the app. */
    public static void initWorkManager() {
        androidx.work.Configuration config = new androidx.work.Configuration.Builder().build();
        androidx.work.impl.WorkManagerImpl.setDelegate(new androidx.work.impl.WorkManagerImpl(
                org.robolectric.RuntimeEnvironment.getApplication(), config,
                new androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }
}
