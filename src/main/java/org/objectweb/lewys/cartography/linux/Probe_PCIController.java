/*
 * Overrides the generic controller probe to keep only PCI rows whose class is exactly "PCI
 * bridge", building one CIM_PCIController each. Kept rows are copied into an exact-size array and
 * logged.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_PCIController;

/**
 * Find the PCI controllers connected to the system
 *
 */
public class Probe_PCIController extends Probe_Controller {

    private static Logger logger = Logger.getLogger(Probe_PCIController.class);
       
    /**
     * Get the PCI controllers connected to the system
     *
     * @return CIM_ManagedSystemElement[] - A table contains the PCI controllers information
     *
     */
    public CIM_ManagedSystemElement[] get() {

        // Uses the same Pci.fetch columns as the other controller probes: class in column 3, name
        // in column 4, id in column 6.
        String[][] listControllers = Pci.fetch();

        // Sized for the case where every PCI row is a bridge; ligne counts the bridges actually
        // stored.
        CIM_PCIController[] temp_PCIcontrollers = new CIM_PCIController[listControllers.length];
        CIM_PCIController[] PCIcontrollers = null;
        
        int ligne = 0;

        for (int i = 0; i < listControllers.length; i++) {
            if (listControllers[i][3].equals("PCI bridge")) {
                temp_PCIcontrollers[ligne] = new CIM_PCIController();
                temp_PCIcontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
                temp_PCIcontrollers[ligne].Type = listControllers[i][3];
                // Parsing a non-numeric id throws NumberFormatException, and unlike the parent's
                // get, repeated ids are left as they are.
                temp_PCIcontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);

                ligne++;
            }
        }
        // Trims the array to ligne entries so callers get no null slots.
        PCIcontrollers = new CIM_PCIController[ligne];
        
        for(int i=0; i<ligne; i++) {
            PCIcontrollers[i] = temp_PCIcontrollers[i];
        }
        
        for (int i = 0; i < PCIcontrollers.length; i++) {
            logger.debug("PCI controller " + i + ": \n" + PCIcontrollers[i].toString());
        }

        return PCIcontrollers;
    }
}
