/*
 * Reads /proc/cpuinfo, where each "processor" line opens a row. The "key : value" lines that
 * follow fill the column that KEYS gives their key, and other keys are ignored. The loop guard
 * turns a missing file into an empty array.
 */
package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Reads the processors of /proc/cpuinfo.
 */
public class CpuInfo {

  /** The keys read, in the order of the columns. */
  private static final List<String> KEYS = Arrays.asList("vendor_id", "cpu family", "model name", "cpu MHz", "cache size");

  /**
   * Returns one row per processor: 0 vendor_id, 1 cpu family, 2 model name, 3 cpu MHz, 4 cache
   * size; null where the machine does not give the key.
   */
  public static String[][] fetch() {
    String[] lines = Tools.readLines("/proc/cpuinfo");
    List<String[]> res = new ArrayList<String[]>();
    String[] row = null;
    for (int i = 0; lines != null && i < lines.length; i++) {
      // Lines without a colon, such as the blank lines between processors, are skipped.
      int colon = lines[i].indexOf(':');
      if (colon < 0)
        continue;
      // Trimming turns "cpu MHz\t\t: 930.305" into the key "cpu MHz", which matches its entry in
      // KEYS.
      String key = lines[i].substring(0, colon).trim();
      if (key.equals("processor")) {
        row = new String[KEYS.size()];
        res.add(row);
      }
      else if (row != null && KEYS.contains(key)) {
        // The value is the trimmed text after the first colon: "cache size : 256 KB" gives "256
        // KB".
        row[KEYS.indexOf(key)] = lines[i].substring(colon + 1).trim();
      }
    }
    return res.toArray(new String[res.size()][]);
  }
}
