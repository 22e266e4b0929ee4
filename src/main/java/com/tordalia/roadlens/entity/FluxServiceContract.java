/*
 * Plain holder for a monthly data-flux contract: its start and end dates and its flux amounts, all
 * kept as unparsed strings.
 */
package com.tordalia.roadlens.entity;

public class FluxServiceContract {

    public String monthFluxServiceContractStartDate;
    public String monthFluxServiceContractEndDate;

    public String maxFlux;
    public String reallyUsedFlux;
    public String remainderFlux;
    public String usedFlux;

}
