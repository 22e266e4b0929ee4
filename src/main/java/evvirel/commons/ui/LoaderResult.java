package evvirel.commons.ui;

/**
 * What a BaseTaskLoader delivers: its data, or the exception that stopped the load. refresh
 * tells whether the load replaced the data (the first load or a forced refresh) rather than
 * adding a page.
 */
public class LoaderResult<T> {
    private final T data;
    private final Exception exception;
    private final boolean refresh;

    public LoaderResult(T data, Exception exception, boolean refresh) {
        this.data = data;
        this.exception = exception;
        this.refresh = refresh;
    }

    public T getData() {
        return data;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
