/*
 * Turns the raw measurements (filter_type 0) of each probe resource into successive differences in
 * the deltas table, then records in the ranges table, per resource type name, the spread of the
 * measured values and of those deltas. calculateDeltas runs the two passes in that order over the
 * single connection taken in the constructor, because the second pass reads the deltas the first
 * pass writes. Statements are opened and closed one at a time inside the loops.
 */
package org.objectweb.lewys.repository.util;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.objectweb.lewys.common.exceptions.RepositoryException;
import org.objectweb.lewys.repository.MonitoringRepositoryImpl;

/**
 * This class takes the measurements from the database repository and calculates
 * the deltas for each probe_resource.
 * 
 * 
 */
public class DeltasCalculator
{

	/**
	 * The local instance of the repository.
	 */
	private MonitoringRepositoryImpl repository;

	/**
	 * The JDBC connection to the database
	 */
	private Connection conn;

	/**
	 * Constructs the calculator for the repository.
	 * 
	 * @throws RemoteException
	 *             if fails to access the repository
	 * 
	 */
	public DeltasCalculator() throws RemoteException
	{
		// Every query in calculateDeltas goes through the connection obtained from this repository
		// instance.
		repository = new MonitoringRepositoryImpl();
		conn = repository.getConnection();
	}
	
	
	
	/**
	 * Calculates the deltas for each probe_resource, and the value and delta
	 * ranges for each resource type. The results are inserted into the
	 * separate tables <code>deltas</code> and <code>ranges</code>.
	 * 
	 * @throws RepositoryException
	 *             if error occurs while accessing the database
	 */
	public void calculateDeltas() throws RepositoryException
	{
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		PreparedStatement selectStmt1 = null;
		PreparedStatement selectStmt2 = null;
		PreparedStatement insertStmt = null;
		PreparedStatement updateStmt = null;

		try
		{
			// Lists every probe resource in measurements1 whatever its filter type, but only raw
			// rows (filter_type 0) are read below, so a resource with only filtered rows gets no
			// deltas.
			selectStmt1 = conn
					.prepareStatement("SELECT distinct probe_resource FROM measurements1");
			rs1 = selectStmt1.executeQuery();
			while (rs1.next())
			{
				int probe_resource = rs1.getInt("probe_resource");
				// -1 marks that no earlier row has been seen for this probe resource, which relies
				// on stored timestamps being non-negative; the first row only seeds these two
				// values and writes no delta.
				long oldTimestamp = -1;
				double oldValue = -1;

				selectStmt2 = conn
						.prepareStatement("SELECT value,timestmp FROM measurements1 WHERE filter_type=0 AND probe_resource=? ORDER BY timestmp");
				selectStmt2.setInt(1, probe_resource);
				rs2 = selectStmt2.executeQuery();
				while (rs2.next())
				{
					double value = rs2.getDouble("value");
					long timestamp = rs2.getLong("timestmp");
					// Rows sharing the previous timestamp are skipped, keeping the first value at
					// that time: values 5 at t=10, 7 at t=10 and 8 at t=20 give a single delta, 3
					// at t=20.
					if (oldTimestamp < 0)
					{
						oldTimestamp = timestamp;
						oldValue = value;
					}
					else if (timestamp == oldTimestamp)
						continue;
					else
					{
						double deltaValue = value - oldValue;
						oldTimestamp = timestamp;
						oldValue = value;

						insertStmt = conn
								.prepareStatement("INSERT INTO deltas (probe_resource,timestmp,delta) values(?,?,?)");
						insertStmt.setInt(1, probe_resource);
						insertStmt.setLong(2, timestamp);
						insertStmt.setDouble(3, deltaValue);
						insertStmt.executeUpdate();
						insertStmt.close();
						insertStmt = null;
					}
				}
				selectStmt2.close();
				selectStmt2 = null;
			}
			selectStmt1.close();
			selectStmt1 = null;

			// Second pass: one ranges row is inserted per resource type name that has
			// measurements, with no check for rows already there.
			selectStmt1 = conn
					.prepareStatement("SELECT distinct rt.name FROM measurements1 m, probe_resources pr, resource_types rt WHERE m.probe_resource=pr.id AND pr.resource_type=rt.id");
			rs1 = selectStmt1.executeQuery();
			while (rs1.next())
			{
				String name = rs1.getString("name");

				selectStmt2 = conn
						.prepareStatement("SELECT min(d.delta) as mn, max(d.delta) as mx FROM deltas d, probe_resources pr, resource_types rt WHERE d.probe_resource=pr.id AND pr.resource_type=rt.id AND rt.name=?");
				selectStmt2.setString(1, name);
				rs2 = selectStmt2.executeQuery();
				// An aggregate with no matching rows still returns one row of SQL NULLs, which
				// getDouble reads as 0, so a type without deltas gets a delta_range of 0.
				rs2.next();
				double minDelta = rs2.getDouble("mn");
				double maxDelta = rs2.getDouble("mx");
				selectStmt2.close();
				selectStmt2 = null;

				// Unlike the delta pass, this value range covers measurements of every filter type
				// for the resource type.
				selectStmt2 = conn
						.prepareStatement("SELECT min(m.value) as mn, max(m.value) as mx FROM measurements1 m, probe_resources pr, resource_types rt WHERE m.probe_resource=pr.id AND pr.resource_type=rt.id AND rt.name=?");
				selectStmt2.setString(1, name);
				rs2 = selectStmt2.executeQuery();
				rs2.next();
				double min = rs2.getDouble("mn");
				double max = rs2.getDouble("mx");
				selectStmt2.close();
				selectStmt2 = null;

				insertStmt = conn
						.prepareStatement("INSERT INTO ranges (resource_type,range,delta_range) values(?,?,?)");
				insertStmt.setString(1, name);
				insertStmt.setDouble(2, max - min);
				insertStmt.setDouble(3, maxDelta - minDelta);
				insertStmt.executeUpdate();
				insertStmt.close();
				insertStmt = null;

			}
			selectStmt1.close();
			selectStmt1 = null;

			// Reached only when both passes succeed; the SQLException path below rethrows without
			// shutting the client down.
			repository.getClient().shutDown();

		} catch (SQLException e)
		{
			// cleanup and then throw exception
			try
			{
				// Closing a statement also closes its open result set, so only statements are
				// tracked; close errors are ignored so the original SQLException is the one
				// reported.
				if (selectStmt1 != null)
					selectStmt1.close();
				if (selectStmt2 != null)
					selectStmt2.close();
				if (insertStmt != null)
					insertStmt.close();
				if (updateStmt != null)
					updateStmt.close();
			} catch (Exception ignore)
			{
			}

			throw new RepositoryException("Error while accessing database: " + e);
		}
	}

	public static void main(String[] args)
	{
		try
		{
			DeltasCalculator calculator = new DeltasCalculator();
			calculator.calculateDeltas();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
