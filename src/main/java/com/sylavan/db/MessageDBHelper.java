/*
 * Stores and queries messages for the signed-in user in the SQLite table messagetable, using the
 * open and close lifecycle of AbstractDatabaseHelper, so open must run before any method here
 * touches mDb. Most reads and deletes filter on MyApplication.username. Each list-returning read
 * turns the cursor rows into MessageInfo objects in descending _id order and closes the cursor in
 * finally; on an exception it prints the error and returns what it has gathered. Writes wrap one
 * statement in a transaction that is marked successful only when the statement does not throw.
 */
package com.sylavan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.sylavan.app.MyApplication;

import java.util.ArrayList;

public class MessageDBHelper extends AbstractDatabaseHelper {

	/**
	 * These column names are shared by the schema, the queries and the ContentValues keys; a
	 * schema change reaches an existing database only through a version change.
	 */
	public static final String TABNAME = "messagetable";

	public static final String ROW_ID = "_id";
	public static final String ROW_MSG = "msg";
	public static final String ROW_ISREAD = "isread";
	public static final String ROW_LOCALTIME = "localtime";
	public static final String ROW_MSGTYPE = "msgtype";
	public static final String ROW_OBJID = "objId";
	public static final String ROW_USER = "user";
	public static final String ROW_RELATIONID = "relationId";

	@Override
	protected String getTag() {
		return "messageDbtag";
	}

	@Override
	protected String getDataBaseName() {
		return "messagedb";
	}

	@Override
	protected int getDatabaseVersion() {
		// Any change to this number makes onUpgrade drop messagetable and recreate it, deleting
		// all stored messages.
		return 100;
	}

	@Override
	protected String[] createDBTables() {
		// _id is an autoincrementing integer key and isread is an integer; every other column is
		// varchar(255), and "if not exists" leaves an existing table untouched.
		return new String[] { "create table if not exists " + TABNAME
				+ " (" + ROW_ID
				+ " Integer primary key AUTOINCREMENT, " + ROW_USER
				+ " varchar(255)," + ROW_ISREAD + " Integer," + ROW_MSGTYPE
				+ " varchar(255)," + ROW_MSG + " varchar(255)," + ROW_LOCALTIME
				+ " varchar(255)," + ROW_RELATIONID + " varchar(255)," + ROW_OBJID
				+ " varchar(255))" };
	}

	@Override
	protected String[] dropDBTables() {
		return new String[] { "Drop table if exists " + TABNAME };
	}

	public ArrayList<MessageInfo> getAllMessage() {
		ArrayList<MessageInfo> mInfoList = new ArrayList<MessageInfo>();

		Cursor mCursor = null;
		try {
			// Matches the user column against MyApplication.username as held, with no lowercasing,
			// and returns the newest _id first.
			mCursor = mDb.query(TABNAME, null, ROW_USER + "=?",
					new String[] { MyApplication.username }, null, null,
					ROW_ID + " desc");
			startManagingCursor(mCursor);
			while (mCursor.moveToNext()) {
				MessageInfo mInfo = new MessageInfo();
				mInfo._id = mCursor.getString(mCursor.getColumnIndex(ROW_ID));
				// A null user value throws here; the catch then ends the loop, and the rows
				// already added are returned.
				mInfo.user = mCursor.getString(mCursor.getColumnIndex(ROW_USER))
						.toLowerCase();
				mInfo.msg = mCursor.getString(mCursor.getColumnIndex(ROW_MSG));
				mInfo.msgtype = mCursor.getString(mCursor
						.getColumnIndex(ROW_MSGTYPE));
				mInfo.isread = mCursor
						.getInt(mCursor.getColumnIndex(ROW_ISREAD));
				mInfo.localtime = mCursor.getString(mCursor
						.getColumnIndex(ROW_LOCALTIME));
				mInfo.objId = mCursor.getString(mCursor
						.getColumnIndex(ROW_OBJID));
				mInfo.relationId = mCursor.getString(mCursor
						.getColumnIndex(ROW_RELATIONID));
				mInfoList.add(mInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mInfoList;
	}
	
	public ArrayList<MessageInfo> getTypeMessage(String msgType) {
		ArrayList<MessageInfo> mInfoList = new ArrayList<MessageInfo>();

		Cursor mCursor = null;
		try {
			// The user name is lowercased before binding, and SQLite's = compares text
			// case-sensitively by default, so a row matches only if its stored user is lowercase.
			mCursor = mDb.query(TABNAME, null, ROW_USER + "=? and " + ROW_MSGTYPE + "=?",
				new String[] {MyApplication.username.toLowerCase(), msgType }, null, null,ROW_ID + " desc");
			startManagingCursor(mCursor);
			while (mCursor.moveToNext()) {
				MessageInfo mInfo = new MessageInfo();
				mInfo._id = mCursor.getString(mCursor.getColumnIndex(ROW_ID));
				mInfo.user = mCursor.getString(mCursor.getColumnIndex(ROW_USER))
						.toLowerCase();
				mInfo.msg = mCursor.getString(mCursor.getColumnIndex(ROW_MSG));
				mInfo.msgtype = mCursor.getString(mCursor
						.getColumnIndex(ROW_MSGTYPE));
				mInfo.isread = mCursor
						.getInt(mCursor.getColumnIndex(ROW_ISREAD));
				mInfo.localtime = mCursor.getString(mCursor
						.getColumnIndex(ROW_LOCALTIME));
				mInfo.objId = mCursor.getString(mCursor
						.getColumnIndex(ROW_OBJID));
				mInfo.relationId = mCursor.getString(mCursor
						.getColumnIndex(ROW_RELATIONID));
				mInfoList.add(mInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mInfoList;
	}
	
	public ArrayList<MessageInfo> getTypeMessageByPage(String msgType,int currentPage) {
		ArrayList<MessageInfo> mInfoList = new ArrayList<MessageInfo>();

		Cursor mCursor = null;
		try {
			// 每页20条
			mCursor = mDb.query(TABNAME, null, ROW_USER + "=? and " + ROW_MSGTYPE + "=?",
				new String[] {MyApplication.username.toLowerCase(), msgType }, null, null,ROW_ID + " desc",currentPage*20+","+20);
			startManagingCursor(mCursor);
			while (mCursor.moveToNext()) {
				MessageInfo mInfo = new MessageInfo();
				mInfo._id = mCursor.getString(mCursor.getColumnIndex(ROW_ID));
				mInfo.user = mCursor.getString(mCursor.getColumnIndex(ROW_USER))
						.toLowerCase();
				mInfo.msg = mCursor.getString(mCursor.getColumnIndex(ROW_MSG));
				mInfo.msgtype = mCursor.getString(mCursor
						.getColumnIndex(ROW_MSGTYPE));
				mInfo.isread = mCursor
						.getInt(mCursor.getColumnIndex(ROW_ISREAD));
				mInfo.localtime = mCursor.getString(mCursor
						.getColumnIndex(ROW_LOCALTIME));
				mInfo.objId = mCursor.getString(mCursor
						.getColumnIndex(ROW_OBJID));
				mInfo.relationId = mCursor.getString(mCursor
						.getColumnIndex(ROW_RELATIONID));
				mInfoList.add(mInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mCursor != null) {
				mCursor.close();
			}
		}
		return mInfoList;
	}

	public void deleteMsg(String _id) {
		// Does nothing when the database is closed; the row is chosen by its _id, bound as a
		// string parameter.
		if (mDb.isOpen()) {
			try {
				mDb.beginTransaction();
				mDb.delete(TABNAME, ROW_ID + "=?", new String[] { _id });
				mDb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the catch, so the transaction always ends; a failed delete ends it
			// without success, which undoes it.
			mDb.endTransaction();
		}
	}
	/**
	 * 
	 * @param messageType 需要删除的消息类型
	 */
	public void deleteAll(String messageType) {
		if (mDb.isOpen()) {
			mDb.beginTransaction();
			try {
				// Removes only the current user's rows of the given type; messages of other users
				// stay.
				mDb.delete(TABNAME, ROW_USER + " =? and "+ROW_MSGTYPE+" =?", new String[] {
						MyApplication.username.toLowerCase(),messageType });
				mDb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDb.endTransaction();
		}

	}

	public void insert(MessageInfo mInfo) {
		if (null != mInfo) {
			mDb.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				// _id is left out, so SQLite assigns the next autoincrement value.
				values.put(ROW_USER, mInfo.user);
				values.put(ROW_MSGTYPE, mInfo.msgtype);
				values.put(ROW_ISREAD, mInfo.isread);
				values.put(ROW_MSG, mInfo.msg);
				values.put(ROW_LOCALTIME, mInfo.localtime);
				values.put(ROW_OBJID, mInfo.objId);
				values.put(ROW_RELATIONID, mInfo.relationId);
				// insert returns the new row id, or -1 if the row could not be added; either way
				// the id is only logged.
				long id = mDb.insert(TABNAME, null, values);
				mDb.setTransactionSuccessful();
				Log.e("MessageService", "dbhelp insert---" + id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDb.endTransaction();
		}
	}

	public void updateRead(MessageInfo mInfo, int dbMessagehasobj) {
		if (null != mInfo) {
			mDb.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				// Sets isread on the row whose _id equals mInfo._id to the given value; the other
				// fields of mInfo are ignored.
				values.put(ROW_ISREAD, dbMessagehasobj);
				mDb.update(TABNAME, values, ROW_ID + "=?", new String[] { mInfo._id });
				mDb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDb.endTransaction();
		}
	}

	public int queryHasUnread() {
		Cursor mCursor = null;
		// Returns the number of unread rows (isread 0) for the current user, or -1 when there are
		// none, no user is signed in or the query fails; it never returns 0.
		int count = -1;
		if (MyApplication.username != null
				&& !MyApplication.username.equals("")) {
			try {
				mCursor = mDb.query(TABNAME, null, ROW_ISREAD + "=? and "
						+ ROW_USER + "=? ", new String[] { "0",
						MyApplication.username.toLowerCase() }, null, null,
						null);

				if (mCursor.getCount() > 0) {
					count = mCursor.getCount();
				} else {
					count = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return count;
	}

	public int queryUnread(String msgType) {
		Cursor mCursor = null;
		// Unlike queryHasUnread, this returns 0 when no user is signed in, nothing matches or the
		// query fails.
		int count = 0;
		if (MyApplication.username != null
				&& !MyApplication.username.equals("")) {
			try {

				mCursor = mDb.query(TABNAME, null, ROW_ISREAD + "=? and "
						+ ROW_USER + "=? and " + ROW_MSGTYPE + "=?",
						new String[] { "0", MyApplication.username.toLowerCase(), msgType },
						null, null, null);

				count = mCursor.getCount();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return count;
	}

	/**
	 * 按消息类型、时间和relationId查询消息
	 */
	public ArrayList<MessageInfo> queryMessageBy(String msgType,
			String localTime, String relationId) {
		ArrayList<MessageInfo> mInfoList = new ArrayList<MessageInfo>();

		Cursor mCursor = null;
		try {
			// Filters only on type, time and relationId, with no user condition, so rows of any
			// user can come back; all three values must match exactly.
			mCursor = mDb.query(
					TABNAME,
					null,
					ROW_MSGTYPE + "=? and " + ROW_LOCALTIME + "=? and "
							+ ROW_RELATIONID + "=?", new String[] { msgType,
							localTime, relationId }, null, null, ROW_ID
							+ " desc");
			startManagingCursor(mCursor);
			while (mCursor.moveToNext()) {
				MessageInfo mInfo = new MessageInfo();
				mInfo._id = mCursor.getString(mCursor.getColumnIndex(ROW_ID));
				mInfo.user = mCursor.getString(mCursor.getColumnIndex(ROW_USER))
						.toLowerCase();
				mInfo.msg = mCursor.getString(mCursor.getColumnIndex(ROW_MSG));
				mInfo.msgtype = mCursor.getString(mCursor
						.getColumnIndex(ROW_MSGTYPE));
				mInfo.isread = mCursor
						.getInt(mCursor.getColumnIndex(ROW_ISREAD));
				mInfo.localtime = mCursor.getString(mCursor
						.getColumnIndex(ROW_LOCALTIME));
				mInfo.objId = mCursor.getString(mCursor
						.getColumnIndex(ROW_OBJID));
				mInfo.relationId = mCursor.getString(mCursor
						.getColumnIndex(ROW_RELATIONID));
				mInfoList.add(mInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mInfoList;
	}

}
