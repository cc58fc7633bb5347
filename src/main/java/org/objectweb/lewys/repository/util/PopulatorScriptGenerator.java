/*
 * Writes a SQL script that fills the metadata tables with a fixed set of probe classes, probe
 * types, resource types, nodes, pumps, probes and probe resources. The constructor fills parallel
 * arrays with names and group sizes and opens the output file; generate then writes one insert
 * statement per row, table by table, with blank lines between groups, and closes the file. Foreign
 * keys are written as 1-based positions in the order rows are written, so each referenced table's
 * rows are taken to get ids 1, 2, 3 and so on, and the arrays must stay aligned in order.
 */
package org.objectweb.lewys.repository.util;

import java.io.FileWriter;
import java.io.IOException;

/**
 * This script generates a file that populates a very simple meta-data
 * repository. The file is <code>populate_lewys1.sql</code> and can be run
 * to populate the repository database called
 * <code>lewys</code> with fake meta-data.
 */
public class PopulatorScriptGenerator
{

	/**
	 * A relative name, so FileWriter creates the file in the working directory and overwrites any
	 * file already there.
	 */
	public static final String SCRIPT_FILE_NAME = "populate_lewys1.sql";

	/**
	 * Length of nodes and nodeIPs, and so the number of nodes, pumps and per-node probe sets
	 * written.
	 */
	public static final int NUMBER_OF_NODES = 50;

	public static final int NUMBER_OF_PROBE_CLASSES = 3;

	public static final int NUMBER_OF_PROBE_TYPES = 6;

	public static final int NUMBER_OF_RESOURCE_TYPES = 82;

	/**
	 * Opened by the constructor and closed at the end of generate, so one instance writes the
	 * script once.
	 */
	private FileWriter scriptFile;

	/**
	 * The names of the nodes for the script.
	 */
	private String[] nodes;

	/**
	 * The addresses of the nodes.
	 */
	private String[] nodeIPs;

	private String[] probeClasses;

	/**
	 * How many consecutive entries of probeTypes belong to each entry of probeClasses, in the same
	 * order; 4 + 1 + 1 covers all 6 probe types.
	 */
	private int[] probeTypesCountPerProbeClass;

	private String[] probeTypes;

	/**
	 * How many consecutive entries of resourceTypes belong to each entry of probeTypes; 4 * 5 and
	 * 4 * 20 match the CPU block repeated 5 times with 4 names and the network block repeated 5
	 * times with 16 names.
	 */
	private int[] resourceTypesCountPerProbeType;

	/**
	 * Names repeat because the CPU, disk, network and cjdbc groups list the same set several
	 * times; each occurrence still becomes its own resource_types row.
	 */
	private String[] resourceTypes;

	/**
	 * One probe name per probe type, in the same order as probeTypes, since generate writes
	 * position j + 1 as the probe_type id.
	 */
	private String[] probes;

	public PopulatorScriptGenerator()
	{
		try
		{
			// nodes
			nodes = new String[NUMBER_OF_NODES];
			nodeIPs = new String[NUMBER_OF_NODES];
			// Node i gets a name built from its index and an address whose last part is that
			// index.
			for (int i = 0; i < nodes.length; i++)
			{
				nodes[i] = "sci" + i;
				nodeIPs[i] = "192.168.20." + i;
			}
			// Set after the loop so they replace the generated defaults at positions 0 and 7, and
			// the address at position 0.
			nodes[0] = "sci0.cluster";
			nodes[7] = "sci7.cluster";
			nodeIPs[0] = "192.168.20.200";

			// probe classes
			probeClasses = new String[] { "hardware", "operating system", "jmx" };

			// probe types/probe classes
			probeTypesCountPerProbeClass = new int[] { 4, 1, 1 };

			// probe types
			probeTypes = new String[] { "cpu","disk","memory","network", "kernel", "cjdbc" };

			// resource types/probe type
			resourceTypesCountPerProbeType = new int[] { 4 * 5, 154, 13, 4 * 20, 3, 31 };

			// probes
			probes = new String[] { "cpu probe", "disk probe", "memory probe",
					"network probe", "kernel probe", "cjdbc probe" };

			// resource types
			resourceTypes = new String[] {
					// CPU resource names
					"cpu user", "cpu nice", "cpu kernel", "cpu idle", 
					"cpu user", "cpu nice", "cpu kernel", "cpu idle", 
					"cpu user", "cpu nice", "cpu kernel", "cpu idle", 
					"cpu user", "cpu nice", "cpu kernel", "cpu idle", 
					"cpu user", "cpu nice", "cpu kernel", "cpu idle", 
					// Disk resource names
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					"reads issued", "reads merged", "reads sectors",
					"reads time in ms", "writes issued", "writes merged",
					"writes sectors", "writes time in ms", "io in progress",
					"io in ms", "average io in ms", 
					// Memory resource names
					"Total memory", "Used memory", "Free memory", "Shared",
					"Buffers", "Cached", "Total swap", "Used swap",
					"Free swap", "Pages in", "Pages out", "Swap in", "Swap out",
					// Network resource names
					"bytes received", "packets received", "errors received",
					"drop received", "fifo received", "frame received",
					"compressed received", "multicast", "bytes transmit",
					"packets transmit", "errors transmit", "drop transmit",
					"fifo transmit", "collisions", "carrier",
					"compressed transmit", 
					"bytes received", "packets received", "errors received",
					"drop received", "fifo received", "frame received",
					"compressed received", "multicast", "bytes transmit",
					"packets transmit", "errors transmit", "drop transmit",
					"fifo transmit", "collisions", "carrier",
					"compressed transmit", 
					"bytes received", "packets received", "errors received",
					"drop received", "fifo received", "frame received",
					"compressed received", "multicast", "bytes transmit",
					"packets transmit", "errors transmit", "drop transmit",
					"fifo transmit", "collisions", "carrier",
					"compressed transmit", 
					"bytes received", "packets received", "errors received",
					"drop received", "fifo received", "frame received",
					"compressed received", "multicast", "bytes transmit",
					"packets transmit", "errors transmit", "drop transmit",
					"fifo transmit", "collisions", "carrier",
					"compressed transmit", 
					"bytes received", "packets received", "errors received",
					"drop received", "fifo received", "frame received",
					"compressed received", "multicast", "bytes transmit",
					"packets transmit", "errors transmit", "drop transmit",
					"fifo transmit", "collisions", "carrier",
					"compressed transmit", 
					// kernel resource names
					"Interrupts", "Context switches", "Processes",
					// cjdbc resource names
					"Controller total memory", "Controller used memory",
					"Controller Worker Pending Queue",
					"Controller Worker Threads Number",
					"Controller Idle Worker Threads",
					"Databases active threads",
					"Databases pending connections", "Databases number of threads"
					,
					"Cache stats count hits", "Cache stats count insert",
					"Cache stats count select", "Cache stats hits percentage",
					"Cache stats number entries", "Scheduler number read",
					"Scheduler number requests", "Scheduler number writes",
					"Scheduler pending transactions",
					"Scheduler pending writes", 
					"Databases active threads",
					"Databases pending connections", "Databases number of threads"
					,
					"Cache stats count hits", "Cache stats count insert",
					"Cache stats count select", "Cache stats hits percentage",
					"Cache stats number entries", "Scheduler number read",
					"Scheduler number requests", "Scheduler number writes",
					"Scheduler pending transactions",
					"Scheduler pending writes",

			};

			// Opened only after every array is filled; on IOException the error is printed and not
			// rethrown, so construction completes with scriptFile left null.
			scriptFile = new FileWriter(SCRIPT_FILE_NAME);
		} catch (IOException e)
		{
			e.printStackTrace();
			System.out.println("Error while creating metadata-populator script file '"
					+ SCRIPT_FILE_NAME + "'");
		}
	}

	public void generate()
	{
		String sql = null;
		try
		{
			// The script starts by connecting to the lewys database, so the inserts below run
			// against it.
			scriptFile.write("connect lewys;\n\n\n");
			// probe_classes
			for (int i = 0; i < probeClasses.length; i++)
			{
				sql = "insert into probe_classes(name) values('"
						+ probeClasses[i] + "');\n";
				scriptFile.write(sql);
			}
			scriptFile.write("\n\n\n");

			// probe_types
			int probeClass = 1;
			// probeClass is the 1-based class id for the current type and firstProbeType the
			// 1-based position of its group's first type, so i - firstProbeType + 2 counts the
			// group's types written so far. Trace: i = 3 gives 4 = count[0], so cpu, disk, memory
			// and network get class 1; kernel (i = 4) and cjdbc (i = 5) each close a group of one
			// and get classes 2 and 3.
			int firstProbeType = 1;
			for (int i = 0; i < probeTypes.length; i++)
			{
				sql = "insert into probe_types(name,probe_class) values('"
						+ probeTypes[i] + "'," + probeClass + ");\n";
				scriptFile.write(sql);
				if (i - firstProbeType + 2 == probeTypesCountPerProbeClass[probeClass-1])
				{
					probeClass++;
					firstProbeType = i + 2;
				}
			}
			scriptFile.write("\n\n\n");

			// resource types
			int probeType = 1;
			// Same group counting over resourceTypesCountPerProbeType: i = 19 closes the 20 CPU
			// names, so the disk names get probe_type 2 and the next group starts at position 21.
			int firstResourceType = 1;
			for (int i = 0; i < resourceTypes.length; i++)
			{
				sql = "insert into resource_types(name,probe_type) values('"
						+ resourceTypes[i] + "'," + probeType + ");\n";
				scriptFile.write(sql);
				// This uses the same grouping as for probe types. resourceTypesCountPerProbeType
				// sums to 301, the length of resourceTypes. The names must stay in the same order
				// as probeTypes.
				if (i - firstResourceType + 2 == resourceTypesCountPerProbeType[probeType-1])
				{
					// A blank line separates each probe type's block of resource types in the
					// script.
					scriptFile.write("\n");
					probeType++;
					firstResourceType = i + 2;
				}
			}
			scriptFile.write("\n\n");

			// nodes
			for (int i = 0; i < nodes.length; i++)
			{
				sql = "insert into nodes(name,ip) values('" + nodes[i] + "','"
						+ nodeIPs[i] + "');\n";
				scriptFile.write(sql);
			}
			scriptFile.write("\n\n\n");

			// pumps
			for (int i = 0; i < nodes.length; i++)
			{
				// Each pump takes its node's name and refers to the node by position i + 1, the
				// order the nodes rows were just written in.
				sql = "insert into pumps(name,node) values('" + nodes[i] + "',"
						+ (i + 1) + ");\n";
				scriptFile.write(sql);
			}
			scriptFile.write("\n\n\n");

			// probes
			for (int i = 0; i < nodes.length; i++)
			{
				for (int j = 0; j < probes.length; j++)
				{
					// Each node gets one probe per probe type with probe_type j + 1; rows go node
					// by node, so node i's j-th probe is row i * 6 + j + 1.
					sql = "insert into probes(name,pump,probe_type) values('"
							+ probes[j] + "'," + (i + 1) + "," + (j + 1)
							+ ");\n";
					scriptFile.write(sql);
				}
				scriptFile.write("\n");
			}
			scriptFile.write("\n\n");
			// probe_resources
			for (int i = 0; i < nodes.length; i++)
			{
				// This is reset per node, so every node's probe_resources reference the same
				// resource type ids 1 to 301. resource_id k restarts at 0 within each probe type.
				int resourceType = 0;
				for (int j = 0; j < probeTypes.length; j++)
				{
					for (int k = 0; k < resourceTypesCountPerProbeType[j]; k++)
					{
						// Recomputes the probe row written above for node i and probe type j: the
						// memory probe (j = 2) of the second node (i = 1) is 1 * 6 + 2 + 1 = 9.
						int probe = i*probeTypes.length+j+1;
						resourceType++;
						// probed_node is the node that owns the probe, by the same position i + 1.
						sql = "insert into probe_resources(probe,resource_type,resource_id,probed_node) values("
								+ probe
								+ ","
								+ resourceType
								+ ","
								+ k
								+ ","
								+ (i + 1) + ");\n";
						scriptFile.write(sql);
					}
					scriptFile.write("\n");
				}
				scriptFile.write("\n\n");
			}

			// Closed only after every section is written; after an IOException the message is
			// printed and generate returns.
			scriptFile.close();

		} catch (IOException e)
		{
			e.printStackTrace();
			System.out.println("Error while writing to metadata-populator script file '"
					+ SCRIPT_FILE_NAME + "'");
		}
	}

	/**
	 * Builds the generator and writes the script under SCRIPT_FILE_NAME in the working directory;
	 * failures are printed, not rethrown.
	 */
	public static void main(String[] args)
	{
		try
		{
			PopulatorScriptGenerator generator = new PopulatorScriptGenerator();
			generator.generate();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
