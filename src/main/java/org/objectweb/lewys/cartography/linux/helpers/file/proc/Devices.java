/*
 * Keeps the /proc/devices lines with at least two words, the first numeric. Section headers such
 * as "Character devices:" drop out.
 */
package org.objectweb.lewys.cartography.linux.helpers.file.proc;

/**
 * Reads the character and block devices of /proc/devices.
 */
public class Devices {

  /**
   * Returns one row per device: 0 major, 1 name.
   */
  public static String[][] fetch() {
    return Partitions.numberedRows("/proc/devices", 2);
  }
}
