/*
 * Plain holder for one month's flux usage, with its year, month and period bounds, all kept as
 * unparsed strings.
 */
package com.tordalia.roadlens.entity;

public class MonthFluxRecord {

    public String usedFlux;
    public String remainderFlux;
    public String reallyUsedFlux;
    public String maxFlux;
    public String recMonth;
    public String recYear;
    public String startDate;
    public String endDate;

}
