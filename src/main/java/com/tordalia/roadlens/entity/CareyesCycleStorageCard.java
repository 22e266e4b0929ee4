/*
 * Holds the camera's media-count answer as a list of StorageCard entries under result.
 */
package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Response of the camera's /careyes/media_count.
 */
public class CareyesCycleStorageCard extends CareyesSuperInfo {
    private static final long serialVersionUID = 1L;

    public ArrayList<StorageCard> result;
}
