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
 * Represents the component that provides signals and hardware interface to spin, read from, and write to a disk into a computer system.
 */
public class CIM_DiskDrive extends CIM_MediaAccessDevice {

	private static Logger logger = Logger.getLogger(CIM_Controller.class);

	/** Size of the hard drive in kb */
	public int SizeKB;
	
	/** Hard drive cache size in kb */
	public int Cache;

	/**
	 * Provides meaningful information on the object of study.
	 * 
	 * @return Information on the object of study.
	 */
	@Override
	public String toString() {
		String temp = super.toString();
		
		temp = temp +	"SizeKB: " + SizeKB + "\n";
		temp = temp +	"Cache: " + Cache + "\n";
		
		return temp;		
	}
	
	/**
	 * Updates the database with the instances of the class and deletes the entries of database not present in the machine.
	 * 
	 * @param  connexion	The connection to the database.
	 * @param  managedElements	The current instances of the machine.
	 */
	public static void synchro(Connection connexion, CIM_DiskDrive[] managedElements) {
		String requete = null;
		ResultSet rset = null;
		// One slot per element of managedElements. It stays null until a database row claims that
		// element, and whatever is still null after the row pass gets inserted. Elements sharing a
		// Name are claimed one per row, first unclaimed first.
		String[] markeur = new String[managedElements.length];
		String key = null;
		boolean find = false;
		
		// Gets the Id of the computer system unit
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		
		// Updates and deletes the elements in database
		if(IdUnitaryComputerSystem != 0) {
			requete = "SELECT CIM_C_MediaAccessDevice.*, CIM_C_DiskDrive.* FROM CIM_C_DiskDrive, CIM_C_MediaAccessDevice, CIM_AG_ComputerSystemMediaAccessDevice WHERE ";
			requete = requete + "CIM_C_DiskDrive.Id = CIM_AG_ComputerSystemMediaAccessDevice.GroupComponentId AND CIM_C_DiskDrive.Id = CIM_C_MediaAccessDevice.Id AND ";
			requete = requete + "CIM_AG_ComputerSystemMediaAccessDevice.GroupComponentClass = 'CIM_DiskDrive' AND CIM_C_MediaAccessDevice.Class = 'CIM_DiskDrive' ";
			requete = requete + "AND CIM_AG_ComputerSystemMediaAccessDevice.PartComponent = " + IdUnitaryComputerSystem;
					
			rset = DatabaseConnection.requestResultSet(connexion, requete);
			try {
				while(rset.next()) {
					// The select returns CIM_C_MediaAccessDevice columns (Id, Class, Name, Model,
					// Version, Type) followed by CIM_C_DiskDrive columns (Id, SizeKB, Cache),
					// matching the insert orders below. So column 3 is Name, 8 is SizeKB and 9 is
					// Cache.
					key = rset.getString(3);
					find = false;
					
					// Searches a correspondence with one instance of the class
					for(int i=0; i<managedElements.length; i++)
						if(key.equals(managedElements[i].Name) && markeur[i] == null) {
							// Updates non identification key fields
							requete = "UPDATE CIM_C_DiskDrive SET ";
							if(managedElements[i].SizeKB != rset.getInt(8))
								requete = requete + "SizeKB = '" + managedElements[i].SizeKB + "',";
							if(managedElements[i].Cache != rset.getInt(9))
								requete = requete + "Cache = '" + managedElements[i].Cache + "',";
							// An unchanged prefix means no field differs and the update is
							// skipped. Otherwise the trailing comma is cut: "SET Cache = '8',"
							// becomes "SET Cache = '8' WHERE Id = 12".
							if(!requete.equals("UPDATE CIM_C_DiskDrive SET ")) {
								// CIM_C_DiskDrive rows are inserted without a Class value, so only
								// Id selects the row here.
								requete = requete.substring(0, requete.length()-1) + " WHERE Id = " + rset.getInt(1);
								DatabaseConnection.request(connexion, requete);
							}
							requete = "UPDATE CIM_C_MediaAccessDevice SET ";
							// Values for the "?" placeholders, bound in the order their fragments
							// are appended.
							List<String> valeurs = new ArrayList<String>();
							if(!rset.getString("Model").equals(managedElements[i].Model)) {
								requete = requete + "Model = ?,";
								valeurs.add(managedElements[i].Model);
							}
							if(!rset.getString("Version").equals(managedElements[i].Version)) {
								requete = requete + "Version = ?,";
								valeurs.add(managedElements[i].Version);
							}
							if(!rset.getString("Type").equals(managedElements[i].Type)) {
								requete = requete + "Type = ?,";
								valeurs.add(managedElements[i].Type);
							}
							if(!requete.equals("UPDATE CIM_C_MediaAccessDevice SET ")) {
								requete = requete.substring(0, requete.length()-1) + " WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_DiskDrive'";
								requestPrepared(connexion, requete, valeurs.toArray(new String[valeurs.size()]));
							}
							// Date is refreshed for every matched row, even when no field changed.
							requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_DiskDrive'";
							DatabaseConnection.request(connexion, requete);
							
							// The correspondence has been find
							markeur[i] = "marqued";
							find = true;
							break;
						}
					
					// Deletes the entries of database not present in the machine
					if(!find) {
						// The link rows go first, then every table row sharing this Id.
						requete = "DELETE FROM CIM_AG_ComputerSystemMediaAccessDevice WHERE GroupComponentId = " + rset.getInt(1);
						requete = requete + " AND GroupComponentClass = 'CIM_DiskDrive' AND PartComponent = " + IdUnitaryComputerSystem;
						DatabaseConnection.request(connexion, requete);

						unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_DiskDrive", IdUnitaryComputerSystem);
						requete = "DELETE FROM CIM_C_DiskDrive WHERE Id = " + rset.getInt(1);
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_MediaAccessDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_DiskDrive'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_DiskDrive'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_DiskDrive'";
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
				// first insert. Inserting an explicit value does not change it, so the drive,
				// media, device and link rows share one Id. This insert must stay first, and all
				// inserts must run on the same connection.
				requete = "INSERT INTO CIM_C_DiskDrive VALUES (0,'";
				requete = requete + managedElements[i].SizeKB + "','" + managedElements[i].Cache + "')";
				DatabaseConnection.request(connexion, requete);

				requete = "INSERT INTO CIM_C_MediaAccessDevice VALUES (LAST_INSERT_ID(),'CIM_DiskDrive',?,?,?,?)";
				// Name, Model, Version and Type bind in this order to the four placeholders after
				// Id and Class. This is what puts Name in column 3 for the select above.
				requestPrepared(connexion, requete, managedElements[i].Name, managedElements[i].Model, managedElements[i].Version, managedElements[i].Type);
				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_DiskDrive')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_DiskDrive')";
				DatabaseConnection.request(connexion, requete);
				
				requete = "INSERT INTO CIM_AG_ComputerSystemMediaAccessDevice VALUES (LAST_INSERT_ID(),'CIM_DiskDrive',"+IdUnitaryComputerSystem+")";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_DiskDrive',"+IdUnitaryComputerSystem;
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
			// JDBC parameters are 1-based, hence j+1. Failures are only printed.
			for(int j=0; j<valeurs.length; j++)
				stmt.setString(j+1, String.valueOf(valeurs[j]));
			stmt.executeUpdate();
		} catch(SQLException e) {e.printStackTrace();}
		finally {
			if(stmt != null)
				try { stmt.close(); } catch(SQLException e) {e.printStackTrace();}
		}
	}
}
