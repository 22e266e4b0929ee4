package com.sylavan.net;

import android.text.TextUtils;

import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.activity.SharePhotosAcitivity;
import com.sylavan.app.Constants;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.CarInfo;
import com.sylavan.model.ExtraService;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evvirel.commons.util.LogManager;

/**
 * Builds the JSON request bodies for the server. Every method returns a string of the form {"cmd":
 * name, "params": {...}}, or null when org.json throws JSONException, so callers must check for
 * null before sending. org.json keeps the nested object by reference, so "params" can be attached
 * before its fields are filled and toString() still writes everything added later. The order of
 * puts inside each method therefore does not change the output. JSONObject.put with a null value
 * removes the key instead of writing JSON null. A null argument leaves its field out of the
 * payload, while an empty string is sent as "".
 */
public class PackagePostData {

    /**
     * Platform code sent as clientType by hxcAddFeedback and as platformType by
     * hxcGetNewAppVersion. Other commands describe the platform differently: the string "android"
     * in findVecInit and hxcSignin, and the number 0 in syncPushId. Keep each command's own form
     * when editing.
     */
    public static final String PLATFORMTYPE_ANDROID = "2";

    /**
     * Default page size for builders that take no page size of their own. Methods with an
     * onePageNum parameter shadow this field. msgListPage uses Constants.OnePageNum instead, and
     * hxcGetReviewList a fixed "50".
     */
    public static final int onePageNum = 20;

    public static String findVecInit() {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "findVecInit");
            objectRo.put("params", objectData);

            // The user agent goes through AndroidUtils.encodeParam here, while hxcSignin sends
            // MyApplication.deviceName unencoded. The two commands receive different forms of the
            // same value.
            objectData.put("ua", AndroidUtils.encodeParam(MyApplication.deviceName));
            objectData.put("sdk", MyApplication.sdk);
            objectData.put("imei", MyApplication.imei);
            objectData.put("imsi", MyApplication.imsi);
            objectData.put("appVersion", MyApplication.version);
            objectData.put("appName", "HaoXiangChe");
            objectData.put("mapType", "gaode");
            objectData.put("platformType", "android");
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String syncPushId(String userId, String pushUserId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "syncPushId");
            objectRo.put("params", objectData);
            objectData.put("userId", userId);
            // platform is sent as the number 0 here, not as one of the strings other commands use.
            objectData.put("platform", 0);
            objectData.put("pushId", pushUserId);
            objectData.put("appName", "HaoXiangChe");
            objectData.put("appVersion", MyApplication.version);
            // productVersion is a fixed string, separate from MyApplication.version, which is sent
            // as appVersion.
            objectData.put("productVersion", "1.8.7");
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 车辆附近列表
    public static String findVehicleListByPoint(String posLatitude, String posLongitude, String serviceType,
                                                String distance, String device, String hiddenVehicleIds, int pagesNo,int onePageNum,String online) {
        // Several builders in this class share this command name. The server tells the requests
        // apart only by the optional fields each one adds: device, hiddenVehicleIds,
        // roadlenDevice, shareRoadlenDevice, deviceOnline or keyword. The onePageNum parameter
        // shadows the class constant, so the caller's value is sent.
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcFindServiceVehicleListByPoint");
            objectRo.put("params", objectData);
            objectData.put("mobileId", MyApplication.imei);
            objectData.put("userId",MyApplication.userId);
            objectData.put("mapType", "gaode");
            objectData.put("pageNo",pagesNo);
            objectData.put("onePageNum",onePageNum);
            objectData.put("posLatitude", posLatitude);
            objectData.put("posLongitude", posLongitude);
            objectData.put("serviceType", serviceType);
            objectData.put("distance", distance);
            // nearby is 1 only when distance is a non-empty string. TextUtils.isEmpty treats null
            // and "" alike, so both send nearby 0. A null distance also drops the distance key
            // itself, while "" is sent as an empty string.
            if(TextUtils.isEmpty(distance)){
                objectData.put("nearby", 0);
            }else{
                objectData.put("nearby", 1);
            }
            objectData.put("device", device);
            objectData.put("hiddenVehicleIds", hiddenVehicleIds);
            // online is left out entirely when it is null or "", instead of being sent empty.
            if (!TextUtils.isEmpty(online)) {
                objectData.put("online", online);
            }
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 车辆附近列表
    public static String findRoadLensVehicleListByPoint(String posLatitude, String posLongitude, String serviceType,
                                                String distance, int pagesNo, int onePageNum, String online) {
        // Same request as findVehicleListByPoint without device and hiddenVehicleIds, plus
        // roadlenDevice and shareRoadlenDevice fixed to 1.
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcFindServiceVehicleListByPoint");
            objectRo.put("params", objectData);
            objectData.put("mobileId", MyApplication.imei);
            objectData.put("userId",MyApplication.userId);
            objectData.put("mapType", "gaode");
            objectData.put("pageNo",pagesNo);
            objectData.put("onePageNum",onePageNum);
            objectData.put("posLatitude", posLatitude);
            objectData.put("posLongitude", posLongitude);
            objectData.put("serviceType", serviceType);
            objectData.put("distance", distance);
            if(TextUtils.isEmpty(distance)){
                objectData.put("nearby", 0);
            }else{
                objectData.put("nearby", 1);
            }
            if (!TextUtils.isEmpty(online)) {
                objectData.put("online", online);
            }
            objectData.put("roadlenDevice",1);
            objectData.put("shareRoadlenDevice",1);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    // 车辆附近列表
    public static String findRoadLensVehicleLocationByPoint(String posLatitude, String posLongitude, String serviceType,
                                                        String distance, int pagesNo, int onePageNum, String online) {
        // Same request as findRoadLensVehicleListByPoint plus deviceOnline fixed to 1. Nothing
        // else differs.
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcFindServiceVehicleListByPoint");
            objectRo.put("params", objectData);
            objectData.put("mobileId", MyApplication.imei);
            objectData.put("userId",MyApplication.userId);
            objectData.put("mapType", "gaode");
            objectData.put("pageNo",pagesNo);
            objectData.put("onePageNum",onePageNum);
            objectData.put("posLatitude", posLatitude);
            objectData.put("posLongitude", posLongitude);
            objectData.put("serviceType", serviceType);
            objectData.put("distance", distance);
            if(TextUtils.isEmpty(distance)){
                objectData.put("nearby", 0);
            }else{
                objectData.put("nearby", 1);
            }
            if (!TextUtils.isEmpty(online)) {
                objectData.put("online", online);
            }
            objectData.put("roadlenDevice",1);
            objectData.put("shareRoadlenDevice",1);
            objectData.put("deviceOnline",1);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    // 车辆搜索
    public static String findVehicleListByKey(String key, String keyType, int pages) {
        // Keyword search on the same command as the point queries. The position comes from the
        // app's current location, turned into strings with + "" (39.9 becomes "39.9"). nearby is
        // always 0, and the page size is the class constant 20.
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcFindServiceVehicleListByPoint");
            objectRo.put("params", objectData);
            objectData.put("mapType", "gaode");
            objectData.put("pageNo", pages);
            objectData.put("onePageNum", onePageNum);
            objectData.put("posLatitude", MyApplication.curlat + "");
            objectData.put("posLongitude", MyApplication.curlng + "");
            objectData.put("nearby", 0);
            objectData.put("keyword",key);
            objectData.put("keywordType", keyType);
            objectData.put("userId", MyApplication.userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 回访上报电话
    public static String reportCallInfo(String vehicleId, String carMac, String callingTime, String callType,
                                        String phoneNumber) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "reportCallInfo");
            objectRo.put("params", objectData);
            objectData.put("vehicleId", vehicleId);
            objectData.put("mac", carMac);
            objectData.put("calledNo", callingTime);
            objectData.put("callerNo", callType);
            objectData.put("userId", phoneNumber);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 车系车型
    public static String vehicleProductInfoV2(String brandId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcVehicleProductInfo");
            objectRo.put("params", objectData);
            objectData.put("brandId", brandId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 品牌名
    public static String getBrandInfo() {
        // An empty params object is still attached and sent as "params":{} rather than left out.
        // The other builders without arguments follow the same shape.
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcGetBrandInfo");
            objectRo.put("params", objectData);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 热门品牌名
    public static String hxcGetHotBrandInfo() {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcGetHotBrandInfo");
            objectRo.put("params", objectData);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * fileContent is put exactly as given, so any encoding of the image must happen before this
     * call. The file type and server path are fixed.
     */
    public static String saveFile(String content) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "saveFile");
            objectRo.put("params", objectData);
            objectData.put("fileType", "jpg");
            objectData.put("filePath", "/upload/vmaster/");
            objectData.put("fileContent", content);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the add-vehicle request. size must not be null, because Arrays.asList on a null array
     * throws NullPointerException, which the JSONException handler does not catch. The vehicle
     * position is not a parameter: it is read from MyApplication.curlng and MyApplication.curlat
     * at the moment of the call.
     */
    public static String hxcAddServiceVehicle(String brandType , String lpno, String brandName, String productIds, String countent, String phone, String mac, String drivingLicensePicUrl, String registrationPicUrl,
                                              String fixPhone, String chargingPrice, String priceHour, String[] size, String severInfo, List<CarInfo> carInfos, String carSharePrice, List<ExtraService> customEsList) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcAddServiceVehicle");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("serviceTypes", brandType);
            objectData.put("licensePlateNo", lpno);
            objectData.put("brandId", brandName);
            objectData.put("productId", productIds);
            objectData.put("ownerName", countent);
            objectData.put("mobilePhone",phone);
            objectData.put("memo", mac);
            objectData.put("posLongitude",MyApplication.curlng);
            objectData.put("posLatitude",MyApplication.curlat);
            objectData.put("online","1");//新增车辆时，默认在线状态为"在线"
            objectData.put("drivingLicensePicUrl",drivingLicensePicUrl);
            objectData.put("registrationPicUrl",registrationPicUrl);
            objectData.put("mobilePhone2", fixPhone);
            objectData.put("chargeType",chargingPrice);
            objectData.put("price",priceHour);
            objectData.put("additionalServiceIds",severInfo);

            JSONArray jarr = new JSONArray();
            List<String> stringsList = Arrays.asList(size);
            for (int i = 0; i < stringsList.size(); i++) {
                jarr.put(stringsList.get(i));
            }
            objectData.put("vehiclePicUrlList", jarr);

            if (carInfos != null && carInfos.size() > 0) {
                for (CarInfo carInfo : carInfos) {
                    // Each CarInfo id selects one field: "1" distanceTypeId, "2" seatNumId, "3"
                    // fuelTypeId, "4" transmissionTypeId. Other ids are ignored, and a repeated id
                    // overwrites the earlier value. A null id throws NullPointerException from the
                    // string switch.
                    switch (carInfo.getId()) {
                        case "3":
                            objectData.put("fuelTypeId", carInfo.getType());
                            break;
                        case "2":
                            objectData.put("seatNumId", carInfo.getType());
                            break;
                        case "4":
                            objectData.put("transmissionTypeId", carInfo.getType());
                            break;
                        case "1":
                            objectData.put("distanceTypeId", carInfo.getType());
                            break;
                    }
                }
            }

            // carSharePrice is parsed only when it contains a comma, so a single value without one
            // sets no share price at all. Positions map to day, week and month, and entries past
            // the third are ignored. An entry containing 面议 becomes "-1"; otherwise everything up
            // to and including the first colon is dropped. Example: "d:100,w:600,面议" gives
            // sharePriceDay "100", sharePriceWeek "600" and sharePriceMonth "-1". String.split
            // drops trailing empty entries, so "100,600," sets only day and week.
            if (!TextUtils.isEmpty(carSharePrice) && carSharePrice.contains(",")) {
                String[] split = carSharePrice.split(",");
                for (int i = 0; i < split.length; i++) {
                    String price = split[i];
                    if (price.contains("面议")){
                        price = "-1";
                    }else if (price.contains(":")){
                        price = price.substring(price.indexOf(":") + 1);
                    }
                    switch (i) {
                        case 0:
                            objectData.put("sharePriceDay", price);
                            break;
                        case 1:
                            objectData.put("sharePriceWeek", price);
                            break;
                        case 2:
                            objectData.put("sharePriceMonth", price);
                            break;
                    }
                }
            }

            // When custom services are present, each becomes an object with an empty picId and the
            // service name as caption. Otherwise customServiceLableList is sent as the empty
            // string rather than an empty array, so the receiver sees either a string or an array
            // under this key.
            if(StringUtil.isNoEmpty(customEsList)){
                JSONArray esArray = new JSONArray();
                for (ExtraService es : customEsList) {
                    JSONObject esObj = new JSONObject();
                    esObj.put("picId", "");
                    esObj.put("caption", es.name);

                    esArray.put(esObj);
                }
                objectData.put("customServiceLableList", esArray);
            }else{
                objectData.put("customServiceLableList", "");
            }

            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 提交手机位置
    public static String hxcSubmitMobileLocation(double curlng2, double curlat2 ) {
        // put(String, double) throws JSONException for NaN or infinite values, so such a
        // coordinate makes this method return null.
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcSubmitMobileLocation");
            objectRo.put("params", objectData);
            objectData.put("mobileId", MyApplication.imei);
            objectData.put("userId",MyApplication.userId);
            objectData.put("posLongitude", curlng2);
            objectData.put("posLatitude", curlat2);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 搜索当前城市的BBX服务
    public static String hxcCityBbxServiceList(String cityName) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcCityBbxServiceList");
            objectRo.put("params", objectData);
            objectData.put("cityName", cityName);
            objectData.put("userId",MyApplication.userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取所有添加的车辆，始终使用 MyApplication.userId
     */
    public static String hxcGetMyServiceVehicle(String userId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcGetMyServiceVehicle");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This overload identifies the caller by MyApplication.imei as mobileId and sends no userId.
     * The two-argument overload of the same name sends userId and no mobileId.
     */
    public static String hxcDelServiceVehicle(String idn) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcDelServiceVehicle");
            objectRo.put("params", objectData);
            objectData.put("mobileId", MyApplication.imei);
            objectData.put("vehicleId", idn);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 收藏列表
    public static String hxcFavoriteVehicleList(int pagesNo) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcFavoriteVehicleList");
            objectRo.put("params", objectData);
            objectData.put("pageNo", pagesNo);
            // Uses the class constant, 20 items per page.
            objectData.put("onePageNum", onePageNum);
            objectData.put("userId", MyApplication.userId);
            objectData.put("posLongitude",MyApplication.curlng);
            objectData.put("posLatitude", MyApplication.curlat);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 注册
    public static String register(String userName, String password, String mobile, String countent, String mac, String cityId2) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcRegister");
            objectRo.put("params", objectData);
            objectData.put("appName", "HaoXiangChe");
            objectData.put("userName", userName);
            objectData.put("password", password);
            objectData.put("mobile", mobile);
            objectData.put("birthday", countent);
            objectData.put("cityId", mac);
            objectData.put("provinceId", cityId2);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 注册
    public static String hxcRegisterUser(String userName, String password, String mobile, String countent, String mac, String cityId2, String verificationcode) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcRegisterUser");
            objectRo.put("params", objectData);
            objectData.put("appName", "HaoXiangChe");
            objectData.put("userName", userName);
            objectData.put("password", password);
            objectData.put("mobile", mobile);
            objectData.put("birthday", countent);
            objectData.put("cityId", mac);
            objectData.put("provinceId", cityId2);
            objectData.put("vertifyCode", verificationcode);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 登录
    public static String hxcSignin(String userName, String password) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcSignin");
            objectRo.put("params", objectData);
            objectData.put("userName", userName);
            objectData.put("password", password);
            // ua is sent raw here, unlike findVecInit, which encodes it first.
            objectData.put("ua", MyApplication.deviceName);
            objectData.put("sdk", MyApplication.sdk);
            objectData.put("imei", MyApplication.imei);
            objectData.put("imsi", MyApplication.imsi);
            objectData.put("appVersion", MyApplication.version);
            objectData.put("mapType", "gaode");
            objectData.put("platformType", "android");
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 在线，离线
    public static String hxcUpdateServiceVehicleOnline(String serviceVehicleId, String vehicleType, String onlineStatus) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcUpdateServiceVehicleOnline");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("serviceVehicleId", serviceVehicleId);
            objectData.put("vehicleType", vehicleType);
            objectData.put("online", onlineStatus);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 发布反馈
    public static String hxcAddFeedback(String content) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcAddFeedback");
            objectRo.put("params", objectData);
            objectData.put("userName", "examplecorp");
            objectData.put("clientType", PLATFORMTYPE_ANDROID);
            objectData.put("title", "[好享车]有问题");
            objectData.put("content", content);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 注销登录
     */
    public static String signout(String userId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "signout");
            objectRo.put("params", objectData);
            objectData.put("userId", userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String changePassword(String userName, String lastPassword, String newPassword) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "changePassword");
            objectRo.put("params", objectData);
            objectData.put("userName", userName);
            objectData.put("oldPassword", lastPassword);
            objectData.put("newPassword", newPassword);
            objectData.put("encryptMethod", "1");
            objectData.put("userType", "1");
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 修改车辆联系
    public static String hxcUpdateServiceVehicleMemo(String userId, String vehicleId, String name, String mobileNo,
                                                     String mobileNo2) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcUpdateServiceVehicleMemo");
            objectRo.put("params", objectData);
            objectData.put("ownerName", name);
            objectData.put("mobilePhone", mobileNo);
            objectData.put("memo", mobileNo2);
            objectData.put("serviceVehicleId", vehicleId);
            objectData.put("userId", userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 删除车辆
    public static String hxcDelServiceVehicle(String userId, String vehicleId) {
        // Sends userId and no mobileId, unlike the one-argument overload of the same name.
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcDelServiceVehicle");
            objectRo.put("params", objectData);
            objectData.put("vehicleId", vehicleId);
            objectData.put("userId", userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 修改手机号
    public static String updateUserInfoMobile(String userId, String mobilePhone) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "modUser");
            objectRo.put("params", objectData);
            objectData.put("userName", userId);
            objectData.put("mobile", mobilePhone);

            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 添加收藏
    public static String hxcAddFavoriteVehicle(String userId, String serviceVehicleId, String vehicleType) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcAddFavoriteVehicle");
            objectRo.put("params", objectData);
            objectData.put("userId", userId);
            objectData.put("serviceVehicleId", serviceVehicleId);
            objectData.put("vehicleType", vehicleType);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 删除全部收藏
    public static String hxcDelAllFavoriteVehicle(String userId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcDelAllFavoriteVehicle");
            objectRo.put("params", objectData);
            objectData.put("userId", userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 删除收藏
    public static String hxcDelFavoriteVehicle(String userId, String serviceVehicleId, String vehicleType) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcDelFavoriteVehicle");
            objectRo.put("params", objectData);
            objectData.put("userId", userId);
            objectData.put("serviceVehicleId", serviceVehicleId);
            objectData.put("vehicleType", vehicleType);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 首页的滚动通知
     */
    public static String hxcMarqueeInfo() {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcMarqueeInfo");
            objectRo.put("params", objectData);

            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 重置密码
    public static String userPasswordReset(String UserName, int flag, String mobile, String email) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "userPasswordReset");
            objectRo.put("params", objectData);
            objectData.put("userName", UserName);
            // flag is sent as a string, so 1 becomes "1".
            objectData.put("flag", flag + "");
            objectData.put("mobile", mobile);
            objectData.put("email", email);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcResetPassword(String mPhone, String verificationCode, String newPassword) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcResetPassword");
            objectRo.put("params", objectData);
            objectData.put("mobile", mPhone);
            objectData.put("verifyCode", verificationCode);
            objectData.put("newPassword", newPassword);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String hxcSendVerifyCode(String loginName, String type) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcSendVerifyCode");
            objectRo.put("params", objectData);
            objectData.put("mobile", loginName);
            objectData.put("type", type);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String cityTreeByHotPoint(String vspId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "cityTreeByHotPoint");
            objectRo.put("params", objectData);
            objectData.put("vspId", vspId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcFindBusinessList(String longitude, String latitude, String type, int i) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcFindBusinessList");
            objectRo.put("params", objectData);
            objectData.put("longitude", longitude);
            objectData.put("latitude", latitude);
            // The caller chooses only the page. limit, radius and sort are fixed values sent with
            // every request.
            objectData.put("limit", 40);
            objectData.put("category", type);
            objectData.put("page", i);
            objectData.put("radius", 3000);
            objectData.put("sort", 7);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcMapServiceVehicleList(String startLatbd, String startLonbd, String vehicleType, String distance, String online) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcMapServiceVehicleList");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("posLongitude", startLatbd);
            objectData.put("posLatitude", startLonbd);
            objectData.put("serviceType", vehicleType);
            objectData.put("distance", distance);
            // online is omitted when it is null or empty, as in the list builders. This command
            // sends no nearby flag and no paging fields.
            if (!TextUtils.isEmpty(online)) {
                objectData.put("online", online);
            }

            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 我向他人求助
     * @param recdId
     * @param startLatbd
     * @param startLonbd
     * @param vehicleId
     * @param vehicleType
     * @param endAddress
     * @param userId
     * @param deviceId
     * @param deviceName
     * @param memo
     * @return
     */
    public static String startVehicleNavigateTask(String recdId, String startLatbd, String startLonbd, String vehicleId, String vehicleType, String endAddress, String userId, String deviceId, String deviceName, String memo) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcStartVehicleNavigateTask");
            objectRo.put("params", objectData);
            objectData.put("appName", "HaoXiangChe");
            // sender and receiver are nested objects attached before they are filled, relying on
            // the same by-reference behaviour as params.
            JSONObject sender = new JSONObject();
            objectData.put("sender", sender);
            sender.put("longitude", startLatbd);
            sender.put("latitude", startLonbd);
            sender.put("userId", userId);
            sender.put("vehicleId", deviceId);
            sender.put("vehicleType", deviceName);
            JSONObject receiver = new JSONObject();
            objectData.put("receiver", receiver);
            receiver.put("userId", recdId);
            receiver.put("vehicleId", vehicleId);
            receiver.put("vehicleType", vehicleType);
            objectData.put("address", endAddress);
            objectData.put("memo", memo);

            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcFindServiceVehicleListByPoint(String key, String keywordType, String startLatbd, String startLonbd) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcFindServiceVehicleListByPoint");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("keyword",key);
            objectData.put("keywordType", keywordType);
            objectData.put("posLongitude", startLatbd);
            objectData.put("posLatitude", startLonbd);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
    *
    * 行车记录仪搜索
    *
    * */
    public static String hxcRoadLensFindServiceVehicleListByPoint(String key, String keywordType, String startLatbd, String startLonbd, String online) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcFindServiceVehicleListByPoint");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("keyword",key);
            objectData.put("keywordType", keywordType);
            objectData.put("posLongitude", startLatbd);
            objectData.put("posLatitude", startLonbd);
            //RoadLens
            objectData.put("roadlenDevice",online);
            objectData.put("shareRoadlenDevice",1);
            objectData.put("deviceOnline",1);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcAppAdvertList() {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcAppAdvertList");
            objectRo.put("params", objectData);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcUpdateUserInfo(String mobile, String gender, String ownerPhotoContent, String birthday, String cityId2, String province, String age) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcUpdateUserInfo");
            objectRo.put("params", objectData);
            objectData.put("userId", mobile);
            // ownerSex falls back to "0" when StringUtil.isEmpty reports gender empty, so the key
            // is always present.
            objectData.put("ownerSex", StringUtil.isEmpty(gender) ? "0" : gender);
            objectData.put("ownerPhotoContent", ownerPhotoContent);
            objectData.put("fileType", "jpg");
            objectData.put("birthday", birthday);
            objectData.put("provinceId", cityId2);
            objectData.put("cityId", province);
            objectData.put("ownerNickName", age);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**获取车辆详情*/
    public static String hxcVehicleInfo(String id, String type) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcVehicleInfo");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("serviceVehicleId",id);
            objectData.put("vehicleType", type);

            // The current position goes through LocationConvert.wgs84ToGcj02 before it is sent.
            // Other builders in this class send MyApplication.curlat and MyApplication.curlng
            // unchanged, so the coordinate forms differ between commands.
            LocationConvert.GeoPoint reposPoint = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(MyApplication.curlat,MyApplication.curlng));
            objectData.put("posLongitude", reposPoint.lng);
            objectData.put("posLatitude", reposPoint.lat);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcNavigateTaskPosition(String recdId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcNavigateTaskPosition");
            objectRo.put("params", objectData);
            objectData.put("appName", "HaoXiangChe");
            objectData.put("taskId", recdId);
            objectData.put("userId", MyApplication.userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcUpdateFavoriteVehicleNickname(String id, String type, String nickname) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcUpdateFavoriteVehicleNickname");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("serviceVehicleId", id);
            objectData.put("vehicleType", type);
            objectData.put("nickname", nickname);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcUpdateServiceVehicle(String userId, String serviceVehicleId,
                                                 String brandType, String chargingPrice, String priceHour, String severInfo, String mobilePhone, String priceDay, String memo, List<CarInfo> carInfos, String carSharePrice, List<String> photots
            , List<ExtraService> customEsList) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcUpdateServiceVehicle");
            objectRo.put("params", objectData);
            objectData.put("userId", userId);
            objectData.put("serviceVehicleId", serviceVehicleId);
            objectData.put("ownerName", brandType);
            objectData.put("chargeType", chargingPrice);
            objectData.put("price", priceHour);
            objectData.put("additionalServiceIds", severInfo);
            objectData.put("mobilePhone", mobilePhone);
            objectData.put("mobilePhone2", priceDay);
            objectData.put("memo", memo);
            // vehiclePicUrlList is a JSON array built from the list when StringUtil.isNoEmpty
            // accepts it, and the empty string otherwise. The type of this field therefore depends
            // on the input.
            if(StringUtil.isNoEmpty(photots)) {
                JSONArray jarr = new JSONArray(photots);
                objectData.put("vehiclePicUrlList", jarr);
            }else{
                objectData.put("vehiclePicUrlList", "");
            }
            // Same id-to-field mapping as in hxcAddServiceVehicle. Unknown ids are skipped, and
            // the last CarInfo with a given id wins.
            if (carInfos != null && carInfos.size() > 0) {
                for (CarInfo carInfo : carInfos) {
                    switch (carInfo.getId()) {
                        case "3":
                            objectData.put("fuelTypeId", carInfo.getType());
                            break;
                        case "2":
                            objectData.put("seatNumId", carInfo.getType());
                            break;
                        case "4":
                            objectData.put("transmissionTypeId", carInfo.getType());
                            break;
                        case "1":
                            objectData.put("distanceTypeId", carInfo.getType());
                            break;
                    }
                }
            }

            // Parsed differently from hxcAddServiceVehicle. Only an entry exactly equal to 面议 is
            // replaced, and by "" rather than "-1". Entries in label:value form are sent
            // unchanged. Example: "100,面议,2000" gives sharePriceDay "100", sharePriceWeek "" and
            // sharePriceMonth "2000". As there, a string without a comma sets no share price, and
            // entries past the third are ignored.
            if (!TextUtils.isEmpty(carSharePrice) && carSharePrice.contains(",")) {
                String[] split = carSharePrice.split(",");
                for (int i = 0; i < split.length; i++) {
                    String price = split[i];
                    if ("面议".equals(price)){
                        price = "";
                    }
                    switch (i) {
                        case 0:
                            objectData.put("sharePriceDay", price);
                            break;
                        case 1:
                            objectData.put("sharePriceWeek", price);
                            break;
                        case 2:
                            objectData.put("sharePriceMonth", price);
                            break;
                    }
                }
            }

            // Same custom-service encoding as hxcAddServiceVehicle: each service becomes an object
            // with an empty picId and its name as caption, and the key holds "" when no services
            // are given.
            if(StringUtil.isNoEmpty(customEsList)){
                JSONArray esArray = new JSONArray();
                for (ExtraService es : customEsList) {
                    JSONObject esObj = new JSONObject();
                    esObj.put("picId", "");
                    esObj.put("caption", es.name);

                    esArray.put(esObj);
                }
                objectData.put("customServiceLableList", esArray);
            }else{
                objectData.put("customServiceLableList", "");
            }
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String msgListPage(String positionTask, int i) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "msgListPage");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("appName", "HaoXiangChe");
            objectData.put("msgType", positionTask);
            objectData.put("pageNo", i);
            // The page size comes from Constants.OnePageNum, not from this class's onePageNum.
            objectData.put("onePageNum", Constants.OnePageNum);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcBindVehicleDevice(String serviceVehicleId, String vehicleType,String deviceId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcBindVehicleDevice");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("serviceVehicleId", serviceVehicleId);
            objectData.put("vehicleType", vehicleType);
            objectData.put("deviceId", deviceId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * carmark is sent as lpno and engineno as ein.
     */
    public static String hxcVehiclePeccQuery(String cityId, String carmark, String vin, String engineno) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd","hxcVehiclePeccQuery");
            objectRo.put("params", objectData);
            objectData.put("cityId", cityId);
            objectData.put("lpno", carmark);
            objectData.put("vin", vin);
            objectData.put("ein", engineno);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 参数只写入 objectData，objectData 未挂到 objectRo 上，返回的是空对象
    public static String hxcServiceVehicleContract(String serviceVehicleId, String vehicleType) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcServiceVehicleContract");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("serviceVehicleId", serviceVehicleId);
            objectData.put("vehicleType", vehicleType);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
    *
    * 验证用户是否存在
    *
    * */
    public static String hxcUserNameExists(String userName) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd","hxcUserNameExists");
            objectRo.put("params", objectData);
            objectData.put("userName", userName);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String closeNavigateTask(String recdId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "closeNavigateTask");
            objectRo.put("params", objectData);
            objectData.put("appName", "haoxiangche");
            objectData.put("taskId", recdId);
            objectData.put("userId", MyApplication.userId);
            objectData.put("closeType", "0");
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String respondNavigateTaskStart(String recdId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "respondNavigateTaskStart");
            objectRo.put("params", objectData);
            objectData.put("appName", "HaoXiangChe");
            objectData.put("taskId", recdId);
            objectData.put("userId", MyApplication.userId);
            objectData.put("apply", 1);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcCostReferenceList() {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcCostReferenceList");
            objectRo.put("params", objectData);
            return objectRo.toString();
        } catch (JSONException e) {
            // The only builder that also logs the exception message through LogManager before
            // printing the trace. It returns null like the rest.
            LogManager.logE(PackagePostData.class, e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcUserCollectionAccountInfo() {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcUserCollectionAccountInfo");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcEditUserCollectionAccountInfo(String bankName,String cardNo , String name) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcEditUserCollectionAccountInfo");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            objectData.put("bank",bankName);
            objectData.put("cardNo",cardNo);
            objectData.put("cardOwnerName",name);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcAddMomentsWithMedia(String content, double lon, double lat, String adress, String street, String currentWeather, String temp, String city, String resourceId, List<SharePhotosAcitivity.Media> uploadedMediaList) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        // longitude and latitude are doubles, so a NaN or infinite coordinate throws JSONException
        // and the method returns null.
        try {
            objectRo.put("cmd", "hxcAddMomentsWithMedia");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("content",content);
            objectData.put("longitude", lon);
            objectData.put("latitude", lat);
            objectData.put("localtionName", adress);
            objectData.put("sAddr", street);
            objectData.put("weather", currentWeather);
            objectData.put("temperature", temp);
            objectData.put("city", city);
            objectData.put("resourceId", resourceId);
            // media holds an array of {mdUrl, mdPreviewUrl, mdType} objects, or the empty string
            // when StringUtil.isNoEmpty rejects the list.
            if(StringUtil.isNoEmpty(uploadedMediaList)){
                JSONArray esArray = new JSONArray();
                for (SharePhotosAcitivity.Media media : uploadedMediaList) {
                    JSONObject esObj = new JSONObject();
                    esObj.put("mdUrl", media.mdUrl);
                    esObj.put("mdPreviewUrl", media.mdPreviewUrl);
                    esObj.put("mdType", media.mdType);
                    esArray.put(esObj);
                }
                objectData.put("media", esArray);
            }else{
                objectData.put("media", "");
            }
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcGetMoments(String mId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcGetMoments");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("mId", mId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcThumdsMoments(String mId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd","hxcThumdsMoments");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            objectData.put("mId",mId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String hxcCancelThumdsMoments(String mId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd","hxcCancelThumdsMoments");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            objectData.put("mId",mId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * onePageNum and pageNo are strings here and go out as JSON strings, while the vehicle list
     * builders send them as numbers.
     */
    public static String hxcMomentsListForNearby(String latitude, String longitude, String onePageNum,String pageNo) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcMomentsListForNearby");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            objectData.put("longitude",longitude);
            objectData.put("latitude",latitude);
            objectData.put("onePageNum",onePageNum);
            objectData.put("pageNo",pageNo);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
    *
    * 获取瞄贴列表
    * */
    public static String hxcMomentsListForIndexV1(String latitude, String longitude, int distance, String pageNo,String sai) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcMomentsListForIndexV1");
            objectRo.put("params", objectData);
            objectData.put("longitude",longitude);
            objectData.put("latitude",latitude);
            objectData.put("distance",distance);
            objectData.put("pageNo",pageNo);
            objectData.put("sai",sai);

            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Paging values are passed and sent as strings, as in hxcMomentsListForNearby.
     */
    public static String hxcMomentsListForSelf(String onePageNum,String pageNo){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcMomentsListForSelf");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            objectData.put("onePageNum",onePageNum);
            objectData.put("pageNo",pageNo);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /*
    *
    *
    * 删除瞄贴
    * */
    public static  String hxcDelMoments(String mId){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcDelMoments");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            objectData.put("mId",mId);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcGetHotMoments(String longitude,String latitude,int maxNum){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try{
            objectRo.put("cmd", "hxcGetHotMoments");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            objectData.put("longitude",longitude);
            objectData.put("latitude",latitude);
            objectData.put("maxNum",maxNum);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcUpdatePageView(String mId){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try{
            objectRo.put("cmd","hxcUpdatePageView");
            objectRo.put("params", objectData);
            objectData.put("mId",mId);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }
    public static String hxcGetNewAppVersion(){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd","hxcGetNewAppVersion");
            objectRo.put("params",objectData);
            objectData.put("platformType",PLATFORMTYPE_ANDROID);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcAddReview(String mId,String toUserId,String content) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd","hxcAddReview");
            objectRo.put("params",objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("toUserId",toUserId);
            objectData.put("mId",mId);
            objectData.put("content",content);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcGetUnReadMsgNum(){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd","hxcGetUnReadMsgNum");
            objectRo.put("params",objectData);
            objectData.put("userId", MyApplication.userId);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcGetMessageList(int pageNo){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd","hxcGetMessageList");
            objectRo.put("params",objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("pageNo",pageNo);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcVertifyCode(String vertifyCode,String userName,String mobile){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd","hxcVertifyCode");
            objectRo.put("params",objectData);
            objectData.put("vertifyCode",vertifyCode);
            objectData.put("userName",userName);
            objectData.put("mobile",mobile);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }


    public static  String hxcRpVertifyCode(String vertifyCode,String userName,String mobile){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd","hxcRpVertifyCode");
            objectRo.put("params",objectData);
            objectData.put("vertifyCode",vertifyCode);
            objectData.put("userName",userName);
            objectData.put("mobile",mobile);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcAccuseMoments(String mId){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcAccuseMoments");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            objectData.put("mId",mId);
            return objectRo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcGetReviewList(String mId,String  pageNo) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcGetReviewList");
            objectRo.put("params", objectData);
            objectData.put("mId",mId);
            // Page size is fixed at "50" and sent as a string, whatever the caller's list uses.
            objectData.put("onePageNum","50");
            objectData.put("pageNo",pageNo);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcRefreshTimestamps() {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcRefreshTimestamps");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcUpdateUserBase(String userId,int miaoPost) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcUpdateUserBase");
            objectRo.put("params", objectData);
            objectData.put("userId",userId);
            objectData.put("miaoPost",miaoPost);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcGetUserBase(String userId) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "hxcGetUserBase");
            objectRo.put("params", objectData);
            objectData.put("userId",userId);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hxcAddMomentsWithRoadlens(String resourceId,String content, double lon, double lat, String adress, String street, String currentWeather, String temp, String city, List<SharePhotosAcitivity.Media> uploadedMediaList) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        // Same payload as hxcAddMomentsWithMedia apart from the command name. The same rules hold:
        // a NaN or infinite coordinate gives null, and media is "" when the list is rejected.
        try {
            objectRo.put("cmd", "hxcAddMomentsWithRoadlens");
            objectRo.put("params", objectData);
            objectData.put("userId", MyApplication.userId);
            objectData.put("resourceId",resourceId);
            objectData.put("content",content);
            objectData.put("longitude", lon);
            objectData.put("latitude", lat);
            objectData.put("localtionName", adress);
            objectData.put("sAddr", street);
            objectData.put("weather", currentWeather);
            objectData.put("temperature", temp);
            objectData.put("city", city);
            if(StringUtil.isNoEmpty(uploadedMediaList)){
                JSONArray esArray = new JSONArray();
                for (SharePhotosAcitivity.Media media : uploadedMediaList) {
                    JSONObject esObj = new JSONObject();
                    esObj.put("mdUrl", media.mdUrl);
                    esObj.put("mdPreviewUrl", media.mdPreviewUrl);
                    esObj.put("mdType", media.mdType);
                    esArray.put(esObj);
                }
                objectData.put("media", esArray);
            }else{
                objectData.put("media", "");
            }
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String deleteMsgList(List<String> uidList) {
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "deleteMsgList");
            objectRo.put("params", objectData);
            JSONArray array = new JSONArray();
            // A null uidList throws NullPointerException, which is not caught here. Null entries
            // are skipped, so ["a", null] sends one item, and an empty list sends an empty
            // deleteList array. Each id is wrapped as {"recUid": id}.
            for (String rec : uidList) {
                if (rec != null) {
                    JSONObject cArray = new JSONObject();
                    cArray.put("recUid", rec);
                    array.put(cArray);
                }
            }
            objectData.put("deleteList", array);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String cleanAllMsg(String type){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "cleanAllMsg");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            objectData.put("appName","HaoXiangChe");
            objectData.put("msgType",type);
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getNewMsgCount(){
        JSONObject objectRo = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectRo.put("cmd", "getNewMsgCount");
            objectRo.put("params", objectData);
            objectData.put("userId",MyApplication.userId);
            objectData.put("appName","HaoXiangChe");
            objectData.put("appVersion","1.8.7");
            return objectRo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
