package com.amazon.identity.auth.device;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ThreadUtils {

    public final static Executor commonThreadPool = new NamedExecutor("MAPCommonThreadPool");

    /**
     * Zero-length array used only as the monitor for getHandler.
     */
    private final static Object[] lock = new Object[0];

    static Handler handler;
    private static Thread workerThread;

    /**
     * Executes a runnable on the common thread pool.
     * 
     * @param runnable the runnable to execute
     */
    public static void executeInBackground(final Runnable runnable) {
        commonThreadPool.execute(runnable);
    }

    /**
     * Runs the runnable in the main thread of the application
     * 
     * @param runnable the runnable to run
     */
    public static void postToMainThread(final Runnable runnable) {
        // Posting queues the runnable, so it never runs inside this call, even from the main
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Runs the runnable directly when off the main thread, otherwise on the common thread pool.
     * 
     * @param runnable the runnable to run
     */
    public static void runOffMainThread(final Runnable runnable) {
        // Off the main thread the runnable runs synchronously on the caller's thread, blocking it
        // until done.
        if (!isMainThread()) {
            runnable.run();
        } else {
            executeInBackground(runnable);
        }
    }

    public static NamedThreadFactory newWorker(final String name) {
        return new NamedThreadFactory(name);
    }

    public static boolean isMainThread() {
        // The null check keeps a looper-less thread from matching when there is no main looper
        // either.
        return Looper.getMainLooper() != null && Looper.getMainLooper() == Looper.myLooper();
    }

    public static Handler getHandler() {
        synchronized (lock) {
            if (ThreadUtils.handler != null) {
                return ThreadUtils.handler;
            }

            // Only the first call starts this thread, which prepares its own Looper so the
            // handler's posts run on it.
            if (workerThread == null) {
                workerThread = new Thread() {
                    @Override
                    public final void run() {
                        Looper.prepare();

                        synchronized (lock) {
                            ThreadUtils.handler = new Handler();
                            lock.notifyAll();
                        }

                        Looper.loop();
                    }
                };
                workerThread.start();
            }

            boolean interrupted = false;
            while (ThreadUtils.handler == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }

            return ThreadUtils.handler;
        }
    }
}
