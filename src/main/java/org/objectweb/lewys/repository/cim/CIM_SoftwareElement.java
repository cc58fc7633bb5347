package org.objectweb.lewys.repository.cim;

/**
 * Holds a software element's name, version and release, and toString prints each on its own
 * labelled line.
 */
abstract public class CIM_SoftwareElement extends CIM_ManagedSystemElement
{
	public String Name;
	public String Version;
	public String Release;

	public String toString()
	{
		String temp = null;
		temp = "Name : " + Name + "\n";
		temp += "Version : " + Version + "\n";
		temp += "Release : " + Release + "\n";
		return temp;
	}
}
