/*
 * Collects PCI rows from Pci.fetch whose class is "VGA compatible controller" into
 * CIM_VideoController objects. Besides name and id it also records a size, keeps table order and
 * logs each at debug level.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_VideoController;

public class Probe_VideoController extends Probe_Controller {
    
    private static Logger logger = Logger.getLogger(Probe_VideoController.class);
    
    @Override
    public CIM_ManagedSystemElement[] get() {
        String[][] listControllers = Pci.fetch();
        CIM_VideoController[] temp_Videocontrollers = new CIM_VideoController[listControllers.length];
        CIM_VideoController[] Videocontrollers = null;
        int ligne = 0;
        for (int i = 0; i < listControllers.length; i++) {
            // Only the exact, case-sensitive class text matches, so other display classes in
            // column 3 are not included.
            if (listControllers[i][3].equals("VGA compatible controller")) {
                temp_Videocontrollers[ligne] = new CIM_VideoController();
                temp_Videocontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
                temp_Videocontrollers[ligne].Type = listControllers[i][3];
                // Column 5 is parsed as an int into SizeB and column 6 into ControllerId. A
                // non-numeric value in either throws NumberFormatException out of get.
                temp_Videocontrollers[ligne].SizeB = Integer.parseInt(listControllers[i][5]);
                temp_Videocontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);
                ligne++;
            }
        }
        // Copies the ligne matches into an exact-size array, so 6 rows with 1 VGA match give
        // length 1, and none give length 0.
        Videocontrollers = new CIM_VideoController[ligne];
        for (int i = 0; i < ligne; i++) {
            Videocontrollers[i] = temp_Videocontrollers[i];

        }
        for (int i = 0; i < Videocontrollers.length; i++) {
            logger.debug("Video controller " + i + ": \n" + Videocontrollers[i].toString());
        }
        return Videocontrollers;
    }
}
