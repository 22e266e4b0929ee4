package com.tordalia.roadlens.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Packages on sale: glance packages (roadlenTakealookPackageList) or data-flow packages
 * (roadlenFlowPackageList). price is in yuan, as decimal text.
 */
public class FlowBuyEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public Detail detail;

    public static class Detail implements Serializable {
        private static final long serialVersionUID = 1L;

        public ArrayList<FlowPackage> packageList;
    }

    public static class FlowPackage implements Serializable {
        private static final long serialVersionUID = 1L;

        public String packageId;
        public String packageName;
        public String price;
    }
}
