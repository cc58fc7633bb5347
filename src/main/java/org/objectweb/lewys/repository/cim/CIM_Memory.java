package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/** The CIM_Memory corresponding class. */

public class CIM_Memory extends CIM_StorageExtent {

	public String MemoryType;

	/** The toString method. */
	@Override
	public String toString() {
		String temp = super.toString();
		temp += "MemoryType: "+this.MemoryType+"\n";
		return temp;
	}
	
	/** The synchro method. Update the database with the new collected elements. */
	public static void synchro(Connection connexion, CIM_Memory[] managedElements) {
		String requete = null;
		ResultSet rset = null;
		// One slot per collected element. A filled slot marks an element already paired with a
		// stored row, so it is neither inserted nor paired twice.
		String[] markeur = new String[managedElements.length];
		String key = null;
		boolean find = false;
		// Get the computer system id to construct the association
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		// An id of 0 skips the comparison and leaves every slot empty, so all collected memories
		// are inserted as new.
		if (IdUnitaryComputerSystem != 0) {
			// Get the all already stored memory
			requete = "SELECT CIM_C_StorageExtent.*, CIM_C_Memory.* FROM CIM_C_Memory, CIM_C_StorageExtent, CIM_AG_ComputerSystemStorageExtent WHERE ";
			requete += "CIM_C_Memory.Id = CIM_AG_ComputerSystemStorageExtent.GroupComponentId AND CIM_C_Memory.Id = CIM_C_StorageExtent.Id AND ";
			requete += "CIM_AG_ComputerSystemStorageExtent.GroupComponentClass = 'CIM_Memory' AND CIM_C_StorageExtent.Class = 'CIM_Memory' ";
			requete += "AND CIM_AG_ComputerSystemStorageExtent.PartComponent = "+IdUnitaryComputerSystem;
			rset = DatabaseConnection.requestResultSet(connexion, requete);
			try {
				// Loop on the all stored memory
				while (rset.next()) {
					// Create the key with the memory type and the size
					key = rset.getString(5) + rset.getInt(3);
					find = false;
					for (int i=0; i<managedElements.length; i++) {
						// If found then marqued it
						if (key.equals(managedElements[i].MemoryType+managedElements[i].SizeKB) && markeur[i] == null) {
							// The key covers every stored value, so a match needs no field update,
							// only a date refresh.
							requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW()";
							requete += " WHERE Id = "+rset.getInt(1)+" AND Class = 'CIM_Memory'";
							DatabaseConnection.request(connexion, requete);
							markeur[i] = "marqued";
							find = true;
							break;
						}
					}
					// If not then remove the memory in the Database
					if (!find) {
						System.out.println(rset.getInt(1));
						// Removal goes associations first, then from CIM_C_Memory up to
						// CIM_C_ManagedSystemElement, the reverse of the insert order.
						requete = "DELETE FROM CIM_AG_ComputerSystemStorageExtent WHERE GroupComponentId = "+rset.getInt(1);
						requete += " AND GroupComponentClass = 'CIM_Memory' AND PartComponent = "+IdUnitaryComputerSystem;
						DatabaseConnection.request(connexion, requete);
						unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_Memory", IdUnitaryComputerSystem);
						requete = "DELETE FROM CIM_C_Memory WHERE Id = " + rset.getInt(1);
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_StorageExtent WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Memory'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Memory'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Memory'";
						DatabaseConnection.request(connexion, requete);
					}
				}
			} catch (SQLException e) { e.printStackTrace(); }
			DatabaseConnection.close(rset);
		}
		for (int i=0; i<managedElements.length; i++) {
			// The memory is not indexed so it's a new one
			if (markeur[i] == null) {
				// This insert, with Id 0, must come first: the later inserts take its id from
				// LAST_INSERT_ID(), which is kept per connection, so all of them must use this
				// connection.
				requete = "INSERT INTO CIM_C_Memory VALUES (0,?)";
				requestWithParameters(connexion, requete, managedElements[i].MemoryType);
				requete = "INSERT INTO CIM_C_StorageExtent VALUES (LAST_INSERT_ID(),'CIM_Memory',?)";
				requestWithParameters(connexion, requete, managedElements[i].SizeKB);
				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_Memory')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_Memory')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_AG_ComputerSystemStorageExtent VALUES (LAST_INSERT_ID(),'CIM_Memory',"+IdUnitaryComputerSystem+")";
				DatabaseConnection.request(connexion, requete);
				// Add also the computer system / logical device association
				requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_Memory',"+IdUnitaryComputerSystem;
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
