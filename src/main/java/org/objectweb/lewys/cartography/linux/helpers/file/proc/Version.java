/*
 * Reads /proc/version and splits it on spaces. Only the first word is returned.
 */
package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Reads /proc/version.
 */
public class Version {

  /**
   * The system's name, the first word of /proc/version ("Linux").
   */
  public static String getOsName() {
    return Tools.listOfTokens(Tools.openFile("/proc", "version"), " ")[0];
  }
}
