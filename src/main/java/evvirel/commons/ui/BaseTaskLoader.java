package evvirel.commons.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Runs loadInBackgroundImpl on a worker thread and delivers its data or exception as a
 * LoaderResult on the main thread. The last good result is kept and handed again when the loader
 * restarts; a failed load does not replace it.
 */
public abstract class BaseTaskLoader<T> extends AsyncTaskLoader<LoaderResult<T>> {
    private volatile LoaderResult<T> mResult;
    private volatile boolean mRefreshRequested;
    private volatile boolean mRefreshRunning;
    private boolean mLoading;

    public BaseTaskLoader(Context context) {
        super(context);
    }

    /**
     * @param forceRefresh true when the data is to be replaced: the first load or forceRefresh()
     */
    protected abstract T loadInBackgroundImpl(boolean forceRefresh) throws Exception;

    /** Called for data that is no longer delivered. */
    protected abstract void onReleaseData(T data);

    /** Reloads the data from scratch. */
    public void forceRefresh() {
        mRefreshRequested = true;
        mLoading = true;
        forceLoad();
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** True while a forced refresh waits or runs. */
    public boolean isRefreshing() {
        return mRefreshRequested || mRefreshRunning;
    }

    /** The last good result, or null before the first. */
    protected LoaderResult<T> getResult() {
        return mResult;
    }

    void startLoad() {
        mLoading = true;
        forceLoad();
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            super.deliverResult(mResult);
        }
        if (mResult == null || takeContentChanged()) {
            startLoad();
        }
    }

    @Override
    public LoaderResult<T> loadInBackground() {
        boolean refresh = mRefreshRequested || mResult == null;
        mRefreshRequested = false;
        mRefreshRunning = refresh;
        try {
            return new LoaderResult<T>(loadInBackgroundImpl(refresh), null, refresh);
        } catch (Exception e) {
            return new LoaderResult<T>(null, e, refresh);
        }
    }

    @Override
    public void deliverResult(LoaderResult<T> result) {
        if (isReset()) {
            release(result);
            return;
        }
        mLoading = false;
        mRefreshRunning = false;
        deliverLoadedResult(result);
    }

    /** Keeps a good result and passes the result on to the callbacks. */
    protected void deliverLoadedResult(LoaderResult<T> result) {
        if (result.getException() == null) {
            LoaderResult<T> old = mResult;
            mResult = result;
            if (old != null && old.getData() != result.getData()) {
                release(old);
            }
        }
        super.deliverResult(result);
    }

    @Override
    public void onCanceled(LoaderResult<T> result) {
        if (mRefreshRunning) {
            mRefreshRequested = true;
        }
        mRefreshRunning = false;
        if (result != null && result != mResult) {
            release(result);
        }
    }

    @Override
    protected void onReset() {
        cancelLoad();
        mLoading = false;
        if (mResult != null) {
            release(mResult);
            mResult = null;
        }
    }

    private void release(LoaderResult<T> result) {
        if (result != null && result.getData() != null) {
            onReleaseData(result.getData());
        }
    }
}
