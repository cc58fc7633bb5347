/*
 * Static helpers for the tests. rows returns the first column of a query, run starts a command and
 * asserts it exits with 0, and write replaces a file and returns its former content. Because write
 * returns that content, a test can restore a file in a finally block.
 */
package org.objectweb.lewys;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the tests: queries, commands, and changes to the files of the stand-in machine
 * (stubs/machine/run, inside which the tests run).
 */
public class StandIn {

    /** The first column of each row of a query, as text. */
    public static List<String> rows(Connection connection, String sql) throws SQLException {
        List<String> rows = new ArrayList<String>();
        // A new statement per call. Closing it through rs.getStatement() also closes its result
        // set.
        ResultSet rs = connection.createStatement().executeQuery(sql);
        while (rs.next())
            rows.add(rs.getString(1));
        rs.getStatement().close();
        return rows;
    }

    /** Runs a command, which must succeed. */
    public static void run(String... command) throws Exception {
        // inheritIO sends the command's output to the test's own console. waitFor blocks until the
        // command exits.
        Process process = new ProcessBuilder(command).inheritIO().start();
        // The failure message is the command joined with spaces.
        assertEquals(String.join(" ", command), 0, process.waitFor());
    }

    /** Writes a file of the stand-in machine and returns what it held. */
    public static String write(String path, String content) throws Exception {
        // ISO-8859-1 maps every byte to one char and back, so any file content round-trips
        // unchanged.
        String old = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        // Files.write with no options truncates the existing file before writing.
        Files.write(Paths.get(path), content.getBytes(StandardCharsets.ISO_8859_1));
        return old;
    }
}
