package com.sylavan.db;

/**
 * 消息详情
 */
public class MessageInfo {

	/**
	 * The column is an autoincrement integer, but it is read and bound as a string.
	 */
	public String _id; // 主键
	/**
	 * 0 means unread in the unread queries.
	 */
	public int isread; // 是否被阅读过
	public String localtime; // 消息时间,查询时用于找出同一条消息的多条存储
	public String user; // 接收方用户
	public String msg; // 文字消息内容部分
	public String msgtype; // 消息类型
	public String objId; // 对应objID
	public String relationId; // 关联的id字段
}
