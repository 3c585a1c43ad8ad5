/*
 * Registers BioStoreProvider under its manifest authority and drives it only through a
 * ContentResolver. It inserts a user and a template, queries, updates, and deletes by id and by
 * selection. It then checks the MIME types and that unknown or wrong-kind URIs are rejected. The
 * steps run in order, and each relies on rows that the earlier ones wrote.
 */
package com.jalravik.mph_bio_sdk.android.sdk.content_provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.ContentProviderContract.TemplatesColumns;
import unnamed.ContentProviderContract.UsersColumns;

/** BioStoreProvider, reached through the authority declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class BioStoreProviderTest {

    private static final String AUTHORITY = "idemia.nl.checkid.biostore";

    @Test
    public void storesUsersAndTemplates() {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before any resolver call; without it the resolver finds no provider for this
        // authority.
        Robolectric.setupContentProvider(BioStoreProvider.class, AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        Uri users = UsersColumns.getUri(app);
        Uri templates = TemplatesColumns.getUri(app);
        assertEquals("content://" + AUTHORITY + "/users", users.toString());

        ContentValues user = new ContentValues();
        user.put("uuid_user", "u-1");
        user.put("name", "Ann");
        Uri userUri = resolver.insert(users, user);
        ContentValues template = new ContentValues();
        template.put("uuid", "t-1");
        template.put("uuid_user", "u-1");
        template.put("biometric_modality", "FACE");
        template.put("template", new byte[] {1, 2, 3});
        Uri templateUri = resolver.insert(templates, template);
        // The insert returns the directory URI plus a numeric row id, such as .../templates/1.
        // Stripping the trailing /digits must give the directory URI back.
        assertEquals(templates, Uri.parse(templateUri.toString().replaceAll("/\\d+$", "")));

        try (Cursor all = resolver.query(templates, TemplatesColumns.columns, null, null, null)) {
            assertEquals(1, all.getCount());
            all.moveToFirst();
            // The blob round-trips intact: the three stored bytes come back as three.
            assertEquals(3, all.getBlob(all.getColumnIndex("template")).length);
        }
        ContentValues rename = new ContentValues();
        rename.put("name", "Bob");
        assertEquals(1, resolver.update(userUri, rename, null, null));
        try (Cursor one = resolver.query(userUri, UsersColumns.columns, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals("Bob", one.getString(one.getColumnIndex("name")));
            // Relies on the first column of UsersColumns.columns being the row id, which must
            // equal the id at the end of userUri.
            assertEquals(ContentUris.parseId(userUri), one.getLong(0));
        }
        assertEquals(1, resolver.delete(templateUri, null, null));
        try (Cursor none = resolver.query(templates, null, null, null, null)) {
            assertEquals(0, none.getCount());
        }
        // A selection on the directory URI; it matches exactly one row because the user was
        // renamed to Bob above.
        assertEquals(1, resolver.delete(users, "name = ?", new String[] {"Bob"}));

        assertEquals("vnd.android.cursor.dir/vnd." + AUTHORITY + ".users", resolver.getType(users));
        assertEquals("vnd.android.cursor.item/vnd." + AUTHORITY + ".templates", resolver.getType(templateUri));
        Uri other = Uri.parse("content://" + AUTHORITY + "/others");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
        // Insert is accepted only on a directory URI, and userUri points at a single row.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(userUri, user));
    }
}
