/*
 * Reconciles the repository's stored IDE controllers for this host with a freshly collected array.
 * Stored rows are paired with collected elements by name. Paired rows get their changed Type and
 * ControllerId written and their Date refreshed, unpaired stored rows are deleted from every
 * table, and collected elements left unpaired are inserted. The host Id from
 * getIdUnitaryComputerSystem scopes the read and goes into each new link row. The markeur array
 * carries the pairing from the update pass to the insert pass, so the update pass must run first.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * CIM_IDEController class for ORM
 */
public class CIM_IDEController extends CIM_Controller {
	
	@Override
	public String toString(){
		return super.toString();		
	}	
	
	/**
	 * Runs one parameterized update, binding each value with setObject at positions 1 to n so that
	 * an int such as ControllerId keeps its type; an SQLException is printed and not passed on, so
	 * the caller goes on with its next statement.
	 */
	private static void requestWithParameters(Connection connexion, String requete, Object... parametres) {
		PreparedStatement stmt = null;
		try {
			stmt = connexion.prepareStatement(requete);
			for (int i=0; i<parametres.length; i++) stmt.setObject(i+1, parametres[i]);
			stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each collected element pairs with at most one stored row, because markeur[i] turns non-null
	 * once element i is paired; of two stored rows with the same name, the second finds no free
	 * element and is deleted.
	 */
	static public void synchro(Connection connexion, CIM_IDEController[] managedElements) {
		String requete=null;
		ResultSet rset=null;
		String[] markeur=new String[managedElements.length];
		String key=null;
		boolean find=false;
		
		//find the Id of the computer system
		int IdUnitaryComputerSystem=getIdUnitaryComputerSystem(connexion);
	    //update or delete the old data in the repository
		if (IdUnitaryComputerSystem!=0){
		    // Reached only when a host row exists: with Id 0 no stored row is read, and every
		    // collected element is inserted below, linked to PartComponent 0. Only
		    // CIM_C_Controller columns are selected, in the order the insert below writes them:
		    // Id, Class, Name, Type, ControllerId.
		    requete = "SELECT CIM_C_Controller.* FROM CIM_C_IDEController, CIM_C_Controller, CIM_AG_ComputerSystemController WHERE ";
			requete = requete + "CIM_C_IDEController.Id = CIM_AG_ComputerSystemController.GroupComponentId AND CIM_C_IDEController.Id = CIM_C_Controller.Id AND ";
			requete = requete + "CIM_AG_ComputerSystemController.GroupComponentClass = 'CIM_IDEController' AND CIM_C_Controller.Class = 'CIM_IDEController' ";
			requete = requete + "AND CIM_AG_ComputerSystemController.PartComponent = "+IdUnitaryComputerSystem;
			
		    rset=DatabaseConnection.requestResultSet(
		    		connexion,
		    		requete
	            );	    	    
		    
		    try {
		        while (rset.next()) {
		        	// Column 3 is Name, so a stored row and a collected element pair when their
		        	// names are equal.
		        	key = rset.getString(3);
		        	find=false;
		        	for (int i=0; i<managedElements.length; i++){
			        	if ((key.equals(managedElements[i].Name))&&(markeur[i]==null)){
			        		List<Object> valeurs = new ArrayList<Object>();
			        		// The SET list grows by one "col = ?," for each changed column, and
			        		// its value goes into valeurs in the same order; if only Type differs,
			        		// the statement becomes UPDATE CIM_C_Controller SET Type = ? plus the
			        		// WHERE clause once the trailing comma is cut.
			        		requete = "UPDATE CIM_C_Controller SET ";
			        		if (!rset.getString("Type").equals(managedElements[i].Type)) {
			        			requete = requete + "Type = ?,";
			        			valeurs.add(managedElements[i].Type);
			        		}
			        		// Column 5 is ControllerId, compared as an int.
			        		if (managedElements[i].ControllerId!=rset.getInt(5)) {
			        			requete = requete + "ControllerId = ?,";
			        			valeurs.add(managedElements[i].ControllerId);
			        		}
			        		// A list still equal to the bare prefix means nothing changed, and no
			        		// update is sent.
			        		if (!requete.equals("UPDATE CIM_C_Controller SET ")){
			        			requete = requete.substring(0, requete.length()-1) + " WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_IDEController'";
			        			requestWithParameters(
					        		connexion,
					        		requete,
					        		valeurs.toArray()
				                );		        		
			        		}
			        		
			        		// Date is refreshed for every paired row, changed or not.
			        		requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_IDEController'";
			        		DatabaseConnection.request(
				        		connexion,
				        		requete
			                );
			        		markeur[i]="marqued";
			        		find=true;
			        		// Stops at the first free match, so a stored row uses at most one
			        		// element.
			        		break;
			        	}
		        	}

		        	// Removes the link rows first, then each level from CIM_C_IDEController up to
		        	// CIM_C_ManagedSystemElement.
		        	if (!find){
		        		//delete the old data in the repository
		        		requete = "DELETE FROM CIM_AG_ComputerSystemController WHERE GroupComponentId = " + rset.getInt(1);
		        		requete = requete + " AND GroupComponentClass = 'CIM_IDEController' AND PartComponent = "+IdUnitaryComputerSystem;
					    DatabaseConnection.request(
				    		connexion,
				    		requete
				        );	
		        		
		        		// Drops the row linking the device to the host in
		        		// CIM_AG_ComputerSystemLogicalDevice before the class rows it points to
		        		// are deleted.
		        		unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_IDEController", IdUnitaryComputerSystem);
		        		requete = "DELETE FROM CIM_C_IDEController WHERE Id = " + rset.getInt(1);
					    DatabaseConnection.request(
				    		connexion,
				    		requete
				        );		        		
		        		
		        		requete = "DELETE FROM CIM_C_Controller WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_IDEController'";
					    DatabaseConnection.request(
				    		connexion,
				    		requete
				        );	
					    
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_IDEController'";
					    DatabaseConnection.request(
				    		connexion,
				    		requete
				        );	
						
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_IDEController'";
					    DatabaseConnection.request(
				    		connexion,
				    		requete
				        );	
					    
		        	}
		          }
		        } catch (SQLException e) {
			      // An SQLException ends the scan of stored rows; the insert loop still runs for
			      // every element not yet marked.
			      e.printStackTrace();
		  	    }		    
		    DatabaseConnection.close(rset);
		}
	    
	    //add the new data in the repository
		for (int i=0; i<managedElements.length; i++){
	        if (markeur[i]==null){
	        	// The 0 makes CIM_C_IDEController generate a new Id, and LAST_INSERT_ID() in each
	        	// following insert reuses it, so these statements must stay on this connection, in
	        	// this order, with no other generating insert between them.
	        	requete = "INSERT INTO CIM_C_IDEController VALUES (0)";
	            DatabaseConnection.request(
	        		connexion,
	        		requete
	                );

		        requete = "INSERT INTO CIM_C_Controller VALUES (LAST_INSERT_ID(),'CIM_IDEController',?,?,?)";
			    requestWithParameters(
		    		connexion,
		    		requete,
		    		managedElements[i].Name, managedElements[i].Type, managedElements[i].ControllerId
		        );

				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_IDEController')";
				DatabaseConnection.request(
	        		   connexion,
	        		   requete
	                 );	

				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_IDEController')";
				DatabaseConnection.request(
	        		   connexion,
	        		   requete
	                 );	                 
				
				// Links the new controller to the host, first in the controller aggregation and
				// then in CIM_AG_ComputerSystemLogicalDevice with the host class named.
				requete = "INSERT INTO CIM_AG_ComputerSystemController VALUES (LAST_INSERT_ID(),'CIM_IDEController'," + IdUnitaryComputerSystem + ")";
				DatabaseConnection.request(
	        		   connexion,
	        		   requete
		         );	
			    
	    	    requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_IDEController'," + IdUnitaryComputerSystem;
	    	    requete = requete + ",'CIM_UnitaryComputerSystem')";
	    	    DatabaseConnection.request(
	    	    	   connexion,
	    	    	   requete
	    	         );
			    
	        }
		}
	}

}
