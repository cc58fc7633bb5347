/*
 * Abstract base of the logical devices; it adds nothing to CIM_ManagedSystemElement.
 */
package org.objectweb.lewys.repository.cim;

abstract public class CIM_LogicalDevice extends CIM_ManagedSystemElement
{
}
