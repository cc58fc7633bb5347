/*
 * Returns the second word of the first MemTotal line, so "MemTotal: 514604 kB" gives 514604.
 * Returns 0 when the file is missing or has no such line.
 */
package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Reads /proc/meminfo.
 */
public class MemInfo {

  /**
   * Returns the total RAM in kB, the MemTotal line.
   */
  public static long getMemRAM() {
    String[] lines = Tools.readLines("/proc/meminfo");
    for (int i = 0; lines != null && i < lines.length; i++) {
      if (lines[i].startsWith("MemTotal:"))
        return Long.parseLong(Tools.listOfTokens(lines[i], " ")[1]);
    }
    return 0;
  }
}
