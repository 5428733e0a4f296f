/*
 * Stand-in for Android's media provider, which Robolectric lacks: Android asks it to scan the file a
 * camera intent is to write (file:// URIs of apps targeting an old SDK). Like the real provider it
 * answers the scan with a content://media/external/file/<n> URI of that file, numbered in the order
 * the files were first asked for, and Android puts that URI in the intent in place of the file's.
 */
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

public class MediaProviderStandIn extends ContentProvider {
	private final Map<String, Long> scanned = new HashMap<>();

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle answer = new Bundle();
		if ("scan_file".equals(method)) {
			if (!scanned.containsKey(arg)) {
				scanned.put(arg, (long) scanned.size() + 1);
			}
			answer.putParcelable(Intent.EXTRA_STREAM,
					ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), scanned.get(arg)));
		}
		return answer;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
