/*
 * Runs the repository's offline tools against a PostgreSQL database that is rebuilt before every
 * test. The @Before method drops the public schema and recreates it from monitoring.sql, so each
 * test starts empty and serial ids restart at 1. Tests seed rows through execute, run one tool,
 * then read its output tables back through rows and compare the strings. The populator test
 * instead loads a generated SQL script with the psql client and counts what it created.
 */
package org.objectweb.lewys.repository.util;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.objectweb.lewys.StandIn;
import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * The offline tools of the monitoring repository, on the tests' own database rebuilt from the
 * schema.
 */
public class MonitoringToolsTest {

    /**
     * Opened in buildRepository and closed in close, so each test gets its own connection.
     */
    private Connection connection;

    @Before
    public void buildRepository() throws Exception {
        connection = DatabaseConnection.connectToDatabase(DatabaseConnection.settings("monitoring.properties"));
        InputStream schema = getClass().getResourceAsStream("/monitoring.sql");
        Statement statement = connection.createStatement();
        // Dropping everything makes ids restart at 1, which execute's hard-coded foreign keys
        // (probe_class 1, pump 1, probe 1) depend on.
        statement.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public");
        // The whole schema file is sent as a single statement string.
        statement.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
        statement.close();
    }

    @After
    public void close() throws Exception {
        connection.close();
    }

    private List<String> rows(String sql) throws Exception {
        // Each result row comes back as one string, so the queries concatenate their columns with
        // ||.
        return StandIn.rows(connection, sql);
    }

    /** Two resource types, and three resources: 1 and 2 of "cpu user", 3 of "Total memory". */
    private void execute(String... sql) throws Exception {
        Statement statement = connection.createStatement();
        // The probe_resources ids follow insertion order: 1 and 2 are resource_id 0 and 1 of type
        // 1, and 3 is resource_id 0 of type 2.
        statement.execute("insert into probe_classes(name) values('hardware');"
                + "insert into probe_types(name,probe_class) values('cpu',1);"
                + "insert into resource_types(name,probe_type) values('cpu user',1);"
                + "insert into resource_types(name,probe_type) values('Total memory',1);"
                + "insert into nodes(name,ip) values('sci1','127.0.0.1');"
                + "insert into pumps(name,node) values('sci1',1);"
                + "insert into probes(name,pump,probe_type) values('cpu probe',1,1);"
                + "insert into probe_resources(probe,resource_type,resource_id,probed_node) values(1,1,0,1),(1,1,1,1),(1,2,0,1)");
        // Each argument is one VALUES list for measurements1, with columns in the order
        // probe_resource, timestmp, value, filter_type, precision_width, sampling_freq.
        for (String line : sql)
            statement.execute("insert into measurements1(probe_resource,timestmp,value,filter_type,precision_width,sampling_freq) values" + line);
        statement.close();
    }

    @Test
    public void populatorScriptLoadsIntoTheSchema() throws Exception {
        new PopulatorScriptGenerator().generate();
        // psql loads the script into lewys_test as user lewys with its output discarded. Only the
        // exit code 0 is checked here; the row counts below show what was loaded.
        Process psql = new ProcessBuilder("psql", "-q", "-h", "127.0.0.1", "-U", "lewys", "-d", "lewys_test", "-f", PopulatorScriptGenerator.SCRIPT_FILE_NAME)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, psql.waitFor());
        // By these counts, 15050 probe resources equal 50 nodes times 301 resource types, and 300
        // probes equal 50 pumps times 6 probe types.
        assertEquals(Arrays.asList("3 6 301 50 50 300 15050"), rows("SELECT (SELECT count(*) FROM probe_classes) || ' ' || (SELECT count(*) FROM probe_types)"
                + " || ' ' || (SELECT count(*) FROM resource_types) || ' ' || (SELECT count(*) FROM nodes) || ' ' || (SELECT count(*) FROM pumps)"
                + " || ' ' || (SELECT count(*) FROM probes) || ' ' || (SELECT count(*) FROM probe_resources)"));
        // Each resource's type belongs to its probe's type, and each probe to its node's pump.
        assertEquals(Arrays.asList("0"), rows("SELECT count(*) FROM probe_resources pr, probes p, resource_types rt, pumps pu WHERE pr.probe = p.id"
                + " AND pr.resource_type = rt.id AND p.pump = pu.id AND (rt.probe_type <> p.probe_type OR pu.node <> pr.probed_node)"));
        // These per-type counts sum to 301, matching the resource_types total above.
        assertEquals(Arrays.asList("hardware cpu 20", "hardware disk 154", "hardware memory 13", "hardware network 80",
                "operating system kernel 3", "jmx cjdbc 31"), rows("SELECT pc.name || ' ' || pt.name || ' ' || count(*) FROM resource_types rt, probe_types pt,"
                + " probe_classes pc WHERE rt.probe_type = pt.id AND pt.probe_class = pc.id GROUP BY pc.name, pt.name, pt.id ORDER BY pt.id"));
    }

    @Test
    public void deltasCalculatorGivesEachStepAndEachTypesRanges() throws Exception {
        // Resource 1's filter_type 1 row at timestamp 100 gives no delta of its own. So 160 gives
        // 15 − 10 = 5, and 220 gives 12 − 15 = −3. Resource 2's two rows at timestamp 10 produce a
        // single delta, 5 − 5 = 0.
        execute("(1,100,10,0,0,0),(1,160,15,0,0,0),(1,220,12,0,0,0),(1,100,20,1,1,60)",
                "(2,0,5,0,0,0),(2,10,5,0,0,0),(2,10,9,0,0,0)",
                "(3,0,100,0,0,0),(3,50,300,0,0,0)");
        new DeltasCalculator().calculateDeltas();
        assertEquals(Arrays.asList("1 160 5", "1 220 -3", "2 10 0", "3 50 200"),
                rows("SELECT probe_resource || ' ' || timestmp || ' ' || delta FROM deltas ORDER BY probe_resource, timestmp"));
        // Ranges are max minus min, pooled over each resource type. cpu user spans 20 − 5 = 15, so
        // the filter_type 1 value counts here, and its deltas 5, −3 and 0 span 8. Total memory
        // spans 300 − 100 = 200 and has one delta, so its delta range is 0.
        assertEquals(Arrays.asList("Total memory 200 0", "cpu user 15 8"),
                rows("SELECT resource_type || ' ' || range || ' ' || delta_range FROM ranges ORDER BY resource_type"));
    }

    @Test
    public void signalComparatorHoldsTheValueForTheCacheAndDrawsALineForTheOthers() throws Exception {
        // The first list is the raw filter_type 0 signal of five points. The second list holds the
        // kept points under filter types 1, 2 and 7, all at precision 0.5 and frequency 1.
        execute("(1,0,0,0,0,0),(1,1,10,0,0,0),(1,2,30,0,0,0),(1,3,30,0,0,0),(1,4,40,0,0,0)",
                "(1,0,0,1,0.5,1),(1,4,40,1,0.5,1),(1,0,0,2,0.5,1),(1,4,40,2,0.5,1),(1,2,30,2,0.5,1),(1,0,0,7,0.5,1),(1,4,40,7,0.5,1)");
        // Update percentages are kept points over the five raw points: 2/5 = 0.400, 3/5 = 0.600
        // and 2/5 = 0.400. This ties filter types 1, 2 and 7 to cache, linear and cache_linear.
        // The cache error 11.667 is 70 / 6. Swing, slide1, slide2 and hybrid are given no rows and
        // stay 0.
        new SignalComparator().compareSignals();
        // Cache: 0 held for 10, 30 and 30, an error of 70. Linear: 0 to 30 gives 15 at 1 (5),
        // and 30 to 40 gives 35 at 3 (5). Cache and linear: 0 to 40 gives 20 at 2 (10). Each sum
        // is divided by the raw points read, plus 1.
        assertEquals(Arrays.asList("average error 0.5 1 11.667 1.667 0 0 0 0 1.667", "percentage of updates 0.5 1 0.400 0.600 0 0 0 0 0.400"),
                rows("SELECT measure || ' ' || precision_width || ' ' || sampling_freq || ' ' || round(cache::numeric, 3) || ' '"
                        + " || round(linear::numeric, 3) || ' ' || swing || ' ' || slide1 || ' ' || slide2 || ' ' || hybrid || ' ' || round(cache_linear::numeric, 3) FROM comparison"
                        + " WHERE probe_resource = 1 ORDER BY measure"));
    }
}
