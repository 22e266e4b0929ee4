package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Map icon set of the glance map; the host keeps it as it comes.
 */
public class MapIcon implements Serializable {
    private static final long serialVersionUID = 1L;
}
