/*
 * Holds one rpm package: twelve package fields plus the Name, Version and Release inherited from
 * CIM_SoftwareElement. toString extends the parent's text with the package fields. synchro
 * flattens each object into fifteen values and stores them through synchroTables in two column
 * groups, keyed on Name.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;

/** The CIM_RPMPackage corresponding class: a package of the rpm database. */

public class CIM_RPMPackage extends CIM_SoftwareElement {

	public String Vendor;

	public String BuildDate;

	public String InstallDate;

	public String Groups;

	public String BuildHost;

	public String SourceRPM;

	public int SizeKB;

	public String License;

	public String Signature;

	public String Packager;

	public String Caption;

	public String Description;

	/** The toString method. */
	@Override
	public String toString() {
		String temp = super.toString();
		temp += "Vendor: "+this.Vendor+"\n";
		temp += "BuildDate: "+this.BuildDate+"\n";
		temp += "InstallDate: "+this.InstallDate+"\n";
		temp += "Groups: "+this.Groups+"\n";
		temp += "BuildHost: "+this.BuildHost+"\n";
		temp += "SourceRPM: "+this.SourceRPM+"\n";
		temp += "SizeKB: "+this.SizeKB+"\n";
		temp += "License: "+this.License+"\n";
		temp += "Signature: "+this.Signature+"\n";
		temp += "Packager: "+this.Packager+"\n";
		temp += "Caption: "+this.Caption+"\n";
		temp += "Description: "+this.Description+"\n";
		return temp;
	}

	/** The synchro method. Update the database with the new collected elements, keyed on Name. */
	public static void synchro(Connection connexion, CIM_RPMPackage[] managedElements) {
		Object[][] values = new Object[managedElements.length][];
		for (int i=0; i<managedElements.length; i++) {
			CIM_RPMPackage p = managedElements[i];
			// The first twelve values fill the twelve CIM_C_RPMPackage columns, and the last three
			// fill Name, Version_2 and Release of CIM_C_SoftwareElement. The order must stay
			// aligned with the column lists, and SizeKB is boxed to Integer.
			values[i] = new Object[] { p.Vendor, p.BuildDate, p.InstallDate, p.Groups, p.BuildHost, p.SourceRPM, p.SizeKB,
					p.License, p.Signature, p.Packager, p.Caption, p.Description, p.Name, p.Version, p.Release };
		}
		// Keyed on Name, so a package installed in both runs is matched by its name.
		synchroTables(connexion, "CIM_RPMPackage", "CIM_AG_ComputerSystemSoftwareElement", new String[][] {
				{ "CIM_C_RPMPackage", "Vendor", "BuildDate", "InstallDate", "Groups", "BuildHost", "SourceRPM", "SizeKB",
					"License", "Signature", "Packager", "Caption", "Description" },
				{ "CIM_C_SoftwareElement", "Name", "Version_2", "Release" } }, "Name", values);
	}
}
