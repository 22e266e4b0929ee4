package evvirel.commons.ui;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Splits a LoaderResult into onLoadSuccess and onLoadFailure. The boolean of both tells whether
 * the load replaced the data (first load or forced refresh) rather than adding a page.
 */
public abstract class BaseLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<LoaderResult<T>> {

    @Override
    public void onLoadFinished(Loader<LoaderResult<T>> loader, LoaderResult<T> result) {
        if (result.getException() == null) {
            onLoadSuccess(loader, result.getData(), result.isRefresh());
        } else {
            onLoadFailure(loader, result.getException(), result.isRefresh());
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<T>> loader) {
    }

    protected abstract void onLoadSuccess(Loader<LoaderResult<T>> loader, T result, boolean refresh);

    protected abstract void onLoadFailure(Loader<LoaderResult<T>> loader, Exception exception, boolean refresh);
}
