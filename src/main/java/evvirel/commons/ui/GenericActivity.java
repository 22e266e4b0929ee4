package evvirel.commons.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base of the generic screens. sendRefresh tells every live GenericAppCompatActivity and
 * GenericFragment that lists the type in getRefreshTypes(); they get it in onRefresh on the main
 * thread.
 */
public class GenericActivity extends GenericAppCompatActivity {

    public static void sendRefresh(Context context, String type, Bundle data) {
        Intent intent = new Intent(context.getPackageName() + "@" + type);
        if (data != null) {
            intent.putExtras(data);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
