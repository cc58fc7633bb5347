package org.objectweb.lewys.repository.cim;

abstract public class CIM_SoftwareElement extends CIM_ManagedSystemElement
{
	public String Name;
	public String Version_2;
	public String Release;

	/**
	 * Version_2 is printed under the label "Version".
	 */
	public String toString()
	{
		String temp = null;
		temp = "Name : " + Name + "\n";
		temp += "Version : " + Version_2 + "\n";
		temp += "Release : " + Release + "\n";
		return temp;
	}
}
