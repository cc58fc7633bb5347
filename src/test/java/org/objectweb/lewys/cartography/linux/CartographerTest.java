/*
 * Every test starts by running Cartographer with --init, which rebuilds the repository and fills
 * it once, and then opens its own connection with the same settings to query it. Tests that change
 * machine files or installed packages run Cartographer a second time without --init. They put
 * everything back in finally, so the next test finds the machine as it was. Element counts and Ids
 * are compared as ordered text lists.
 */
package org.objectweb.lewys.cartography.linux;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.objectweb.lewys.StandIn;
import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * The Cartographer on the stand-in machine, into the tests' own repository.
 */
public class CartographerTest {

    private Connection connection;

    @Before
    public void buildRepository() throws Exception {
        // The first full run, so every test sees the Ids of a fresh cartography.
        Cartographer.main(new String[] { "--init" });
        connection = DatabaseConnection.connectToDatabase(DatabaseConnection.settings("cartography.properties"));
    }

    @After
    public void close() throws Exception {
        connection.close();
    }

    private List<String> rows(String sql) throws Exception {
        return StandIn.rows(connection, sql);
    }

    private List<String> elements() throws Exception {
        // Class and Id pairs in a fixed order, so two snapshots compare position by position.
        return rows("SELECT CONCAT(Class, ' ', Id) FROM CIM_C_ManagedSystemElement ORDER BY Class, Id");
    }

    @Test
    public void storesEveryKindOfElementWithItsLinks() throws Exception {
        assertEquals(Arrays.asList("standin example.org"), rows("SELECT CONCAT(HostName, ' ', DomainName) FROM CIM_C_UnitaryComputerSystem"));
        // One count per class from the first run. A class with no element forms no group and so
        // has no entry.
        assertEquals(Arrays.asList("CIM_Controller 1", "CIM_DiskDrive 2", "CIM_DiskPartition 5", "CIM_IDEController 1",
                "CIM_IPPort 2", "CIM_MediaAccessDevice 2", "CIM_Memory 1", "CIM_NetworkController 1", "CIM_OperatingSystem 2",
                "CIM_Processor 2", "CIM_RPMPackage 2", "CIM_SCSIController 1", "CIM_SerialController 1",
                "CIM_UnitaryComputerSystem 1", "CIM_USBController 2", "CIM_VideoController 1"),
                rows("SELECT CONCAT(Class, ' ', COUNT(*)) FROM CIM_C_ManagedSystemElement GROUP BY Class ORDER BY Class"));
        // The rows show that whole disks such as hda are stored as partitions too, each based on
        // the drive of the same name. The drive is found among the media access devices by its
        // class CIM_DiskDrive.
        assertEquals(Arrays.asList("hda hda", "hda1 hda", "hda2 hda", "sda sda", "sda1 sda"),
                rows("SELECT CONCAT(p.Name, ' ', d.Name) FROM CIM_AS_DiskPartitionBasedOnDiskDrive a JOIN CIM_C_DiskPartition p ON p.Id = a.Antecedent"
                        + " JOIN CIM_C_MediaAccessDevice d ON d.Id = a.Dependant AND d.Class = 'CIM_DiskDrive' ORDER BY p.Name"));
        // The controller name is the /proc/pci name with its dot and revision cut, as Pci.fetch
        // trims it.
        assertEquals(Arrays.asList("eth0 3Com Corporation 3c905C-TX/TX-M [Tornado]"),
                rows("SELECT CONCAT(i.InterfaceName, ' ', c.Name) FROM CIM_AS_NetworkPortController a JOIN CIM_C_IPPort i ON i.Id = a.AntecedentId"
                        + " JOIN CIM_C_Controller c ON c.Id = a.Dependant AND c.Class = 'CIM_NetworkController'"));
    }

    @Test
    public void laterRunRemovesWhatTheMachineLostWithItsLinks() throws Exception {
        // Writing "" returns the current content, which is then written back changed; the same
        // pattern is used for each file below.
        String pci = StandIn.write("/proc/pci", "");
        // Inserts "New " after the class of each indented "class: " line, so "    Ethernet
        // controller: 3Com ..." becomes "    Ethernet controller: New 3Com ...", and every PCI
        // device is renamed.
        StandIn.write("/proc/pci", pci.replaceAll("(?m)^(    \\S[^:]*: )", "$1New "));
        // Only the header is left, so no SCSI device is found.
        String scsi = StandIn.write("/proc/scsi/scsi", "Attached devices: \n");
        String partitions = StandIn.write("/proc/partitions", "");
        // Drops every line that mentions sda, which removes both sda and sda1.
        StandIn.write("/proc/partitions", partitions.replaceAll(".*sda.*\n", ""));
        String meminfo = StandIn.write("/proc/meminfo", "");
        // Doubles the reported memory, from 514604 to 1029208.
        StandIn.write("/proc/meminfo", meminfo.replace("514604", "1029208"));
        try {
            // No --init, so this second run synchronises into the repository the first run filled.
            Cartographer.main(new String[0]);

            // The controllers, renamed, and the memory, resized, are replaced; sda, sda1 and sr0 are gone.
            assertEquals(Arrays.asList("CIM_Controller 1", "CIM_DiskDrive 1", "CIM_DiskPartition 3", "CIM_IDEController 1", "CIM_IPPort 2",
                    "CIM_MediaAccessDevice 1", "CIM_Memory 1", "CIM_NetworkController 1", "CIM_OperatingSystem 2", "CIM_Processor 2", "CIM_RPMPackage 2",
                    "CIM_SCSIController 1", "CIM_SerialController 1", "CIM_UnitaryComputerSystem 1", "CIM_USBController 2", "CIM_VideoController 1"),
                    rows("SELECT CONCAT(Class, ' ', COUNT(*)) FROM CIM_C_ManagedSystemElement GROUP BY Class ORDER BY Class"));
            // No link is left to an element that is gone.
            assertEquals(Arrays.asList(), rows("SELECT CONCAT(a.GroupComponentClass, ' ', a.GroupComponentId) FROM CIM_AG_ComputerSystemLogicalDevice a"
                    + " LEFT JOIN CIM_C_ManagedSystemElement e ON e.Id = a.GroupComponentId AND e.Class = a.GroupComponentClass WHERE e.Id IS NULL"));
            // No partition link may point at a removed partition.
            assertEquals(Arrays.asList(), rows("SELECT a.Antecedent FROM CIM_AS_DiskPartitionBasedOnDiskDrive a LEFT JOIN CIM_C_DiskPartition p ON p.Id = a.Antecedent WHERE p.Id IS NULL"));
        } finally {
            StandIn.write("/proc/pci", pci);
            StandIn.write("/proc/scsi/scsi", scsi);
            StandIn.write("/proc/partitions", partitions);
            StandIn.write("/proc/meminfo", meminfo);
        }
    }

    @Test
    public void initBuildsARepositoryThatIsNotThereYet() throws Exception {
        // Drops the repository the tests use, so initDatabase must create it from nothing.
        connection.createStatement().executeUpdate("DROP DATABASE cim_test");
        try {
            DatabaseConnection.initDatabase(connection, new File(getClass().getResource("/cim.sql").toURI()).getPath(), "cim_test");
            // The schema yields 31 tables in cim_test.
            assertEquals(Arrays.asList("31"), rows("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'cim_test'"));
        } finally {
            // IF NOT EXISTS makes this a no-op when initDatabase worked, and otherwise restores an
            // empty database for the next @Before.
            connection.createStatement().executeUpdate("CREATE DATABASE IF NOT EXISTS cim_test");
        }
    }

    @Test
    public void laterRunFollowsTheMachinesChanges() throws Exception {
        List<String> before = elements();
        String cpuinfo = "/proc/cpuinfo";
        String old = StandIn.write(cpuinfo, "");
        // Replaces the last "930.305", the second processor's speed, with "1000.000". The + 7
        // skips exactly the seven characters of "930.305".
        StandIn.write(cpuinfo, old.substring(0, old.lastIndexOf("930.305")) + "1000.000" + old.substring(old.lastIndexOf("930.305") + 7));
        String partitions = "/proc/partitions";
        String oldPartitions = StandIn.write(partitions, "");
        // Halves hda1 from 32768 to 16384 blocks.
        StandIn.write(partitions, oldPartitions.replace("32768 hda1", "16384 hda1"));
        // Removes one package and installs another from the directory in STANDIN_RPMS, so one
        // package goes and a new one comes.
        StandIn.run("rpm", "-e", "standin-docs");
        StandIn.run("rpm", "-i", "--nodeps", "--force-debian", System.getenv("STANDIN_RPMS") + "/standin-extra-1.0-1.noarch.rpm");
        try {
            Cartographer.main(new String[0]);

            // The kept package keeps Id 2 and the new one gets Id 3. Id 1, the removed package, is
            // not reused.
            assertEquals(Arrays.asList("standin-extra 3", "standin-tools 2"),
                    rows("SELECT CONCAT(Name, ' ', Id) FROM CIM_C_SoftwareElement WHERE Class = 'CIM_RPMPackage' ORDER BY Name"));
            // The computer system's links follow the packages: only Ids 2 and 3 remain.
            assertEquals(Arrays.asList("2", "3"), rows("SELECT a.GroupComponentId FROM CIM_AG_ComputerSystemSoftwareElement a"
                    + " JOIN CIM_C_RPMPackage p ON p.Id = a.GroupComponentId WHERE a.GroupComponentClass = 'CIM_RPMPackage' ORDER BY p.Id"));
            // Both processors keep Ids 1 and 2, matched on ProcessorID. Only the changed speed is
            // updated in place.
            assertEquals(Arrays.asList("1 0 930.305", "2 1 1000.000"),
                    rows("SELECT CONCAT(Id, ' ', ProcessorID, ' ', ClockSpeedMhz) FROM CIM_C_Processor ORDER BY Id"));
            // hda1 keeps Id 2 and its new size shows in Release, quoted with backticks because
            // RELEASE is a reserved word in MySQL.
            assertEquals(Arrays.asList("2 16384"), rows("SELECT CONCAT(e.Id, ' ', e.`Release`) FROM CIM_C_StorageExtent e JOIN CIM_C_DiskPartition p"
                    + " ON p.Id = e.Id AND e.Class = 'CIM_DiskPartition' WHERE p.Name = 'hda1'"));
            before.remove("CIM_RPMPackage 1");
            // The expected list is the first run's list with package 1 replaced by package 3,
            // placed right after package 2 to keep the Class and Id order. The processor and
            // partition changes add no new Id.
            before.add(before.indexOf("CIM_RPMPackage 2") + 1, "CIM_RPMPackage 3");
            assertEquals(before, elements());
        } finally {
            // Puts back the files and packages in the same order they were changed, so the machine
            // is as before for the next test.
            StandIn.write(cpuinfo, old);
            StandIn.write(partitions, oldPartitions);
            StandIn.run("rpm", "-e", "standin-extra");
            StandIn.run("rpm", "-i", "--nodeps", "--force-debian", System.getenv("STANDIN_RPMS") + "/standin-docs-1.0-1.noarch.rpm");
        }
    }
}
