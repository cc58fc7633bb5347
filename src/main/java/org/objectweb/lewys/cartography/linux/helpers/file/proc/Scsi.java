/*
 * Reads /proc/scsi/scsi, where a line holding "Vendor:", "Model:" and "Rev:" opens a row. The next
 * "Type:" line fills that row's type. The "Attached devices:" header matches neither case and is
 * ignored.
 */
package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Reads the SCSI devices of /proc/scsi/scsi.
 */
public class Scsi {

  /**
   * Returns one row per device: 0 vendor, 1 model, 2 type ("Direct-Access", "CD-ROM", ...); an
   * empty array when the file is missing.
   */
  public static String[][] fetch() {
    String[] lines = Tools.readLines("/proc/scsi/scsi");
    List<String[]> res = new ArrayList<String[]>();
    String[] row = null;
    for (int i = 0; lines != null && i < lines.length; i++) {
      String line = lines[i];
      // Vendor: IBM      Model: DDYS-T36950N     Rev: S96H
      if (line.indexOf("Vendor:") >= 0 && line.indexOf("Model:") > 0 && line.indexOf("Rev:") > 0) {
        row = new String[3];
        // Vendor and model are the trimmed text between their labels: "Vendor: IBM      Model:
        // DDYS-T36950N     Rev: S96H" gives "IBM" and "DDYS-T36950N". The revision is not kept.
        row[0] = line.substring(line.indexOf("Vendor:") + 7, line.indexOf("Model:")).trim();
        row[1] = line.substring(line.indexOf("Model:") + 6, line.indexOf("Rev:")).trim();
        res.add(row);
      }
      // Type:   Direct-Access                    ANSI SCSI revision: 03
      else if (row != null && line.trim().startsWith("Type:")) {
        // The second word of the Type line, "Direct-Access" in the example above.
        row[2] = Tools.listOfTokens(line, " ")[1];
      }
    }
    return res.toArray(new String[res.size()][]);
  }
}
