/*
 * Grid screen for ticking pictures. onCreate reads the limit and any preticked paths from
 * picker(), wires the views, then calls loadImages, which fills paths and thumbs through
 * showImages. Taps toggle entries in selected, bounded by limit, and refresh the completion
 * button. 完成 hands a copy of selected to onPicked and closes, while back closes without calling
 * it. Subclasses replace picker(), pickerTitle(), loadImages() and onPicked() to serve another
 * source. paths and thumbs must stay the same length and index-aligned, because the adapter reads
 * both by position.
 */
package com.renredex.imagepicker;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tordalia.haoxiangche.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: ticks pictures up to the limit and hands the ticked ones back on 完成. This
 * one shows the device's album; a subclass can show another source.
 */
public class ImagesGridActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /** what is handed back for each cell */
    private final List<String> paths = new ArrayList<String>();
    /** what each cell shows (an image URI) */
    private final List<String> thumbs = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    /**
     * Read once in onCreate as MAX_COUNT minus the pictures the post already holds; for example,
     * hasCount 3 gives 6.
     */
    private int limit;
    private Button btnComplete;
    private TextView tvEmpty;
    private GridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_images_grid);
        // The adapter's displayImage calls need a configured ImageLoader, so the default
        // configuration is applied only when the app has not already initialised one.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        limit = picker().getSelectLimit();
        // Ticks made on this screen change only this copy, and the picker's own list stays as it
        // was.
        selected.addAll(picker().getSelectedPaths());
        ((TextView) findViewById(R.id.picker_title)).setText(pickerTitle());
        tvEmpty = (TextView) findViewById(R.id.picker_empty);
        btnComplete = (Button) findViewById(R.id.picker_complete);
        btnComplete.setOnClickListener(this);
        findViewById(R.id.picker_back).setOnClickListener(this);
        GridView grid = (GridView) findViewById(R.id.picker_grid);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Runs before loading so the button shows the preticked count against the limit, and stays
        // disabled when nothing is ticked.
        refreshComplete();
        loadImages();
    }

    /** the picker that opened this grid */
    protected BaseImagePicker<?> picker() {
        return AndroidImagePicker.getInstance();
    }

    protected String pickerTitle() {
        return getString(R.string.picker_album);
    }

    protected void loadImages() {
        // The MediaStore query runs on the calling thread, which here is the main thread.
        List<String> device = AndroidImagePicker.loadDeviceImages(this);
        List<String> uris = new ArrayList<String>();
        for (String path : device) {
            uris.add("file://" + path);
        }
        showImages(device, uris);
    }

    protected void onPicked(List<String> chosen) {
        AndroidImagePicker.getInstance().notifyImagePickComplete(chosen);
    }

    /**
     * Fills the grid; call on the main thread.
     */
    protected void showImages(List<String> newPaths, List<String> newThumbs) {
        paths.clear();
        paths.addAll(newPaths);
        thumbs.clear();
        thumbs.addAll(newThumbs);
        tvEmpty.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_back) {
            finish();
        } else if (v.getId() == R.id.picker_complete) {
            // A copy is passed so the listener's list is detached from this activity's field.
            onPicked(new ArrayList<String>(selected));
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = paths.get(position);
        // Tapping a ticked cell always unticks it, even at the limit. A new tick beyond the limit
        // only shows a toast and returns before any redraw; with limit 6 and 6 ticked, tapping an
        // unticked cell changes nothing.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= limit) {
            Toast.makeText(this, getString(R.string.picker_limit, limit), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        refreshComplete();
    }

    private void refreshComplete() {
        btnComplete.setText(getString(R.string.picker_complete, selected.size(), limit));
        // Enabled only when at least one cell is ticked, so confirming never hands back an empty
        // list.
        btnComplete.setEnabled(!selected.isEmpty());
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImagesGridActivity.this).inflate(R.layout.picker_item_image, parent, false);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.picker_item_image);
            ImageLoader.getInstance().displayImage(thumbs.get(position), iv);
            // The check mark is set both ways on every bind, because a recycled convertView would
            // otherwise keep another cell's mark.
            convertView.findViewById(R.id.picker_item_check).setVisibility(selected.contains(paths.get(position)) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
