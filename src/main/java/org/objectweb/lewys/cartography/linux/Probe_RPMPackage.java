/*
 * Builds one CIM_RPMPackage for each name returned by Rpm.getListOfRPMPackage, then fills it in by
 * running rpm -qi on that name and parsing the output line by line. get creates the array and sets
 * each Name. infoPackageRPM then changes the package it is given, using that Name, so Name must be
 * set before the call. Packages keep the order of the name list and are logged at debug level once
 * all are filled.
 */
package org.objectweb.lewys.cartography.linux;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.command.Rpm;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_RPMPackage;

public class Probe_RPMPackage extends Probe_SoftwareElement {
    
    private static Logger logger = Logger.getLogger(Probe_RPMPackage.class);
    
    public Probe_RPMPackage() {
        super();
    }

    @Override
    public CIM_ManagedSystemElement[] get() {
        String[] listRPM = Rpm.getListOfRPMPackage();
        // The array has exactly one slot per listed name, so an empty list yields an empty array,
        // not null.
        CIM_RPMPackage[] rpms = new CIM_RPMPackage[listRPM.length];
        for (int i = 0; i < listRPM.length; i++) {
            rpms[i] = new CIM_RPMPackage();
            rpms[i].Name = listRPM[i];
            // Each package starts its own rpm process, so the run time grows with the number of
            // installed packages.
            infoPackageRPM(rpms[i]);
        }
        for (int i = 0; i < rpms.length; i++) {
            logger.debug("RPM Package " + i + ": \n" + rpms[i].toString());
        }
        return rpms;
    }
    
    /**
     * Fills the package fields from the output of "rpm -qi"; every line
     * after the "Description" header is appended to the description.
     */
    protected void infoPackageRPM(CIM_RPMPackage rpm) {
        String[] ligne = null;
        String temp = null;
        Process proc = null;
        // Stays false until the Description header is seen and is never reset, so every line after
        // that header counts as description text.
        boolean inDescription = false;
        try {
            // Only standard output is read. An IOException from starting the process or reading
            // its output is printed, and the fields already set are kept.
            proc = Runtime.getRuntime().exec("rpm -qi " + rpm.Name);
            BufferedReader resultat =
                    new BufferedReader(new InputStreamReader(proc.getInputStream()));
            temp = resultat.readLine();
            while (temp != null) {
                ligne = Tools.listOfTokens(temp, ": ");

                // Scans the tokens for known labels. Branches without a break keep scanning, so a
                // second label on the same line, such as Build Host after Install Date or Source
                // RPM after Group, is also picked up.
                for (int i = 0; i < ligne.length; i++) {
                    if (inDescription) {
                        // Appends the whole raw line after Tools.clean, plus a newline. The break
                        // skips label matching, so description text containing a word like Name is
                        // not read as a field.
                        rpm.Description = rpm.Description + Tools.clean(temp) + "\n";
                        break;
                    }
                    if (ligne[i].equals("Name")) {
                        // Takes only the next token, so a value that splits into several tokens
                        // keeps just its first one.
                        rpm.Name = ligne[i + 1];
                    } else if (ligne[i].equals("Version")) {
                        rpm.Version = ligne[i + 1];
                    } else if (ligne[i].equals("Vendor")) {
                        // Multi-word values are rebuilt by joining every remaining token with one
                        // space, which leaves a trailing space; for example, tokens Vendor, A, B
                        // give "A B ".
                        rpm.Vendor = "";
                        for (int j = i + 1; j < ligne.length; j++) {
                            rpm.Vendor = rpm.Vendor + ligne[j] + " ";
                        }
                        break;
                    } else if (ligne[i].equals("Release")) {
                        rpm.Release = ligne[i + 1];
                    } else if (ligne[i].equals("Build") && ligne[i + 1].equals("Date")) {
                        rpm.BuildDate = "";
                        for (int j = i + 2; j < ligne.length; j++) {
                            rpm.BuildDate = rpm.BuildDate + ligne[j] + " ";
                        }
                        break;
                    } else if (ligne[i].equals("Install") && ligne[i + 1].equals("Date")) {
                        rpm.InstallDate = "";
                        // Stops at the Build token so the Build Host label on the same line is not
                        // absorbed. With no break, the loop then reaches that label.
                        for (int j = i + 2; j < ligne.length && !ligne[j].equals("Build"); j++) {
                            rpm.InstallDate = rpm.InstallDate + ligne[j] + " ";
                        }
                    } else if (ligne[i].equals("Group")) {
                        rpm.Groups = "";
                        // Stops at the Source token so the Source RPM label sharing the line is
                        // handled by its own branch further along the same loop.
                        for (int j = i + 1; j < ligne.length && !ligne[j].equals("Source"); j++) {
                            rpm.Groups = rpm.Groups + ligne[j] + " ";
                        }
                    } else if (ligne[i].equals("Build") && ligne[i + 1].equals("Host")) {
                        rpm.BuildHost = "";
                        for (int j = i + 2; j < ligne.length; j++) {
                            rpm.BuildHost = rpm.BuildHost + ligne[j] + " ";
                        }
                        break;
                    } else if (ligne[i].equals("Source") && ligne[i + 1].equals("RPM")) {
                        rpm.SourceRPM = ligne[i + 2];
                    } else if (ligne[i].equals("Size")) {
                        // Only IOException is caught, so a Size token that is not an integer
                        // throws NumberFormatException out of this method and out of get.
                        rpm.SizeKB = Integer.parseInt(ligne[i + 1]);
                    } else if (ligne[i].equals("License")) {
                        rpm.License = "";
                        for (int j = i + 1; j < ligne.length; j++) {
                            rpm.License = rpm.License + ligne[j] + " ";
                        }
                        break;
                    } else if (ligne[i].equals("Signature")) {
                        rpm.Signature = "";
                        for (int j = i + 1; j < ligne.length; j++) {
                            rpm.Signature = rpm.Signature + ligne[j] + " ";
                        }
                        break;
                    } else if (ligne[i].equals("Packager")) {
                        rpm.Packager = "";
                        for (int j = i + 1; j < ligne.length; j++) {
                            rpm.Packager = rpm.Packager + ligne[j] + " ";
                        }
                        break;
                    } else if (ligne[i].equals("Summary")) {
                        rpm.Caption = "";
                        for (int j = i + 1; j < ligne.length; j++) {
                            // Each Summary token is passed through Tools.clean on its own before
                            // the tokens are joined.
                            rpm.Caption = rpm.Caption + Tools.clean(ligne[j]) + " ";
                        }
                        break;
                    } else if (ligne[i].equals("Description")) {
                        // Clears Description so the appends that follow start from an empty
                        // string, not from any earlier value.
                        rpm.Description = "";
                        inDescription = true;
                        break;
                    }
                }
                temp = resultat.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
