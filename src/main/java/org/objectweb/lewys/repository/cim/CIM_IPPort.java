/*
 * Keeps the repository's IP ports for this host in line with a collected array, then ties each
 * port to its network controller. Stored ports are paired with collected ones by IP address.
 * Paired ports get their changed InterfaceName, SubnetMask and Status written and their Date
 * refreshed, unpaired stored ports are deleted with their links, and unpaired collected ones are
 * inserted. synchro then collects and synchronizes the network controllers, and only after that
 * runs the link pass, which needs both the port rows and the controller rows of the host. The
 * markeur array carries the pairing from the update pass to the insert pass.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.Probe_ManagedSystemElement;
import org.objectweb.lewys.cartography.linux.Probe_NetworkController;
import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * CIM_IPPort class for ORM
 */
public class CIM_IPPort extends CIM_NetworkPort {

	private static Logger logger = Logger.getLogger(CIM_IPPort.class);
	/**
	 * Stored in CIM_C_IPPort, whose columns run Id, InterfaceName, IPAddress, SubnetMask, as the
	 * insert below writes them.
	 */
	public String InterfaceName;
	/**
	 * Key used to pair a stored port with a collected one; it is never updated in place, so a
	 * changed address leads to a delete and an insert.
	 */
	public String IPAddress;
	public String SubnetMask;

	/**
	 * Appends this class's three fields, one "Name: value" line each, to the superclass text.
	 */
	@Override
	public String toString(){
		String temp="";
		
		temp = super.toString();
		temp = temp + "InterfaceName: " + InterfaceName + "\n";
		temp = temp + "IPAddress: " + IPAddress + "\n";	
		temp = temp + "SubnetMask: " + SubnetMask + "\n";	
		return temp;		
	}	

	/**
	 * Binds every value as text through String.valueOf, so an int Id 12 is sent as "12" and a null
	 * value as the text "null"; failures are printed and not passed on.
	 */
	private static void requestWithParameters(Connection connexion, String requete, Object... parametres) {
		PreparedStatement stmt = null;
		try {
			stmt = connexion.prepareStatement(requete);
			for (int i=0; i<parametres.length; i++) stmt.setString(i+1, String.valueOf(parametres[i]));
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
	 * A stored row pairs with the first free element whose address matches, and each element pairs
	 * at most once through markeur, so a leftover stored row with a duplicate address is deleted.
	 */
	static public void synchro(Connection connexion, CIM_IPPort[] managedElements) {
		String requete=null;
		ResultSet rset=null;
		String[] markeur=new String[managedElements.length];
		String key=null;
		boolean find=false;
		
		//find the Id of the computer system
		int IdUnitaryComputerSystem=getIdUnitaryComputerSystem(connexion);
	    
	    //update or delete the old data in the repository
	    if (IdUnitaryComputerSystem!=0){
		    // Selects CIM_C_NetworkPort's Id, Class and Status, then CIM_C_IPPort's Id,
		    // InterfaceName, IPAddress and SubnetMask, in the layout the two inserts below use;
		    // with no host row (Id 0), this pass is skipped and every element is inserted.
		    requete = "SELECT CIM_C_NetworkPort.*, CIM_C_IPPort.* FROM CIM_C_IPPort, CIM_C_NetworkPort, CIM_AG_ComputerSystemNetworkPort WHERE ";
			requete = requete + "CIM_C_IPPort.Id = CIM_AG_ComputerSystemNetworkPort.GroupComponentId AND CIM_C_IPPort.Id = CIM_C_NetworkPort.Id AND ";
			requete = requete + "CIM_AG_ComputerSystemNetworkPort.GroupComponentClass = 'CIM_IPPort' AND CIM_C_NetworkPort.Class = 'CIM_IPPort' ";
			requete = requete + "AND CIM_AG_ComputerSystemNetworkPort.PartComponent = "+IdUnitaryComputerSystem;

			
		    rset=DatabaseConnection.requestResultSet(
		    		connexion,
		    		requete
	            );	    	    
		    
		    try {
		        while (rset.next()) {
		        	// Column 6 is IPAddress; the collected address goes through String.valueOf, so
		        	// a null address matches only a stored text "null".
		        	key = rset.getString(6);
		        	find=false;
		        	for (int i=0; i<managedElements.length; i++){
			        	if ((key.equals(String.valueOf(managedElements[i].IPAddress)))&&(markeur[i]==null)){
			        		// The port columns and the network port's Status live in two tables,
			        		// so each table gets its own SET list; values are kept in the order of
			        		// their placeholders, and the trailing comma is cut before the WHERE.
			        		List<Object> valeurs = new ArrayList<Object>();
			        		requete = "UPDATE CIM_C_IPPort SET ";
			        		if (!rset.getString("InterfaceName").equals(managedElements[i].InterfaceName)) {
			        			requete = requete + "InterfaceName = ?,";
			        			valeurs.add(managedElements[i].InterfaceName);
			        		}
			        		if (!rset.getString("SubnetMask").equals(managedElements[i].SubnetMask)) {
			        			requete = requete + "SubnetMask = ?,";
			        			valeurs.add(managedElements[i].SubnetMask);
			        		}
			        		if (!requete.equals("UPDATE CIM_C_IPPort SET ")){
			        			// No Class filter here: CIM_C_IPPort has no Class column, as the
			        			// four-value insert below shows.
			        			requete = requete.substring(0, requete.length()-1) + " WHERE Id = " + rset.getInt(1);
			        			requestWithParameters(
					        		connexion,
					        		requete,
					        		valeurs.toArray()
				                );		        		
			        		}
			        		// A fresh list, so the Status update binds only its own value.
			        		valeurs = new ArrayList<Object>();
			        		requete = "UPDATE CIM_C_NetworkPort SET ";
			        		if (!rset.getString("Status").equals(managedElements[i].Status)) {
			        			requete = requete + "Status = ?,";
			        			valeurs.add(managedElements[i].Status);
			        		}
			        		if (!requete.equals("UPDATE CIM_C_NetworkPort SET ")){
			        			requete = requete.substring(0, requete.length()-1) + " WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_IPPort'";
			        			requestWithParameters(
					        		connexion,
					        		requete,
					        		valeurs.toArray()
				                );		        		
			        		}
			        		
			        		// Date is refreshed for every paired port, changed or not.
			        		requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_IPPort'";
			        		DatabaseConnection.request(
				        		connexion,
				        		requete
			                );
			        		markeur[i]="marqued";
			        		find=true;
			        		// Stops at the first free match, so the row uses only one element.
			        		break;
			        	}
		        	}

		        	// Link rows go first, including the port-to-controller row, then the port's
		        	// own rows from CIM_C_IPPort up to CIM_C_ManagedSystemElement.
		        	if (!find){
		        		//delete the old data in the repository
		        		requete = "DELETE FROM CIM_AG_ComputerSystemNetworkPort WHERE GroupComponentId = " + rset.getInt(1);
		        		requete = requete + " AND GroupComponentClass = 'CIM_IPPort' AND PartComponent = "+IdUnitaryComputerSystem;
					    DatabaseConnection.request(
				    		connexion,
				    		requete
				        );	
		        		
		        		unlinkLogicalDevice(connexion, rset.getInt(1), "CIM_IPPort", IdUnitaryComputerSystem);
		        		// Drops the port's link to its network controller, matched by the port Id
		        		// as AntecedentId.
		        		requestWithParameters(connexion, "DELETE FROM CIM_AS_NetworkPortController WHERE AntecedentId = ? AND AntecedentClass = 'CIM_IPPort'", rset.getInt(1));
		        		requete = "DELETE FROM CIM_C_IPPort WHERE Id = " + rset.getInt(1);
					    DatabaseConnection.request(
				    		connexion,
				    		requete
				        );		        		
		        		
		        		requete = "DELETE FROM CIM_C_NetworkPort WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_IPPort'";
					    DatabaseConnection.request(
				    		connexion,
				    		requete
				        );	
					    
						requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_IPPort'";
					    DatabaseConnection.request(
				    		connexion,
				    		requete
				        );
						
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " + rset.getInt(1) + " AND Class = 'CIM_IPPort'";
					    DatabaseConnection.request(
				    		connexion,
				    		requete
				        );	
					    
		        	}
		          }
		        } catch (SQLException e) {
			      // An SQLException ends the scan; elements not yet marked are still inserted
			      // below.
			      e.printStackTrace();
		  	    }		    
		    DatabaseConnection.close(rset);
	    }
	    	
	    //add the new data in the repository
		for (int i=0; i<managedElements.length; i++){
	        if (markeur[i]==null){
	        	// The 0 has CIM_C_IPPort generate the Id, and each later insert reads it back with
	        	// LAST_INSERT_ID(), so the six statements must stay in this order on this
	        	// connection.
	        	requete = "INSERT INTO CIM_C_IPPort VALUES (0,?,?,?)";
	            requestWithParameters(
	        		connexion,
	        		requete,
	        		managedElements[i].InterfaceName, managedElements[i].IPAddress, managedElements[i].SubnetMask
	                );

		        requete = "INSERT INTO CIM_C_NetworkPort VALUES (LAST_INSERT_ID(),'CIM_IPPort',?)";
			    requestWithParameters(
		    		connexion,
		    		requete,
		    		managedElements[i].Status
		        );

				requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_IPPort')";
				DatabaseConnection.request(
	        		   connexion,
	        		   requete
	                 );	                 

				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_IPPort')";
				DatabaseConnection.request(
	        		   connexion,
	        		   requete
	                 );	                 
				
				// Links the new port to the host, in the port aggregation and then in
				// CIM_AG_ComputerSystemLogicalDevice.
				requete = "INSERT INTO CIM_AG_ComputerSystemNetworkPort VALUES (LAST_INSERT_ID(),'CIM_IPPort'," + IdUnitaryComputerSystem + ")";
				DatabaseConnection.request(
	        		   connexion,
	        		   requete
		         );
			    
	    	    requete = "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_IPPort'," + IdUnitaryComputerSystem;
	    	    requete = requete + ",'CIM_UnitaryComputerSystem')";
	    	    DatabaseConnection.request(
	    	    	   connexion,
	    	    	   requete
	    	         );
			    
	        }
		}

        //Get the CIM_NetworkController data and update the repository
		Probe_ManagedSystemElement networkcontroller=new Probe_NetworkController();
		// Brings the host's network controller rows up to date first, so the link pass below finds
		// their current rows.
		CIM_ManagedSystemElement.synchro(connexion, networkcontroller.get());

		// Runs last because it reads the port rows this method has just written.
		synchroNetworkPortController(connexion, managedElements);
	}
	
	
	/**
	 * For every stored controller whose column 7 equals a collected element's MACAddress, finds
	 * the stored port rows with that element's InterfaceName and sets or adds their
	 * CIM_AS_NetworkPortController row, with the port Id as AntecedentId and the controller Id as
	 * Dependant.
	 */
	private static void synchroNetworkPortController(Connection connexion, CIM_IPPort[] managedElements) {
		//find the Id of the computer system
		int IdUnitaryComputerSystem=getIdUnitaryComputerSystem(connexion);

		String requete=null;
		ResultSet rset1=null;
		ResultSet rset2=null;
		ResultSet rset=null;
		boolean find=false;
	    
	    //link each IP port to its network controller
	    try {
			// CIM_C_Controller's five columns (Id, Class, Name, Type, ControllerId) come first, so
			// column 7 is the second column of CIM_C_NetworkController.
			requete = "SELECT CIM_C_Controller.*, CIM_C_NetworkController.* FROM CIM_C_NetworkController, CIM_C_Controller, CIM_AG_ComputerSystemController WHERE ";
			requete = requete + "CIM_C_NetworkController.Id = CIM_AG_ComputerSystemController.GroupComponentId AND CIM_C_NetworkController.Id = CIM_C_Controller.Id AND ";
			requete = requete + "CIM_AG_ComputerSystemController.GroupComponentClass = 'CIM_NetworkController' AND CIM_C_Controller.Class = 'CIM_NetworkController' ";
			requete = requete + "AND CIM_AG_ComputerSystemController.PartComponent = "+IdUnitaryComputerSystem;
			rset1 = DatabaseConnection.requestResultSet(
					connexion,
					requete
				);
			
			// Same port query as in synchro: column 1 is the port Id and column 5 its
			// InterfaceName.
			requete = "SELECT CIM_C_NetworkPort.*, CIM_C_IPPort.* FROM CIM_C_IPPort, CIM_C_NetworkPort, CIM_AG_ComputerSystemNetworkPort WHERE ";
			requete = requete + "CIM_C_IPPort.Id = CIM_AG_ComputerSystemNetworkPort.GroupComponentId AND CIM_C_IPPort.Id = CIM_C_NetworkPort.Id AND ";
			requete = requete + "CIM_AG_ComputerSystemNetworkPort.GroupComponentClass = 'CIM_IPPort' AND CIM_C_NetworkPort.Class = 'CIM_IPPort' ";
			requete = requete + "AND CIM_AG_ComputerSystemNetworkPort.PartComponent = "+IdUnitaryComputerSystem;
			rset2 = DatabaseConnection.requestResultSet(
					connexion,
					requete
				);

		    while (rset1.next()) {//NETWORKCONTROLLER
		    	for (int i=0; i<managedElements.length; i++){ //IPPORT
		    		if (rset1.getString(7).equals(managedElements[i].MACAddress)){
		    			// Rewinds the port rows, so they are scanned again for each matching
		    			// controller and element.
		    			rset2.beforeFirst();
		    			while (rset2.next()){//NETWORKPORT
							// Reset for each port row, so the insert below is decided separately
							// for each port.
							find=false;
			    			// Column 5 is the stored InterfaceName.
			    			if (rset2.getString(5).equals(managedElements[i].InterfaceName)){
				        		// Reads the whole association table for each matching port and
				        		// filters it here; find turns true once the port already has a
				        		// CIM_IPPort row there.
				        		requete = "SELECT * FROM CIM_AS_NetworkPortController";
				        	    rset=DatabaseConnection.requestResultSet(
				        	    		connexion,
				        	    		requete
				        	        );	    	    
				        	    
				        	    while (rset.next()) {//rset ASNetworkPortController
				    		        // Column 1 is AntecedentId and column 2 AntecedentClass, the
				    		        // same order as the insert below.
				    		        if ((rset.getInt(1)==rset2.getInt(1))&&(rset.getString(2).equals("CIM_IPPort"))) {
					    			//update
					    				requete = "UPDATE CIM_AS_NetworkPortController SET Dependant = " + rset1.getInt(1);
					    				requete = requete + " WHERE AntecedentId = " + rset2.getInt(1) + " AND AntecedentClass = 'CIM_IPPort'";
					    				DatabaseConnection.request(
	                                        connexion,
	                                        requete
	                                    );
			    			            find=true;
				        	    	}
				        	    }//rset ASNetworkPortController		    			
				        	    DatabaseConnection.close(rset);
				        	    // No row exists for this port yet, so one is added: for example,
				        	    // port 12 and controller 4 give VALUES (12,'CIM_IPPort',4).
				        	    if (!find){			    	    
				        	    //add																	
				        	        requete = "INSERT INTO CIM_AS_NetworkPortController VALUES (";
					                requete = requete + rset2.getInt(1) + ",'CIM_IPPort'," + rset1.getInt(1) + ")";
					                DatabaseConnection.request(
				                        connexion,
				                        requete
				                        );
				        	    }
			    			}//CIM_C_NetworkPort.DeviceId = CIM IPPort.InterfaceName
		    			}//NETWORKPORT
		    		}//CIM_NetworkController.MACAddress = CIM IPPort.MACAddress
		    	}//IPPORT
		    }//NETWORKCONTROLLER
		}catch (SQLException e) {
			// An SQLException ends the link pass; links already written stay.
			e.printStackTrace();
		} 				
		DatabaseConnection.close(rset1);
		DatabaseConnection.close(rset2);
	}
}
