/*
 * Reads the device's phone entries through the contacts content provider and turns each row into a
 * Person tagged with a header letter from Utils.getPinyinHeaderString of the name. Rows come from
 * the phone data table, so a contact with two numbers yields two Persons sharing one id.
 */
package com.tordalia.oxygen.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.tordalia.oxygen.utils.Logs;
import com.tordalia.oxygen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 从系统联系人app获取联系人列表
 *
 */
public class ContactCursorAdapter {
	private Context mContext;

	/**
	 * Column order is not relied on; indices are looked up by name below.
	 */
	static final String[] CONTACTS_SUMMARY_PROJECTION = new String[] { //
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID, //
			ContactsContract.Contacts.DISPLAY_NAME, //
			ContactsContract.CommonDataKinds.Phone.NUMBER, //
	};

	public ContactCursorAdapter(Context context) {
		mContext = context;
	}


	/**
	 * 查询本地通讯录
	 */
	public List<Person> queryRosterCard() {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;


		Cursor cursor = mContext.getContentResolver().query(uri, //
				CONTACTS_SUMMARY_PROJECTION, null, null, null);

		// On an empty result the cursor reports isAfterLast, so the loop runs zero times and an
		// empty list is returned.
		cursor.moveToFirst();

		List<Person> res = new ArrayList<>();
		// getColumnIndex gives -1 for an absent column, and getString then yields "" instead of
		// reading.
		int idKey = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
		int nameKey = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		int phoneKey = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

		// Index and column-name logging is diagnostic only and does not affect the result.
		Logs.i("LocalRosterCursorAdapter", idKey + "," + nameKey + "," + phoneKey);

		StringBuffer sb = new StringBuffer();
		for (String name : cursor.getColumnNames()) {
			sb.append(name).append(",");
		}
		Logs.i("LocalRosterCursorAdapter", sb.toString());

		while (!cursor.isAfterLast()) {
			Person person = Person.createBy(getString(cursor, idKey), getString(cursor, nameKey), getString(cursor, phoneKey));
			String head = Utils.getPinyinHeaderString(person.getName());
			person.setLetter(head);
			res.add(person);
			cursor.moveToNext();

		}

		cursor.close();

		return res;
	}

	private String getString(Cursor cursor, int index) {
		return index < 0 ? "" : cursor.getString(index);
	}
}
