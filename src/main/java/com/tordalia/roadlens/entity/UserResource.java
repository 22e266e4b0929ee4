package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * What the user still owns; takealookCount is the number of glances left, as text.
 */
public class UserResource implements Serializable {
    private static final long serialVersionUID = 1L;

    public String takealookCount;
}
