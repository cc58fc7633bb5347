package org.objectweb.lewys.cartography.linux;

/**
 * Abstract class of the probes that retrieve the CIM_ComputerSystem elements
 */
public abstract class Probe_ComputerSystem extends Probe_ManagedSystemElement {
}
