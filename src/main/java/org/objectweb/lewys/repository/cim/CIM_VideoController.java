package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * Class description JAVA for the CIM Class CIM_VideoController. <br>
 * 
 * 
 */
public class CIM_VideoController extends CIM_Controller {
	
	/**
	 * Holds the SizeB information.
	 * 
	 */
	public int SizeB;
	
	/**
	 * Allows effectuating a complete description of an object type of video controller.
	 * 
	 * @return the function is associated to what is to restore under the form of String.
	 */
	public String toString()
	{
		String temp;
		
		temp = super.toString();
		temp += "SizeB: " + this.SizeB + "\n";
		
		return temp;
	}
	
	/**
	 * Escapes a value so that it can be placed inside a single-quoted SQL literal.
	 */
	private static String escape(String value)
	{
		if (value == null) return null;
		// Backslashes are doubled before quotes, so the backslashes added for quotes are not
		// doubled again. A null result is concatenated as the text null.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * The role of the function is to realize synchronization between the list of the objects of the type CIM_VideoController provide by
	 * a Cartographer and the ones known by the database.
	 * 
	 * @param connexion a connection with the database
	 * @param managedElements the list of collected resources by a Cartographer  for the connected machine
	 */
	public static void synchro(Connection connexion, CIM_VideoController [] managedElements)
	{
		String requete = null;
		ResultSet rset = null;
		// A non-null entry marks an element already matched to a stored row. Each element matches
		// at most one row, so two elements with the same Name pair with two rows. Unmarked
		// elements are inserted at the end.
		String markeur [] = new String [managedElements.length];
		String key = null;
		boolean find = false;
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		
		// When the id is 0, no stored rows are read and every element is inserted as new.
		if (IdUnitaryComputerSystem != 0)
		{	
			requete  = "SELECT CIM_C_Controller.*, CIM_C_VideoController.* FROM CIM_C_VideoController, CIM_C_Controller, CIM_AG_ComputerSystemController WHERE ";
			requete += "CIM_C_VideoController.Id = CIM_AG_ComputerSystemController.GroupComponentId AND CIM_C_VideoController.Id = CIM_C_Controller.Id AND ";
			requete += "CIM_AG_ComputerSystemController.GroupComponentClass = 'CIM_VideoController' AND CIM_C_Controller.Class = 'CIM_VideoController' ";
			requete += "AND CIM_AG_ComputerSystemController.PartComponent = " + IdUnitaryComputerSystem;
	
			rset = DatabaseConnection.requestResultSet(connexion,requete);
	
			// An SQLException stops the row loop and is only printed. Elements not yet matched are
			// still inserted below.
			try {
				while (rset.next()) {
					// Column positions follow the SELECT: CIM_C_Controller columns first, then
					// CIM_C_VideoController. Reordering either table's columns shifts indexes 1,
					// 3, 5 and 7.
					key = rset.getString(3);
					find = false;
					for(int i = 0; i < managedElements.length; i++) {
						if (key.equals(managedElements[i].Name) && markeur[i] == null) {
	
							// Update of the Video Controller
							requete = "UPDATE CIM_C_VideoController SET ";
							if (managedElements[i].SizeB != rset.getInt(7)) requete += "SizeB = '" + managedElements[i].SizeB + "',";
							// Nothing is sent when no column changed. Otherwise the trailing comma
							// is cut before the WHERE clause.
							if (!requete.equals("UPDATE CIM_C_VideoController SET "))
							{
								requete  = requete.substring(0, requete.length()-1) + " WHERE Id = " + rset.getInt(1);
								DatabaseConnection.<CIM_VideoController>request(connexion,requete);
							}
	
							// Update of the Controller
							requete = "UPDATE CIM_C_Controller SET ";
							if (! rset.getString("Type").equals(managedElements[i].Type)) requete += "Type = '" + escape(managedElements[i].Type) + "',";
							if (managedElements[i].ControllerId != rset.getInt(5)) requete += "ControllerId = '" + managedElements[i].ControllerId + "',";
							if (!requete.equals("UPDATE CIM_C_Controller SET "))
							{
								requete  = requete.substring(0, requete.length()-1) + " WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_VideoController'";
								DatabaseConnection.<CIM_VideoController>request(connexion,requete);
							}
	
							// The date is refreshed even when no column changed, so it records the
							// last time the row was seen.
							requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_VideoController'";
							DatabaseConnection.<CIM_VideoController>request(connexion,requete);
		
							markeur[i] = "marqued";
							find = true;
							break;
						}
					}
					// A stored row that matches no collected element is removed from the link
					// tables and from every class table.
					if (!find)
					{		
						requete  = "DELETE FROM CIM_AG_ComputerSystemController WHERE GroupComponentId = " + rset.getInt(1);
						requete += " AND GroupComponentClass = 'CIM_VideoController' AND PartComponent = " + IdUnitaryComputerSystem;
						DatabaseConnection.<CIM_VideoController>request(connexion,requete);
				
						unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_VideoController", IdUnitaryComputerSystem);
						requete  = "DELETE FROM CIM_C_VideoController WHERE Id = " + rset.getInt(1);
						DatabaseConnection.<CIM_VideoController>request(connexion,requete);
		
						requete  = "DELETE FROM CIM_C_Controller WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_VideoController'";
						DatabaseConnection.<CIM_VideoController>request(connexion,requete);
		
						requete  = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_VideoController'";
						DatabaseConnection.<CIM_VideoController>request(connexion,requete);
		
						requete  = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_VideoController'";
						DatabaseConnection.<CIM_VideoController>request(connexion,requete);
					}
				}
			}
	
			catch (SQLException e) { e.printStackTrace(); }
			DatabaseConnection.close(rset);
		}
		
		for(int i = 0; i < managedElements.length; i++) {
			if (markeur[i] == null)
			{
				requete  = "INSERT INTO CIM_C_VideoController VALUES (0,'";
				requete += managedElements[i].SizeB + "')";
				DatabaseConnection.<CIM_VideoController>request(connexion,requete);
	
				// Every later insert takes its Id from LAST_INSERT_ID(), so this row must be
				// inserted first, and all five inserts must use the same connection to share one
				// generated Id.
				requete  = "INSERT INTO CIM_C_Controller VALUES (LAST_INSERT_ID(),'CIM_VideoController','";
				requete += escape(managedElements[i].Name) + "','" + escape(managedElements[i].Type) + "','" + managedElements[i].ControllerId + "')";
				DatabaseConnection.<CIM_VideoController>request(connexion,requete);
	
				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_VideoController')";
				DatabaseConnection.<CIM_VideoController>request(connexion,requete);
	
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_VideoController')";
				DatabaseConnection.<CIM_VideoController>request(connexion,requete);
	
				requete  = "INSERT INTO CIM_AG_ComputerSystemController VALUES (LAST_INSERT_ID(),'CIM_VideoController',"+ IdUnitaryComputerSystem +")";
				DatabaseConnection.<CIM_VideoController>request(connexion,requete);
	
				requete  = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_VideoController',"+ IdUnitaryComputerSystem ;
				requete += ",'CIM_UnitaryComputerSystem')";
				DatabaseConnection.<CIM_VideoController>request(connexion,requete);
			}
		}
	}
}
