package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.MemInfo;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_Memory;

/**
 * Find the memory contained in the system
 *
 */
public class Probe_Memory extends Probe_StorageExtent {
    
    private static Logger logger = Logger.getLogger(Probe_Memory.class);
               
    /**
     * Get the memory contained in the system
     *
     * @return CIM_ManagedSystemElement[] - An array contains the memory information
     */
    public CIM_ManagedSystemElement[] get() {

        // There is always exactly one entry: total RAM as a single block, sized in KB by
        // MemInfo.getMemRAM().
        CIM_Memory[] memory = new CIM_Memory[1];
        
        memory[0] = new CIM_Memory();
        memory[0].MemoryType = "RAM";
        memory[0].SizeKB = MemInfo.getMemRAM();

        for (int i = 0; i < memory.length; i++) {
            logger.debug("Memory " + i + ": \n" + memory[i].toString());
        }
        
        return memory;
    }
}
