/*
 * Runs SearchDatabase's static helpers against the app's real SQLite file, "com.melremex.ko.db",
 * under Robolectric. Markings are stored per URL and come back in a fixed order, and a delete
 * removes only an exact match. Loading markings closes the cursor it opens, which is checked by
 * swapping in a database opened with a cursor factory that records every cursor. Search history is
 * pruned by age. TestSupport.reset closes the database first, so each test opens it anew.
 */
package com.melremex.ko.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.melremex.ko.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Marking;
import app.model.SearchWord;

@RunWith(RobolectricTestRunner.class)
public class SearchDatabaseTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void markingsAreKeptPerUrlTopToBottomAndDeletedExactly() {
        // low is inserted before high, yet getMarkings returns high first, so the order does not
        // follow insertion. The marking stored for b.example must not appear, which shows that
        // results are filtered by URL.
        Marking low = new Marking(10, 300, 50, 20, 1);
        Marking high = new Marking(5, 100, 40, 20, 2);
        SearchDatabase.insertMarking(context, "https://a.example/?q=1", low);
        SearchDatabase.insertMarking(context, "https://a.example/?q=1", high);
        SearchDatabase.insertMarking(context, "https://b.example/", new Marking(1, 1, 1, 1, 1));

        assertEquals(Arrays.asList(high, low), SearchDatabase.getMarkings(context, "https://a.example/?q=1"));

        // This Marking matches low in every value except the last one (9 instead of 1), and it
        // deletes nothing. So deleteMarkings matches the last value too, not just the position
        // values, and it returns the number of rows removed.
        assertEquals(0, SearchDatabase.deleteMarkings(context, "https://a.example/?q=1", new Marking(10, 300, 50, 20, 9)));
        assertEquals(1, SearchDatabase.deleteMarkings(context, "https://a.example/?q=1", low));
        assertEquals(Arrays.asList(high), SearchDatabase.getMarkings(context, "https://a.example/?q=1"));
    }

    @Test
    public void loadingMarkingsClosesItsCursor() throws Exception {
        SearchDatabase.insertMarking(context, "https://a.example/", new Marking(1, 2, 3, 4, 5));
        // The database is closed before the swap, so the field can be replaced without leaving the
        // first handle open. getMarkings must then use this static field and not open its own.
        SearchDatabase.closeDatabase();
        List<Cursor> cursors = new ArrayList<>();
        Field database = SearchDatabase.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, SQLiteDatabase.openDatabase(context.getDatabasePath("com.melremex.ko.db").getPath(),
                (db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READWRITE));

        assertEquals(1, SearchDatabase.getMarkings(context, "https://a.example/").size());
        // Exactly one cursor is opened for one getMarkings call, and it has already been closed by
        // the time the list is returned.
        assertEquals(1, cursors.size());
        assertTrue(cursors.get(0).isClosed());
    }

    @Test
    public void oldSearchWordsArePrunedByTheStoredDuration() {
        // One day in milliseconds, 86,400,000. The long literal keeps 31 * day from overflowing
        // int.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        SearchDatabase.insertSearchWord(context, new SearchWord("오늘", now));
        SearchDatabase.insertSearchWord(context, new SearchWord("지난주", now - 7 * day));
        SearchDatabase.insertSearchWord(context, new SearchWord("작년", now - 31 * day));

        // Of words aged 0, 7 and 31 days, only one is deleted. With fresh preferences, the cutoff
        // therefore lies between 7 and 31 days, so the 31-day-old word goes and the other two
        // stay.
        assertEquals(1, SearchDatabase.deleteOldSearchWords(context));

        // The table is read directly rather than through SearchDatabase, so the count reflects the
        // rows actually left in the file.
        SQLiteDatabase db = context.openOrCreateDatabase("com.melremex.ko.db", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("select word from table_search_words order by search_date", null)) {
            assertEquals(2, c.getCount());
        }
    }
}
