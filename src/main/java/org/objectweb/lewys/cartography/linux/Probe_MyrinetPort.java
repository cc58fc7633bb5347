package org.objectweb.lewys.cartography.linux;

import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

/**
 * Find the physical Myrinet ports connected to the system
 *
 */
public class Probe_MyrinetPort extends Probe_NetworkPort {

    @Override
    public CIM_ManagedSystemElement[] get() {
        // Returns null rather than an empty array, so callers must check before iterating.
        return null;
    }
}
