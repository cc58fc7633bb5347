package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.Probe_DiskDrive;
import org.objectweb.lewys.cartography.linux.Probe_ManagedSystemElement;
import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * Allows disking to be segmented into '1..n' contiguous regions of sectors, which are treated by users of the disk as separate entities.
 */
public class CIM_DiskPartition extends CIM_StorageExtent {

	private static Logger logger = Logger.getLogger(CIM_DiskPartition.class);
	
	/** Unique identifier of the partition */
	public String Name;
	
	/** Disk partition type */
	public String Type;
	
	/** Major number of the disk partition */
	public int MajorNumber;
	
	/** Minor number of the disk partition */
	public int MinorNumber;

	/**
	 * Provides meaningful information on the object of study.
	 * 
	 * @return Information on the object of study.
	 */
	@Override
	public String toString() {
		String temp = super.toString();
		
		temp = temp +	"Name: " + Name + "\n";
		temp = temp +	"Type: " + Type + "\n";
		temp = temp +	"MajorNumber: " + MajorNumber + "\n";
		temp = temp +	"MinorNumber: " + MinorNumber + "\n";
		
		return temp;
	}

	/**
	 * Updates the database with the instances of the class and deletes the entries of database not present in the machine.
	 * 
	 * @param  connexion	The connection to the database.
	 * @param  managedElements	The current instances of the machine.
	 */
	public static void synchro(Connection connexion, CIM_DiskPartition[] managedElements) {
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
			requete = "SELECT CIM_C_StorageExtent.*, CIM_C_DiskPartition.* FROM CIM_C_DiskPartition, CIM_C_StorageExtent, CIM_AG_ComputerSystemStorageExtent WHERE ";
			requete = requete + "CIM_C_DiskPartition.Id = CIM_AG_ComputerSystemStorageExtent.GroupComponentId AND CIM_C_DiskPartition.Id = CIM_C_StorageExtent.Id AND ";
			requete = requete + "CIM_AG_ComputerSystemStorageExtent.GroupComponentClass = 'CIM_DiskPartition' AND CIM_C_StorageExtent.Class = 'CIM_DiskPartition' ";
			requete = requete + "AND CIM_AG_ComputerSystemStorageExtent.PartComponent = " + IdUnitaryComputerSystem;
					
			rset = DatabaseConnection.requestResultSet(connexion, requete);
			try {
				while(rset.next()) {
					// The select returns CIM_C_StorageExtent columns (Id, Class, size) followed by
					// CIM_C_DiskPartition columns (Id, Name, Type, MajorNumber, MinorNumber),
					// matching the insert orders below. So column 5 is Name, 7 is MajorNumber and
					// 8 is MinorNumber.
					key = rset.getString(5);
					find = false;
					
					// Searches a correspondence with one instance of the class
					for(int i=0; i<managedElements.length; i++)
						if(key.equals(managedElements[i].Name) && markeur[i] == null) {
							// Updates non identification key fields
							requete = "UPDATE CIM_C_DiskPartition SET ";
							// Values for the "?" placeholders, bound in the order their fragments
							// are appended.
							List<String> valeurs = new ArrayList<String>();
							if(!rset.getString("Type").equals(managedElements[i].Type)) {
								requete = requete + "Type = ?,";
								valeurs.add(managedElements[i].Type);
							}
							if(managedElements[i].MajorNumber != rset.getInt(7))
								requete = requete + "MajorNumber = '" + managedElements[i].MajorNumber + "',";
							if(managedElements[i].MinorNumber != rset.getInt(8))
								requete = requete + "MinorNumber = '" + managedElements[i].MinorNumber + "',";
							// An unchanged prefix means no field differs and the update is
							// skipped. Otherwise the trailing comma is cut: "SET MinorNumber =
							// '3'," becomes "SET MinorNumber = '3' WHERE Id = 9".
							if(!requete.equals("UPDATE CIM_C_DiskPartition SET ")) {
								requete = requete.substring(0, requete.length()-1) + " WHERE Id = " + rset.getInt(1);
								requestPrepared(connexion, requete, valeurs.toArray(new String[valeurs.size()]));
							}
							if(managedElements[i].SizeKB != rset.getDouble(3)) {
								requete = "UPDATE CIM_C_StorageExtent SET `Release` = '" + managedElements[i].SizeKB + "' ";
								requete = requete + "WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_DiskPartition'";
								DatabaseConnection.request(connexion, requete);
							}
							// Date is refreshed for every matched row, even when no field changed.
							requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_DiskPartition'";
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
						requete = "DELETE FROM CIM_AG_ComputerSystemStorageExtent WHERE GroupComponentId = " + rset.getInt(1);
						requete = requete + " AND GroupComponentClass = 'CIM_DiskPartition' AND PartComponent = " + IdUnitaryComputerSystem;
						DatabaseConnection.request(connexion, requete);

						unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_DiskPartition", IdUnitaryComputerSystem);
						requestPrepared(connexion, "DELETE FROM CIM_AS_DiskPartitionBasedOnDiskDrive WHERE Antecedent = ?", rset.getString(1));
						requete = "DELETE FROM CIM_C_DiskPartition WHERE Id = " + rset.getInt(1);
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_StorageExtent WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_DiskPartition'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_DiskPartition'";
						DatabaseConnection.request(connexion, requete);
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_DiskPartition'";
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
				requete = "INSERT INTO CIM_C_DiskPartition VALUES (0,?,?,'";
				requete = requete + managedElements[i].MajorNumber + "','" + managedElements[i].MinorNumber + "')";
				requestPrepared(connexion, requete, managedElements[i].Name, managedElements[i].Type);

				requete = "INSERT INTO CIM_C_StorageExtent VALUES (LAST_INSERT_ID(),'CIM_DiskPartition','";
				requete = requete + managedElements[i].SizeKB + "')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_DiskPartition')";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_DiskPartition')";
				DatabaseConnection.request(connexion, requete);
				
				requete = "INSERT INTO CIM_AG_ComputerSystemStorageExtent VALUES (LAST_INSERT_ID(),'CIM_DiskPartition',"+IdUnitaryComputerSystem+")";
				DatabaseConnection.request(connexion, requete);
				requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_DiskPartition',"+IdUnitaryComputerSystem;
				requete = requete + ",'CIM_UnitaryComputerSystem')";
				DatabaseConnection.request(connexion, requete);
			}
		
		// Drives are synchronized before linking, because the link pass below reads drive rows
		// from the database rather than from the probe.
		Probe_ManagedSystemElement diskdrive = new Probe_DiskDrive();
		CIM_ManagedSystemElement.synchro(connexion, diskdrive.get());
		
		synchroDiskPartitionBasedOnDiskDrive(connexion);
	}
	
	/**
	 * Updates the database with the links between instances of the class and instances of CIM_DiskDrive class.
	 * 
	 * @param  connexion	The connection to the database.
	 */
	private static void synchroDiskPartitionBasedOnDiskDrive(Connection connexion) {
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		String requete = null;
		ResultSet rset1 = null;
		ResultSet rset2 = null;
		ResultSet rset = null;
		boolean find = false;
		
		try {
			// Selects all the instances of the CIM_DiskPartition class
			requete = "SELECT CIM_C_StorageExtent.*, CIM_C_DiskPartition.* FROM CIM_C_DiskPartition, CIM_C_StorageExtent, CIM_AG_ComputerSystemStorageExtent WHERE ";
			requete = requete + "CIM_C_DiskPartition.Id = CIM_AG_ComputerSystemStorageExtent.GroupComponentId AND CIM_C_DiskPartition.Id = CIM_C_StorageExtent.Id AND ";
			requete = requete + "CIM_AG_ComputerSystemStorageExtent.GroupComponentClass = 'CIM_DiskPartition' AND CIM_C_StorageExtent.Class = 'CIM_DiskPartition' ";
			requete = requete + "AND CIM_AG_ComputerSystemStorageExtent.PartComponent = " + IdUnitaryComputerSystem;
			rset1 = DatabaseConnection.requestResultSet(connexion, requete);

			// Selects all the instances of the CIM_DiskDrive class
			requete = "SELECT CIM_C_MediaAccessDevice.*, CIM_C_DiskDrive.* FROM CIM_C_DiskDrive, CIM_C_MediaAccessDevice, CIM_AG_ComputerSystemMediaAccessDevice WHERE ";
			requete = requete + "CIM_C_DiskDrive.Id = CIM_AG_ComputerSystemMediaAccessDevice.GroupComponentId AND CIM_C_DiskDrive.Id = CIM_C_MediaAccessDevice.Id AND ";
			requete = requete + "CIM_AG_ComputerSystemMediaAccessDevice.GroupComponentClass = 'CIM_DiskDrive' AND CIM_C_MediaAccessDevice.Class = 'CIM_DiskDrive' ";
			requete = requete + "AND CIM_AG_ComputerSystemMediaAccessDevice.PartComponent = " + IdUnitaryComputerSystem;
			rset2 = DatabaseConnection.requestResultSet(connexion, requete);

			// For each instance of CIM_DiskDrive in database
			while(rset2.next()) {
				// The partition rows are rewound for every drive, so each partition is compared
				// against each drive. This requires rset1 to be a scrollable result set.
				rset1.beforeFirst();
				
				// We search all related instance of CIM_DiskPartition in database with the hard drive
				while(rset1.next()) {
					find = false;
					
					// A partition belongs to a drive when the partition Name (column 5) starts
					// with the drive Name (column 3 of the drive select). For example, "sda1"
					// falls under "sda". When several drives match one partition, the drive read
					// last in rset2 ends up as Dependant.
					if(rset1.getString(5).startsWith(rset2.getString(3))) {
						// Is this relation already registered in the database of the machine?
						requete = "SELECT * FROM CIM_AS_DiskPartitionBasedOnDiskDrive";
						rset = DatabaseConnection.requestResultSet(connexion, requete);
						while(rset.next())
							if(rset.getInt(1) == rset1.getInt(1)) {
								// An existing link for this partition is repointed to the current
								// drive instead of being added again.
								requete = "UPDATE CIM_AS_DiskPartitionBasedOnDiskDrive SET Dependant = " + rset2.getInt(1);
								requete = requete + " WHERE Antecedent = " + rset1.getInt(1);
								DatabaseConnection.request(connexion, requete);
								find = true;
							}
						DatabaseConnection.close(rset);
						
						// Insert of a new relation
						if(!find) {
							// A new link is stored as (partition Id, drive Id).
							requete = "INSERT INTO CIM_AS_DiskPartitionBasedOnDiskDrive VALUES (";
							requete = requete + rset1.getInt(1) + "," + rset2.getInt(1) + ")";
							DatabaseConnection.request(connexion, requete);
						}
					}
				}
			}
		} catch(SQLException e) {e.printStackTrace();}
		DatabaseConnection.close(rset1);
		DatabaseConnection.close(rset2);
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
				stmt.setString(j+1, valeurs[j]);
			stmt.executeUpdate();
		} catch(SQLException e) {e.printStackTrace();}
		finally {
			if(stmt != null)
				try { stmt.close(); } catch(SQLException e) {e.printStackTrace();}
		}
	}
}
