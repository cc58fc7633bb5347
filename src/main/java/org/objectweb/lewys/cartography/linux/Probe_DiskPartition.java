/*
 * Turns each partition-listing row into a CIM_DiskPartition with parsed major, minor and size, and
 * takes the partition type from the Fdisk row at the same index. Every row is kept with no
 * filtering, and each record is logged before the array is returned.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.command.Fdisk;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Devices;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Partitions;
import org.objectweb.lewys.repository.cim.CIM_DiskPartition;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

/**
 * Find the disk partitions
 *
 */
public class Probe_DiskPartition extends Probe_StorageExtent {
    
    private static Logger logger = Logger.getLogger(Probe_DiskPartition.class);
               
    /**
     * Get the disk partitions contents of the system
     *
     * @return CIM_ManagedSystemElement[] - An array contains the partition information
     *
     */
    public CIM_ManagedSystemElement[] get() {

        // The type lookup below pairs rows by index, so Fdisk.fetch must return at least as many
        // rows, in the same order, as Partitions.fetch; otherwise the loop throws
        // ArrayIndexOutOfBoundsException.
        String[][] listPartitions = Partitions.fetch();
        Devices.fetch();
        String[][] listTypePartitions = Fdisk.fetch();

        // DiskPartition to send back
        CIM_DiskPartition partitions[] = new CIM_DiskPartition[listPartitions.length];
  
        for(int i=0; i<listPartitions.length; i++) {
            partitions[i] = new CIM_DiskPartition();
            // Major, minor and size are parsed as ints, so any non-numeric column throws
            // NumberFormatException and ends the probe.
            partitions[i].MajorNumber = Integer.parseInt(listPartitions[i][0]);
            partitions[i].MinorNumber = Integer.parseInt(listPartitions[i][1]);
            partitions[i].SizeKB = Integer.parseInt(listPartitions[i][2]);
            partitions[i].Name = listPartitions[i][3];
            partitions[i].Type = listTypePartitions[i][1];
        }

        for (int i = 0; i < partitions.length; i++) {
            logger.debug("Disk partition " + i + ": \n" + partitions[i].toString());
        }

        return partitions;
    }

}
