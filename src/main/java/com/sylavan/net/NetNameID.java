/*
 * Holds the shared constants of the network layer: two int method selectors, two int result codes,
 * and string names for requests and saved files. Every string constant except PLATFORM_TYPE, whose
 * value is "android", holds its own identifier as its value, so the literal and not the field name
 * is what callers receive. Every field is final except getNewMsgCount.
 */
package com.sylavan.net;

/**
 * 网络请求常量
 */
public class NetNameID {

    /**
     * POST and GET are the selectors 0 and 1. RESULT_SUCCESS is also 0, so a bare 0 has meaning
     * only together with the family it came from.
     */
    public static final int POST = 0;
    public static final int GET = 1;

    /**
     * Constants represent the error-type in data response
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * The value -9999 cannot clash with RESULT_SUCCESS, POST or GET. OFHttpWork does not use this
     * number: it puts the text "0" in result[0] on success, the same digit as RESULT_SUCCESS, and
     * puts failure labels there on error.
     */
    public static final int RESULT_NET_ERROR = -9999;

    /**
     * These three names differ only in their suffix, and each is its own key, so they must stay
     * distinct strings.
     */
    public static final String saveFile = "saveFile";
    public static final String saveFileRunning = "saveFileRunning";
    public static final String saveFileDriving = "saveFileDriving";
    public static final String PLATFORM_TYPE = "android";
    public static final String syncPushId = "syncPushId";
    public static final String findVecInit = "findVecInit";
    public static final String findVehicleList = "findVehicleList";
    public static final String hxcUserNameExists = "hxcUserNameExists";
    public static final String hxcSignin = "hxcSignin";
    public static final String hxcSendVerifyCode = "hxcSendVerifyCode";
    public static final String hxcResetPassword = "hxcResetPassword";
    /**
     * Unlike its neighbours, this field is not final, so any code can reassign it at run time and
     * later readers see the new value. It is separate from the final hxcGetUnReadMsgNum below.
     */
    public static String getNewMsgCount = "getNewMsgCount";
    public static final String hxcGetUnReadMsgNum = "hxcGetUnReadMsgNum";
    public static final String peccquery = "peccquery";
    public static final String peccquery_up = "peccquery_up";
    public static final String signout = "signout";
    public static final String register = "register";
    public static final String userPasswordReset = "userPasswordReset";
    public static final String changePassword = "changePassword";


    public static final String hxcAddServiceVehicle = "hxcAddServiceVehicle";
    public static final String deleteMsgList = "deleteMsgList";
    public static final String msgListPage = "msgListPage";

    public static final String hxcGetReviewList = "hxcGetReviewList";
    public static final String hxcAddReview = "hxcAddReview";

    public static final String addFeedback = "addFeedback";

    // 验证码验证
    public static final String hxcRpVertifyCode = "hxcRpVertifyCode";


    public static final String hxcCostReferenceList = "hxcCostReferenceList";
    public static final String hxcServiceVehicleContract = "hxcServiceVehicleContract";
    public static final String hxcAddFavoriteVehicle = "hxcAddFavoriteVehicle";
    public static final String hxcFavoriteVehicleList = "hxcFavoriteVehicleList";
    public static final String hxcUpdateServiceVehicle = "hxcUpdateServiceVehicle";
    public static final String hxcGetMyServiceVehicle = "hxcGetMyServiceVehicle";
    public static final String hxcDelServiceVehicle = "hxcDelServiceVehicle";
    /**
     * Names with and without the hxc prefix are separate values. This one and
     * findVehicleListByPoint on the next line differ only in that prefix, so neither can stand in
     * for the other.
     */
    public static final String hxcFindVehicleListByPoint = "hxcFindVehicleListByPoint";
    public static final String findVehicleListByPoint = "findVehicleListByPoint";
    public static final String hxcFindGroupServiceVehicleListByPoint = "hxcFindGroupServiceVehicleListByPoint";
    public static final String hxcFindBusinessList = "hxcFindBusinessList";
    public static final String hxcBindVehicleDevice = "hxcBindVehicleDevice";
    public static final String hxcAppStartUserServiceVehiclePayment = "hxcAppStartUserServiceVehiclePayment";
    public static final String hxcUpdateFavoriteVehicleNickname = "hxcUpdateFavoriteVehicleNickname";
    public static final String hxcCityBbxServiceList = "hxcCityBbxServiceList";
    /**
     * Several names end in ServiceVehicleListByPoint with different prefixes, such as hxcFind,
     * hxcFindGroup and hxcRoadLensFind. Each one is a distinct whole string.
     */
    public static final String hxcFindServiceVehicleListByPoint = "hxcFindServiceVehicleListByPoint";
    public static final String hxcGetMessageList = "hxcGetMessageList";
    public static final String hxcDelFavoriteVehicle = "hxcDelFavoriteVehicle";
    public static final String hxcDelAllFavoriteVehicle = "hxcDelAllFavoriteVehicle";
    public static final String hxcGetNewAppVersion = "hxcGetNewAppVersion";
    public static final String hxcMyUserServiceVehiclePayment = "hxcMyUserServiceVehiclePayment";
    public static final String hxcUpdateServiceVehicleMemo = "hxcUpdateServiceVehicleMemo";
    public static final String hxcEditUserCollectionAccountInfo = "hxcEditUserCollectionAccountInfo";
    public static final String hxcUserCollectionAccountInfo = "hxcUserCollectionAccountInfo";
    public static final String hxcMarqueeInfo = "hxcMarqueeInfo";
    public static final String hxcUpdateUserBase = "hxcUpdateUserBase";
    public static final String hxcGetUserBase = "hxcGetUserBase";
    public static final String hxcGetBrandInfo = "hxcGetBrandInfo";
    public static final String hxcGetHotBrandInfo = "hxcGetHotBrandInfo";
    public static final String hxcMapServiceVehicleList = "hxcMapServiceVehicleList";
    public static final String hxcAppAdvertList = "hxcAppAdvertList";
    public static final String hxcVehicleInfo = "hxcVehicleInfo";
    public static final String hxcVehicleProductInfo = "hxcVehicleProductInfo";
    public static final String hxcVertifyCode  = "hxcVertifyCode";
    
    public static final String hxcRoadLensFindServiceVehicleListByPoint = "hxcRoadLensFindServiceVehicleListByPoint";
    public static final String hxcMomentsListForIndexV1 = "hxcMomentsListForIndexV1";
    public static final String hxcMomentsListForNearby = "hxcMomentsListForNearby";
    public static final String hxcMomentsListForSelf = "hxcMomentsListForSelf";
    public static final String hxcDelMoments = "hxcDelMoments";
    public static final String hxcAddMomentsWithMedia = "hxcAddMomentsWithMedia";
    public static final String hxcAddMomentsWithRoadlens = "hxcAddMomentsWithRoadlens";
    public static final String hxcAccuseMoments = "hxcAccuseMoments";
    public static final String hxcGetHotMoments = "hxcGetHotMoments";
    public static final String hxcGetMoments = "hxcGetMoments";
    /**
     * This value and hxcCancelThumdsMoments share the Thumds spelling, which is part of both
     * strings.
     */
    public static final String hxcThumdsMoments = "hxcThumdsMoments";
    public static final String hxcCancelThumdsMoments = "hxcCancelThumdsMoments";
    public static final String hxcRefreshTimestamps = "hxcRefreshTimestamps";
    public static final String hxcUpdateUserInfo = "hxcUpdateUserInfo";
    public static final String updateUserInfoMobile = "updateUserInfoMobile";
    public static final String cleanAllMsg = "cleanAllMsg";
    public static final String hxcUpdateServiceVehicleOnline = "hxcUpdateServiceVehicleOnline";
    
    public static final String findRoadLensVehicleListByPoint = "findRoadLensVehicleListByPoint";
    public static final String findRoadLensVehicleLocationByPoint = "findRoadLensVehicleLocationByPoint";
    public static final String cityTreeByHotPoint = "cityTreeByHotPoint";
    public static final String startVehicleNavigateTask = "startVehicleNavigateTask";
    public static final String hxcSubmitMobileLocation = "hxcSubmitMobileLocation";
    /**
     * The extra space before this name and before respondNavigateTaskStart is layout only and does
     * not touch the values.
     */
    public static final String  hxcNavigateTaskPosition = "hxcNavigateTaskPosition";
    public static final String closeNavigateTask = "closeNavigateTask";
    public static final String  respondNavigateTaskStart = "respondNavigateTaskStart";
    public static final String hxcCustomServiceLinkPicList = "hxcCustomServiceLinkPicList";
    public static final String hxcUpdatePageView = "hxcUpdatePageView";
}
