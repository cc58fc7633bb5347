/*
 * Pins the edge cases of the Tools helpers: tokenising, reading a small file, hex parsing and
 * quote cleaning.
 */
package org.objectweb.lewys.cartography.linux.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ToolsTest {

    @Test
    public void listOfTokensSplitsOnEverySeparatorAndTrims() {
        // Runs of separators give no empty tokens. Input made only of separators gives an empty
        // array, and null gives null.
        assertArrayEquals(new String[] { "Bus", "0", "device", "17" }, Tools.listOfTokens("Bus  0, device  17:", " ,:"));
        assertArrayEquals(new String[0], Tools.listOfTokens("  ", " "));
        assertNull(Tools.listOfTokens(null, " "));
    }

    @Test
    public void openFileDropsTheLastCharacterRead() throws Exception {
        File dir = Files.createTempDirectory("tools").toFile();
        // openFile removes the last character whether or not it is a newline, so "418\n" gives
        // "418" but "disk" gives "dis". A file that does not exist gives null.
        Files.write(new File(dir, "cache").toPath(), "418\n".getBytes());
        Files.write(new File(dir, "media").toPath(), "disk".getBytes());
        assertEquals("418", Tools.openFile(dir.getPath(), "cache"));
        assertEquals("dis", Tools.openFile(dir.getPath(), "media"));
        assertNull(Tools.openFile(dir.getPath(), "model"));
    }

    @Test
    public void convertHexaTolongReadsHexDigits() {
        assertEquals(31, Tools.convertHexaTolong("1F"));
        // 0xe7ffffff is 3892314111, which is past int range, so the result must be a long. Hex
        // digits are accepted in either case.
        assertEquals(0xe7ffffffL, Tools.convertHexaTolong("e7ffffff"));
    }

    @Test(expected = NumberFormatException.class)
    public void convertHexaTolongRefusesAPrefix() {
        Tools.convertHexaTolong("0x10");
    }

    @Test
    public void cleanTurnsQuotesIntoSpaces() {
        // The quote becomes a space, and the trailing space is dropped.
        assertEquals("it s", Tools.clean("it's "));
    }
}
