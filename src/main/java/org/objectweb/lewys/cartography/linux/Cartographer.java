/*
 * Reads the settings from cartography.properties and opens one JDBC connection with them. With
 * --init it first rebuilds the repository, then runs the probes one after another and passes each
 * non-null result array to CIM_ManagedSystemElement.synchro over that same connection. Every
 * probe's elements are stored before the next probe runs, so the array order is the order of
 * storage. The connection is closed only once the last probe is done.
 */
package org.objectweb.lewys.cartography.linux;

import java.io.File;
import java.sql.Connection;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;

/**
 * The Cartographer: runs every probe on this machine and stores what they find in the CIM
 * repository that the settings cartography.properties name.
 *
 * Usage: Cartographer [--init], where --init first builds the repository from its schema.
 */
public class Cartographer {

    private static Logger logger = Logger.getLogger(Cartographer.class);

    public static void main(String[] args) throws Exception {
        // Loaded once: the same Properties feed the connection and, with --init, the "schema" and
        // "database" keys.
        Properties settings = DatabaseConnection.settings("cartography.properties");
        Connection connexion = DatabaseConnection.connectToDatabase(settings);

        // Only the first argument is looked at. With no argument, or with any other word, the
        // existing repository is synchronised as it is.
        if (args.length > 0 && args[0].equals("--init")) {
            // The schema is a classpath resource at the root, turned into a file path through its
            // URI. getResource gives null when the resource is missing, and File(URI) accepts only
            // file: URIs, so the schema must be a plain file and not inside a jar.
            String schema = new File(Cartographer.class.getResource("/" + settings.getProperty("schema")).toURI()).getPath();
            logger.info("Building the repository " + settings.getProperty("database") + " from " + schema);
            // Runs before any probe, so the synchro calls below work on the rebuilt repository.
            DatabaseConnection.initDatabase(connexion, schema, settings.getProperty("database"));
        }

        // The computer system comes first: every other synchro looks its Id up by host name.
        Probe_ManagedSystemElement[] probes = new Probe_ManagedSystemElement[] {
            new Probe_UnitaryComputerSystem(), new Probe_Processor(), new Probe_Memory(),
            new Probe_OperatingSystem(), new Probe_RPMPackage(), new Probe_DiskPartition(),
            new Probe_DiskDrive(), new Probe_MediaAccessDevice(), new Probe_IPPort(),
            new Probe_NetworkController(), new Probe_MyrinetPort(), new Probe_SCIPort(),
            new Probe_Controller(), new Probe_IDEController(), new Probe_SCSIController(),
            new Probe_VideoController(), new Probe_SerialController(), new Probe_USBController(),
            new Probe_PCIController() };

        for (int i = 0; i < probes.length; i++) {
            CIM_ManagedSystemElement[] elements = probes[i].get();
            // Probe_MyrinetPort and Probe_SCIPort find nothing and return null.
            if (elements != null) {
                logger.info(probes[i].getClass().getSimpleName() + ": " + elements.length + " element(s)");
                CIM_ManagedSystemElement.synchro(connexion, elements);
            }
        }
        // Closed after the loop because every synchro call shares this one connection.
        connexion.close();
        logger.info("Cartography done.");
    }
}
