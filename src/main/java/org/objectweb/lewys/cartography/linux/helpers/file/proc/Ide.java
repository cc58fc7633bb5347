/*
 * Lists /proc/ide and sorts the names, so hda comes before hdb. For every entry starting with "hd"
 * it reads that entry's driver file and keeps its first and third words. Other entries are
 * skipped.
 */
package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Reads the IDE devices of /proc/ide.
 */
public class Ide {

  /**
   * Returns one row per /proc/ide/hdX, in the order of their names: 0 driver ("ide-disk",
   * "ide-cdrom", "ide-floppy"), 1 driver version. Null when there is no /proc/ide.
   */
  public static String[][] fetch() {
    String[] names = new File("/proc/ide").list();
    if (names == null)
      return null;
    Arrays.sort(names);
    List<String[]> res = new ArrayList<String[]>();
    for (int i = 0; i < names.length; i++) {
      if (names[i].startsWith("hd")) {
        // ide-cdrom version 4.61
        String[] driver = Tools.listOfTokens(Tools.openFile("/proc/ide/" + names[i], "driver"), " ");
        // "ide-cdrom version 4.61" splits into three words and gives {"ide-cdrom", "4.61"}, so the
        // driver line needs at least three words.
        res.add(new String[] { driver[0], driver[2] });
      }
    }
    return res.toArray(new String[res.size()][]);
  }
}
