/*
 * Checks that ContactCursorAdapter.queryRosterCard turns each row of the contacts provider into
 * one Person, in row order, each tagged with its initial letter. A fake provider registered under
 * the contacts authority supplies fixed rows. The test joins letter, name and phone of every
 * Person into one string, so order and content are compared in one assertion.
 */
package com.tordalia.oxygen.contact;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import testsupport.CursorProvider;

/** The phone's contacts, one Person per number, with the pinyin initial of the name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactCursorAdapterTest {

    public static class Contacts extends CursorProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses whatever projection the adapter asks for, so the adapter must
            // request exactly three columns (id, name, number) or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "1", "张三", "13800000001" });
            // Same contact id with a second number; it is expected as a second Person rather than
            // merged into the first.
            cursor.addRow(new Object[] { "1", "张三", "13800000002" });
            cursor.addRow(new Object[] { "2", "lily", "555" });
            // A name that starts with a digit is expected under the '#' letter.
            cursor.addRow(new Object[] { "3", "110报警", "110" });
            return cursor;
        }
    }

    @Test
    public void queryRosterCard_givesEachNumberWithItsInitial() {
        // Registering under ContactsContract.AUTHORITY sends the adapter's contacts queries to the
        // Contacts provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        List<Person> people = new ContactCursorAdapter(RuntimeEnvironment.getApplication()).queryRosterCard();
        StringBuilder seen = new StringBuilder();
        for (Person p : people) {
            seen.append(p.getLetter()).append(' ').append(p.getName()).append(' ').append(p.getPhone()).append(';');
        }
        // 张三 is expected under Z and lily under an upper-case L.
        assertEquals("Z 张三 13800000001;Z 张三 13800000002;L lily 555;# 110报警 110;", seen.toString());
    }
}
