/*
 * A ContentProvider on an in-memory SQLite database with two tables, raw_contacts and data. Query
 * views for contacts, data, emails and phones join each data row to its raw contact. Inserting a
 * raw contact makes it its own contact, and a structured-name data row sets its display name, so
 * later queries by name or email see what the app wrote. Deleting raw contacts also deletes their
 * data rows.
 */
package com.dalvetor.weixinjiafenwang;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * The host's part: under Robolectric the phone's contacts provider (authority com.android.contacts) is missing,
 * so tests register this small one (raw_contacts, data, contacts, data/emails, data/phones) on an in-memory
 * database: Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts").
 */
public class ContactsStandIn extends ContentProvider {
    /**
     * %s takes an optional where clause, and the whole text is used as a subquery in place of a
     * table name.
     */
    private static final String DATA = "(select d.*, r.contact_id as contact_id, r.display_name as display_name"
            + " from data d join raw_contacts r on d.raw_contact_id = r._id%s)";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) gives a database that lives only in memory and disappears with the
        // provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table raw_contacts (_id integer primary key autoincrement, contact_id integer,"
                + " display_name text, account_name text, account_type text)");
        db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer,"
                + " mimetype text, data1 text, data2 text)");
        return true;
    }

    private static String table(Uri uri) {
        switch (uri.getPath()) {
            case "/raw_contacts":
                return "raw_contacts";
            case "/contacts":
                // Each raw contact is exactly one contact, so the contacts view only renames
                // contact_id to _id.
                return "(select contact_id as _id, display_name from raw_contacts)";
            case "/data":
                return String.format(DATA, "");
            case "/data/emails":
                return String.format(DATA, " where d.mimetype = '" + Email.CONTENT_ITEM_TYPE + "'");
            case "/data/phones":
                return String.format(DATA, " where d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
            default:
                // Any other path throws, so a URI the app starts using shows up as an exception in
                // the test.
                throw new IllegalArgumentException("contacts stand-in: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // projection, selection and sortOrder apply to the view's columns, so data rows can be
        // filtered by display_name or contact_id.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.getPath().equals("/raw_contacts")) {
            long id = db.insert("raw_contacts", null, values);
            // Setting contact_id to the new _id, for example 3 for the third raw contact, lets the
            // contacts view find it.
            db.execSQL("update raw_contacts set contact_id = _id where _id = ?", new Object[]{id});
            return ContentUris.withAppendedId(uri, id);
        }
        // Every other URI, data/emails included, inserts into the data table. The mimetype comes
        // from the values and not from the path.
        long id = db.insert("data", null, values);
        // A name row copies data1 into the raw contact's display_name so that the contacts view
        // shows it.
        if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            db.execSQL("update raw_contacts set display_name = ? where _id = ?",
                    new Object[]{values.getAsString("data1"), values.getAsLong("raw_contact_id")});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (uri.getPath().equals("/raw_contacts")) {
            // The same selection and args first pick the raw contacts, so their data rows are
            // removed before the raw rows they point to.
            String ids = "select _id from raw_contacts" + (selection == null ? "" : " where " + selection);
            db.execSQL("delete from data where raw_contact_id in (" + ids + ")", args == null ? new Object[0] : args);
            return db.delete("raw_contacts", selection, args);
        }
        return db.delete("data", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
