package org.objectweb.lewys.repository.cim;

/**
 * Adds a size in kilobytes, and toString prints only that size.
 */
abstract public class CIM_StorageExtent extends CIM_LogicalDevice
{
	public long SizeKB;

	public String toString()
	{
		String temp = null;
		temp = "SizeKB: " + SizeKB + "\n";
		return temp;
	}

}
