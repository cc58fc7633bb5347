package org.objectweb.lewys.cartography.linux;

/**
 * Abstract class of the probes that retrieve the CIM_SoftwareElement elements
 */
public abstract class Probe_SoftwareElement extends Probe_ManagedSystemElement {
}
