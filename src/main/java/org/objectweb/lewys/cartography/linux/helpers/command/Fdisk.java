package org.objectweb.lewys.cartography.linux.helpers.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Partitions;

public class Fdisk {



  /**
   * Returns one row per entry from Partitions.fetch(). Column 0 is that entry's field 3, and
   * column 1 holds the fdisk fields from the sixth token on, or, when no fdisk line names it,
   * "primary" for a disk whose own run listed partitions and "" for the others.
   */
  public static String[][] fetch() {
    String[][] listPartitions = Partitions.fetch();

    String[][] res = null;
    String[] line = null;

    String commandContent = null;

    boolean isDisk = false;

    // initialisation of the result
    res = new String[listPartitions.length][2];
    for (int i=0; i<listPartitions.length; i++)
      {
        res[i][0] = listPartitions[i][3];
        res[i][1] = "";
      }



      // ***************************
      // we run the command fdisk
      // ***************************
      for (int i=0; i<listPartitions.length; i++)
      {
	isDisk = false;
	try {

          // Any "/dev/..." line from any run updates the row whose name matches. A row is not only
          // filled by the run made for it.
          Process proc = Runtime.getRuntime().exec("/sbin/fdisk -l /dev/"+res[i][0]);
          BufferedReader result = new BufferedReader(new InputStreamReader(proc.getInputStream()));

          commandContent = result.readLine();
          while (commandContent != null)
          {
	    // Splitting on '*' as well as on spaces removes the boot marker, so the column positions
	    // match for every partition line.
	    line = Tools.listOfTokens(commandContent, " *");
	    if ( (line.length > 5) && (line[0].length() > 5) && (line[0].startsWith("/dev/")) )
	    {
	    	int j=0;
	    	while (j<listPartitions.length)
		{
	    	    // substring(5) removes "/dev/" so the name can be compared with the bare names in
	    	    // column 0.
	    	    if ( (res[j][0]).equals(line[0].substring(5)) )
		    {
			res[j][1] = line[5];
			for (int k=6; k<line.length; k++)
			{
			    res[j][1] += ( " "+line[k] );
			}
			break;
    		    }
		    else
		    {
			j++;
		    }
		}
		
		isDisk = true;
	    }
	    
            commandContent = result.readLine();
          }

	if (isDisk && res[i][1].equals(""))
	{
    	    res[i][1] = "primary";
        }

        }

        catch (IOException e) {
           e.printStackTrace();
        }
      } //for


      return res;
    }



}
//Fdisk
