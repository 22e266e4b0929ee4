package com.sylavan.bean;

import java.io.Serializable;

/**
 * 爱贝支付订单信息. Payment.startPay pays an order the server made (transid, optional acid);
 * startServerPay has the client make the order from the other fields.
 */
public class IappayPayInfo implements Serializable {
    public String transid;
    public String acid;
    public String appuserid;
    public String cporderid;
    public float price;
    public String cpprivateinfo;
    public String waresname;
    public int waresid;
    public String notifyurl;
}
