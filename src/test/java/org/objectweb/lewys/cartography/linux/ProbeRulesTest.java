/*
 * Checks what each Linux probe builds from the machine files it reads. Each test calls get() on a
 * fresh probe, turns the returned elements into strings, and compares them with expected lists.
 * Tests that need other input swap a file's content through StandIn.write, which returns the
 * previous content. They write that content back in a finally block, so later tests still see the
 * shared data they expect.
 */
package org.objectweb.lewys.cartography.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.objectweb.lewys.StandIn;
import org.objectweb.lewys.repository.cim.CIM_Controller;
import org.objectweb.lewys.repository.cim.CIM_DiskDrive;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_MediaAccessDevice;
import org.objectweb.lewys.repository.cim.CIM_OperatingSystem;
import org.objectweb.lewys.repository.cim.CIM_RPMPackage;

/**
 * The rules of the probes, on the stand-in machine's data.
 */
public class ProbeRulesTest {

    /** Each controller as "Type: Name #ControllerId". */
    private static List<String> controllers(Probe_ManagedSystemElement probe) {
        // Every element is cast to CIM_Controller, so a probe that returns any other element type
        // fails the test with a ClassCastException. Strings keep the order the probe returns.
        List<String> res = new ArrayList<String>();
        for (CIM_ManagedSystemElement element : probe.get()) {
            CIM_Controller controller = (CIM_Controller) element;
            res.add(controller.Type + ": " + controller.Name + " #" + controller.ControllerId);
        }
        return res;
    }

    @Test
    public void eachPciRowGoesToTheProbeOfItsClass() {
        // Each probe keeps only the rows of its own PCI class, so the same data gives exactly one
        // row each to the host bridge, PCI bridge, IDE, SCSI, serial, video and network probes.
        assertEquals(Arrays.asList("Host bridge: Intel Corp. 440BX/ZX/DX - 82443BX/ZX/DX Host bridge #0"), controllers(new Probe_Controller()));
        assertEquals(Arrays.asList("PCI bridge: Intel Corp. 440BX/ZX/DX - 82443BX/ZX/DX AGP bridge #1"), controllers(new Probe_PCIController()));
        assertEquals(Arrays.asList("IDE interface: Intel Corp. 82371AB/EB/MB PIIX4 IDE #7"), controllers(new Probe_IDEController()));
        // The USB probe is the one that gets two rows, in the order they appear in the file.
        assertEquals(Arrays.asList("USB Controller: Intel Corp. 82371AB/EB/MB PIIX4 USB #7", "USB Controller: NEC Corporation USB #9"),
                controllers(new Probe_USBController()));
        assertEquals(Arrays.asList("SCSI storage controller: Adaptec AIC-7892A U160/m #15"), controllers(new Probe_SCSIController()));
        assertEquals(Arrays.asList("Serial controller: US Robotics/3Com 56K FaxModem Model 5610 #16"), controllers(new Probe_SerialController()));
        assertEquals(Arrays.asList("VGA compatible controller: nVidia Corporation NV11 [GeForce2 MX] #0"), controllers(new Probe_VideoController()));
        assertEquals(Arrays.asList("Ethernet controller: 3Com Corporation 3c905C-TX/TX-M [Tornado] #17"), controllers(new Probe_NetworkController()));
    }

    @Test
    public void controllersAlikeInNameClassAndIdGetTheNextId() throws Exception {
        // Three functions of device 5 come back with the "(rev 1)." suffix dropped. The first Acme
        // Bridge takes the device number 5 as its id, and the identical second one moves on to 6.
        // Acme Hub differs in name, so it keeps 5.
        String old = StandIn.write("/proc/pci", "PCI devices found:\n"
                + "  Bus  0, device   5, function  0:\n    Host bridge: Acme Bridge (rev 1).\n"
                + "  Bus  0, device   5, function  1:\n    Host bridge: Acme Bridge (rev 1).\n"
                + "  Bus  0, device   5, function  2:\n    Host bridge: Acme Hub (rev 1).\n");
        try {
            assertEquals(Arrays.asList("Host bridge: Acme Bridge #5", "Host bridge: Acme Bridge #6", "Host bridge: Acme Hub #5"),
                    controllers(new Probe_Controller()));
        } finally {
            StandIn.write("/proc/pci", old);
        }
    }

    @Test
    public void scsiDisksTakeTheDirectAccessRowsInTurn() throws Exception {
        // Disks come out in partition-table order: sda, hda, sdb, sdc. The sda1 line names a
        // partition of sda and yields no disk of its own.
        String partitions = StandIn.write("/proc/partitions", "major minor  #blocks  name\n\n"
                + "   8     0      32768 sda\n   8     1      31744 sda1\n   3     0      65536 hda\n"
                + "   8    16      16384 sdb\n   8    32       8192 sdc\n");
        // The middle SCSI row is a CD-ROM. sda takes the first Direct-Access row, and sdb skips
        // the CD-ROM to take the third row. sdc finds no Direct-Access row left, which is why its
        // Model is null.
        String scsi = StandIn.write("/proc/scsi/scsi", "Attached devices: \n"
                + "Host: scsi0 Channel: 00 Id: 00 Lun: 00\n  Vendor: IBM      Model: DDYS-T18350N     Rev: S96H\n"
                + "  Type:   Direct-Access                    ANSI SCSI revision: 03\n"
                + "Host: scsi0 Channel: 00 Id: 04 Lun: 00\n  Vendor: PLEXTOR  Model: CD-ROM PX-40TS   Rev: 1.01\n"
                + "  Type:   CD-ROM                           ANSI SCSI revision: 02\n"
                + "Host: scsi0 Channel: 00 Id: 05 Lun: 00\n  Vendor: SEAGATE  Model: ST318451LW       Rev: 0003\n"
                + "  Type:   Direct-Access                    ANSI SCSI revision: 03\n");
        try {
            List<String> disks = new ArrayList<String>();
            for (CIM_ManagedSystemElement element : new Probe_DiskDrive().get()) {
                CIM_DiskDrive disk = (CIM_DiskDrive) element;
                disks.add(disk.Name + " " + disk.Type + " " + disk.SizeKB + " " + disk.Model + " " + disk.Version + " " + disk.Cache);
            }
            // Model joins the SCSI vendor and model text. SCSI disks keep a null Version and a
            // Cache of 0, while hda's model, version and cache come from the IDE data, which this
            // test leaves as it is.
            assertEquals(Arrays.asList("sda scsi-disk 32768 IBM DDYS-T18350N null 0",
                    "hda ide-disk 65536 QUANTUM FIREBALLlct10 20 1.17 418",
                    "sdb scsi-disk 16384 SEAGATE ST318451LW null 0",
                    "sdc scsi-disk 8192 null null 0"), disks);
        } finally {
            StandIn.write("/proc/partitions", partitions);
            StandIn.write("/proc/scsi/scsi", scsi);
        }
    }

    @Test
    public void mediaAccessDevicesAreTheCdRomsEachOnce() throws Exception {
        List<String> devices = new ArrayList<String>();
        for (CIM_ManagedSystemElement element : new Probe_MediaAccessDevice().get()) {
            CIM_MediaAccessDevice device = (CIM_MediaAccessDevice) element;
            devices.add(device.Name + " " + device.Type + " " + device.Model + " " + device.Version);
        }
        // With the files unchanged, there is one IDE and one SCSI CD-ROM, each listed once.
        assertEquals(Arrays.asList("hdc ide-cdrom LG CD-ROM CRD-8522B 4.59", "sr0 scsi-cdrom PLEXTOR CD-ROM PX-40TS null"), devices);
        // A tower of eleven SCSI CD-ROMs.
        String tower = "Attached devices: \n";
        // i % 10 makes the Id field repeat 00 after 09, yet each of the 11 rows still yields its
        // own device.
        for (int i = 0; i < 11; i++)
            tower += "Host: scsi0 Channel: 00 Id: 0" + i % 10 + " Lun: 00\n  Vendor: PLEXTOR  Model: CD-ROM PX-40TS   Rev: 1.01\n"
                    + "  Type:   CD-ROM                           ANSI SCSI revision: 02\n";
        String scsi = StandIn.write("/proc/scsi/scsi", tower);
        try {
            CIM_ManagedSystemElement[] all = new Probe_MediaAccessDevice().get();
            // 12 is the 11 SCSI drives plus hdc. The last drive is named sr10 although its Id
            // reads 00, so the sr number follows the row count, not the Id.
            assertEquals(12, all.length);
            assertEquals("sr10", ((CIM_MediaAccessDevice) all[11]).Name);
        } finally {
            StandIn.write("/proc/scsi/scsi", scsi);
        }
    }

    @Test
    public void theRunningKernelsEntryTakesItsReleaseAndType() {
        CIM_ManagedSystemElement[] systems = new Probe_OperatingSystem().get();
        // The running kernel's entry comes first. It alone takes the Release string, "Linux" as
        // OSType, and the Root and Kernel of its boot entry. The other entry keeps a null Release
        // and gets its parenthesised version as OSType.
        assertEquals(2, systems.length);
        CIM_OperatingSystem running = (CIM_OperatingSystem) systems[0];
        CIM_OperatingSystem other = (CIM_OperatingSystem) systems[1];
        // Name carries the version in parentheses, and Version is that same text without them.
        assertEquals(Arrays.asList("Red Hat Linux (2.4.20-8)", "2.4.20-8", "#1 Thu Mar 13 17:54:28 EST 2003", "Linux", "(hd0,0)", "/vmlinuz-2.4.20-8"),
                Arrays.asList(running.Name, running.Version, running.Release, running.OSType, running.Root, running.Kernel));
        assertEquals(Arrays.asList("Red Hat Linux (2.4.18-14)", "2.4.18-14", null, "(2.4.18-14)"),
                Arrays.asList(other.Name, other.Version, other.Release, other.OSType));
    }

    @Test
    public void rpmQiFillsThePackages() {
        CIM_ManagedSystemElement[] packages = new Probe_RPMPackage().get();
        // The rpm -qi output yields two packages, with standin-docs first.
        assertEquals(2, packages.length);
        CIM_RPMPackage docs = (CIM_RPMPackage) packages[0];
        CIM_RPMPackage tools = (CIM_RPMPackage) packages[1];
        // Most text fields keep the trailing space of their line, while Name, Version, Release and
        // SourceRPM come back without it.
        assertEquals(Arrays.asList("standin-tools", "1.0", "1", "Stand-in Software ", "Applications/System ", "GPL ",
                "Stand-in Team <team@example.org> ", "Tools of the stand-in machine ", "standin-tools-1.0-1.src.rpm", "(none) "),
                Arrays.asList(tools.Name, tools.Version, tools.Release, tools.Vendor, tools.Groups, tools.License,
                        tools.Packager, tools.Caption, tools.SourceRPM, tools.Signature));
        // The description's apostrophe comes back as a space.
        assertEquals("Tools of the stand-in machine, a package of the stand-in machine s rpm database.\n", tools.Description);
        assertEquals("standin-docs", docs.Name);
        // Fields absent from a package's entry stay null rather than becoming empty strings.
        assertNull(docs.Vendor);
        assertNull(docs.Packager);
    }
}
