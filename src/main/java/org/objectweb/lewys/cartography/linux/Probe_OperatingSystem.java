/*
 * Describes operating systems. When Grub.fetch returns entries, one record is built per entry from
 * its columns; when it returns null, a single record describes the running system using Version
 * and Sys. Any Grub entry whose version equals the running version also gets the running release
 * and type. Every record is logged before return.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.etc.Grub;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Sys;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Version;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_OperatingSystem;

/**
 * Find the operating systems installed on the system
 *
 */

public class Probe_OperatingSystem extends Probe_SoftwareElement {
    
    private static Logger logger = Logger.getLogger(Probe_OperatingSystem.class);
    
    /**
     * Get the various operating systems installed on the system
     *
     * @return CIM_ManagedSystemElement[] - An array contains the OS information
     *
     */
    public CIM_ManagedSystemElement[] get() {
        
        // A null result means no Grub entries were obtained; otherwise rows give name, version,
        // root and kernel in columns 0 to 3.
        String[][] listOS = Grub.fetch();
        
        CIM_OperatingSystem[] OS = null;
        String[] temp = null;

        // If there is no grub configuration available we display info of the current OS
        if (listOS == null) {
            OS = new CIM_OperatingSystem[1];
            OS[0] = new CIM_OperatingSystem();
            OS[0].Name = Version.getOsName();  
            OS[0].Release = Sys.getOsRelease();
            OS[0].Version = Sys.getOsVersion();
            OS[0].OSType = Sys.getOsType();
        }
        else {
            OS = new CIM_OperatingSystem[listOS.length];
            for (int i=0; i < listOS.length; i++) {
                OS[i] = new CIM_OperatingSystem();
                OS[i].Name = listOS[i][0];
                OS[i].Version = listOS[i][1];
                OS[i].Root = listOS[i][2];
                OS[i].Kernel = listOS[i][3];

                // The default OSType is the last space-separated token of the entry name; for a
                // name "Foo Linux" it would be "Linux".
                temp = Tools.listOfTokens(listOS[i][0], " ");
                OS[i].OSType = temp[temp.length - 1];

                // Every entry whose version matches is overridden, so several entries with the
                // same version all take the running release and type.
                if (Sys.getOsVersion().equals(OS[i].Version)) {
                    OS[i].Release = Sys.getOsRelease();
                    OS[i].OSType = Sys.getOsType();
                }
            }
        }

        for (int i = 0; i < OS.length; i++) {
            logger.debug("Operating system "  + i + ": \n" + OS[i].toString());
        }

        return OS;
    }
}
