/*
 * Wraps a message list reply: detail.msgList holds MsgItem entries, and every field of an entry is
 * kept as a string.
 */
package com.sylavan.bean;

import java.util.ArrayList;

public class MsgListPageBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public ArrayList<MsgItem> msgList;
    }

    public static class MsgItem {
        public String objId;
        public String vid;
        public String msg;
        public String time;
        public String msgType;
        public String recUid;
        public String relationId;
    }
}
