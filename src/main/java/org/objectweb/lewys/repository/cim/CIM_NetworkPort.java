/*
 * Adds Status and MACAddress to the logical devices. toString prints only these two fields, one
 * per line.
 */
package org.objectweb.lewys.repository.cim;

abstract public class CIM_NetworkPort extends CIM_LogicalDevice
{
	public String Status;
	public String MACAddress;

	public String toString()
	{
		String temp = null;
		temp = "Status: " + Status + "\n";
		temp += "MACAddress: " + MACAddress + "\n";
		return temp;
	}
}
