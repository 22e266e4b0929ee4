package evvirel.commons.ui;

import android.content.Context;

/**
 * A BaseTaskLoader that loads its data page by page (pages count from 1): a refresh loads page 1
 * alone, forcePageLoad() loads the next page and merges it after the pages loaded so far.
 */
public abstract class BaseTaskPageLoader<T> extends BaseTaskLoader<T> {
    private static final int DEFAULT_PAGE_SIZE = 10;

    private final int mPageSize;
    /** pages in the delivered data */
    private int mPageIndex;
    /** pages the server has, -1 while unknown */
    private int mPageCount = -1;
    private boolean mLastPageShort;
    private volatile int mLoadedIndex;
    private volatile int mLoadedCount;

    public BaseTaskPageLoader(Context context) {
        this(context, DEFAULT_PAGE_SIZE);
    }

    public BaseTaskPageLoader(Context context, int pageSize) {
        super(context);
        mPageSize = pageSize;
    }

    protected abstract T loadPageInBackground(boolean forceRefresh, int pageSize, int pageIndex) throws Exception;

    /** Number of items in one page. */
    protected abstract int getCount(T data);

    /** The data so far with the next page appended. */
    protected abstract T merge(T last, T page);

    @Override
    protected final T loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        LoaderResult<T> last = getResult();
        boolean first = forceRefresh || last == null;
        int index = first ? 1 : mPageIndex + 1;
        T page = loadPageInBackground(forceRefresh, mPageSize, index);
        mLoadedIndex = index;
        mLoadedCount = getCount(page);
        return first ? page : merge(last.getData(), page);
    }

    /** Loads the next page, unless all pages are loaded. */
    public void forcePageLoad() {
        if (!isLoadedAll()) {
            startLoad();
        }
    }

    /** Sets the number of pages the source has; without it a short page marks the end. */
    protected void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public boolean isLoadedAll() {
        if (mPageIndex == 0) {
            return false;
        }
        return mPageCount >= 0 ? mPageIndex >= mPageCount : mLastPageShort;
    }

    @Override
    protected void deliverLoadedResult(LoaderResult<T> result) {
        if (result.getException() == null) {
            mPageIndex = mLoadedIndex;
            mLastPageShort = mLoadedCount < mPageSize;
        }
        super.deliverLoadedResult(result);
    }
}
