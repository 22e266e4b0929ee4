/*
 * Shows a RecyclerView filled by a TestLoader through the support LoaderManager, with a
 * SwipyRefreshLayout driving reloads. Pulling from the top forces a full refresh; pulling from the
 * bottom asks for the next page unless a load is running or everything is loaded. The loader
 * callbacks stop the spinner, hand results to the adapter and set the scroll position, or show a
 * Snackbar on failure. The refresh listener finds the loader by id 0, so it must keep the same id
 * as the initLoader call.
 */
package evvirel.commons.ui.test;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.tordalia.oxygen2.R;
import com.umeng.message.PushAgent;

import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericAppCompatActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.recyclerview.RecyclerAdapter;
import evvirel.commons.ui.recyclerview.RecyclerDataHolder;
import evvirel.commons.ui.swipyrefresh.SwipyRefreshLayout;
import evvirel.commons.ui.swipyrefresh.SwipyRefreshLayoutDirection;

public class TestActivity extends GenericAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        // Push is enabled and app start is reported on every onCreate, before the views are set
        // up.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();

        Toolbar actionBar = (Toolbar) findViewById(R.id.main_toolbar);
        actionBar.setNavigationIcon(R.drawable.abc_spinner_textfield_background_material);
        actionBar.setSubtitle("测试界面");
        setSupportActionBar(actionBar);

        final SwipyRefreshLayout refresher = (SwipyRefreshLayout) findViewById(R.id.refresher);
        final RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        final RecyclerAdapter adapter = new RecyclerAdapter(this);
        recycler.setAdapter(adapter);

        // The spinner shows at once while the first load runs.
        refresher.setRefreshing(true);

        // Runs later on the UI thread, after onCreate returns; the listener is attached only here,
        // so pulls made before this runs start no load.
        refresher.post(new Runnable() {
            @Override
            public void run() {
                // If the spinner is still on, setting it false and then true applies the
                // refreshing state again now that the view is queued.
                if (refresher.isRefreshing()) {
                    refresher.setRefreshing(false);
                    refresher.setRefreshing(true);
                }

                refresher.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            // Id 0 matches initLoader below, and because this runs after onCreate,
                            // the loader already exists; the cast relies on onCreateLoader
                            // returning a TestLoader.
                            Loader loader = getSupportLoaderManager().getLoader(0);
                            TestLoader testLoader = (TestLoader) loader;
                            testLoader.forceRefresh();
                        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            Loader loader = getSupportLoaderManager().getLoader(0);
                            TestLoader testLoader = (TestLoader) loader;
                            // A bottom pull during a running load starts nothing, and the running
                            // load's callback stops the spinner.
                            if (!testLoader.isLoading()) {
                                // When everything is loaded no request is made, so the spinner has
                                // to be stopped here or it would keep spinning.
                                if (testLoader.isLoadedAll()) {
                                    Snackbar.make(refresher, "all loaded.", Snackbar.LENGTH_LONG).show();
                                    refresher.setRefreshing(false);
                                } else
                                    testLoader.forcePageLoad();
                            }
                        }
                    }
                });
            }
        });

        final LinearLayoutManager llm = new LinearLayoutManager(this);
        recycler.setLayoutManager(llm);

        getSupportLoaderManager().initLoader(0, null,
                new BaseLoaderCallbacks<List<RecyclerDataHolder>>() {
                    @Override
                    public Loader<LoaderResult<List<RecyclerDataHolder>>> onCreateLoader(int i,
                                                                                         Bundle bundle) {
                        return new TestLoader(TestActivity.this);
                    }

                    @Override
                    protected void onLoadSuccess(
                            Loader<LoaderResult<List<RecyclerDataHolder>>> loader,
                            List<RecyclerDataHolder> result,
                            boolean forceRefresh) {

                        TestLoader testLoader = (TestLoader) loader;
                        // The spinner stays on while the loader still reports a refresh in
                        // progress.
                        if (!testLoader.isRefreshing())
                            refresher.setRefreshing(false);

                        // Read before the new data is set, so these describe the old list; with 20
                        // items and index 19 visible, after a page load scrollToPosition(20)
                        // brings the first new item into view.
                        int lastV = llm.findLastVisibleItemPosition();
                        int size = llm.getItemCount();

                        adapter.setDataHolders(result);

                        // A forced refresh returns to the top; a page load scrolls on only if the
                        // user was already at the last item, otherwise it keeps the current place.
                        if (forceRefresh)
                            recycler.smoothScrollToPosition(0);
                        else {
                            if (lastV == size - 1)
                                recycler.scrollToPosition(size);
                        }
                    }

                    @Override
                    protected void onLoadFailure(
                            Loader<LoaderResult<List<RecyclerDataHolder>>> loader,
                            Exception e,
                            boolean forceRefresh) {

                        TestLoader testLoader = (TestLoader) loader;
                        if (!testLoader.isRefreshing())
                            refresher.setRefreshing(false);
                        // The message depends on whether a full refresh or a page load failed.
                        if (forceRefresh)
                            Snackbar.make(refresher, "refresh error.", Snackbar.LENGTH_LONG).show();
                        else
                            Snackbar.make(refresher, "page error.", Snackbar.LENGTH_LONG).show();
                    }
                });
    }
}
