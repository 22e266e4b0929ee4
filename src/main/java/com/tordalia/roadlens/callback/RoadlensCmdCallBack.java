package com.tordalia.roadlens.callback;

/**
 * Result of a RoadLensManager request: sendSuccess gets the part of the answer the method names,
 * sendFailture a message to show.
 */
public interface RoadlensCmdCallBack {

    void sendSuccess(Object object);

    void sendFailture(String msg);
}
