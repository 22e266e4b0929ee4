package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Response of the camera's /careyes/media_list: the files of one category on its card. url is a
 * path on the camera, time is yyyy-MM-dd HH:mm:ss.
 */
public class CareyesMediaList extends CareyesSuperInfo {
    private static final long serialVersionUID = 1L;

    public ArrayList<Media> result;

    public static class Media {
        public String id;
        public String name;
        public String url;
        public String time;
    }
}
