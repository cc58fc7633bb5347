/*
 * Selects the serial controllers from the PCI device rows that Pci.fetch returns and turns each
 * into a CIM_SerialController. It keeps table order and logs every result at debug level.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_SerialController;

public class Probe_SerialController extends Probe_Controller {
    
    private static Logger logger = Logger.getLogger(Probe_SerialController.class);
    
    @Override
    public CIM_ManagedSystemElement[] get() {
        String[][] listControllers = Pci.fetch();
        CIM_SerialController[] temp_Serialcontrollers = new CIM_SerialController[listControllers.length];
        CIM_SerialController[] Serialcontrollers = null;
        int ligne = 0;
        for (int i = 0; i < listControllers.length; i++) {
            // Matching is exact and case-sensitive on column 3. Column 4 supplies the cleaned name
            // and column 6 an id parsed as int, which throws NumberFormatException if it is not
            // numeric.
            if (listControllers[i][3].equals("Serial controller")) {
                temp_Serialcontrollers[ligne] = new CIM_SerialController();
                temp_Serialcontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
                temp_Serialcontrollers[ligne].Type = listControllers[i][3];
                temp_Serialcontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);
                ligne++;
            }
        }
        // The first array is sized for every PCI row. Only the first ligne slots are copied, so 5
        // rows with 1 serial match return an array of length 1.
        Serialcontrollers = new CIM_SerialController[ligne];
        for (int i = 0; i < ligne; i++) {
            Serialcontrollers[i] = temp_Serialcontrollers[i];
            
        }
        for (int i = 0; i < Serialcontrollers.length; i++) {
            logger.debug("Serial controller " + i + ": \n" + Serialcontrollers[i].toString());
        }
        return Serialcontrollers;
    }
}
