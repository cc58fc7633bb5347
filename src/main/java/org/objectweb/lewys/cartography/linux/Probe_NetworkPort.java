package org.objectweb.lewys.cartography.linux;

/**
 * Abstract class of the probes that retrieve the CIM_NetworkPort elements
 */
public abstract class Probe_NetworkPort extends Probe_LogicalDevice {
}
