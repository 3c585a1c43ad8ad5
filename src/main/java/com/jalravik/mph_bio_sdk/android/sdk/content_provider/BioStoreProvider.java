/*
 * Serves the users and templates tables of one SQLite database as content URIs, either as a whole
 * table or as one row by numeric id. Each CRUD method first resolves the URI to a UriCode constant
 * through getUriCode, then picks the table. For id URIs it builds an "_id=<n>" filter and ANDs it
 * with the caller's selection. An unknown URI throws IllegalArgumentException. The URI matcher is
 * built on first use from the authority that ContentProviderContract supplies, and getType maps
 * the same codes to the contract's directory or item MIME types.
 */
package com.jalravik.mph_bio_sdk.android.sdk.content_provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.ContentProviderContract;
import unnamed.TemplateDatabaseHelper;

public class BioStoreProvider extends ContentProvider {
    /**
     * Set in onCreate; every operation below asks it for the writable database at call time.
     */
    private TemplateDatabaseHelper dbHelper;

    /**
     * Static, so it is built once on the first getUriCode call and then shared by every instance
     * of this provider. Volatile, and set only once its paths are registered, so a thread never
     * sees a matcher without them.
     */
    private static volatile UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        // Every table this provider reads or writes lives in the database opened under this name.
        dbHelper = new TemplateDatabaseHelper(getContext(), "MPH_BIO_SDK_DATABASE");
        // Returning true tells Android the provider loaded; the database itself is first requested
        // by a query or write.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        // Unmatched URIs come back as UriCode.NO_MATCH, which no case handles, so they reach
        // default and throw.
        int uriType = getUriCode(uri);
        String table;

        // For whole-table URIs the caller's selection is used unchanged, so a null selection
        // returns every row.
        String where = selection;
        switch(uriType) {
            case UriCode.USERS:
                table = "users";
                break;
            // For an id URI the caller's selection is combined with the id filter, as in delete and
            // update; selectionArgs are passed through unchanged.
            case UriCode.USER_ID:
                table = "users";
                where = "_id=" + uri.getLastPathSegment();

                if (!TextUtils.isEmpty(selection)) {
                    where += " AND " + selection;
                }
                break;
            case UriCode.TEMPLATES:
                table = "templates";
                break;
            case UriCode.TEMPLATE_ID:
                table = "templates";
                where = "_id=" + uri.getLastPathSegment();

                if (!TextUtils.isEmpty(selection)) {
                    where += " AND " + selection;
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Queries also go through getWritableDatabase, the same handle the writes use.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // groupBy and having are null; projection, selectionArgs and orderBy pass straight
        // through, and the cursor is returned as SQLiteDatabase gives it.
        return db.query(table, projection, where, selectionArgs, null, null, orderBy);
    }

    @Override
    public String getType(Uri uri) {
        // Whole-table codes get directory types and id codes get item types; anything else throws
        // below.
        int uriType = getUriCode(uri);
        String type;
        Context context = getContext();

        switch(uriType) {
            case UriCode.USERS:
                type = ContentProviderContract.UsersColumns.getDirType(context);
                break;
            case UriCode.USER_ID:
                type = ContentProviderContract.UsersColumns.getItemType(context);
                break;
            case UriCode.TEMPLATES:
                type = ContentProviderContract.TemplatesColumns.getDirType(context);
                break;
            case UriCode.TEMPLATE_ID:
                type = ContentProviderContract.TemplatesColumns.getItemType(context);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = getUriCode(uri);
        String table;
        Uri contentUri;
        Context context = getContext();

        // Only the two whole-table URIs accept inserts, so an id URI such as users/7 reaches
        // default and throws.
        switch(uriType) {
            case UriCode.USERS:
                table = "users";
                contentUri = ContentProviderContract.UsersColumns.getUri(context);
                break;
            case UriCode.TEMPLATES:
                table = "templates";
                contentUri = ContentProviderContract.TemplatesColumns.getUri(context);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value is appended
        // as is: a new users row with id 12 yields the users content URI plus "/12".
        long id = db.insert(table, null, values);
        contentUri = ContentUris.withAppendedId(contentUri, id);

        return contentUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = getUriCode(uri);
        String table;
        // For a whole-table URI with null selection, SQLiteDatabase.delete removes every row of
        // the table and returns their count.
        String where = selection;

        switch(uriType) {
            case UriCode.USERS:
                table = "users";
                break;
            case UriCode.USER_ID:
                table = "users";
                where = "_id = " + uri.getLastPathSegment();

                if (!TextUtils.isEmpty(selection)) {
                    where += " AND " + selection;
                }
                break;

            case UriCode.TEMPLATES:
                table = "templates";
                break;
            case UriCode.TEMPLATE_ID:
                table = "templates";
                where = "_id = " + uri.getLastPathSegment();

                if (!TextUtils.isEmpty(selection)) {
                    where += " AND " + selection;
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Example: deleting templates/3 with selection "user_id=?" runs "_id = 3 AND user_id=?"
        // with the caller's args and returns the number of rows removed.
        int count = db.delete(table, where, selectionArgs);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = getUriCode(uri);
        String table;
        // Same table and filter rules as delete; a null selection on a whole-table URI updates
        // every row.
        String where = selection;

        switch(uriType) {
            case UriCode.USERS:
                table = "users";
                break;
            case UriCode.USER_ID:
                table = "users";
                where = "_id = " + uri.getLastPathSegment();

                if (!TextUtils.isEmpty(selection)) {
                    where += " AND " + selection;
                }
                break;
            case UriCode.TEMPLATES:
                table = "templates";
                break;
            case UriCode.TEMPLATE_ID:
                table = "templates";
                where = "_id = " + uri.getLastPathSegment();

                if (!TextUtils.isEmpty(selection)) {
                    where += " AND " + selection;
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows changed, 0 when the filter matches none.
        int count = db.update(table, values, where, selectionArgs);

        return count;
    }

    /**
     * Turns a URI into a UriCode constant: the matcher is registered with each code minus one, and
     * the loop below adds that one back.
     */
    private int getUriCode(Uri uri) {
        // Concurrent first calls may each build a matcher; each is fully registered before it is
        // assigned.
        if(uriMatcher == null) {
            // The authority comes from the context, so the first call needs the provider to be
            // attached to it.
            String authority = ContentProviderContract.getAuthority(getContext());
            UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            // Registered codes are templates 1, templates/# 2, users 3, users/# 4; "#" matches
            // only a numeric segment, so users/abc gets no match.
            matcher.addURI(authority, "users", UriCode.USERS - 1);
            matcher.addURI(authority, "users/#", UriCode.USER_ID - 1);
            matcher.addURI(authority, "templates", UriCode.TEMPLATES - 1);
            matcher.addURI(authority, "templates/#", UriCode.TEMPLATE_ID - 1);
            uriMatcher = matcher;
        }

        // UriMatcher returns UriMatcher.NO_MATCH (-1) for unregistered URIs.
        int code = uriMatcher.match(uri);
        int result = UriCode.NO_MATCH;

        // Example: users/7 matches 4, which equals USER_ID - 1, so the result is USER_ID (5); -1
        // equals no value minus one (the lowest is 0), so the result stays NO_MATCH.
        for(int i = 0; i < UriCode.values().length; ++i) {
            if(code == UriCode.values()[i] - 1)
                result = UriCode.values()[i];
        }

        return result;
    }

    /**
     * Holds the provider's URI codes as int constants starting at 1, with values() listing them
     * for getUriCode's lookup loop.
     */
    static final class UriCode {

        /* Codes start from 1; the code registered in the UriMatcher for each value is that value minus 1.
        * Use values() to get all codes.
        * */
        public static final int NO_MATCH = 1;
        public static final int TEMPLATES = 2;
        public static final int TEMPLATE_ID = 3;
        public static final int USERS = 4;
        public static final int USER_ID = 5;

        protected UriCode() { }

        /**
         * getUriCode can only resolve codes listed here, so a new code needs an entry in this
         * array as well as a matcher registration.
         */
        private final static int[] codes = new int[]{NO_MATCH, TEMPLATES, TEMPLATE_ID, USERS, USER_ID};
        public static int[] values() {
            // A fresh copy on each call, so a caller changing the returned array cannot alter the
            // codes getUriCode scans.
            return codes.clone();
        }

    }

}
