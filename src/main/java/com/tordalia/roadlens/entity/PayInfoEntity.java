package com.tordalia.roadlens.entity;

/**
 * Response of the order commands (roadlenTakealookPackageOrder, roadlenFlowPackageOrder).
 */
public class PayInfoEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public PayInfo detail;
}
