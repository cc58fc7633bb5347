/*
 * Describes the local machine as a single CIM_UnitaryComputerSystem carrying the host and domain
 * names read through Sys, logged at debug level before it is returned.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Sys;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_UnitaryComputerSystem;

public class Probe_UnitaryComputerSystem extends Probe_ComputerSystem {
    
    private static Logger logger = Logger.getLogger(Probe_UnitaryComputerSystem.class);
    
    public Probe_UnitaryComputerSystem() {
        super();
    }
    
    @Override
    public CIM_ManagedSystemElement[] get() {
        // The result always holds exactly one element, so the logging loop below runs once. Any
        // null or empty name from Sys is stored as it comes.
        CIM_UnitaryComputerSystem[] node = new CIM_UnitaryComputerSystem[1];
        node[0] = new CIM_UnitaryComputerSystem();
        node[0].HostName = Sys.getHostname();
        node[0].DomainName = Sys.getDomainname();
        for (int i = 0; i < node.length; i++) {
            logger.debug("Current node: \n" + node[i].toString());
        }
        return node;
    }
}
