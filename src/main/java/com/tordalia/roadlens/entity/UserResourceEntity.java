/*
 * Holds the server reply whose detail field carries one UserResource.
 */
package com.tordalia.roadlens.entity;

/**
 * Response of roadlenUserResource.
 */
public class UserResourceEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public UserResource detail;
}
