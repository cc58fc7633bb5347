package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * Stores information on the electronic components that control the pieces of hardware.
 */
public class CIM_Controller extends CIM_LogicalDevice {
	
	private static Logger logger = Logger.getLogger(CIM_Controller.class);

	/** Controller name */
	public String Name;
	
	/** Type of the controller */
	public String Type;
	
	/** Controller ID */
	public int ControllerId;
	
     /**
	 * Provides meaningful information on the object of study.
	 * 
	 * @return Information on the object of study.
	 */
	@Override
	public String toString() {
		String temp = null;
		
		temp =			"Name: " + Name + "\n";
		temp = temp +	"Type: " + Type + "\n";
		temp = temp +	"ControllerId: " + ControllerId + "\n";
		
		return temp;
	}
	
	/**
	 * Updates the database with the instances of the class and deletes the entries of database not present in the machine.
	 * 
	 * @param  connexion	The connection to the database.
	 * @param  managedElements	The current instances of the machine.
	 */
	public static void synchro(Connection connexion, CIM_Controller[] managedElements) {
		String requete = null;
		ResultSet rset = null;
		// One slot per element of managedElements. It stays null until a database row claims that
		// element, and every slot still null after the row pass is inserted. When two elements
		// share a Name, each row claims the first unclaimed one.
		String[] markeur = new String[managedElements.length];
		String key = null;
		boolean find = false;
		
		// Gets the Id of the computer system unit
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		
		// Updates and deletes the elements in database
		if(IdUnitaryComputerSystem != 0) {
			requete = "SELECT CIM_C_Controller.* FROM CIM_C_Controller, CIM_AG_ComputerSystemController WHERE ";
			requete = requete + "CIM_C_Controller.Id = CIM_AG_ComputerSystemController.GroupComponentId AND ";
			requete = requete + "CIM_AG_ComputerSystemController.GroupComponentClass = 'CIM_Controller' AND CIM_C_Controller.Class = 'CIM_Controller' ";
			requete = requete + "AND CIM_AG_ComputerSystemController.PartComponent = " + IdUnitaryComputerSystem;
					
			rset = DatabaseConnection.requestResultSet(connexion, requete);
			try {
				while(rset.next()) {
					// Column 3 is Name, following the insert column order (Id, Class, Name, Type,
					// ControllerId). Column 5 is therefore ControllerId.
					key = rset.getString(3);
					find = false;
					
					// Searches a correspondence with one instance of the class
					for(int i=0; i<managedElements.length; i++)
						if(key.equals(managedElements[i].Name) && markeur[i] == null) {
							// Updates non identification key fields
							requete = "UPDATE CIM_C_Controller SET ";
							// Values for the "?" placeholders, bound in the order their fragments
							// are appended.
							List<String> valeurs = new ArrayList<String>();
							if(!rset.getString("Type").equals(managedElements[i].Type)) {
								requete = requete + "Type = ?,";
								valeurs.add(managedElements[i].Type);
							}
							if(managedElements[i].ControllerId != rset.getInt(5))
								requete = requete + "ControllerId = '" + managedElements[i].ControllerId + "',";
							// If only the prefix is left, nothing changed and no update is sent.
							// Otherwise the trailing comma is cut: "SET Type = ?," becomes "SET
							// Type = ? WHERE Id = 7 AND Class = 'CIM_Controller'".
							if(!requete.equals("UPDATE CIM_C_Controller SET ")) {
								requete = requete.substring(0, requete.length()-1) + " WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Controller'";
								requestPrepared(connexion, requete, valeurs.toArray(new String[valeurs.size()]));
							}
							// Date is refreshed for every matched row, even when no field changed.
							requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Controller'";
							DatabaseConnection.request(connexion, requete);
							
							// The correspondence has been find
							markeur[i] = "marqued";
							find = true;
							break;
						}
					
					// Deletes the entries of database not present in the machine
					if(!find) {
						System.out.println(rset.getInt(1));
						// The link rows go first, then every table row sharing this Id.
						requete = "DELETE FROM CIM_AG_ComputerSystemController WHERE GroupComponentId = " + rset.getInt(1);
						requete = requete + " AND GroupComponentClass = 'CIM_Controller' AND PartComponent = " + IdUnitaryComputerSystem;
						DatabaseConnection.request(connexion, requete);

						unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_Controller", IdUnitaryComputerSystem);
						requete = "DELETE FROM CIM_C_Controller WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Controller'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Controller'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_Controller'";
						DatabaseConnection.request(connexion, requete);
					}
				}	
			} catch(SQLException e) {e.printStackTrace();}
			DatabaseConnection.close(rset);
		}
		
		// Inserts the elements of machine not in database
		for(int i=0; i<managedElements.length; i++)
			if(markeur[i] == null) {
				// Each insert below takes its Id from LAST_INSERT_ID(), the value produced by this
				// first insert. Inserting an explicit value does not change it, so all rows share
				// one Id. This insert must stay first, and all inserts must run on the same
				// connection. Name and Type bind to the two placeholders in that order.
				requete = "INSERT INTO CIM_C_Controller VALUES (0,'CIM_Controller',?,?,'";
				requete = requete + managedElements[i].ControllerId + "')";
				requestPrepared(connexion, requete, managedElements[i].Name, managedElements[i].Type);

				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_Controller')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_Controller')";
				DatabaseConnection.request(connexion, requete);
				
				requete = "INSERT INTO CIM_AG_ComputerSystemController VALUES (LAST_INSERT_ID(),'CIM_Controller',"+IdUnitaryComputerSystem+")";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_Controller',"+IdUnitaryComputerSystem;
				requete = requete + ",'CIM_UnitaryComputerSystem')";
				DatabaseConnection.request(connexion, requete);
			}
	}

	/**
	 * Executes an update statement whose text values are bound as parameters.
	 */
	private static void requestPrepared(Connection connexion, String requete, String... valeurs) {
		PreparedStatement stmt = null;
		try {
			stmt = connexion.prepareStatement(requete);
			// JDBC parameters are 1-based, hence j+1.
			for(int j=0; j<valeurs.length; j++)
				stmt.setString(j+1, valeurs[j]);
			// Failures are only printed, so callers carry on as if the statement ran.
			stmt.executeUpdate();
		} catch(SQLException e) {e.printStackTrace();}
		finally {
			if(stmt != null)
				try { stmt.close(); } catch(SQLException e) {e.printStackTrace();}
		}
	}
}
