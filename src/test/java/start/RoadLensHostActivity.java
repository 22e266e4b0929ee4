package start;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tordalia.roadlens.fragment.RoadLensHomeFragment;

/**
 * A host app's part for the RoadLens dash-camera panel: one screen showing RoadLensHomeFragment for the CarUnit
 * {userId, deviceId, objId} it is started with, as the Serializable extra "DATA" (the way the module's screens take theirs).
 */
public class RoadLensHostActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            RoadLensHomeFragment panel = new RoadLensHomeFragment();
            panel.setSerializable(getIntent().getSerializableExtra("DATA"));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commit();
        }
    }
}
