/*
 * Probe for SCI ports whose get returns null, not an array, so callers must check for null.
 */
package org.objectweb.lewys.cartography.linux;

import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

public class Probe_SCIPort extends Probe_NetworkPort {

    public Probe_SCIPort() {
        super();
    }
    
    @Override
    public CIM_ManagedSystemElement[] get() {
        
        return null;
    }
}
