/*
 * Parses the output of "ifconfig -a" in the layout whose header reads "name: flags=N<...>" into
 * fixed eight-slot rows. A line starting at column 0 opens a new row, and the indented lines that
 * follow fill slots of the most recent row. Indented lines seen before any header are ignored
 * because row is still null. "inet6" lines never match the "inet" test, so only IPv4 is kept.
 */
package org.objectweb.lewys.cartography.linux.helpers.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

public class IfConfig {

  /**
   * Runs "ifconfig -a" and returns one row per interface: 0 name, 1 link type ("Ethernet",
   * "Local Loopback"), 2 MAC address, 3 IPv4 address, 4 netmask, 5 status (UP or DOWN), 6
   * interrupt and 7 base address; null where the interface has none.
   */
  public static String[][] fetch() {
    String[] lines = Tools.commandLines("ifconfig -a");
    List<String[]> res = new ArrayList<String[]>();
    String[] row = null;
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i];
      List<String> tokens = Arrays.asList(Tools.listOfTokens(line, " "));
      // Skipping empty token lists guarantees that tokens.get(0) below always has an element.
      if (tokens.isEmpty())
        continue;
      if (!Character.isWhitespace(line.charAt(0))) {
        // eth0: flags=4163<UP,BROADCAST,RUNNING,MULTICAST>  mtu 1500
        row = new String[8];
        // The name is everything before the first ": ", so "eth0: flags=4163<UP,...>" gives
        // "eth0". The header must hold ": ", '<' and '>', or substring throws.
        row[0] = line.substring(0, line.indexOf(": "));
        // Starts as "" rather than null, so an interface without a txqueuelen line still has an
        // empty link type.
        row[1] = "";
        String flags = line.substring(line.indexOf('<') + 1, line.indexOf('>'));
        // Only the exact flag UP counts: "UP,BROADCAST,RUNNING" gives UP, and a list without it
        // gives DOWN.
        row[5] = Arrays.asList(flags.split(",")).contains("UP") ? "UP" : "DOWN";
        res.add(row);
      }
      else if (row != null && tokens.get(0).equals("inet")) {
        // inet 192.168.1.10  netmask 255.255.255.0  broadcast 192.168.1.255
        row[3] = tokens.get(1);
        row[4] = tokens.get(tokens.indexOf("netmask") + 1);
      }
      else if (row != null && tokens.contains("txqueuelen")) {
        // ether 00:11:22:33:44:55  txqueuelen 1000  (Ethernet)
        if (tokens.get(0).equals("ether"))
          row[2] = tokens.get(1);
        // Takes the text between the first '(' and the last ')': "(Local Loopback)" gives "Local
        // Loopback". A "loop" line sets no MAC address, so slot 2 stays null.
        row[1] = line.substring(line.indexOf('(') + 1, line.lastIndexOf(')'));
      }
      else if (row != null && tokens.get(0).equals("device")) {
        // device interrupt 10  base 0x1080
        if (tokens.contains("interrupt"))
          row[6] = tokens.get(tokens.indexOf("interrupt") + 1);
        // Interrupt and base are looked up independently, so a device line may fill either one
        // alone.
        if (tokens.contains("base"))
          row[7] = tokens.get(tokens.indexOf("base") + 1);
      }
    }
    return res.toArray(new String[res.size()][]);
  }
}
