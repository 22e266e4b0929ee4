/*
 * Holds the server reply whose detail field carries one Share link.
 */
package com.tordalia.roadlens.entity;

/**
 * Response of roadlenResourceShareUrl.
 */
public class ShareEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public Share detail;
}
