package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/** The CIM_MediaAccessDevice corresponding class. */

public class CIM_MediaAccessDevice extends CIM_LogicalDevice {

	/**
	 * Matching key in synchro: a stored row is kept only if some collected device has the same
	 * Name.
	 */
	public String Name;

	public String Model;

	public String Version;

	public String Type;

	/** The toString method. */
	@Override
	public String toString() {
		String temp = null;
		temp = "Name: "+this.Name+"\n";
		temp += "Model: "+this.Model+"\n";
		temp += "Version: "+this.Version+"\n";
		temp += "Type: "+this.Type+"\n";
		return temp;
	}

	/** The synchro method. Update the database with the new collected elements. */
	public static void synchro(Connection connexion, CIM_MediaAccessDevice[] managedElements) {
		String requete = null;
		ResultSet rset = null;
		// One slot per collected element. A filled slot means the element already paired with a
		// stored row, so it is not inserted again and cannot pair with a second stored row of the
		// same name.
		String[] markeur = new String[managedElements.length];
		String key = null;
		boolean find = false;
		// Get the computer system id to construct the association
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		// With an id of 0 the comparison is skipped and every slot stays empty, so all collected
		// devices are inserted as new.
		if (IdUnitaryComputerSystem != 0) {
			// Get the all already stored media access devices
			requete = "SELECT CIM_C_MediaAccessDevice.* FROM CIM_C_MediaAccessDevice, CIM_AG_ComputerSystemMediaAccessDevice WHERE ";
			requete += "CIM_C_MediaAccessDevice.Id = CIM_AG_ComputerSystemMediaAccessDevice.GroupComponentId AND ";
			requete += "CIM_AG_ComputerSystemMediaAccessDevice.GroupComponentClass = 'CIM_MediaAccessDevice' AND CIM_C_MediaAccessDevice.Class = 'CIM_MediaAccessDevice' ";
			requete += "AND CIM_AG_ComputerSystemMediaAccessDevice.PartComponent = "+IdUnitaryComputerSystem;
			rset = DatabaseConnection.requestResultSet(connexion, requete);
			try {
				// Loop on the all stored media access devices
				while (rset.next()) {
					// The key is the device name
					key = rset.getString(3);
					find = false;
					for (int i=0; i<managedElements.length; i++) {
						// If found update the fields then marqued it and exit
						if (key.equals(managedElements[i].Name) && markeur[i] == null) {
							List<Object> parameters = new ArrayList<Object>();
							requete = "UPDATE CIM_C_MediaAccessDevice SET ";
							if (!rset.getString("Model").equals(managedElements[i].Model)) {
								requete += "Model = ?,";
								parameters.add(managedElements[i].Model);
							}
							if (!rset.getString("Version").equals(managedElements[i].Version)) {
								requete += "Version = ?,";
								parameters.add(managedElements[i].Version);
							}
							if (!rset.getString("Type").equals(managedElements[i].Type)) {
								requete += "Type = ?,";
								parameters.add(managedElements[i].Type);
							}
							// The statement equals the bare prefix only when no field differs, and
							// then no update is sent. Otherwise the trailing comma is cut, e.g.
							// "SET Model = ?,Type = ?," becomes "SET Model = ?,Type = ?".
							if (!requete.equals("UPDATE CIM_C_MediaAccessDevice SET ")) {
								requete = requete.substring(0, requete.length()-1);
								requete += " WHERE Id = "+rset.getInt(1)+" AND Class = 'CIM_MediaAccessDevice'";
								requestWithParameters(connexion, requete, parameters.toArray());
							}
							// The date is refreshed even when no field changed, recording that the
							// device was seen in this run.
							requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW()";
							requete += " WHERE Id = "+rset.getInt(1)+" AND Class = 'CIM_MediaAccessDevice'";
							DatabaseConnection.request(connexion, requete);
							markeur[i] = "marqued";
							find = true;
							break;
						}
					}
					// If not then remove the media access device in the Database
					if (!find) {
						System.out.println(rset.getInt(1));
						// Rows are removed associations first, then from the most specific table up
						// to CIM_C_ManagedSystemElement, the reverse of the insert order.
						requete = "DELETE FROM CIM_AG_ComputerSystemMediaAccessDevice WHERE GroupComponentId = "+rset.getInt(1);
						requete += " AND GroupComponentClass = 'CIM_MediaAccessDevice' AND PartComponent = "+IdUnitaryComputerSystem;
						DatabaseConnection.request(connexion, requete);
						unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_MediaAccessDevice", IdUnitaryComputerSystem);
						requete = "DELETE FROM CIM_C_MediaAccessDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_MediaAccessDevice'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_MediaAccessDevice'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_MediaAccessDevice'";
						DatabaseConnection.request(connexion, requete);
					}
				}
			} catch (SQLException e) { e.printStackTrace(); }
			DatabaseConnection.close(rset);
		}
		for (int i=0; i<managedElements.length; i++) {
			// The media access device is not indexed so it's a new one
			if (markeur[i] == null) {
				// This insert, with Id 0, must stay first: the later inserts take its id from
				// LAST_INSERT_ID(), which is kept per connection, so all of them must use this
				// same connection.
				requete = "INSERT INTO CIM_C_MediaAccessDevice VALUES (0,'CIM_MediaAccessDevice',?,?,?,?)";
				requestWithParameters(connexion, requete, managedElements[i].Name, managedElements[i].Model,
						managedElements[i].Version, managedElements[i].Type);
				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_MediaAccessDevice')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_MediaAccessDevice')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_AG_ComputerSystemMediaAccessDevice VALUES (LAST_INSERT_ID(),'CIM_MediaAccessDevice',"+IdUnitaryComputerSystem+")";
				DatabaseConnection.request(connexion, requete);
				// Add also the computer system / logical device association
				requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_MediaAccessDevice',"+IdUnitaryComputerSystem;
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
