package com.tordalia.roadlens.entity;

import com.tordalia.roadlens.Constants;

import java.io.Serializable;

/**
 * One purchase. The screens fill in what is bought (category, package, buyer); the server's order
 * adds paymentSystemId (the payment system's transid) and serverNoticeURL.
 */
public class PayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public Constants.PayCategory payCategory;
    public String packageId;
    public String packageName;
    public double price;
    /**
     * The userId of the buyer.
     */
    public String buyerId;

    public String paymentSystemId;
    public String serverNoticeURL;
}
