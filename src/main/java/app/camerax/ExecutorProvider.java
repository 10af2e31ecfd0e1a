/*
 * Hands out three shared executors: one that posts to the main looper, the singleton
 * DirectExecutor, and a cached pool of background threads created once when the class loads.
 */
package app.camerax;

import android.os.Handler;
import android.os.Looper;

import scheduling.DirectExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared executors: the main thread, the calling thread, and a background pool.
 */
public final class ExecutorProvider {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "zenletia-background");
        // Daemon threads never keep the process's JVM alive by themselves, so idle pool threads do
        // not block shutdown.
        thread.setDaemon(true);
        return thread;
    });

    private ExecutorProvider() {
    }

    public static Executor mainThread() {
        // Each call returns a new Executor that posts runnables to the one shared main-looper
        // Handler.
        return MAIN::post;
    }

    public static DirectExecutor directExecutor() {
        return DirectExecutor.INSTANCE;
    }

    public static Executor backgroundExecutor() {
        return BACKGROUND;
    }
}
