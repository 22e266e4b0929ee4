package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Response of roadlenAppVehicleMonthFluxRecordList, one page of monthly flux records.
 */
public class MonthFluxRecordEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public Detail detail;

    public static class Detail {
        public FluxServiceContract fluxServiceContract;
        public ArrayList<MonthFluxRecord> fluxRecordList;
    }
}
