package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;
import org.objectweb.lewys.cartography.linux.helpers.file.proc.Sys;

/**
 * CIM_ManagedSystemElement class for ORM
 */

public abstract class CIM_ManagedSystemElement{

	/**
	 * Dispatches on the exact runtime class of the first element only. The cast needs the array
	 * itself to be created as that subtype's array, or it throws ClassCastException even when
	 * every element matches. An empty array does nothing, and a class not listed here is ignored.
	 */
	static public void synchro(Connection connexion, CIM_ManagedSystemElement[] managedElements) {
		if (managedElements.length!=0){
			if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_UnitaryComputerSystem")){
				CIM_UnitaryComputerSystem.synchro(connexion, (CIM_UnitaryComputerSystem[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_Processor")){
				CIM_Processor.synchro(connexion, (CIM_Processor[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_IPPort")){
				CIM_IPPort.synchro(connexion, (CIM_IPPort[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_DiskDrive")){
				CIM_DiskDrive.synchro(connexion, (CIM_DiskDrive[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_RPMPackage")){
				CIM_RPMPackage.synchro(connexion, (CIM_RPMPackage[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_OperatingSystem")){
				CIM_OperatingSystem.synchro(connexion, (CIM_OperatingSystem[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_Memory")){
				CIM_Memory.synchro(connexion, (CIM_Memory[])managedElements);
			
			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_DiskPartition")){
				CIM_DiskPartition.synchro(connexion, (CIM_DiskPartition[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_IDEController")){
				CIM_IDEController.synchro(connexion, (CIM_IDEController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_SCSIController")){
				CIM_SCSIController.synchro(connexion, (CIM_SCSIController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_VideoController")){
				CIM_VideoController.synchro(connexion, (CIM_VideoController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_SerialController")){
				CIM_SerialController.synchro(connexion, (CIM_SerialController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_NetworkController")){
				CIM_NetworkController.synchro(connexion, (CIM_NetworkController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_USBController")){
				CIM_USBController.synchro(connexion, (CIM_USBController[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_Controller")){
				// Taken only for instances whose exact class is CIM_Controller, because names are
				// compared exactly rather than by subtype.
				CIM_Controller.synchro(connexion, (CIM_Controller[])managedElements);

			} else if (managedElements[0].getClass().getName().equals("org.objectweb.lewys.repository.cim.CIM_MediaAccessDevice")){
				CIM_MediaAccessDevice.synchro(connexion, (CIM_MediaAccessDevice[])managedElements);
			
			}		
		}
	}
	
	/**   
	 * @param connexion
	 * @return the IdUnitaryComputerSystem for table AG
	 */
	protected static int getIdUnitaryComputerSystem(Connection connexion) {
		String requete=null;
		ResultSet rset=null;
		int res=0;

		//Find the IdUnitaryComputerSystem
		requete = "SELECT Id FROM CIM_C_UnitaryComputerSystem WHERE HostName = ?";
		PreparedStatement stmt = null;

	    try {
	    	stmt = connexion.prepareStatement(requete);
	    	stmt.setString(1, Sys.getHostname());
	    	rset = stmt.executeQuery();
	    	if (rset.next()) {
	    		res=rset.getInt(1);
	    	}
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
		return res;
	}	
}
