/*
 * Content provider for the jsons and citys tables of DBHelper's database under one authority. Each
 * operation maps the URI through sURIMacher to a table name, runs the SQL on a writable database,
 * and throws IllegalArgumentException for any other URI. Insert, delete and update then notify
 * observers of that URI, and query registers the URI on the returned cursor so those notifications
 * reach it. Only the bare collection paths are registered, so a URI with an appended row id
 * matches nothing.
 */
package com.dradano.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DradanoContentProvider extends ContentProvider {

	private static final String SCHEME = "content://";
	private static final String BASE_CONTENT_TYPE = "vnd.android.cursor.dir/";
	static final String Tag = "DradanoContentProvider";

	/**
	 * 匹配码
	 */
	private final static int JSONS = 1;
	private final static int CITYS = 2;

	private final static String JSONS_CONTENT_TYPE = BASE_CONTENT_TYPE + "vnd.dradano.jsons";
	private final static String CITYS_CONTENT_TYPE = BASE_CONTENT_TYPE + "vnd.dradano.citys";

	// 区域码
	private final static String AUTHORITY = "com.dradano.contentprovider";

	private static final String PATH_JSONS = "jsons";
	private static final String PATH_CITYS = "citys";

	// URI格式
	public final static Uri JSONS_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_JSONS);
	public final static Uri CITYS_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_CITYS);

	/**
	 * match() returns NO_MATCH for an unregistered URI, which falls to each switch's default
	 * branch.
	 */
	private static final UriMatcher sURIMacher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURIMacher.addURI(AUTHORITY, PATH_JSONS, JSONS);
		sURIMacher.addURI(AUTHORITY, PATH_CITYS, CITYS);
	}

	private DBHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String contentType = null;
		// Returns a directory MIME type, e.g. "vnd.android.cursor.dir/vnd.dradano.citys" for
		// CITYS_CONTENT_URI.
		switch (sURIMacher.match(uri)) {
			case JSONS:
				contentType = JSONS_CONTENT_TYPE;
				break;
			case CITYS:
				contentType = CITYS_CONTENT_TYPE;
				break;
			default:
				throw new IllegalArgumentException("UnKnown URI" + uri);
		}
		return contentType;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sb = new SQLiteQueryBuilder();

		switch (sURIMacher.match(uri)) {
			case JSONS:
				sb.setTables("jsons");
				break;
			case CITYS:
				sb.setTables("citys");
				break;
			default:
				throw new IllegalArgumentException("UnKnown URI" + uri);
		}

		// getWritableDatabase opens the database, creating the file and running DBHelper.onCreate
		// on first use.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// groupBy and having are null, so rows come back ungrouped; projection, selection and
		// sortOrder go to SQLite as given.
		String groupBy = null;
		Cursor c = sb.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowId = -1;
		Uri returnUri = null;
		switch (sURIMacher.match(uri)) {
			case JSONS:
				// With CONFLICT_REPLACE, a row whose unique or primary key collides is deleted and
				// the new row inserted in its place; insertWithOnConflict returns -1 on error.
				rowId = db.insertWithOnConflict("jsons", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				// The returned URI is the row's, such as ".../jsons/12"; a failed insert returns null.
				returnUri = ContentUris.withAppendedId(JSONS_CONTENT_URI, rowId);
				break;
			case CITYS:
				rowId = db.insertWithOnConflict("citys", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				returnUri = ContentUris.withAppendedId(CITYS_CONTENT_URI, rowId);
				break;
			default:
				throw new IllegalArgumentException("UnKnown URI" + uri);
		}

		// Observers are notified whether or not the insert succeeded.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowId == -1 ? null : returnUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int affacted = -1;
		switch (sURIMacher.match(uri)) {
			case JSONS:
				// A null selection deletes every row of the table; the return value is the number
				// of rows removed.
				affacted = db.delete("jsons", selection, selectionArgs);
				break;
			case CITYS:
				affacted = db.delete("citys", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("UnKnown URI" + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return affacted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int affacted = -1;
		switch (sURIMacher.match(uri)) {
			case JSONS:
				// A null selection updates every row; the return value is the number of rows
				// changed.
				affacted = db.update("jsons", values, selection, selectionArgs);
				break;
			case CITYS:
				affacted = db.update("citys", values, selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("UnKnown URI" + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return affacted;
	}

}
