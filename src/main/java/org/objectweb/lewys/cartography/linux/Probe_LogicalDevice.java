package org.objectweb.lewys.cartography.linux;

/**
 * Abstract class of the probes that retrieve the CIM_LogicalDevice elements
 */
public abstract class Probe_LogicalDevice extends Probe_ManagedSystemElement {
}
