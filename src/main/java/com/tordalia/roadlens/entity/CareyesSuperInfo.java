/*
 * Serializable base response holding a code and a description string.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

public class CareyesSuperInfo implements Serializable {
	private static final long serialVersionUID = 1L;  
	
	public String code;
	public String desc;
}
