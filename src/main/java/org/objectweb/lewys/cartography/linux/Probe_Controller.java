/*
 * Builds generic controller records from the PCI device listing, keeping each device whose class
 * text matches none of eight listed classes. Kept rows are gathered into an oversized array,
 * copied into an exact-size result, and then given distinct ids wherever name, class and id all
 * repeat. Each record is logged at debug level before being returned.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_Controller;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

/**
 * Find the controllers connected to the system
 *
 */

public class Probe_Controller extends Probe_LogicalDevice {

    private static Logger logger = Logger.getLogger(Probe_Controller.class);
       
    /**
     * Get the controllers connected to the system
     *
     * @return CIM_ManagedSystemElement[] - An array contains the controllers information
     *
     */
    public CIM_ManagedSystemElement[] get() {

        // Pci.fetch rows are read by column: 3 is the class text, 4 is the raw device name, which
        // is passed through Tools.clean, and 6 is the id, which is parsed as an int.
        String[][] listControllers = Pci.fetch();

        // Sized for the case where every PCI row is kept; ligne counts the slots actually filled,
        // so trailing slots may stay null.
        CIM_Controller[] temp_controllers = new CIM_Controller[listControllers.length];
        CIM_Controller[] controllers = null;
        
        int ligne = 0;

        for (int i = 0; i < listControllers.length; i++) {
            // Comparison is exact and case-sensitive, so any class text not spelled exactly as one
            // of these eight, including unknown classes, becomes a generic controller.
            if (!listControllers[i][3].equals("SCSI storage controller") && !listControllers[i][3].equals("IDE interface") 
                && !listControllers[i][3].equals("USB Controller") && !listControllers[i][3].equals("VGA compatible controller")
                && !listControllers[i][3].equals("PCI bridge") && !listControllers[i][3].equals("Serial controller")
                && !listControllers[i][3].equals("Network controller") && !listControllers[i][3].equals("Ethernet controller")) {
                temp_controllers[ligne] = new CIM_Controller();
                temp_controllers[ligne].Name = Tools.clean(listControllers[i][4]);
                temp_controllers[ligne].Type = listControllers[i][3];
                // A non-numeric id column throws NumberFormatException and aborts the whole probe.
                temp_controllers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);

                ligne++;
            }
        }

        // The exact-size copy keeps trailing null slots out of the result and out of the duplicate
        // pass below.
        controllers = new CIM_Controller[ligne];
        
        // The duplicate pass that follows runs after this copy and bumps later ids. For three
        // records that share name, type and id 5: pair (0,1) gives 6, pair (0,2) gives 6, then
        // pair (1,2) now matches and gives 7, ending with 5, 6, 7.
        for(int i=0; i<ligne; i++) {
            controllers[i] = temp_controllers[i];
        }

        // If some controllers have the same name, the same device class and the same controller Id
        for (int i = 0;  i < ligne - 1; i++)
            for (int j = i + 1; j < ligne; j++)
                if (controllers[i].Name.equals(controllers[j].Name) && controllers[i].Type.equals(controllers[j].Type) && controllers[i].ControllerId == controllers[j].ControllerId)
                    controllers[j].ControllerId += 1;

        for (int i = 0; i < controllers.length; i++) {
            logger.debug("Other controller " + i + ": \n" + controllers[i].toString());
        }

        return controllers;
    }
}
