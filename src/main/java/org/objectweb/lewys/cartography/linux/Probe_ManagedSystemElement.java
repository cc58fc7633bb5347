package org.objectweb.lewys.cartography.linux;

import org.apache.log4j.Logger;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

/**
 * Abstract class used by the cartography system to retrieve the cim information
 *
 */
public abstract class Probe_ManagedSystemElement {

    /**
     * The logger is private, so subclasses cannot use it and each probe declares its own.
     */
    private static Logger logger = Logger.getLogger(Probe_Processor.class);

    /** Abstract method used to retrieve the information relative to a cim object
     * 
     * @return CIM_ManagedSystemElement - A table contains all the cim objects of the same type
     */
    public abstract CIM_ManagedSystemElement[] get();
}
