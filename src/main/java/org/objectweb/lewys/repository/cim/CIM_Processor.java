/*
 * Holds one processor of /proc/cpuinfo. synchro turns every object into a row of six values and
 * stores them through synchroTables, keyed on ProcessorID. Unlike the other classes, toString does
 * not start from the parent's text.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;

/** The CIM_Processor corresponding class. */

public class CIM_Processor extends CIM_LogicalDevice {

	/** The rank of the processor in /proc/cpuinfo, the matching key in synchro. */
	public int ProcessorID;

	public String VendorID;

	public String Family;

	public String ModelName;

	public String ClockSpeedMhz;

	public String CacheSizeKB;

	/** The toString method. */
	@Override
	public String toString() {
		String temp = "ProcessorID: "+this.ProcessorID+"\n";
		temp += "VendorID: "+this.VendorID+"\n";
		temp += "Family: "+this.Family+"\n";
		temp += "ModelName: "+this.ModelName+"\n";
		temp += "ClockSpeedMhz: "+this.ClockSpeedMhz+"\n";
		temp += "CacheSizeKB: "+this.CacheSizeKB+"\n";
		return temp;
	}

	/** The synchro method. Update the database with the new collected elements. */
	public static void synchro(Connection connexion, CIM_Processor[] managedElements) {
		Object[][] values = new Object[managedElements.length][];
		for (int i=0; i<managedElements.length; i++) {
			CIM_Processor p = managedElements[i];
			// The int ProcessorID is boxed to Integer. All six values go to CIM_C_Processor,
			// because the CIM_C_LogicalDevice list below names no column.
			values[i] = new Object[] { p.ProcessorID, p.VendorID, p.Family, p.ModelName, p.ClockSpeedMhz, p.CacheSizeKB };
		}
		synchroTables(connexion, "CIM_Processor", "CIM_AG_ComputerSystemLogicalDevice", new String[][] {
				{ "CIM_C_Processor", "ProcessorID", "VendorID", "Family", "ModelName", "ClockSpeedMhz", "CacheSizeKB" },
				{ "CIM_C_LogicalDevice" } }, "ProcessorID", values);
	}
}
