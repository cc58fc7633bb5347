package org.objectweb.lewys.repository.cim;

/**
 * The CIM_PCIController class: a PCI bridge found by Probe_PCIController.
 */
public class CIM_PCIController extends CIM_Controller {
}
