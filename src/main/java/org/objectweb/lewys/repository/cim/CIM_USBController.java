/*
 * Reconciles the USB controllers reported for this host with the rows stored for them. synchro
 * selects every stored USB controller linked to the current computer system and matches rows to
 * reported elements by name. For a match it updates a changed type or ControllerId and refreshes
 * the row's date, and it deletes any row left unmatched. It then inserts each unmatched element,
 * building its rows in several tables from one generated id, so the insert statements depend on
 * their order and on sharing one connection.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

public class CIM_USBController extends CIM_Controller
{
	/**
	 * The array length must match the placeholder count, since entry i binds to position i plus
	 * one. Failures are printed rather than thrown, and the statement is always closed.
	 */
	private static void requestWithParameters(Connection connexion, String requete, String[] parameters)
	{
		PreparedStatement statement = null;
		try
		{
			statement = connexion.prepareStatement( requete );
			for (int i = 0; i < parameters.length; i++)
				statement.setString( i + 1, parameters[i] );
			statement.executeUpdate();
		}catch(SQLException e){e.printStackTrace();}
		finally
		{
			if( statement != null )
				try { statement.close(); } catch(SQLException e){e.printStackTrace();}
		}
	}
	static public void synchro(Connection connexion, CIM_USBController[] managedElements)
	{
		String requete = null;
		ResultSet rset = null;
		// A slot is set once its element matches a stored row, so the element is skipped by later
		// rows and by the insert pass.
		String[] markeur = new String[managedElements.length];
		String key = null;
        boolean find = false;

		// With a result of 0, no stored rows are examined and all elements are inserted with 0 as
		// the system id.
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);

		if( IdUnitaryComputerSystem != 0 )
		{
			requete = "SELECT CIM_C_Controller.* FROM CIM_C_USBController, CIM_C_Controller, CIM_AG_ComputerSystemController WHERE ";
			requete += "CIM_C_USBController.Id = CIM_AG_ComputerSystemController.GroupComponentId AND CIM_C_USBController.Id = CIM_C_Controller.Id AND ";
			requete += "CIM_AG_ComputerSystemController.GroupComponentClass = 'CIM_USBController' AND CIM_C_Controller.Class = 'CIM_USBController' ";
			requete += "AND CIM_AG_ComputerSystemController.PartComponent = " + IdUnitaryComputerSystem;
			rset = DatabaseConnection.requestResultSet( connexion, requete );

			try
			{
				while (rset.next()) 
				{
					// Column 3 is the controller name in the column order the insert below uses:
					// Id, Class, Name, Type, ControllerId.
					key = rset.getString(3);
                    find = false;

					for (int i = 0; i < managedElements.length; i++)
					{
						if ( key.equals(managedElements[i].Name) && (markeur[i] == null) )
						{
                            requete = "UPDATE CIM_C_Controller SET ";

							boolean typeChanged = !rset.getString("Type").equals(managedElements[i].Type);
							if( typeChanged )
								requete += "Type = ?,";
							if( managedElements[i].ControllerId != rset.getInt(5) )
								requete += "ControllerId = '" + managedElements[i].ControllerId + "',";

							if( !requete.equals("UPDATE CIM_C_Controller SET ") )
							{
								// Removes the final comma. For example, if only ControllerId
								// changed to 3 on row 9, this gives "SET ControllerId = '3' WHERE
								// Id = 9 ..." with an empty parameter array.
								requete = requete.substring( 0, requete.length() - 1 ) + " WHERE Id = " + ( rset.getInt(1) ) + " AND Class = 'CIM_USBController'";
								requestWithParameters( connexion, requete, typeChanged ? new String[]{ managedElements[i].Type } : new String[0] );
							}
							// Done for every match, changed or not.
							requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_USBController'";
							DatabaseConnection.request( connexion, requete );
							markeur[i] = "marqued";
                            find = true;
							break;
                        }
                    }
                    // Rows with no match, including a second row whose name was already claimed,
                    // are removed from the associations first, then from each class table.
                    if( !find )
					{
						requete = "DELETE FROM CIM_AG_ComputerSystemController WHERE GroupComponentId = " + rset.getInt(1);
						requete += " AND GroupComponentClass = 'CIM_USBController' AND PartComponent = " + IdUnitaryComputerSystem;
						DatabaseConnection.request( connexion, requete );
						unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_USBController", IdUnitaryComputerSystem);
						requete = "DELETE FROM CIM_C_USBController WHERE Id = " + rset.getInt(1);
						DatabaseConnection.request( connexion, requete );
						requete = "DELETE FROM CIM_C_Controller WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_USBController'";
						DatabaseConnection.request( connexion, requete );
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_USBController'";
						DatabaseConnection.request( connexion, requete );
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_USBController'";
						DatabaseConnection.request( connexion, requete );
                    }
                }
			}catch(SQLException e){e.printStackTrace();}
			// Runs after a caught SQLException too, so the result set is closed in both cases.
			DatabaseConnection.close(rset);

		}

		for (int i = 0; i < managedElements.length; i++)
		{
			if (markeur[i] == null)
			{
				// The 0 lets the database assign the new Id, reused through LAST_INSERT_ID() in
				// each statement that follows.
				requete = "INSERT INTO CIM_C_USBController VALUES (0)";
				DatabaseConnection.request( connexion, requete );

                requete = "INSERT INTO CIM_C_Controller VALUES (LAST_INSERT_ID(),'CIM_USBController',?,?,'";
				requete += managedElements[i].ControllerId + "')";
				// Name then Type bind to the two placeholders, while ControllerId is inlined as a
				// quoted literal.
				requestWithParameters( connexion, requete, new String[]{ managedElements[i].Name, managedElements[i].Type } );

				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_USBController')";
                DatabaseConnection.request( connexion, requete );

                requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_USBController')";
                DatabaseConnection.request( connexion, requete );

				requete = "INSERT INTO CIM_AG_ComputerSystemController VALUES (LAST_INSERT_ID(),'CIM_USBController'," + IdUnitaryComputerSystem + ")";
				DatabaseConnection.request( connexion, requete );

                requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_USBController'," + IdUnitaryComputerSystem;
                requete += ",'CIM_UnitaryComputerSystem')";
                DatabaseConnection.request( connexion, requete );
			}
        }
	}
}
