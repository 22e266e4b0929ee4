/*
 * Holds two public strings that stay unset until assigned directly.
 */
package com.sylavan.event;

public class ModifyVehicleServiceEvent {
	public String additionalServiceIds;
	public String additionalServiceNames;
}
