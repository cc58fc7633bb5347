/*
 * Maps each CpuInfo.fetch row to a CIM_Processor, copying its five text fields and numbering
 * processors by row position, then logs each one.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.CpuInfo;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_Processor;

/**
 * Find the processors connected to the system
 */
public class Probe_Processor extends Probe_LogicalDevice {

    private static Logger logger = Logger.getLogger(Probe_Processor.class);
               
    /**
     * Get the processors connected to the system
     *
     * @return CIM_ManagedSystemElement[] - A table contains the cpus information
     *
     */
    public CIM_ManagedSystemElement[] get() {

        // Rows give vendor, family, model name, clock speed and cache size in columns 0 to 4, all
        // kept as strings with no parsing.
        String[][] listProcessors = CpuInfo.fetch();

        CIM_Processor[] processors = new CIM_Processor[listProcessors.length];

        for (int i = 0; i < listProcessors.length; i++) {
            processors[i] = new CIM_Processor();
            // The id is the row index, so processors are numbered 0 to n-1 in CpuInfo order rather
            // than from any field in the data.
            processors[i].ProcessorID = i;
            processors[i].VendorID = listProcessors[i][0];
            processors[i].Family = listProcessors[i][1];
            processors[i].ModelName = listProcessors[i][2];
            processors[i].ClockSpeedMhz = listProcessors[i][3];
            processors[i].CacheSizeKB = listProcessors[i][4];
        }
        
        // Every row yields a record with no filtering, so the array is full and safe to log by
        // index.
        for (int i = 0; i < listProcessors.length; i++) {
            logger.debug("Processor " + i + ": \n" + processors[i].toString());
        }

        return processors;
    }
}
