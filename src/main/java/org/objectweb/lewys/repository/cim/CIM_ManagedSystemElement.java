/*
 * Serves as the common base of the repository element classes. It routes a collected array to the
 * synchronizer of the array's element class and gives those synchronizers shared steps. Each of
 * them reads this host's Id from CIM_C_UnitaryComputerSystem by host name and scopes its work to
 * it. synchroTables applies the same pair, update, delete and insert scheme to a class spread over
 * several tables, and every statement it sends goes through prepare and update, which bind values
 * as text.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Sys;

/**
 * CIM_ManagedSystemElement class for ORM
 */

public abstract class CIM_ManagedSystemElement{

	/**
	 * The class of the first element picks the target by exact name, so a subclass of a listed
	 * class is not routed, and an unlisted class or an empty array does nothing. The cast checks
	 * the array's own runtime type, so the caller must have created the array as that class's
	 * array, not as CIM_ManagedSystemElement[].
	 */
	static public void synchro(Connection connexion, CIM_ManagedSystemElement[] managedElements) {
		if (managedElements.length!=0){
			if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_UnitaryComputerSystem")){
				CIM_UnitaryComputerSystem.synchro(connexion, (CIM_UnitaryComputerSystem[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_Processor")){
				CIM_Processor.synchro(connexion, (CIM_Processor[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_IPPort")){
				CIM_IPPort.synchro(connexion, (CIM_IPPort[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_DiskDrive")){
				CIM_DiskDrive.synchro(connexion, (CIM_DiskDrive[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_RPMPackage")){
				CIM_RPMPackage.synchro(connexion, (CIM_RPMPackage[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_OperatingSystem")){
				CIM_OperatingSystem.synchro(connexion, (CIM_OperatingSystem[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_Memory")){
				CIM_Memory.synchro(connexion, (CIM_Memory[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_DiskPartition")){
				CIM_DiskPartition.synchro(connexion, (CIM_DiskPartition[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_IDEController")){
				CIM_IDEController.synchro(connexion, (CIM_IDEController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_SCSIController")){
				CIM_SCSIController.synchro(connexion, (CIM_SCSIController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_VideoController")){
				CIM_VideoController.synchro(connexion, (CIM_VideoController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_SerialController")){
				CIM_SerialController.synchro(connexion, (CIM_SerialController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_NetworkController")){
				CIM_NetworkController.synchro(connexion, (CIM_NetworkController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_USBController")){
				CIM_USBController.synchro(connexion, (CIM_USBController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_Controller")){
				CIM_Controller.synchro(connexion, (CIM_Controller[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_MediaAccessDevice")){
				CIM_MediaAccessDevice.synchro(connexion, (CIM_MediaAccessDevice[])managedElements);
			
			}		
		}
	}
	
	/**   
	 * @param connexion
	 * @return the IdUnitaryComputerSystem for table AG
	 */
	protected static int getIdUnitaryComputerSystem(Connection connexion) {
		String requete=null;
		ResultSet rset=null;
		// Stays 0 when no host row exists or the query fails; the synchronizers take 0 as meaning
		// there is no stored data to reconcile.
		int res=0;

		//Find the IdUnitaryComputerSystem
		requete = "SELECT Id FROM CIM_C_UnitaryComputerSystem WHERE HostName = ?";
		PreparedStatement stmt = null;

	    try {
	    	stmt = connexion.prepareStatement(requete);
	    	stmt.setString(1, Sys.getHostname());
	    	rset = stmt.executeQuery();
	    	// If several rows share the host name, only the first is used.
	    	if (rset.next()) {
	    		res=rset.getInt(1);
	    	}
	    } catch (SQLException e) {
	    	e.printStackTrace();
	    } finally {
	    	if (stmt != null) {
	    		try {
	    			stmt.close();
	    		} catch (SQLException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
		return res;
	}	

	/**
	 * Synchronizes the elements of one class whose rows are spread over several tables: the first
	 * is the class's own table, whose Id the insert generates, the others (such as
	 * CIM_C_SoftwareElement) are keyed on (Id, Class). The stored elements are those that the
	 * association links to this host; each is paired with the collected element of the same key
	 * column, and its changed columns and its Date are updated. The stored elements left unpaired
	 * are deleted and the collected ones left unpaired are inserted. Values are bound as text.
	 *
	 * @param tables each table's name, then its columns after Id (and Class)
	 * @param values per element, the values of all the tables' columns in that order
	 */
	protected static void synchroTables(Connection connexion, String className, String association,
			String[][] tables, String key, Object[][] values) {
		// Flattens the column names after each table's name into one list matching each values
		// row: tables {{"A","x","y"},{"B","z"}} give [x, y, z], and the offset c of table t counts
		// the columns before it, 0 for A and 2 for B.
		List<String> columns = new ArrayList<String>();
		for (int t = 0; t < tables.length; t++)
			columns.addAll(Arrays.asList(tables[t]).subList(1, tables[t].length));
		// marked[i] pairs element i with at most one stored row; an element still unmarked at the
		// end is inserted.
		boolean[] marked = new boolean[values.length];
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		if (IdUnitaryComputerSystem != 0) {
			String requete = "SELECT * FROM " + association;
			String where = " WHERE GroupComponentClass = ? AND PartComponent = ?";
			// Joins each table on GroupComponentId, and each table after the first also on Class;
			// for the example tables, the filter ends with A.Id = GroupComponentId AND B.Id =
			// GroupComponentId AND B.Class = GroupComponentClass.
			for (int t = 0; t < tables.length; t++) {
				requete += ", " + tables[t][0];
				where += " AND " + tables[t][0] + ".Id = GroupComponentId" + (t == 0 ? "" : " AND " + tables[t][0] + ".Class = GroupComponentClass");
			}
			try {
				// className and the host Id fill the two placeholders, bound as text.
				ResultSet rset = prepare(connexion, requete + where, className, IdUnitaryComputerSystem).executeQuery();
				while (rset.next()) {
					int id = rset.getInt("GroupComponentId");
					int found = -1;
					// key must be one of the flattened column names, since its index picks the
					// value compared. Both sides are compared as text, so a stored "5" matches an
					// int 5, and the first unmarked match wins.
					for (int i = 0; i < values.length && found < 0; i++)
						if (!marked[i] && rset.getString(key).equals(String.valueOf(values[i][columns.indexOf(key)])))
							found = i;
					if (found >= 0) {
						marked[found] = true;
						// The values of table t sit in the element's row from c up to c plus its
						// column count minus 1.
						for (int t = 0, c = 0; t < tables.length; c += tables[t].length - 1, t++) {
							List<Object> changed = new ArrayList<Object>();
							requete = "";
							for (int k = 1; k < tables[t].length; k++)
								if (!rset.getString(tables[t][k]).equals(String.valueOf(values[found][c + k - 1]))) {
									// Each changed column adds ", `col` = ?", and the leading
									// comma is cut below, so if x and y differ table A gets UPDATE
									// A SET `x` = ?, `y` = ? WHERE Id = ?.
									requete += ", `" + tables[t][k] + "` = ?";
									changed.add(values[found][c + k - 1]);
								}
							if (changed.size() > 0) {
								// The Id, then the Class for the keyed tables, follow the changed
								// values to match the order of the placeholders.
								changed.add(id);
								if (t > 0)
									changed.add(className);
								update(connexion, "UPDATE " + tables[t][0] + " SET" + requete.substring(1) + " WHERE Id = ?" + (t == 0 ? "" : " AND Class = ?"), changed.toArray());
							}
						}
						// Date is refreshed for every paired element.
						update(connexion, "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = ? AND Class = ?", id, className);
					} else {
						// The link row goes first, then the own table by Id alone, the other
						// tables by Id and Class, and CIM_C_ManagedSystemElement last.
						update(connexion, "DELETE FROM " + association + " WHERE GroupComponentId = ? AND GroupComponentClass = ? AND PartComponent = ?", id, className, IdUnitaryComputerSystem);
						update(connexion, "DELETE FROM " + tables[0][0] + " WHERE Id = ?", id);
						for (int t = 1; t < tables.length; t++)
							update(connexion, "DELETE FROM " + tables[t][0] + " WHERE Id = ? AND Class = ?", id, className);
						update(connexion, "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = ? AND Class = ?", id, className);
					}
				}
				// Closing the statement also closes its result set.
				rset.getStatement().close();
			} catch (SQLException e) { e.printStackTrace(); }
		}
		// Also runs when no host row was found, and then inserts every element linked to
		// PartComponent 0.
		for (int i = 0; i < values.length; i++) {
			if (!marked[i]) {
				// The own table's insert of 0 generates the Id that LAST_INSERT_ID() hands on
				// to the other inserts on this connection.
				for (int t = 0, c = 0; t < tables.length; c += tables[t].length - 1, t++) {
					// For the example, A gets VALUES (0,?,?) and B gets VALUES
					// (LAST_INSERT_ID(),?,?), with className bound first.
					String requete = "INSERT INTO " + tables[t][0] + " VALUES (" + (t == 0 ? "0" : "LAST_INSERT_ID(),?");
					List<Object> parameters = new ArrayList<Object>();
					if (t > 0)
						parameters.add(className);
					for (int k = 1; k < tables[t].length; k++) {
						requete += ",?";
						parameters.add(values[i][c + k - 1]);
					}
					update(connexion, requete + ")", parameters.toArray());
				}
				update(connexion, "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),?)", className);
				// The association row links the new Id to this host under className.
				update(connexion, "INSERT INTO " + association + "(GroupComponentId,GroupComponentClass,PartComponent) VALUES (LAST_INSERT_ID(),?,?)", className, IdUnitaryComputerSystem);
			}
		}
	}

	/** Deletes the link of a removed logical device to the computer system. */
	protected static void unlinkLogicalDevice(Connection connexion, int id, String className, int IdUnitaryComputerSystem) {
		// The arguments fill the WHERE placeholders in order: device Id, its class, host Id.
		update(connexion, "DELETE FROM CIM_AG_ComputerSystemLogicalDevice WHERE GroupComponentId = ? AND GroupComponentClass = ? AND PartComponent = ?", id, className, IdUnitaryComputerSystem);
	}

	/** Prepares a statement whose values are bound as text. */
	private static PreparedStatement prepare(Connection connexion, String requete, Object... parameters) throws SQLException {
		// Values are bound as text by position starting at 1, so 42 is sent as "42" and null as
		// "null".
		PreparedStatement stmt = connexion.prepareStatement(requete);
		for (int i = 0; i < parameters.length; i++)
			stmt.setString(i + 1, String.valueOf(parameters[i]));
		return stmt;
	}

	/** Runs an update whose values are bound as text. */
	private static void update(Connection connexion, String requete, Object... parameters) {
		PreparedStatement stmt = null;
		try {
			// A failure is printed, not thrown, so the calling sequence goes on with its next
			// statement.
			stmt = prepare(connexion, requete, parameters);
			stmt.executeUpdate();
		} catch (SQLException e) { e.printStackTrace(); }
		finally {
			// Closing in finally releases the statement even after a failed update.
			if (stmt != null)
				try { stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
	}
}
