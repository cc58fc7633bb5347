/*
 * Reads /proc/pci one trimmed line at a time. A "Bus" line opens a nine-slot row, and the first
 * "class: name" line after it sets the class and name. IRQ, the first I/O line and the first
 * memory line fill the remaining slots of that latest row. Later I/O and memory lines are ignored
 * through the null and "0" checks.
 */
package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Reads the PCI devices of /proc/pci, in the format of the 2.4 kernels.
 */
public class Pci {

  /**
   * Returns one row per device: 0 bus, 1 device, 2 function, 3 class, 4 name, 5 size in bytes of
   * its first memory region ("0" without one), 6 id (the device number), 7 IRQ and 8 first I/O
   * address, null when absent. An empty array when there is no /proc/pci.
   */
  public static String[][] fetch() {
    String[] lines = Tools.readLines("/proc/pci");
    List<String[]> res = new ArrayList<String[]>();
    String[] row = null;

    for (int i = 0; lines != null && i < lines.length; i++) {
      String line = lines[i].trim();
      // ':' and ',' are separators, so "Bus  0, device  17, function  0:" gives Bus, 0, device,
      // 17, function, 0. Bus is tokens[1], device tokens[3] and function tokens[5], and the device
      // number doubles as the id.
      String[] tokens = Tools.listOfTokens(line, " ,:[]");
      if (line.startsWith("Bus ")) {
        // Bus  0, device  17, function  0:
        row = new String[] { tokens[1], tokens[3], tokens[5], null, null, "0", tokens[3], null, null };
        res.add(row);
      }
      else if (row != null && row[3] == null && line.indexOf(": ") > 0) {
        // Ethernet controller: 3Com Corporation 3c905C-TX/TX-M [Tornado] (rev 120).
        row[3] = line.substring(0, line.indexOf(": "));
        // The trailing dot and then the " (rev N)" suffix are cut: "3Com Corporation
        // 3c905C-TX/TX-M [Tornado] (rev 120)." gives "3Com Corporation 3c905C-TX/TX-M [Tornado]".
        String name = line.substring(line.indexOf(": ") + 2);
        if (name.endsWith("."))
          name = name.substring(0, name.length() - 1);
        if (name.lastIndexOf(" (rev ") > 0)
          name = name.substring(0, name.lastIndexOf(" (rev "));
        row[4] = name;
      }
      else if (row != null && line.startsWith("IRQ ")) {
        // Splitting on space and dot turns "IRQ 10." into "10".
        row[7] = Tools.listOfTokens(line, " .")[1];
      }
      else if (row != null && line.startsWith("I/O at ") && row[8] == null) {
        // "I/O at 0x1080 [0x10ff]." gives tokens "I/O", "at", "0x1080", so the start address is
        // kept.
        row[8] = tokens[2];
      }
      else if (row != null && line.indexOf("memory at ") >= 0 && row[5].equals("0")) {
        // Prefetchable 32 bit memory at 0xe0000000 [0xe7ffffff].
        String[] bounds = Tools.listOfTokens(line.substring(line.indexOf("memory at ") + 10), " []x.");
        // "0xe0000000 [0xe7ffffff]." splits into 0, e0000000, 0, e7ffffff. The size is 0xe7ffffff
        // - 0xe0000000 + 1 = 0x08000000 = 134217728 bytes.
        row[5] = String.valueOf(Tools.convertHexaTolong(bounds[3]) - Tools.convertHexaTolong(bounds[1]) + 1);
      }
    }
    return res.toArray(new String[res.size()][]);
  }
}
