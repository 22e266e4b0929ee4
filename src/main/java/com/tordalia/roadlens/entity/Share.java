package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Share link of one resource.
 */
public class Share implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
}
