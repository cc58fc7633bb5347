/*
 * Picks the SCSI storage controllers out of the PCI device table from Pci.fetch and returns them
 * as CIM_SCSIController objects in table order, each logged at debug level.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_SCSIController;

public class Probe_SCSIController extends Probe_Controller {
    
    private static Logger logger = Logger.getLogger(Probe_SCSIController.class);
    
    @Override
    public CIM_ManagedSystemElement[] get() {
        String[][] listControllers = Pci.fetch();
        CIM_SCSIController[] temp_SCSIcontrollers = new CIM_SCSIController[listControllers.length];
        CIM_SCSIController[] SCSIcontrollers = null;
        int ligne = 0;
        for (int i = 0; i < listControllers.length; i++) {
            // Column 3 holds the device class and must match the text exactly, including case.
            // Column 4 gives the name and column 6 the numeric id, which must parse as an int.
            if (listControllers[i][3].equals("SCSI storage controller")) {
                temp_SCSIcontrollers[ligne] = new CIM_SCSIController();
                temp_SCSIcontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
                temp_SCSIcontrollers[ligne].Type = listControllers[i][3];
                temp_SCSIcontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);
                ligne++;
            }
        }
        // Copies the ligne filled slots into an array of exact size; for example, 7 PCI rows with
        // 2 matches give a result of length 2 with no null entries, and no match gives length 0.
        SCSIcontrollers = new CIM_SCSIController[ligne];
        for (int i = 0; i < ligne; i++) {
            SCSIcontrollers[i] = temp_SCSIcontrollers[i];
        }
        for (int i = 0; i < SCSIcontrollers.length; i++) {
            logger.debug("SCSI controller " + i + ": \n" + SCSIcontrollers[i].toString());
        }
        return SCSIcontrollers;
    }
}
