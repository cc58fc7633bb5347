/*
 * Builds a table of a network device's interfaces from four snmpwalk runs with community public
 * and SNMP version 1: interface addresses, interface types, and the two columns of the bridge
 * forwarding table, learned address and port. Each run's output is parsed line by line into a
 * two-column array, and every command is also run separately just to count its lines so the array
 * can be sized. Address and type rows are paired by position, and the forwarding table links each
 * interface to an address learned on a port whose number equals the interface index.
 */
package org.objectweb.lewys.cartography.linux.helpers.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

public class Snmp {



  /**
   * Returns one row per ifPhysAddress output line: index, address, the type from the row at the
   * same position, and a learned address from the forwarding table, or null where no match is
   * found.
   */
  public static String[][] fetch(String AddressSwitch) {
    String commandContent = null;

    String[][] res = null;
    String[][] listPortAddressMAC = null;
    String[][] listPort = null;
    String[][] listIfPhysAddress = null;
    String[][] listIfType = null;
    String[] line = null;
    String key = null;

    int nligne = 0;

    Process proc;

    // we run the command "snmpwalk -c public -v 1 <host_name> ifPhysAddress".
    // as we do not known the number of lignes, we run the command two times.
    try {
      // This single count sizes both interface tables, so the ifType run is expected to print as
      // many lines as this one; if counting fails the count stays 0.
      nligne = countLines("snmpwalk -c public -v 1 "+AddressSwitch+" ifPhysAddress");
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    try {
      proc = Runtime.getRuntime().exec("snmpwalk -c public -v 1 "+AddressSwitch+" ifPhysAddress");
      BufferedReader resultat = new BufferedReader(new InputStreamReader(proc.getInputStream()));
      commandContent = resultat.readLine();
      listIfPhysAddress = new String[nligne][2];
      int n=0;
      while (commandContent != null)
      {
        // A line such as ifPhysAddress.3 = STRING: 0:a:1 splits on dots, equals signs and spaces
        // into ifPhysAddress, 3, STRING: and 0:a:1, so column 0 gets the index 3 and column 1 the
        // address; shorter lines leave those cells null.
        line = Tools.listOfTokens(commandContent, ".= ");
        if (line.length > 1)
          listIfPhysAddress[n][0] = line[1];

        if (line.length > 3)
          listIfPhysAddress[n][1] = line[3];

        commandContent = resultat.readLine();
        // The row advances for every line, even one too short to fill it, which keeps row numbers
        // equal to output line numbers.
        n++;
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }


    // we run the command "snmpwalk -c public -v 1 <host_name> ifType".
    try {
      proc = Runtime.getRuntime().exec("snmpwalk -c public -v 1 "+AddressSwitch+" ifType");
      BufferedReader resultat = new BufferedReader(new InputStreamReader(proc.getInputStream()));
      commandContent = resultat.readLine();
      // Sized by the ifPhysAddress count, so row i here is paired with row i of that table when
      // the result is built.
      listIfType = new String[nligne][2];
      int n=0;
      while (commandContent != null)
      {
        line = Tools.listOfTokens(commandContent, ".= ");
        if (line.length > 1)
          listIfType[n][0] = line[1];
		
        if (line.length > 3)
          listIfType[n][1] = line[3];

        commandContent = resultat.readLine();
        n++;
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }



    // ***************************
    // we run the command "snmpwalk -c public -v 1 <host_name> mib-2.17.4.3.1.1.0".
    // ***************************
    try {
      proc = Runtime.getRuntime().exec("snmpwalk -c public -v 1 "+AddressSwitch+" mib-2.17.4.3.1.1.0");
      BufferedReader resultat = new BufferedReader(new InputStreamReader(proc.getInputStream()));

      commandContent = resultat.readLine();
      // The forwarding table has a row per learned address, most often more than there are interfaces.
      listPortAddressMAC = new String[countLines("snmpwalk -c public -v 1 "+AddressSwitch+" mib-2.17.4.3.1.1.0")][2];
      int n=0;
      while (commandContent != null)
      {
        // Splitting on colons and equals signs turns a line such as X::mib-2.17.4.3.1.1.0.7 =
        // Hex-STRING: 00 1A into X, mib-2.17.4.3.1.1.0.7, Hex-STRING and 00 1A; the empty token
        // between the two colons is skipped.
        line = Tools.listOfTokens(commandContent, ":=");
        for (int i=0; i<line.length; i++)
        {
          if ( line[i].startsWith("mib-2.17.4.3.1.1.0") )
          {
            // The OID prefix is 18 characters, so offset 19 also skips the dot after it and keeps
            // only the instance suffix, 7 in the example above.
            listPortAddressMAC[n][0] = line[i].substring(19);
          }
          else if ( line[i].equals("Hex-STRING") )
          {
            // The value token after Hex-STRING has its spaces turned into colons, so 00 1A becomes
            // 00:1A.
            listPortAddressMAC[n][1] = line[i+1].replace(' ',':');
            break;
          }
        }
        commandContent = resultat.readLine();
        n++;
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }


    // ***************************
    // we run the command "snmpwalk -c public -v 1 <host_name> mib-2.17.4.3.1.2.0"
    // ***************************
    try {
      proc = Runtime.getRuntime().exec("snmpwalk -c public -v 1 "+AddressSwitch+" mib-2.17.4.3.1.2.0");
      BufferedReader resultat = new BufferedReader(new InputStreamReader(proc.getInputStream()));

      commandContent = resultat.readLine();
      listPort = new String[countLines("snmpwalk -c public -v 1 "+AddressSwitch+" mib-2.17.4.3.1.2.0")][2];
      int n=0;
      while (commandContent != null)
      {
        line = Tools.listOfTokens(commandContent, ":=");
        for (int i=0; i<line.length; i++)
        {
          if ( line[i].startsWith("mib-2.17.4.3.1.2.0") )
          {
            listPort[n][0] = line[i].substring(19);
          }
          else if ( line[i].equals("INTEGER") )
          {
            // The token after INTEGER is the port number, which is compared with interface indexes
            // when the result is built.
            listPort[n][1] = line[i+1];
            break;
          }
        }
        commandContent = resultat.readLine();
        n++;
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }


    // ***************************
    // we create the resulting table with informations from previous tables
    // ***************************
    res = new String[nligne][4];
    for (int i=0; i<nligne; i++)
    {
      key = null;
      res[i][0] = listIfPhysAddress[i][0];
      res[i][1] = listIfPhysAddress[i][1];
      res[i][2] = listIfType[i][1];

      for (int j=0; j<listPort.length; j++)
      {
        // The first forwarding row whose port equals the interface index gives the suffix used as
        // the key; when none matches, the key stays null, the search below finds nothing and
        // column 3 stays null.
        if ( (listPort[j][1] != null) && (listPort[j][1].equals(res[i][0])) )
        {
          key=listPort[j][0];
          break;
        }
      }

      for (int j=0; j<listPortAddressMAC.length; j++)
      {
        if ( (listPortAddressMAC[j][0] != null) && (listPortAddressMAC[j][0].equals(key)) )
        {
          res[i][3] = listPortAddressMAC[j][1];
          break;
        }
      }
    }

    return res;
  }


  /**
   * Runs a command and counts the lines of its output.
   */
  private static int countLines(String command) throws IOException {
    BufferedReader resultat = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(command).getInputStream()));
    int n = 0;
    // Each call starts its own process, so the count describes that run only, not the later run
    // that is parsed.
    while (resultat.readLine() != null)
      n++;
    resultat.close();
    return n;
  }

}
//Snmp
