/*
 * Merges the IDE and SCSI device listings into CIM_MediaAccessDevice records: IDE floppies, IDE
 * CD-ROMs whose names are found by listing /proc/ide, and SCSI CD-ROMs numbered in order. A null
 * listing is treated as empty. IDE results fill the array before SCSI ones, and the filled part is
 * copied into an exact-size array and logged.
 */
package org.objectweb.lewys.cartography.linux;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Ide;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Scsi;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_MediaAccessDevice;

/**
 * Find the IDE and SCSI devices connected to the system
 *
 */
public class Probe_MediaAccessDevice extends Probe_LogicalDevice {

    private static Logger logger = Logger.getLogger(Probe_PCIController.class);
    
    /**
     * Get the various devices connected to the system
     *
     * @return CIM_ManagedSystemElement[] - An array contains the devices information
     *
     */
    public CIM_ManagedSystemElement[] get() {

        // Ide rows give a kind in column 0 and a version in column 1; Scsi rows give two model
        // parts in columns 0 and 1 and the device type in column 2.
        String[][] listIDEDevices = Ide.fetch();
        String[][] listSCSIDevices = Scsi.fetch();

        CIM_MediaAccessDevice[] temp_devices = null;
        CIM_MediaAccessDevice[] devices = null;
        
        // Each IDE and SCSI entry gives at most one device.
        final int NB_MAX = (listIDEDevices == null ? 0 : listIDEDevices.length) + (listSCSIDevices == null ? 0 : listSCSIDevices.length);
        
        // ligne is the next free slot and is shared by the IDE and SCSI loops, so SCSI devices
        // follow the IDE ones.
        int ligne = 0;
        
        temp_devices = new CIM_MediaAccessDevice[NB_MAX];

        // if there are IDE devices connected.
        if (listIDEDevices != null) {
            for (int i = 0; i < listIDEDevices.length; i++) {
                if (listIDEDevices[i][0].equals("ide-floppy")) {
                    temp_devices[ligne] = new CIM_MediaAccessDevice();
                    // Every floppy row gets the fixed name fd0, so two floppy rows would produce
                    // two records with the same name.
                    temp_devices[ligne].Name = "fd0";
                    temp_devices[ligne].Model = null;
                    temp_devices[ligne].Version = listIDEDevices[i][1];
                    temp_devices[ligne].Type = "ide-floppy";

                    ligne++;
                }

                else if (listIDEDevices[i][0].equals("ide-cdrom")) {

                    String tmp = null;

                    try {
                        // Row i of Ide.fetch is the i-th /proc/ide name starting with "hd", so only
                        // that one is recorded as an ide-cdrom, with this entry's version.
                        int n = 0;
                        // A fresh ls process is started for each ide-cdrom row, and its output is
                        // read line by line until readLine returns null.
                        Process proc = Runtime.getRuntime().exec("ls /proc/ide");
                        BufferedReader resultat= new BufferedReader(new InputStreamReader(proc.getInputStream()));

                        tmp = resultat.readLine();

                        while (tmp != null) {

                            // Because && short-circuits, n++ runs only for lines starting with
                            // "hd", so n counts hd entries alone. Example: with output hda, hdc
                            // and row i = 1, hda makes n go 0 to 1 with no match, then hdc tests 1
                            // == 1 and is recorded. A line shorter than two characters throws
                            // StringIndexOutOfBoundsException.
                            if (tmp.charAt(0) == 'h' && tmp.charAt(1) == 'd' && n++ == i) {

                                temp_devices[ligne] = new CIM_MediaAccessDevice();
                                temp_devices[ligne].Name = tmp;
                                temp_devices[ligne].Model = Tools.openFile("/proc/ide/" + tmp, "model");
                                temp_devices[ligne].Version = listIDEDevices[i][1];
                                temp_devices[ligne].Type = "ide-cdrom";

                                ligne++;
                            }

                            tmp = resultat.readLine();
                        }
                    }
                    catch (IOException e) {
                        // An IOException from starting the process or reading its output is
                        // printed, and that row adds no device.
                        e.printStackTrace();
                    }
                }
            }
        }

        // j counts SCSI CD-ROMs only, giving names sr0, sr1 and so on in listing order. For rows
        // Direct-Access, CD-ROM, CD-ROM, the two CD-ROMs become sr0 and sr1.
        int j = 0;

        // if there are SCSI devices connected.
        if (listSCSIDevices != null) {

            for (int i = 0; i < listSCSIDevices.length; i++) {
                if (listSCSIDevices[i][2].equals("CD-ROM")) {
                    temp_devices[ligne] = new CIM_MediaAccessDevice();
                    temp_devices[ligne].Name = "sr" + j;
                    // The model is the two SCSI columns joined by a single space; Version is left
                    // null because nothing here supplies it.
                    temp_devices[ligne].Model = listSCSIDevices[i][0] + " " + listSCSIDevices[i][1];
                    temp_devices[ligne].Version = null;
                    temp_devices[ligne].Type = "scsi-cdrom";
                
                    ligne++;
                    j++;
                }            
            }
        }
        
        // NB_MAX is an upper bound, so only the first ligne slots are copied out.
        devices = new CIM_MediaAccessDevice[ligne];
        
        for (int i = 0; i < ligne; i++) {
            devices[i] = temp_devices[i];
        }
        
        for (int i = 0; i < devices.length; i++) {
            logger.debug("PCI controller " + i + ": \n" + devices[i].toString());
        }
        return devices;
    }
}
