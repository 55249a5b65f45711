/*
 * Checks that versions compare part by part as numbers and that malformed text is refused with a
 * ParseException.
 */
package org.fenrenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;

import org.junit.Test;

public class SoftwareVersionTest {

    private static int compare(String a, String b) throws ParseException {
        return new SoftwareVersion(a).compareWith(new SoftwareVersion(b));
    }

    @Test
    public void comparesPartsAsNumbersAndRejectsMalformedText() throws ParseException {
        // Comparing as numbers puts 6 before 10, which text order would not; a missing part counts
        // as 0, so 1.37 equals 1.37.0 and comes before 1.37.1.
        assertTrue(compare("1.37.6", "1.37.10") < 0);
        assertEquals(0, compare("1.37", "1.37.0"));
        assertTrue(compare("1.37", "1.37.1") < 0);

        for (String bad : new String[] { "1..2", "1.x" })
            assertThrows(bad, ParseException.class, () -> new SoftwareVersion(bad));
    }
}
