/*
 * Camera command response that adds a task id and URL to the shared code and description.
 */
package com.tordalia.roadlens.entity;

/**
 * camera命令response
 */
public class CareyesCameraCmd extends CareyesSuperInfo {
	private static final long serialVersionUID = 1L;
	public String task_id;
	public String url;
	
}
