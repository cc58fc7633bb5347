/*
 * Overrides the generic controller probe to keep only PCI rows whose class is exactly "IDE
 * interface", building one CIM_IDEController each. The rows are compacted into an exact-size array
 * and logged.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_IDEController;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

/**
 * Find the IDE controllers connected to the system
 *
 */

public class Probe_IDEController extends Probe_Controller {

    private static Logger logger = Logger.getLogger(Probe_IDEController.class);
       
    /**
     * Get the IDE controllers connected to the system
     *
     * @return CIM_ManagedSystemElement[] - An array contains the IDE controllers information
     *
     */
    public CIM_ManagedSystemElement[] get() {

        // Uses the same Pci.fetch column layout as the parent probe: class in column 3, name in
        // column 4, id in column 6.
        String[][] listControllers = Pci.fetch();

        // Sized for the case where every PCI row is an IDE interface; ligne counts the slots
        // filled.
        CIM_IDEController[] temp_IDEcontrollers = new CIM_IDEController[listControllers.length];
        CIM_IDEController[] IDEcontrollers = null;
        
        int ligne = 0;

        for (int i = 0; i < listControllers.length; i++) {
            if (listControllers[i][3].equals("IDE interface")) {
                temp_IDEcontrollers[ligne] = new CIM_IDEController();
                temp_IDEcontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
                temp_IDEcontrollers[ligne].Type = listControllers[i][3];
                // Unlike the parent's get, no pass here makes repeated ids distinct.
                temp_IDEcontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);

                ligne++;
            }
        }

        // Copying only the filled slots keeps nulls out of the returned array.
        IDEcontrollers = new CIM_IDEController[ligne];
        
        for(int i=0; i<ligne; i++) {
            IDEcontrollers[i] = temp_IDEcontrollers[i];
        }
        
        for (int i = 0; i < IDEcontrollers.length; i++) {
            logger.debug("IDE controller " + i + ": \n" + IDEcontrollers[i].toString());
        }

        return IDEcontrollers;
    }
}
