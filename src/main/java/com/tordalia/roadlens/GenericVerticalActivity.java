/*
 * Hosts one fragment picked by the TYPE intent extra, with the TITLE extra as the action-bar title
 * and the DATA extra handed to the fragment. It recognises all fifteen TYPE_FRAGMENT values from
 * Constants, ten more than GenericActivity, passes DATA only when it is non-null, and sets no
 * custom up icon. The up button finishes the activity.
 */
package com.tordalia.roadlens;

import android.os.Bundle;
import android.view.MenuItem;

import com.tordalia.roadlens.fragment.AlbumManagerFragment;
import com.tordalia.roadlens.fragment.DownloadFragment;
import com.tordalia.roadlens.fragment.DownloadedListFragment;
import com.tordalia.roadlens.fragment.RecordedFragment;
import com.tordalia.roadlens.fragment.RoadLensFluxBuyFragment;
import com.tordalia.roadlens.fragment.RoadLensFluxBuyRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensFluxRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensGlancePkgFragment;
import com.tordalia.roadlens.fragment.RoadLensGlancePkgRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensPayFragment;
import com.tordalia.roadlens.fragment.RoadLensSettingFragment;
import com.tordalia.roadlens.fragment.RoadLensWifiPwdFragment;
import com.tordalia.roadlens.fragment.SurfaceViewFragment;
import com.tordalia.roadlens.fragment.UpLoadSetFargment;
import com.tordalia.roadlens.fragment.VideoFragment;

import java.io.Serializable;

public class GenericVerticalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when TITLE is absent, and that null is passed straight to
        // setTitle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("TITLE");
        getSupportActionBar().setTitle(title);
        setContentView(R.layout.roadlens_generic);
        // Skipped on recreation because the fragment manager re-adds the fragment it saved;
        // without this check a second fragment would be layered into R.id.content.
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra("TYPE");
            Serializable data = getIntent().getSerializableExtra("DATA");
            // Each branch builds a new fragment, passes DATA through setSerializable and adds the
            // fragment to R.id.content in its own transaction.
            if (Constants.TYPE_FRAGMENT_VIDEO.equals(type)) {
                VideoFragment frag = new VideoFragment();
                // This null check, repeated in every branch, leaves setSerializable uncalled when
                // the intent carried no DATA.
                if(data != null)
                    frag.setSerializable(data);
                // commit() is asynchronous, so the fragment is attached after onCreate returns
                // rather than on this line.
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_SURFACEVIEW.equals(type)) {
                SurfaceViewFragment frag = new SurfaceViewFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_PHOTO.equals(type)) {
                AlbumManagerFragment frag = new AlbumManagerFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_DOWNLOADEDLIST.equals(type)) {
                DownloadedListFragment frag = new DownloadedListFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_DOWN.equals(type)) {
                DownloadFragment frag = new DownloadFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_UPLOAD.equals(type)) {
                UpLoadSetFargment frag = new UpLoadSetFargment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_RECORDED.equals(type)) {
                RecordedFragment frag = new RecordedFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_SETTING.equals(type)) {
                RoadLensSettingFragment frag = new RoadLensSettingFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_CHANGEPASSWORD.equals(type)) {
                RoadLensWifiPwdFragment frag = new RoadLensWifiPwdFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_FLUX_BUY_RECORD.equals(type)) {
            	RoadLensFluxBuyRecordFragment frag = new RoadLensFluxBuyRecordFragment();
            	if(data != null)
            		frag.setSerializable(data);
            	getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_FLUX_BUY_LIST.equals(type)) {
            	RoadLensFluxBuyFragment frag = new RoadLensFluxBuyFragment();
            	if(data != null)
            		frag.setSerializable(data);
            	getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_FLUX_RECORD.equals(type)) {
            	RoadLensFluxRecordFragment frag = new RoadLensFluxRecordFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_PAY.equals(type)) {
                RoadLensPayFragment frag = new RoadLensPayFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_GLANCE_PKG.equals(type)) {
                RoadLensGlancePkgFragment frag = new RoadLensGlancePkgFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_GLANCE_PKG_RECORD.equals(type)) {
                RoadLensGlancePkgRecordFragment frag = new RoadLensGlancePkgRecordFragment();
                if(data != null)
                    frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result still decides other items, while the home item always finishes the
        // activity and returns true.
        boolean val = super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        // android.R.id.home is the action-bar up button enabled in onCreate.
        if (itemId == android.R.id.home) {
            finish();
            val = true;
        }
        return val;
    }

}
