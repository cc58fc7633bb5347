/*
 * Turns the PCI rows from Pci.fetch whose class is exactly "USB Controller" into CIM_USBController
 * objects, keeping table order and logging each at debug level.
 */
package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Pci;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_USBController;

public class Probe_USBController extends Probe_Controller {

    private static Logger logger = Logger.getLogger(Probe_USBController.class);

    @Override
    public CIM_ManagedSystemElement[] get() {
        String[][] listControllers = Pci.fetch();
        CIM_USBController[] temp_USBcontrollers = new CIM_USBController[listControllers.length];
        CIM_USBController[] USBcontrollers = null;
        int ligne = 0;
        for (int i = 0; i < listControllers.length; i++) {
            // The comparison is case-sensitive, so the class text must read "USB Controller" with
            // a capital C. Column 4 gives the name and column 6 the int id.
            if (listControllers[i][3].equals("USB Controller")) {
                temp_USBcontrollers[ligne] = new CIM_USBController();
                temp_USBcontrollers[ligne].Name = Tools.clean(listControllers[i][4]);
                temp_USBcontrollers[ligne].Type = listControllers[i][3];
                temp_USBcontrollers[ligne].ControllerId = Integer.parseInt(listControllers[i][6]);
                ligne++;
            }
        }
        // Trims to the match count; for example, 10 rows with 3 USB matches give length 3. With no
        // match the result is an empty array, not null.
        USBcontrollers = new CIM_USBController[ligne];
        for (int i = 0; i < ligne; i++) {
            USBcontrollers[i] = temp_USBcontrollers[i];

        }
        for (int i = 0; i < USBcontrollers.length; i++) {
            logger.debug("USB controller " + i + ": \n" + USBcontrollers[i].toString());
        }
        return USBcontrollers;
    }
}
