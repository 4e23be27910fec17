/*
 * Covers how AppPreferences stores the ad-free end time. The value is kept as a string in the
 * "com.melremex.ko" preferences under "removeAdTime", not as plain digits. A set never moves it
 * earlier, an add extends either from now or from a later stored end, and a value that cannot be
 * read comes back as 0. TestSupport.reset clears the cached preferences before each test.
 */
package com.melremex.ko.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.melremex.ko.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void adFreeTimeIsStoredEncryptedAndOnlyMovesForward() {
        // With nothing stored, the getter returns 0, which the add logic treats as an end time
        // already in the past.
        assertEquals(0L, AppPreferences.getRemoveAdTime(context));

        long later = System.currentTimeMillis() + 60_000L;
        AppPreferences.setRemoveAdTime(context, later);
        assertEquals(later, AppPreferences.getRemoveAdTime(context));
        String stored = context.getSharedPreferences("com.melremex.ko", Context.MODE_PRIVATE)
                .getString("removeAdTime", null);
        // The raw stored string differs from the decimal text of the time, so the value is not
        // kept as plain digits. The getter still returns the exact long.
        assertNotEquals(String.valueOf(later), stored);

        // Setting an earlier time (1 s before the current end) leaves the stored end unchanged, so
        // setRemoveAdTime only ever moves the end forward.
        AppPreferences.setRemoveAdTime(context, later - 1_000L);
        assertEquals(later, AppPreferences.getRemoveAdTime(context));
    }

    @Test
    public void addExtendsFromNowOrFromTheLaterEnd() {
        long before = System.currentTimeMillis();
        AppPreferences.addRemoveAdTime(context, 1_000L);
        long first = AppPreferences.getRemoveAdTime(context);
        // With no end stored, the add counts from the current time: the result lies between the
        // clock before the call plus 1 s and the clock after it plus 1 s.
        assertTrue(first >= before + 1_000L && first <= System.currentTimeMillis() + 1_000L);

        AppPreferences.addRemoveAdTime(context, 5_000L);
        // Once an end lies in the future, the next add extends from that end. For example, first +
        // 5,000 ms, not now + 5,000 ms.
        assertEquals(first + 5_000L, AppPreferences.getRemoveAdTime(context));
    }

    @Test
    public void unreadableValueReadsZero() {
        // commit() writes synchronously, so the text that cannot be decoded is in place before the
        // getter reads it. The getter then falls back to 0 instead of throwing.
        context.getSharedPreferences("com.melremex.ko", Context.MODE_PRIVATE).edit()
                .putString("removeAdTime", "not encrypted").commit();
        assertEquals(0L, AppPreferences.getRemoveAdTime(context));
    }
}
