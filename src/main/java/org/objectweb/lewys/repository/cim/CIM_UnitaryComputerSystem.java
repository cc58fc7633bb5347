/*
 * Keeps the local computer system's row current from a host name and domain name. synchro uses
 * only the first array element, so the array must be non-empty. With a known system id it sets the
 * row to UP and rewrites the domain name. With id 0 it inserts the system row and then its parent
 * rows, which share one generated id through LAST_INSERT_ID().
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

public class CIM_UnitaryComputerSystem extends CIM_ComputerSystem
{
	public String HostName;
	public String DomainName;

	public String toString()
	{
		String temp = null;
		temp = "HostName: " + HostName + "\n";
		temp += "DomainName: " + DomainName + "\n";
		return temp;
	}

	/**
	 * Binds each entry as a string to placeholders 1 to n and executes once. Failures are printed,
	 * and the statement is always closed.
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
	
	static public void synchro(Connection connexion, CIM_UnitaryComputerSystem[] managedElements)
	{
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		String requete = null;
		
		// Runs on both branches, so with id 0 it targets Id 0.
		requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + IdUnitaryComputerSystem + " AND Class = 'CIM_UnitaryComputerSystem'";
		DatabaseConnection.request( connexion, requete );

        if( IdUnitaryComputerSystem != 0 )
        {
			requete = "UPDATE CIM_C_UnitaryComputerSystem SET Status = 'UP', DomainName = ? WHERE Id = " + (IdUnitaryComputerSystem);
			// Only DomainName is rewritten here, and HostName is left as stored.
			requestWithParameters( connexion, requete, new String[]{ managedElements[0].DomainName } );
        }else // There is not any computer, write a new one
		{
			// The 0 lets the database assign the Id used by the next two inserts. HostName and
			// DomainName fill the placeholders in that order.
			requete = "INSERT INTO CIM_C_UnitaryComputerSystem VALUES (0,?,?)";
            requestWithParameters( connexion, requete, new String[]{ managedElements[0].HostName, managedElements[0].DomainName } );

            requete = "INSERT INTO CIM_C_ComputerSystem VALUES (LAST_INSERT_ID(),'CIM_UnitaryComputerSystem')";
                    DatabaseConnection.request( connexion, requete );

            requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_UnitaryComputerSystem')";
			DatabaseConnection.request( connexion, requete );
		}
	}


}
