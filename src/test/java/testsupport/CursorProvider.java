/*
 * Subclasses supply only query; onCreate reports success so the provider loads, while getType,
 * insert, delete and update give null or 0 whatever the Uri or values.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A read-only content provider that a test fills by answering query; writes do nothing. */
public abstract class CursorProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No row is ever added, so a caller gets null instead of the new row's Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
