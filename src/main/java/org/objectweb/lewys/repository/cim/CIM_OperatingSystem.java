/*
 * Holds one boot entry: Root, Kernel and OSType, plus the Name, Version and Release inherited from
 * CIM_SoftwareElement. synchro flattens each object into one row of values and hands all rows to
 * synchroTables. Each inner array of synchroTables names a table followed by its columns, and Name
 * is the key.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;

/** The CIM_OperatingSystem corresponding class: a system that the host boots. */

public class CIM_OperatingSystem extends CIM_SoftwareElement {

	public String Root;

	public String Kernel;

	public String OSType;

	/** The toString method. */
	@Override
	public String toString() {
		String temp = super.toString();
		temp += "Root: "+this.Root+"\n";
		temp += "Kernel: "+this.Kernel+"\n";
		temp += "OSType: "+this.OSType+"\n";
		return temp;
	}

	/** The synchro method. Update the database with the new collected elements, keyed on Name. */
	public static void synchro(Connection connexion, CIM_OperatingSystem[] managedElements) {
		Object[][] values = new Object[managedElements.length][];
		for (int i=0; i<managedElements.length; i++) {
			CIM_OperatingSystem os = managedElements[i];
			// The value order must match the column lists below taken end to end: Root, Kernel,
			// OSType, then Name, Version_2, Release. Version goes to the column Version_2.
			values[i] = new Object[] { os.Root, os.Kernel, os.OSType, os.Name, os.Version, os.Release };
		}
		synchroTables(connexion, "CIM_OperatingSystem", "CIM_AG_ComputerSystemSoftwareElement", new String[][] {
				{ "CIM_C_OperatingSystem", "Root", "Kernel", "OSType" },
				{ "CIM_C_SoftwareElement", "Name", "Version_2", "Release" } }, "Name", values);
	}
}
