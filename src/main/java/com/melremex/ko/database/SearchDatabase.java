/*
 * Stores search words and on-page markings in a local SQLite file through static methods that
 * share one connection. Every public data method first calls ensureOpen, which creates the helper
 * and opens the connection only when none is open, so callers need no setup step. After
 * closeDatabase, the next call reopens it. Markings are keyed by URL and returned sorted top to
 * bottom. Each search word carries a date that deleteOldSearchWords compares against a retention
 * period, in days, read from preferences.
 */
package com.melremex.ko.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.melremex.ko.prefs.AppPreferences;

import app.model.Marking;
import app.model.SearchWord;
import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchDatabase {

    private static LogContext logger = new LogContext(
            SearchDatabase.class.getName(),
            SearchDatabase.class.getSimpleName(),
            Thread.currentThread());


    /**
     * Replaced by a new helper each time ensureOpen finds the connection missing or closed.
     */
    private static DatabaseOpenHelper openHelper;

    /**
     * The one connection shared by all methods; it is null until the first call.
     */
    private static SQLiteDatabase database;

    /**
     * The field is left set after closing, and ensureOpen sees isOpen() as false and opens a fresh
     * connection on the next call; a second close does nothing.
     */
    public static synchronized void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns true when SQLite reports a new row id, because insert() gives -1 on failure instead
     * of throwing. No duplicate check is made, so the same word can be stored again with another
     * date.
     */
    public static boolean insertSearchWord(Context context, SearchWord searchWord) {

        ensureOpen(context);

        ContentValues values = new ContentValues();
        values.put("word", searchWord.word);
        values.put("search_date", searchWord.search_date);
        values.put("search_weight", searchWord.search_weight);

        long ret = database.insert("table_search_words", null, values);

        return ret != -1;
    }

    /**
     * A marking is identified by its values, not by _id: only rows whose URL and all five geometry
     * and color values match exactly are deleted. The count returned is 0 when none match and
     * above 1 if an identical marking was stored twice.
     */
    public static int deleteMarkings(Context context, String url, Marking marking) {
        ensureOpen(context);

        String where = "url=? and position_x=? and position_y=? and width=? and height=? and color=?";

        String[] whereArgs = {
                url,
                String.valueOf(marking.position_x),
                String.valueOf(marking.position_y),
                String.valueOf(marking.width),
                String.valueOf(marking.height),
                String.valueOf(marking.color)
        };

        return database.delete("table_markings", where, whereArgs);
    }

    /**
     * Saves one marking for the page URL; as in insertSearchWord, failure shows as the -1 row id
     * rather than an exception.
     */
    public static boolean insertMarking(Context context, String url, Marking marking) {

        ensureOpen(context);

        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("position_x", marking.position_x);
        values.put("position_y", marking.position_y);
        values.put("width", marking.width);
        values.put("height", marking.height);
        values.put("color", marking.color);

        long ret = database.insert("table_markings", null, values);

        return ret != -1;
    }

    /**
     * Deletes search words whose search_date is earlier than now minus the retention period, and
     * returns how many rows went; search_date must hold epoch milliseconds, the unit of
     * System.currentTimeMillis().
     */
    public static int deleteOldSearchWords(Context context) {

        Logger.info(logger, "maintainLogs");
        ensureOpen(context);

        long t = System.currentTimeMillis();
        String whereClause = "search_date<?";

        // Converts days to milliseconds, with the leading 1000L keeping the product in long.
        // Example: 30 days gives 1000*60*60*24*30 = 2,592,000,000 ms, above the int maximum, so
        // rows dated before t - 2,592,000,000 are removed.
        long criteria = 1000L * 60 * 60 * 24 * AppPreferences.getStoreDurationSearchword(context);

        String[] whereArgs = {
                Long.toString(t - criteria)
        };

        final int del = database.delete("table_search_words", whereClause, whereArgs);

        Logger.warning(logger, "#### maintainLogs del : " + del);

        return del;
    }

    /**
     * getReadableDatabase is tried first; if it throws SQLiteException the writable open is tried,
     * and an exception from that second open reaches the caller. Opening a file that does not
     * exist yet runs onCreate.
     */
    private static void ensureOpen(Context context) throws SQLiteException {
        if (database == null || !database.isOpen()) {
            openHelper = new DatabaseOpenHelper(context, "com.melremex.ko.db", null, 1);
            try {
                database = openHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                // db가 존재하지 않거나 문제가 있을 때, 새로 만듬
                database = openHelper.getWritableDatabase();
            }
        }
    }


    /**
     * Returns an empty list when the URL has no markings.
     */
    public static List<Marking> getMarkings(Context context, String url) {
        ensureOpen(context);

        String[] columns = {
                "position_x",
                "position_y",
                "width",
                "height",
                "color"
        };
        String selection = "url=?";
        String[] selectionArgs = {url};
        String orderBy = "position_y ASC";

        Cursor c = database.query("table_markings", columns, selection, selectionArgs, null, null, orderBy);

        List<Marking> list = new ArrayList<>();

        // The cursor starts before the first row, so the loop reads each row once. The getInt
        // indexes follow the columns array: x, y, width, height, color, which is the order the
        // Marking constructor receives them.
        while (c.moveToNext()) {
            list.add(
                    new Marking(
                            c.getInt(0),
                            c.getInt(1),
                            c.getInt(2),
                            c.getInt(3),
                            c.getInt(4)
                    )
            );
        }
        c.close();
        return list;
    }

    /**
     * Builds the schema for version 1 of the file; onCreate runs only when the file is first
     * created.
     */
    private  static class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);

        }

        String CREATE_TABLE_MARKINGS = "create table table_markings ("
                + "_id integer primary key autoincrement, "
                + "url text, "
                + "position_x integer, "
                + "position_y integer, "
                + "width integer, "
                + "height integer, "
                + "color integer "
                + ");";

        String CREATE_TABLE_SEARCH_WORD = "create table table_search_words ("
                + "_id integer primary key autoincrement, "
                + "word text, "
                + "part_of_speech integer, "
                + "search_date integer, "
                + "search_weight integer "
                + ");";



        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.warning(logger,"------- onCreate ------------");

            db.execSQL(CREATE_TABLE_MARKINGS);
            db.execSQL(CREATE_TABLE_SEARCH_WORD);

        }

        /**
         * Makes no schema change; it only logs the old and new version numbers.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.warning(logger,"------- onUpgrade ------------  " + oldVersion + "   " + newVersion);
        }
    }
}
