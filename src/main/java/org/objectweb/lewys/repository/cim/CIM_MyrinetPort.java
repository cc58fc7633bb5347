/*
 * Keeps the stored Myrinet ports of the current computer system in line with a freshly collected
 * array. synchro reads every stored port joined to its network-port row and its association,
 * matches each row to a collected element by Myrinet address, writes a changed Status, refreshes
 * the row's Date and deletes rows that match nothing. Collected elements left unmatched are then
 * inserted as a chain of rows sharing one generated id, with requestWithParameters binding the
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

/** The CIM_MyrinetPort class. */

public class CIM_MyrinetPort extends CIM_NetworkPort {

	/**
	 * Match key between a stored port and a collected one, kept in the second column of
	 * CIM_C_MyrinetPort.
	 */
	public String MyrinetAddress;
	
	/** The toString method. */
	@Override
	public String toString() {
		String temp = super.toString();
		temp += "MyrinetAddress: "+this.MyrinetAddress+"\n";
		return temp;
	}
	
	/** The synchro method. Update the database with the new collected elements. */
	public void synchro(Connection connexion, CIM_MyrinetPort[] managedElements) {
		String requete = null;
		ResultSet rset = null;
		// One slot per collected element, set once it matches a stored row; a slot still null
		// after the loop marks a new element. Since the slot is tested before matching, two stored
		// rows with the same address use up only one element, and the second row is deleted.
		String[] markeur = new String[managedElements.length];
		String key = null;
		boolean find = false;
		// Get the computer system id to construct the association
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		// With an id of 0 the read phase is skipped, so every slot stays null and all elements are
		// inserted with 0 as PartComponent.
		if (IdUnitaryComputerSystem != 0) {
			// Get the all already stored Myrinet ports
			requete = "SELECT CIM_C_NetworkPort.*, CIM_C_MyrinetPort.* FROM CIM_C_MyrinetPort, CIM_C_NetworkPort, CIM_AG_ComputerSystemNetworkPort WHERE ";
			requete += "CIM_C_MyrinetPort.Id = CIM_AG_ComputerSystemNetworkPort.GroupComponentId AND CIM_C_MyrinetPort.Id = CIM_C_NetworkPort.Id AND ";
			requete += "CIM_AG_ComputerSystemNetworkPort.GroupComponentClass = 'CIM_MyrinetPort' AND CIM_C_NetworkPort.Class = 'CIM_MyrinetPort' ";
			requete += "AND CIM_AG_ComputerSystemNetworkPort.PartComponent = "+IdUnitaryComputerSystem;
			rset = DatabaseConnection.requestResultSet(connexion, requete);
			try {
				// Loop on the all stored Myrinet ports
				while (rset.next()) {
					// The key is the Myrinet address
					key = rset.getString(5);
					find = false;
					for (int i=0; i<managedElements.length; i++) {
						// If found update the fields then marqued it
						if (key.equals(managedElements[i].MyrinetAddress) && markeur[i] == null) {
							List<Object> parameters = new ArrayList<Object>();
							requete = "UPDATE CIM_C_NetworkPort SET ";
							if (!rset.getString("Status").equals(managedElements[i].Status)) {
								requete += "Status = ?,";
								parameters.add(managedElements[i].Status);
							}
							// The SET clause lists only changed columns: if Status differs,
							// "UPDATE CIM_C_NetworkPort SET Status = ?," loses its trailing comma
							// before the WHERE is added; when nothing changed no update runs.
							if (!requete.equals("UPDATE CIM_C_NetworkPort SET ")) {
								requete = requete.substring(0, requete.length()-1);
								requete += " WHERE Id = "+rset.getInt(1)+" AND Class = 'CIM_MyrinetPort'";
								requestWithParameters(connexion, requete, parameters.toArray());
							}
							// The Date refresh runs for every matched row, whether or not a field
							// changed.
							requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW()";
							requete += " WHERE Id = "+rset.getInt(1)+" AND Class = 'CIM_MyrinetPort'";
							DatabaseConnection.request(connexion, requete);
							markeur[i] = "marqued";
							find = true;
							break;
						}
					}
					// If not then remove the Myrinet port in the Database
					if (!find) {
						// Removal goes associations first, then from CIM_C_MyrinetPort up to
						// CIM_C_ManagedSystemElement, the reverse of the insert order.
						requete = "DELETE FROM CIM_AG_ComputerSystemNetworkPort WHERE GroupComponentId = "+rset.getInt(1);
						requete += " AND GroupComponentClass = 'CIM_MyrinetPort' AND PartComponent = "+IdUnitaryComputerSystem;
						DatabaseConnection.request(connexion, requete);
						// Called after the port association is removed and before the table rows,
						// with the row id, the class name and the system id.
						unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_MyrinetPort", IdUnitaryComputerSystem);
						requete = "DELETE FROM CIM_C_MyrinetPort WHERE Id = " + rset.getInt(1);
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_NetworkPort WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_MyrinetPort'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_MyrinetPort'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_MyrinetPort'";
						DatabaseConnection.request(connexion, requete);
					}
				}
			} catch (SQLException e) { e.printStackTrace(); }
			DatabaseConnection.close(rset);
		}
		for (int i=0; i<managedElements.length; i++) {
			// The Myrinet port is not indexed so it's a new one
			if (markeur[i] == null) {
				// Id 0 makes MySQL generate a new id; the later inserts read it back through
				// LAST_INSERT_ID(), which explicit values leave unchanged, so all rows share that
				// id and this insert must stay first.
				requete = "INSERT INTO CIM_C_MyrinetPort VALUES (0,?)";
				requestWithParameters(connexion, requete, managedElements[i].MyrinetAddress);
				requete = "INSERT INTO CIM_C_NetworkPort VALUES (LAST_INSERT_ID(),'CIM_MyrinetPort',?)";
				requestWithParameters(connexion, requete, managedElements[i].Status);
				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_MyrinetPort')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_MyrinetPort')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_AG_ComputerSystemNetworkPort VALUES (LAST_INSERT_ID(),'CIM_MyrinetPort',"+IdUnitaryComputerSystem+")";
				DatabaseConnection.request(connexion, requete);
				// Add also the computer system / logical device association
				requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_MyrinetPort',"+IdUnitaryComputerSystem;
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
				// Every value is bound as text at a one-based index, so a null field becomes the
				// string "null"; an SQLException is printed, not thrown, so synchro carries on
				// with its next statement.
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
