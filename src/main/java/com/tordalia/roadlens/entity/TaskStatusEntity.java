/*
 * Holds the server reply whose detail field carries one TaskStatus.
 */
package com.tordalia.roadlens.entity;

/**
 * Response of roadlenDeviceResourceRequestTaskStatus.
 */
public class TaskStatusEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public TaskStatus detail;
}
