/*
 * Brings the stored network controllers of the current computer system in line with a freshly
 * collected array. synchro reads each stored controller joined to its CIM_C_Controller row and
 * association, matches it to a collected element by name, writes only changed PhysicalAddress,
 * Type and ControllerId values, refreshes Date and deletes unmatched rows. Elements left unmatched
 * are then inserted as rows sharing one generated id, with requestWithParameters binding the
 * collected values.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/** The CIM_NetworkController class. */

public class CIM_NetworkController extends CIM_Controller {

	/**
	 * Kept in the second column of CIM_C_NetworkController, whose rows carry no Class value.
	 */
	public String PhysicalAddress;

	/** The toString method. */
	@Override
	public String toString() {
		String temp = super.toString();
		temp += "PhysicalAddress: "+this.PhysicalAddress+"\n";
		return temp;
	}

	/** The synchro method. Update the database with the new collected elements. */
	public static void synchro(Connection connexion, CIM_NetworkController[] managedElements) {
		String requete = null;
		ResultSet rset = null;
		// Non-null once the element at the same index matches a stored row; null slots are
		// inserted afterwards. A second stored row with an already matched name finds its slot
		// taken and is deleted.
		String[] markeur = new String[managedElements.length];
		String key = null;
		boolean find = false;
		// Get the computer system id to construct the association
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		// When the id is 0 the stored rows are not read, so all elements are inserted with 0 as
		// PartComponent.
		if (IdUnitaryComputerSystem != 0) {
			// Get the all already stored network controllers
			requete = "SELECT CIM_C_Controller.*, CIM_C_NetworkController.* FROM CIM_C_NetworkController, CIM_C_Controller, CIM_AG_ComputerSystemController WHERE ";
			requete += "CIM_C_NetworkController.Id = CIM_AG_ComputerSystemController.GroupComponentId AND CIM_C_NetworkController.Id = CIM_C_Controller.Id AND ";
			requete += "CIM_AG_ComputerSystemController.GroupComponentClass = 'CIM_NetworkController' AND CIM_C_Controller.Class = 'CIM_NetworkController' ";
			requete += "AND CIM_AG_ComputerSystemController.PartComponent = "+IdUnitaryComputerSystem;
			rset = DatabaseConnection.requestResultSet(connexion, requete);
			try {
				// Loop on the all stored network controllers
				while (rset.next()) {
					// The key is the controller name
					key = rset.getString(3);
					find = false;
					for (int i=0; i<managedElements.length; i++) {
						// If found update the fields then marqued it
						if (key.equals(managedElements[i].Name) && markeur[i] == null) {
							List<Object> parameters = new ArrayList<Object>();
							// The fields live in two tables, so two updates are built; each lists
							// only changed columns and is skipped when none changed.
							requete = "UPDATE CIM_C_NetworkController SET ";
							if (!rset.getString("PhysicalAddress").equals(managedElements[i].PhysicalAddress)) {
								requete += "PhysicalAddress = ?,";
								parameters.add(managedElements[i].PhysicalAddress);
							}
							if (!requete.equals("UPDATE CIM_C_NetworkController SET ")) {
								requete = requete.substring(0, requete.length()-1);
								// No Class filter here, as CIM_C_NetworkController rows hold only
								// Id and address.
								requete += " WHERE Id = "+rset.getInt(1);
								requestWithParameters(connexion, requete, parameters.toArray());
							}
							// A fresh list keeps the address value from being bound to the
							// CIM_C_Controller placeholders.
							parameters = new ArrayList<Object>();
							requete = "UPDATE CIM_C_Controller SET ";
							if (!rset.getString("Type").equals(managedElements[i].Type)) {
								requete += "Type = ?,";
								parameters.add(managedElements[i].Type);
							}
							// Compared as numbers against column 5; for example stored 2 and
							// collected 3 adds "ControllerId = ?," with 3 bound as the text "3".
							if (!(managedElements[i].ControllerId == rset.getInt(5))) {
								requete += "ControllerId = ?,";
								parameters.add(managedElements[i].ControllerId);
							}
							if (!requete.equals("UPDATE CIM_C_Controller SET ")) {
								// Drops the trailing comma, so "SET Type = ?,ControllerId = ?,"
								// becomes "SET Type = ?,ControllerId = ?" before the WHERE is
								// appended.
								requete = requete.substring(0, requete.length()-1);
								requete += " WHERE Id = "+rset.getInt(1)+" AND Class = 'CIM_NetworkController'";
								requestWithParameters(connexion, requete, parameters.toArray());
							}
							// Runs for every matched controller, changed or not, so Date records
							// the last synchro that found it.
							requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW()";
							requete += " WHERE Id = "+rset.getInt(1)+" AND Class = 'CIM_NetworkController'";
							DatabaseConnection.request(connexion, requete);
							markeur[i] = "marqued";
							find = true;
							break;
						}
					}
					// If not then remove the network controller in the Database
					if (!find) {
						// Removal goes associations first, then from CIM_C_NetworkController up to
						// CIM_C_ManagedSystemElement, the reverse of the insert order.
						requete = "DELETE FROM CIM_AG_ComputerSystemController WHERE GroupComponentId = "+rset.getInt(1);
						requete += " AND GroupComponentClass = 'CIM_NetworkController' AND PartComponent = "+IdUnitaryComputerSystem;
						DatabaseConnection.request(connexion, requete);
						// Called after the controller association is removed and before the table
						// rows, with the row id, the class name and the system id.
						unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_NetworkController", IdUnitaryComputerSystem);
						requete = "DELETE FROM CIM_C_NetworkController WHERE Id = " + rset.getInt(1);
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_Controller WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_NetworkController'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_NetworkController'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_NetworkController'";
						DatabaseConnection.request(connexion, requete);
					}
				}
			} catch (SQLException e) { e.printStackTrace(); }
			DatabaseConnection.close(rset);
		}
		for (int i=0; i<managedElements.length; i++) {
			// The network controller is not indexed so it's a new one
			if (markeur[i] == null) {
				// MySQL generates the id for this Id 0 insert; every following insert reuses it
				// through LAST_INSERT_ID(), which explicit values leave unchanged, so this insert
				// must come first.
				requete = "INSERT INTO CIM_C_NetworkController VALUES (0,?)";
				requestWithParameters(connexion, requete, managedElements[i].PhysicalAddress);
				requete = "INSERT INTO CIM_C_Controller VALUES (LAST_INSERT_ID(),'CIM_NetworkController',?,?,?)";
				// Name, Type and ControllerId fill the last three CIM_C_Controller columns in that
				// order.
				requestWithParameters(connexion, requete, managedElements[i].Name, managedElements[i].Type, managedElements[i].ControllerId);
				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_NetworkController')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_NetworkController')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_AG_ComputerSystemController VALUES (LAST_INSERT_ID(),'CIM_NetworkController',"+IdUnitaryComputerSystem+")";
				DatabaseConnection.request(connexion, requete);
				// Add also the computer system / logical device association
				requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_NetworkController',"+IdUnitaryComputerSystem;
				requete += ",'CIM_UnitaryComputerSystem')";
				DatabaseConnection.request(connexion, requete);
			}
		}
	}

	/** Execute an update request whose values are bound as parameters. */
	private static void requestWithParameters(Connection connexion, String requete, Object... parameters) {
		PreparedStatement statement = null;
		try {
			statement = connexion.prepareStatement(requete);
			for (int i=0; i<parameters.length; i++) {
				// Each value is bound with setString at a one-based index, so numbers go in as
				// text and null fields as "null"; an SQLException is printed and the statement is
				// still closed in the finally block.
				statement.setString(i+1, String.valueOf(parameters[i]));
			}
			statement.executeUpdate();
		} catch (SQLException e) { e.printStackTrace(); }
		finally {
			if (statement != null) {
				try { statement.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
		}
	}

}
