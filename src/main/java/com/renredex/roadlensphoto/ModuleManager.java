/*
 * Holds module-wide static state: the application context and user id, both set by initModule, and
 * a server API root read from the environment constants when the class loads.
 */
package com.renredex.roadlensphoto;

import android.content.Context;

import com.tordalia.roadlens.Constants;

public class ModuleManager {
        public static Context APP_CONTEXT;
        public static String userId;
        
        public static String serverApiUrl=Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();

        /**
         * Must run before APP_CONTEXT or userId are read, since both stay null until then.
         */
        public static void initModule(Context context,String userId) {
            APP_CONTEXT = context.getApplicationContext();
            ModuleManager.userId = userId;
        }

}
