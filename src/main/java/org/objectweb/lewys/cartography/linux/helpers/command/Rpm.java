/*
 * Runs "rpm -qa" and keeps every non-blank output line, trimmed, in the order rpm prints them.
 */
package org.objectweb.lewys.cartography.linux.helpers.command;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

public class Rpm {

  /**
   * Runs "rpm -qa" and returns the installed packages, each as "rpm -qi" takes it; an empty array
   * when rpm is missing or holds no package.
   */
  public static String[] getListOfRPMPackage() {
    String[] lines = Tools.commandLines("rpm -qa");
    List<String> res = new ArrayList<String>();
    for (int i = 0; i < lines.length; i++) {
      if (lines[i].trim().length() > 0)
        res.add(lines[i].trim());
    }
    return res.toArray(new String[res.size()]);
  }
}
