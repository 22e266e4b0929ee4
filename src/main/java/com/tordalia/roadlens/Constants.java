/*
 * Holds app-wide settings and lookup tables: the server environment with its base URL, the string
 * keys that decide which fragment the generic activities show, and enums pairing type ids with
 * string and drawable resources. The environment's base URL can be redirected at run time through
 * a system property. StorageCardEnum maps an id string back to its resources by linear search,
 * with fixed fallbacks when no id matches.
 */
package com.tordalia.roadlens;

public class Constants {

    /**
     * Not final, so any code can reassign it, and later reads see whatever value was last stored.
     */
    public static String APP_NAME = "HaoXiangChe";
    
    public static final int PAGE_SIZE = 10;

    /**
     * Each constant carries a full base URL, and all three share the same path part,
     * /saasapi/saasapi.
     */
    public enum AppEnvironment {
        RELEASE("https://iov.saas.example/saasapi/saasapi"),

        /**
        * 测试(beta)服url
        */
        BETA("https://test.saas.example/saasapi/saasapi"),

        /**
         * 开发(dev)服url
         */
        DEV("http://192.168.1.230:9027/saasapi/saasapi");

        AppEnvironment(String plantRoot) {
            this.PLANT_ROOT = plantRoot;
        }

        private String PLANT_ROOT;

        public String getPlantRoot() {
            // The hxc.server property (e.g. http://127.0.0.1:8080) replaces scheme and host, so a
            // run can reach the local stand-in server.
            String server = System.getProperty("hxc.server");
            return server == null || server.isEmpty() ? PLANT_ROOT : server + PLANT_ROOT.replaceFirst("^[a-z]+://[^/]+", "");
        }
    }


    /**
     * Not final: the selected environment can be switched at run time, and RELEASE is used until
     * it is.
     */
    public static AppEnvironment APP_ROADLENS_ENVIRONMENT = AppEnvironment.RELEASE;


    /**
     * Both generic activities compare the TYPE intent extra to these with equals, so the string
     * content, not the field, decides routing; they are non-final, so reassigning one changes
     * which extra value matches.
     */
    public static String TYPE_FRAGMENT_VIDEO = "TYPE_FRAGMENT_VIDEO";
    public static String TYPE_FRAGMENT_SURFACEVIEW = "TYPE_FRAGMENT_SURFACEVIEW";
    public static String TYPE_FRAGMENT_PHOTO = "TYPE_FRAGMENT_PHOTO";
    public static String TYPE_FRAGMENT_DOWN = "TYPE_FRAGMENT_DOWN";
    public static String TYPE_FRAGMENT_DOWNLOADEDLIST = "TYPE_FRAGMENT_DOWNLOADEDLIST";
    public static String TYPE_FRAGMENT_UPLOAD = "TYPE_FRAGMENT_UPLOAD";
    public static String TYPE_FRAGMENT_RECORDED = "TYPE_FRAGMENT_RECORDED";
    public static String TYPE_FRAGMENT_SETTING = "TYPE_FRAGMENT_SETTING";
    public static String TYPE_FRAGMENT_CHANGEPASSWORD = "TYPE_FRAGMENT_CHANGEPASSWORD";
    public static String TYPE_FRAGMENT_FLUX_BUY_RECORD = "TYPE_FRAGMENT_FLUX_BUY_RECORD";
    public static String TYPE_FRAGMENT_FLUX_BUY_LIST = "TYPE_FRAGMENT_FLUX_BUY_LIST";
    public static String TYPE_FRAGMENT_FLUX_RECORD = "TYPE_FRAGMENT_FLUX_RECORD";
    public static String TYPE_FRAGMENT_PAY = "TYPE_FRAGMENT_PAY";
    public static String TYPE_FRAGMENT_GLANCE_PKG = "TYPE_FRAGMENT_GLANCE_PKG";
    public static String TYPE_FRAGMENT_GLANCE_PKG_RECORD = "TYPE_FRAGMENT_GLANCE_PKG_RECORD";



    public static enum UrlCategory {
        TYPE_IMAGE_URL,// 图片
        TYPE_VIDEO_URL// 视频
    }


    /**
     * getName returns an Android string resource id, not text.
     */
    public static interface CategoryInterface {
        public String getId();

        public int getName();
    }

    public enum PayCategory {
        PAY_TYPE_GLANCE_PKG,//扫一扫套餐支付
        PAY_TYPE_FLOW_PKG//流量套餐支付
    }


    /**
     * Ids are "1" and "2"; each entry pairs its id with a string resource id and a drawable
     * resource id.
     */
    public static enum DownloadedCategoryEnum implements CategoryInterface {
        TYPE_IMAGE("1", R.string.downloaded_image, R.drawable.downloaded_picture),
        TYPE_SMALL_VIDEO("2", R.string.downloaded_small_video, R.drawable.downloaded_video);

        private String typeId;
        private int name;
        private int drawableResc;

        private DownloadedCategoryEnum(String typeId, int name, int drawableResc) {
            this.typeId = typeId;
            this.name = name;
            this.drawableResc = drawableResc;
        }

        @Override
        public String getId() {
            return typeId;
        }

        @Override
        public int getName() {
            return name;
        }

        public int getDrawableResc() {
            return drawableResc;
        }
    }


    /**
     * Ids run "0" to "5" in declaration order; this enum has getId and getName but does not
     * implement CategoryInterface.
     */
    public static enum StorageCardEnum {
        TYPE_SHOT_PHONE("0", R.string.shot_phone, R.drawable.shot_phone),
        TYPE_SHOT_BLUETOOTH("1", R.string.shot_bluetooth, R.drawable.shot_bluetooth),
        TYPE_SHOT_OBD("2", R.string.shot_obd, R.drawable.shot_obd),
        TYPE_SHOT_RECORDED("3", R.string.shot_recorded, R.drawable.shot_recorded),
        TYPE_SHOT_PARKING("4", R.string.shot_parking, R.drawable.shot_parking),
        TYPE_SHOT_EMERGENCY("5", R.string.shot_emergency, R.drawable.shot_emergency);

        private String typeId;
        private int name;
        private int drawableResc;

        private StorageCardEnum(String typeId, int name, int drawableResc) {
            this.typeId = typeId;
            this.name = name;
            this.drawableResc = drawableResc;
        }

        public String getId() {
            return typeId;
        }

        public int getName() {
            return name;
        }

        public int getDrawableResc() {
            return drawableResc;
        }

        /**
         * Returns the name resource of the first entry whose id equals typeId, so "4" gives
         * R.string.shot_parking; an unknown or null id gives R.string.shot_phone, since
         * equals(null) is false.
         */
        public static int getTypeString(String typeId) {
            int name = R.string.shot_phone;
            for (StorageCardEnum msg : StorageCardEnum.values()) {
                if (msg.typeId.equals(typeId)) {
                    name = msg.name;
                    break;
                }
            }
            return name;
        }

        public static int getRescString(String typeId) {
            // Unlike getTypeString, the fallback here is not the phone entry's drawable but
            // R.drawable.downloaded_picture, so an unknown id such as "9" yields that.
            int drawableResc = R.drawable.downloaded_picture;
            for (StorageCardEnum msg : StorageCardEnum.values()) {
                if (msg.typeId.equals(typeId)) {
                    drawableResc = msg.drawableResc;
                    break;
                }
            }
            return drawableResc;
        }
    }
}
