/*
 * Scans /etc/grub.conf line by line. A "title" line opens a row, and later "root" and "kernel"
 * lines fill the latest row. Lines before the first title, the global settings, are ignored
 * because row is still null. A second root or kernel line in the same entry overwrites the first.
 */
package org.objectweb.lewys.cartography.linux.helpers.file.etc;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Reads the boot entries of /etc/grub.conf (grub legacy).
 */
public class Grub {

  /**
   * Returns one row per "title" entry: 0 title, 1 its kernel's version (/vmlinuz-2.4.20-8 gives
   * 2.4.20-8), 2 root, 3 kernel. Null when there is no /etc/grub.conf.
   */
  public static String[][] fetch() {
    String[] lines = Tools.readLines("/etc/grub.conf");
    if (lines == null)
      return null;
    List<String[]> res = new ArrayList<String[]>();
    String[] row = null;
    for (int i = 0; i < lines.length; i++) {
      String[] tokens = Tools.listOfTokens(lines[i], " \t=");
      // Blank and one-word lines are skipped. Because '=' is a separator, "default=0" gives the
      // two tokens "default" and "0".
      if (tokens.length < 2)
        continue;
      // The value keeps its inner spaces: "title Red Hat Linux (2.4.20-8)" gives "Red Hat Linux
      // (2.4.20-8)".
      String value = lines[i].trim().substring(tokens[0].length()).trim();
      if (tokens[0].equals("title")) {
        row = new String[] { value, null, null, null };
        res.add(row);
      }
      else if (row != null && tokens[0].equals("root")) {
        row[2] = value;
      }
      else if (row != null && tokens[0].equals("kernel")) {
        // Only the image path, the first word after "kernel", is kept, and the boot arguments are
        // dropped.
        row[3] = tokens[1];
        // The greedy pattern removes everything up to the last "vmlinuz-". A path without that
        // text is kept whole as the version.
        row[1] = tokens[1].replaceFirst(".*vmlinuz-", "");
      }
    }
    return res.toArray(new String[res.size()][]);
  }
}
