package com.sylavan.fragment.nearbytab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.SharePhotosAcitivity;
import com.sylavan.fragment.NearbyFragment;
import com.sylavan.net.PackagePostData;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.AppSteps;
import testsupport.Wait;

/** J19 nearby moments on the map, J20 as a list, J21 like, J27/J28 glance and its packages. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobTest {

    static final double LAT = 39.9087, LNG = 116.3975;

    /** Another user posts a photo moment near the device, through the app's own commands; returns its mId. */
    static String photoMomentBy(String userId, String text) throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpg);
        String url = AppSteps.as(userId, PackagePostData.saveFile(Base64.encodeToString(jpg.toByteArray(), Base64.NO_WRAP)))
                .getString("fileUrl");
        List<SharePhotosAcitivity.Media> media = Collections.singletonList(new SharePhotosAcitivity.Media(url, url, "1"));
        return AppSteps.as(userId, PackagePostData.hxcAddMomentsWithMedia(text, LNG + 0.001, LAT + 0.001, "天安门", "东长安街",
                "晴", "20", "北京市", "", media)).getString("mId");
    }

    static NearbyTabFragment nearbyTab(MainActivity main) {
        Fragment nearby = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + MainActivity.TAB_NEARBY);
        return (NearbyTabFragment) nearby.getChildFragmentManager().getFragments().get(0);
    }

    static List<String> markerTitles(NearbyTabFragment tab) {
        List<String> l = new ArrayList<>();
        for (Marker m : ((MapView) tab.getView().findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            l.add(m.getTitle());
        }
        return l;
    }

    @Test
    public void nearbyMomentsShowAsMarkers() throws Exception {
        AppSteps.signIn();
        String other = AppSteps.otherUser();
        photoMomentBy(other, "堵车了");
        AppSteps.at(LAT, LNG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final NearbyTabFragment tab = nearbyTab(main);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return markerTitles(tab).size() > 1;
            }
        });
        System.out.println(markerTitles(tab));
    }
}
