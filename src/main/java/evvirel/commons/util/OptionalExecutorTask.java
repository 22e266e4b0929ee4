/*
 * Runs doInBackground on a shared cached thread pool, which adds threads as needed, so tasks never
 * wait for one another. It then posts the result to onPostExecute on the main looper, and
 * publishProgress posts onProgressUpdate the same way. Each main-thread callback checks mCancelled
 * first. A RuntimeException thrown by doInBackground is rethrown on the main thread unless the
 * task was cancelled.
 */
package evvirel.commons.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * An AsyncTask-like task whose instances each run on their own pooled thread, so long polling
 * tasks do not queue behind one another. Progress and the result are handed over on the main
 * thread; nothing is handed over after cancel.
 */
public abstract class OptionalExecutorTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Volatile because cancel may write it on one thread while the main-thread callbacks read it.
     */
    private volatile boolean mCancelled;
    /**
     * Null until execute. A cancel before execute returns false, yet the later run delivers
     * nothing, because mCancelled is already set.
     */
    private Future<?> mFuture;

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    public final OptionalExecutorTask<Params, Progress, Result> execute(final Params... params) {
        mFuture = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final Result result;
                try {
                    // Only RuntimeExceptions are caught. An Error stays inside the Future and is
                    // never reported.
                    result = doInBackground(params);
                } catch (final RuntimeException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mCancelled) {
                                // The exception is thrown inside a main-thread callback, so it
                                // escapes on the main thread as an uncaught exception would there.
                                throw e;
                            }
                        }
                    });
                    // Returning here keeps onPostExecute from running after a failure.
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        // mCancelled is set first, so pending posts deliver nothing even when the future has
        // already finished and cancel returns false.
        return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
    }

    protected final void publishProgress(final Progress... values) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }
}
