/*
 * Opens one JDBC connection at construction, from monitoring.properties. getConnection hands out
 * that shared connection, and getClient returns this same instance. shutDown closes the
 * connection, after which the connection from getConnection can no longer be used.
 */
package org.objectweb.lewys.repository;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * The monitoring repository: the database that the settings monitoring.properties name.
 */
public class MonitoringRepositoryImpl
{
	/**
	 * The JDBC connection to the database
	 */
	private Connection connection;

	/**
	 * Opens the monitoring database.
	 * 
	 * @throws RemoteException
	 *             if fails to access the repository
	 */
	public MonitoringRepositoryImpl() throws RemoteException
	{
		// The connection is opened in the constructor, so every instance holds its own connection
		// from the start.
		connection = DatabaseConnection.connectToDatabase(DatabaseConnection.settings("monitoring.properties"));
	}

	public Connection getConnection()
	{
		return connection;
	}

	/**
	 * The client of the repository, which shuts it down once its work is done.
	 */
	public MonitoringRepositoryImpl getClient()
	{
		return this;
	}

	/**
	 * Closes the database connection.
	 */
	public void shutDown()
	{
		try
		{
			connection.close();
		} catch (SQLException e)
		{
			// A failing close is only printed and then swallowed, so the caller is not told.
			e.printStackTrace();
		}
	}
}
