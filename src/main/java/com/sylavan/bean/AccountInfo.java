package com.sylavan.bean;

import java.io.Serializable;

/**
 * 收款账户信息-实体; handed to the account fragments as the "info" argument.
 * The server sends "" for a field that was never filled in.
 */
public class AccountInfo extends XErBaseBean implements Serializable {

    public Detail detail;

    public static class Detail implements Serializable {
        public String bank; // 开户银行
        public String cardNo; // 卡号
        public String cardOwnerName; // 持卡人
    }
}
