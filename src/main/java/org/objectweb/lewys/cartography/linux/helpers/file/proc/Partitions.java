/*
 * Gives rows of /proc/partitions through numberedRows, which Devices shares with its own minimum
 * word count. Header and blank lines drop out because their first word is not all digits.
 */
package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Reads the block devices of /proc/partitions.
 */
public class Partitions {

  /**
   * Returns one row per disk or partition: 0 major, 1 minor, 2 blocks, 3 name.
   */
  public static String[][] fetch() {
    return numberedRows("/proc/partitions", 4);
  }

  /**
   * Returns the rows of a /proc table whose lines hold at least the given number of words, the first a
   * number; an empty array when the file is missing.
   */
  static String[][] numberedRows(String file, int words) {
    String[] lines = Tools.readLines(file);
    List<String[]> res = new ArrayList<String[]>();
    for (int i = 0; lines != null && i < lines.length; i++) {
      String[] tokens = Tools.listOfTokens(lines[i], " \t");
      // "   3     1      32768 hda1" gives {"3", "1", "32768", "hda1"}. Rows are kept whole, so
      // words beyond the minimum stay in the row.
      if (tokens.length >= words && tokens[0].matches("[0-9]+"))
        res.add(tokens);
    }
    return res.toArray(new String[res.size()][]);
  }
}
