/*
 * Hosts a VideoFragment in R.id.content. The action bar title comes from the "TITLE" extra and the
 * "DATA" serializable extra is handed to the fragment.
 */
package com.tordalia.roadlens;

import android.os.Bundle;
import android.view.MenuItem;

import com.tordalia.roadlens.fragment.VideoFragment;

import java.io.Serializable;

public class VideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_video);

        String title = getIntent().getStringExtra("TITLE");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        // Null if the extra is absent; it is passed on unchanged.
        Serializable data = getIntent().getSerializableExtra("DATA");

        VideoFragment videoFrg = new VideoFragment();
        videoFrg.setSerializable(data);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, videoFrg).commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bRet = super.onOptionsItemSelected(item);

        int itemId_ = item.getItemId();
        // The Up button finishes this activity, returning to whatever screen started it.
        if (itemId_ == android.R.id.home) {
            finish();
            bRet = true;
        }
        return bRet;
    }

}
