/*
 * Finds whole disks in the partition listing. Major 3 entries with three-character names count as
 * IDE disks only when /proc/ide/<name>/media reads "disk", and their model, driver version and
 * cache come from that directory. Major 8 entries with three-character names count as SCSI disks,
 * each paired by order with a Direct-Access SCSI entry to get its model. Results are compacted to
 * the number found.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Partitions;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Scsi;
import org.objectweb.lewys.repository.cim.CIM_DiskDrive;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

/**
 * Get the disk drives contents of the system
 *
 */
public class Probe_DiskDrive extends Probe_MediaAccessDevice {
    
    private static Logger logger = Logger.getLogger(Probe_DiskDrive.class);
               
    /**
     * Get the disk drives connected to the system
     *
     * @return CIM_ManagedSystemElement[] - An array contains the disk drives information
     *
     */
    public CIM_ManagedSystemElement[] get() {

        // Partitions rows give major number in column 0, size in KB in column 2 and device name in
        // column 3; Scsi rows give two model parts in columns 0 and 1 and the device type in
        // column 2.
        String[][] listPartitions = Partitions.fetch();
        String[][] listSCSIDisks = Scsi.fetch();
        
        CIM_DiskDrive[] temp_disks = null;
        CIM_DiskDrive[] disks = null;
        
        String fichier = null;
        
        int line = 0;
        // rang counts SCSI disks already added and k counts Direct-Access entries during each
        // scan, so the n-th SCSI disk in partition order takes the model of the n-th Direct-Access
        // entry.
        int rang = 0;
        int k = 0;

        temp_disks = new CIM_DiskDrive[listPartitions.length];

        for(int i = 0; i < listPartitions.length; i++) { 
            // The length test keeps whole-device names and drops partitions: a name such as hda
            // passes, while hda1 has four characters and fails.
            if(listPartitions[i][0].equals("3") && listPartitions[i][3].length() == 3) {
                // The media content is trimmed before comparison; an IDE entry with any other
                // media value is skipped without using a slot.
                fichier = (Tools.openFile("/proc/ide/" + listPartitions[i][3], "media")).trim();
                if (fichier.equals("disk")) {
                    temp_disks[line] = new CIM_DiskDrive();
                    temp_disks[line].Name = listPartitions[i][3];
                    temp_disks[line].Model = Tools.openFile("/proc/ide/" + listPartitions[i][3], "model");
                    temp_disks[line].SizeKB = Integer.parseInt(listPartitions[i][2]);
                    // The version is the third space-separated token of the driver file, so a
                    // driver line with fewer than three tokens throws
                    // ArrayIndexOutOfBoundsException.
                    temp_disks[line].Version = Tools.listOfTokens(Tools.openFile("/proc/ide/" + listPartitions[i][3], "driver"), " ")[2];
                    temp_disks[line].Cache = Integer.parseInt(Tools.openFile("/proc/ide/" + listPartitions[i][3], "cache"));
                    temp_disks[line].Type = "ide-disk";
            
                    line++;
                }
            }
            else if (listPartitions[i][0].equals("8") && listPartitions[i][3].length() == 3) {
                temp_disks[line] = new CIM_DiskDrive();
                temp_disks[line].Name = listPartitions[i][3];
                temp_disks[line].Type = "scsi-disk";
                temp_disks[line].SizeKB = Integer.parseInt(listPartitions[i][2]);

                k = 0;

                // Example: for the second SCSI disk (rang 1), the scan passes the first
                // Direct-Access entry (k goes from 0 to 1) and takes the second. If there are
                // fewer Direct-Access entries than SCSI disks, Model stays unset.
                for (int j = 0; j < listSCSIDisks.length; j++) {
                    if (listSCSIDisks[j][2].equals("Direct-Access")) {
                        if (rang == k) {
                            temp_disks[line].Model = listSCSIDisks[j][0] + " " +listSCSIDisks[j][1];

                            break;
                        }
                        k++;
                    }
                }


                rang++;
                line++;
            }
        }

        // Copies only the filled slots, so the result has no trailing nulls.
        disks = new CIM_DiskDrive[line];
        
        for (int i = 0; i < line; i++) {
            disks[i] = temp_disks[i];
        }

        for (int i = 0; i < disks.length; i++) {
            logger.debug("Disk Drive " + i + ": \n" + disks[i].toString());
        }
        
        return disks;
    }
}
