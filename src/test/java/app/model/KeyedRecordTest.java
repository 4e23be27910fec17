/*
 * Checks two model rules under Robolectric: KeyedRecord.createKey gives non-empty, repeatable keys
 * without the characters Firebase forbids, and equal Marking values hash alike.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KeyedRecordTest {

    @Test
    public void keysAreLegalForFirebaseAndStable() {
        String[] inputs = {"https://dic.example.com/search.do?q=%s#top", "someone.name@mail.example.com",
                "사랑", "ko", "default", "a[b]$c"};
        for (String input : inputs) {
            String key = KeyedRecord.createKey(input);
            // The pattern rejects '.', '#', '$', '[', ']' and '/', which Firebase database keys
            // cannot hold; the input is put in the message so the failing case is named.
            assertTrue(input + " -> " + key, key != null && !key.isEmpty() && !key.matches(".*[.#$\\[\\]/].*"));
            assertEquals(key, KeyedRecord.createKey(input));
        }
        assertNotEquals(KeyedRecord.createKey("ko"), KeyedRecord.createKey("default"));
    }

    @Test
    public void equalMarkingsAreOneKeyInAHashSet() {
        // Two equal Markings must collapse into one element, and a third equal one must remove it,
        // which needs equals and hashCode to agree.
        Set<Marking> markings = new HashSet<>(Arrays.asList(new Marking(10, 300, 50, 20, 1), new Marking(10, 300, 50, 20, 1)));
        assertEquals(1, markings.size());
        assertTrue(markings.remove(new Marking(10, 300, 50, 20, 1)));
    }
}
