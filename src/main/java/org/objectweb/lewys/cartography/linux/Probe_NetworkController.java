/*
 * Builds a CIM_NetworkController for each PCI row whose class is "Network controller" or "Ethernet
 * controller". Each record's PhysicalAddress comes from the first IfConfig row where column 6
 * equals PCI column 7, or column 7 equals PCI column 8. Records are compacted into an exact-size
 * array and logged.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.command.IfConfig;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_NetworkController;

/**
 * Find the network controllers connected to the system
 *
 */
public class Probe_NetworkController extends Probe_Controller {

    private static Logger logger = Logger.getLogger(Probe_NetworkController.class);
       
    /**
     * Get the network controllers connected to the system
     *
     * @return CIM_ManagedSystemElement[] - An array contains the network controllers information
     *
     */
    public CIM_ManagedSystemElement[] get() {

        String[][] listControllers = Pci.fetch();
        // IfConfig rows supply the address in column 2 and the two match keys in columns 6 and 7.
        String[][] listIfConfig = IfConfig.fetch();
        
        // Sized for every PCI row; ligne counts the network controllers found.
        CIM_NetworkController[] temp_Networkcontrollers = new CIM_NetworkController[listControllers.length];
        CIM_NetworkController[] Networkcontrollers = null;
        
        int ligne = 0;

        for (int i = 0; i < listControllers.length; i++) {
            if (listControllers[i][3].equals("Network controller") || listControllers[i][3].equals("Ethernet controller")) {
                temp_Networkcontrollers[ligne] = new CIM_NetworkController();
                temp_Networkcontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
                temp_Networkcontrollers[ligne].Type = listControllers[i][3];
                // A non-numeric id column throws NumberFormatException here.
                temp_Networkcontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);
                
                // Nulls are checked only on the IfConfig side; a null PCI column simply fails
                // equals. The break keeps the first matching interface, and with no match
                // PhysicalAddress stays unset.
                for (int j = 0; j < listIfConfig.length; j++ ) {
                    if ((listIfConfig[j][6] != null && listIfConfig[j][6].equals(listControllers[i][7])) || (listIfConfig[j][7] != null && listIfConfig[j][7].equals(listControllers[i][8]))) {
                        temp_Networkcontrollers[ligne].PhysicalAddress = listIfConfig[j][2];
                        break;
                    }
                }
                ligne++;
            }
        }
        
        // Only the filled slots are copied, so the result has no nulls.
        Networkcontrollers = new CIM_NetworkController[ligne];
        
        for(int i=0; i<ligne; i++) {
            Networkcontrollers[i] = temp_Networkcontrollers[i];
        }
        
        for (int i = 0; i < Networkcontrollers.length; i++) {
            logger.debug("Network controller " + i + ": \n" + Networkcontrollers[i].toString());
        }

        return Networkcontrollers;
    }
}
