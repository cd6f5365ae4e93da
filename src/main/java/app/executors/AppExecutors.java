/*
 * Holds the executors shared by the data layer: diskIO for background database work and mainThread
 * for posting back to the main thread. getInstance builds one shared set with a single-thread
 * diskIO executor, so tasks submitted there run one at a time in submission order.
 */
package app.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    public static final Object LOCK = new Object();
    public static AppExecutors instance;
    public final Executor diskIO;

    public final Executor mainThread;

    // The network executor is accepted but not kept.
    public AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.mainThread = mainThread;
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new AppExecutors(Executors.newSingleThreadExecutor(),
                        Executors.newFixedThreadPool(3),
                        new MainThreadExecutor());
            }
        }
        return instance;
    }

    private static class MainThreadExecutor implements Executor {
        public Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post queues command on the main Looper and returns at once, so the command runs
            // later on that thread and never inline.
            mainThreadHandler.post(command);
        }
    }
}
