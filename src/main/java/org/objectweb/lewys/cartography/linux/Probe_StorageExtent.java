package org.objectweb.lewys.cartography.linux;

/**
 * Abstract class of the probes that retrieve the CIM_StorageExtent elements
 */
public abstract class Probe_StorageExtent extends Probe_LogicalDevice {
}
