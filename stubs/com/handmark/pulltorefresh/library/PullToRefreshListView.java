// Stands in for Android-PullToRefresh's PullToRefreshListView: PullToRefreshBase around a ListView (android.R.id.list) built from the same XML attributes.
// As the library does, it adds a non-selectable header frame to the ListView (list position 0), where the library shows its pull-down
// header while refreshing; here the frame stays empty and PullToRefreshBase's header above the list shows instead.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
