/*
 * Abstract base of the computer-system elements; it adds nothing to CIM_ManagedSystemElement.
 */
package org.objectweb.lewys.repository.cim;

abstract public class CIM_ComputerSystem extends CIM_ManagedSystemElement
{
}
