/*
 * Hosts one fragment chosen by the TYPE intent extra, sets the TITLE extra as the action-bar title
 * and hands the DATA extra to the fragment via setSerializable. It recognises five fragment kinds,
 * and the action bar's home button closes the activity.
 */
package com.tordalia.roadlens;

import android.os.Bundle;
import android.view.MenuItem;

import com.tordalia.roadlens.fragment.AlbumManagerFragment;
import com.tordalia.roadlens.fragment.DownloadFragment;
import com.tordalia.roadlens.fragment.DownloadedListFragment;
import com.tordalia.roadlens.fragment.SurfaceViewFragment;
import com.tordalia.roadlens.fragment.VideoFragment;

import java.io.Serializable;

public class GenericActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("TITLE");
        getSupportActionBar().setTitle(title);
        setContentView(R.layout.roadlens_generic);
        // Only on first creation: after a configuration change the fragment manager restores the
        // fragment added earlier, so adding again would stack a second copy in R.id.content.
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra("TYPE");
            // DATA may be null; unlike GenericVerticalActivity, it is passed to setSerializable
            // without a check.
            Serializable data = getIntent().getSerializableExtra("DATA");
            if (Constants.TYPE_FRAGMENT_VIDEO.equals(type)) {
                VideoFragment frag = new VideoFragment();
                frag.setSerializable(data);
                // Only the video fragment gets the return_btn image as its up indicator; the other
                // types keep the default.
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.return_btn);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_SURFACEVIEW.equals(type)) {
                SurfaceViewFragment frag = new SurfaceViewFragment();
                frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_PHOTO.equals(type)) {
                AlbumManagerFragment frag = new AlbumManagerFragment();
                frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_DOWN.equals(type)) {
                DownloadFragment frag = new DownloadFragment();
                frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_DOWNLOADEDLIST.equals(type)) {
                // Last recognised type; an unrecognised or missing TYPE adds nothing and leaves
                // R.id.content empty.
                DownloadedListFragment frag = new DownloadedListFragment();
                frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is kept for other items, while the home (up) item always finishes
        // the activity and reports itself handled.
        boolean val = super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            val = true;
        }
        return val;
    }

}
