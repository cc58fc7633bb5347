/*
 * Starts the switch program through StandIn.run on port 16161 and queries it with Snmp.fetch. The
 * switch is stopped in a finally block, so the port is freed even when an assertion fails.
 */
package org.objectweb.lewys.cartography.linux.helpers.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.objectweb.lewys.StandIn;

/**
 * Snmp.fetch on the stand-in switch (stubs/switch), which has learned more addresses than it has ports.
 */
public class SnmpTest {

    @Test
    public void fetchGivesEachPortItsTypeAddressAndLearnedAddress() throws Exception {
        StandIn.run("stubs/switch/switch", "start", "16161");
        try {
            String[][] ports = Snmp.fetch("127.0.0.1:16161");
            // There is one row per port, four in all, even though the switch holds extra learned
            // addresses. Each row holds the port index, port address, a type and the learned
            // address.
            assertEquals(4, ports.length);
            // Port 1 has no learned address, so its last entry is null. Port addresses come
            // without leading zeros, while learned ones are zero-padded and upper case.
            assertArrayEquals(new String[] { "1", "0:11:22:33:44:1", "6", null }, ports[0]);
            assertArrayEquals(new String[] { "2", "0:11:22:33:44:2", "6", "00:04:76:8A:3C:5E" }, ports[1]);
            assertArrayEquals(new String[] { "3", "0:11:22:33:44:3", "6", "00:0A:0B:0C:0D:01" }, ports[2]);
            assertArrayEquals(new String[] { "4", "0:11:22:33:44:4", "6", "00:0A:0B:0C:0D:02" }, ports[3]);
        } finally {
            StandIn.run("stubs/switch/switch", "stop", "16161");
        }
    }
}
