/*
 * String keys naming kinds of refresh. Each constant's value equals its own field name, and the
 * private constructor means the class is never instantiated.
 */
package com.sylavan;

public final class RefreshTypes {

    private RefreshTypes(){

    }
    public static final String TYPE_CAR_INFO_REFRESH="TYPE_CAR_INFO_REFRESH";
    public static final String TYPE_CASH_INFO_REFRESH="TYPE_CASH_INFO_REFRESH";
    public static final String TYPE_CAR_INFO_DETAIL_REFRESH="TYPE_CAR_INFO_DETAIL_REFRESH";
    public static final String TYPE_CASH_OTHER_REFRESH="TYPE_CASH_OTHER_REFRESH";
    public static final String TYPE_ACCOUNT="TYPE_ACCOUNT";
    public static final String TYPE_MAP_ADDR = "TYPE_MAP_ADDR";
}
