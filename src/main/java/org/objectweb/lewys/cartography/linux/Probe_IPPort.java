/*
 * Keeps the interfaces from IfConfig.fetch whose link type is exactly "Ethernet", mapping each
 * one's name, MAC, IP address, subnet mask and status into a CIM_IPPort. Rows with any other link
 * type are dropped, and the rest are compacted and logged.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.command.IfConfig;
import org.objectweb.lewys.repository.cim.CIM_IPPort;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

/**
 * Find the IP ports connected to the system
 *
 */
public class Probe_IPPort extends Probe_NetworkPort {
    
    private static Logger logger = Logger.getLogger(Probe_IPPort.class);
       
    /**
     * Get the various IP interfaces connected to the system
     *
     * @return CIM_ManagedSystemElement[] - An array contains the IP interfaces information
     *
     */
    public CIM_ManagedSystemElement[] get() {

        // Rows are read by column: 0 name, 1 link type, 2 MAC, 3 IP address, 4 subnet mask, 5
        // status.
        String[][] listInterfaces = IfConfig.fetch();
        CIM_IPPort[] temp_interfaces = null;
        CIM_IPPort[] interfaces = null;
        
        int ligne = 0;

        // Sized for the case where every interface is Ethernet; ligne tracks how many slots are
        // filled.
        temp_interfaces = new CIM_IPPort[listInterfaces.length];

        for (int i = 0; i < listInterfaces.length; i++) {

            // equals is called on column 1, so a null link type throws NullPointerException; other
            // columns are copied as they are, nulls included.
            if (listInterfaces[i][1].equals("Ethernet")) {
                temp_interfaces[ligne] = new CIM_IPPort();
                temp_interfaces[ligne].InterfaceName = listInterfaces[i][0];
                temp_interfaces[ligne].MACAddress = listInterfaces[i][2];
                temp_interfaces[ligne].IPAddress = listInterfaces[i][3];
                temp_interfaces[ligne].SubnetMask = listInterfaces[i][4];
                temp_interfaces[ligne].Status = listInterfaces[i][5];

                ligne++;
            }
        }
        
        // The exact-size copy leaves no null slots for callers.
        interfaces = new CIM_IPPort[ligne];
        
        for(int i=0; i<ligne; i++) {
            interfaces[i] = temp_interfaces[i];
        }
        
        for (int i = 0; i < interfaces.length; i++) {
            logger.debug("IP interface " + i + ": \n" + interfaces[i].toString());
        }
        return interfaces;
    }
}
