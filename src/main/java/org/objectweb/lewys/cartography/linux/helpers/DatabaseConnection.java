package org.objectweb.lewys.cartography.linux.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Static helpers that build a schema from a script file and run SQL over a JDBC connection. SQL
 * errors are logged and swallowed, while file and connection failures end the process.
 */
public class DatabaseConnection {

	private static Logger logger = Logger.getLogger( DatabaseConnection.class );

  /**
   *  This method initializes a database.
   *  The first parameter is a connection to the server.
   *  The second parameter is the path of the file which contains SQL requests to initialize the dataBase.
   *  The third parameter is the name of the database.
   *
   *  @param connexion the connection to the database server
   *          @param file the path of the file with SQL requests to create a database
   */
  public static void initDatabase(Connection connexion, String file, String databaseName )
  {
      String contenuFichier = null;
      String request = null;

			// open the file which contains the SQL requests
      try {
	    File f = new File (file);
	    InputStream fluxFichier = new FileInputStream (file);

			// we will retrieve the content of this file
	    byte[] contenu = new byte[(int)f.length ()];
	    fluxFichier.read (contenu);
	    // The bytes are decoded with the platform default charset.
	    contenuFichier = new String (contenu);
	    fluxFichier.close ();
	}
	catch (IOException e)
	{
	    logger.fatal("Some problems to read the following file : "+file);
	    // An unreadable script file ends the whole process instead of returning to the caller.
	    System.exit(1);
	}


	// we try to create the database (if it already exists, this is not stopped but the database content is deleted).
    try {
      // All three statements share one try, so if any of them fails the rest are not run and the
      // failure is only logged. The DROP does not fail when the database is not there yet.
      request = "DROP database IF EXISTS "+databaseName;
      Statement stmt = connexion.createStatement ();
      stmt.executeUpdate (request);

      request = "CREATE database "+databaseName;
      stmt.executeUpdate (request);

      request = "USE "+databaseName;
      stmt.executeUpdate (request);
      stmt.close ();
    }


    catch (SQLException e)
    {
	    logger.info("Problems with the following request:\n"+request+"\nError:\n"+e);
    }

    catch (Exception ex) {
        System.out.println(ex);
    }


    // we create all the tables needed
    try {
		// Statements in the file are separated by ';' and each piece is run on its own. A piece
		// that fails is logged, and the next piece still runs.
		StringTokenizer temp = new StringTokenizer (contenuFichier, ";");

		while (temp.hasMoreTokens ())
		{
		    request = temp.nextToken ();
		    try
		    {
		   		Statement stmt = connexion.createStatement ();
              	stmt.executeUpdate (request);
              	stmt.close ();
		    }

		    catch (SQLException e)
		    {
				logger.info("Problems with the following request:\n"+request+"\nError:\n"+e);

		    }
		}
	}
    catch (Exception ex) {
        System.out.println(ex);
    }
  }



  /**
   *  This method creates a connection to a database.
   *  The first parameter is the database driver (e.g. com.mysql.jdbc.Driver for a MySQL database).
   *  The second parameter is the URL of the database.
   *  The third parameter is the login.
   *  The fourth parameter is the password.
   * 
   *  @param classeDriver the database driver
   *          @param url the URL of the dtatabse
   *          @param user the login
   *          @param psswd the password
   */
  public static Connection connectToDatabase(String classeDriver, String url, String user, String psswd)
  {
    Connection connexion = null;

    try {

	logger.info("loading JDBC driver "+classeDriver+" ...");

      // we try to load the driver for a database
      Class.forName(classeDriver).newInstance();

      logger.info("Driver loaded.");

      try {

	logger.info("Connection to database "+url+" ...");

        // we connect to the database
        connexion = DriverManager.getConnection( url, user, psswd );

	logger.info("Connection established.");
      }
      catch (SQLException ex) {
	logger.error ("SQLException: " + ex.getMessage ());
	logger.error ("SQLState: " + ex.getSQLState ());
	logger.error ("VendorError: " + ex.getErrorCode ());
	// Every failure path exits the process, so this method only returns after a connection was
	// made.
	System.exit(1);
      }

    }
    catch (Exception e)
    {
	logger.error("Echec to load driver.");
	logger.error("Error:" + e);
	System.exit(1);
    }

    return connexion;
  }



	/**
	 * Reads a settings file of the class path (driver, url, user, password, ...). A missing file
	 * ends the process, as a failed connection does.
	 * @param resource the name of the file, such as "cartography.properties"
	 * @return the settings
	 */
	public static Properties settings(String resource)
	{
	    Properties settings = new Properties();
	    try {
		InputStream in = DatabaseConnection.class.getClassLoader().getResourceAsStream(resource);
		settings.load(in);
		in.close();
	    }
	    catch (Exception e)
	    {
		logger.fatal("Some problems to read the settings "+resource+": "+e);
		System.exit(1);
	    }
	    return settings;
	}


	/**
	 * This method creates a connection to the database that the settings name.
	 * @param settings the driver, url, user and password
	 */
	public static Connection connectToDatabase(Properties settings)
	{
	    return connectToDatabase(settings.getProperty("driver"), settings.getProperty("url"),
		    settings.getProperty("user"), settings.getProperty("password"));
	}


	/**
	 * This method allows to make a request
	 * @param connexion
	 * @param req SQL request
	 */
	public static void request(Connection connexion, String req)
	{
	    try 	{
		logger.debug(req);
		// No parameters are bound, so req must be a complete statement. Errors are logged at warn
		// level and not passed on.
		PreparedStatement stmt = connexion.prepareStatement( req );
		try { stmt.executeUpdate(); } finally { stmt.close(); }
	    }
	    catch (SQLException e)
	    {
		logger.warn(e);
  	    }
	}


	/**
	 * This method allows to make a request which should send back a list of answers (for instance: "SELECT * FROM USERS WHERE PSSWD='XXX'").
	 * @param connexion
	 * @param req SQL request
	 * @return list of answers
	 */
	public static ResultSet requestResultSet(Connection connexion, String req)
	{
	    // This stays null when the query fails, so callers must check it before reading rows.
	    ResultSet res = null;
	    try 	{
		logger.debug(req);
		PreparedStatement stmt = connexion.prepareStatement( req );
		res = stmt.executeQuery();
	    }
	    catch (SQLException e)
	    {
		logger.warn(e);
  	    }

	    return res;
	}


	/**
	 * This method closes a list of answers of requestResultSet, with its request.
	 * @param res list of answers, or null when the request failed
	 */
	public static void close(ResultSet res)
	{
	    try 	{
		if (res != null)
		    res.getStatement().close();
	    }
	    catch (SQLException e)
	    {
		logger.warn(e);
	    }
	}


}

//DatabaseConnection
