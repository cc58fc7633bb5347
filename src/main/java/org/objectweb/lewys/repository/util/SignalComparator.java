/*
 * Compares filtered signal runs with the raw signal of the same probe resource and stores two
 * scores per run in the comparison table. compareSignals first reads every distinct combination of
 * probe resource, precision width, sampling frequency and non-zero filter type, then for each one
 * calls calculateUpdatePercentage and calculateError and writes the results into that filter's
 * column. A comparison row is keyed by the first three values plus a measure name, so runs of
 * different filters with the same key share a row, each filling its own column. All queries use
 * the connection opened in the constructor.
 */
package org.objectweb.lewys.repository.util;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.objectweb.lewys.common.exceptions.RepositoryException;
import org.objectweb.lewys.filtering.SignalPoint;
import org.objectweb.lewys.repository.MonitoringRepositoryImpl;

/**
 * This class takes the measurements generated with different filters and
 * compares them in details. The results will be a comparison table of the
 * performance of different filters and of other relevent information,
 * separately for each resource, for each sampling frequency and for each
 * precision width. For each of the filters and for each such filtered dataset
 * the values of filter maintenance percentage and approximation error are
 * calculated.
 * 
 * 
 */
public class SignalComparator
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
	 * Constructs the comparator for the repository.
	 * 
	 * @throws RemoteException
	 *             if fails to access the repository
	 * 
	 */
	public SignalComparator() throws RemoteException
	{
		this.repository = new MonitoringRepositoryImpl();
		this.conn = repository.getConnection();
	}




	public void compareSignals() throws RepositoryException
	{
		// Four parallel lists, one entry per combination, filled completely so the grouping query
		// is closed before any update runs.
		ArrayList probe_resources = new ArrayList();
		ArrayList precision_widths = new ArrayList();
		ArrayList sampling_freqs = new ArrayList();
		ArrayList filter_types = new ArrayList();
		// measureValues holds the score for the name at the same index; the name is also the
		// measure key of the comparison row.
		String[] measureNames = new String[] { "percentage of updates",
				"average error" };
		double[] measureValues = new double[2];
		// Column name by filter type: 1 maps to cache, 3 to swing, 7 to cache_linear, so
		// filter_type must lie between 1 and 7 to index this array.
		String[] fields = new String[] { "cache", "linear", "swing", "slide1",
				"slide2", "hybrid", "cache_linear" };

		ResultSet rs = null;
		PreparedStatement selectStmt = null;
		PreparedStatement insertStmt = null;
		PreparedStatement updateStmt = null;

		try
		{
			selectStmt = conn
					.prepareStatement("SELECT probe_resource,precision_width,sampling_freq,filter_type FROM measurements1 WHERE filter_type<>0 GROUP BY probe_resource,precision_width,sampling_freq,filter_type");
			rs = selectStmt.executeQuery();
			while (rs.next())
			{
				probe_resources.add(new Integer(rs.getInt("probe_resource")));
				precision_widths.add(new Double(rs.getDouble("precision_width")));
				sampling_freqs.add(new Long(rs.getLong("sampling_freq")));
				filter_types.add(new Integer(rs.getInt("filter_type")));
			}
			selectStmt.close();
			selectStmt = null;

			for (int i = 0; i < probe_resources.size(); i++)
			{
				int probe_resource = ((Integer) probe_resources.get(i))
						.intValue();
				double precision_width = ((Double) precision_widths.get(i))
						.doubleValue();
				long sampling_freq = ((Long) sampling_freqs.get(i)).longValue();
				int filter_type = ((Integer) filter_types.get(i)).intValue();

				measureValues[0] = calculateUpdatePercentage(probe_resource,
						precision_width, sampling_freq, filter_type);
				measureValues[1] = calculateError(probe_resource,
						precision_width, sampling_freq, filter_type);

				for (int j = 0; j < measureNames.length; j++) 
				{
					// try to update
					updateStmt = conn
							.prepareStatement("UPDATE comparison SET "
									+ fields[filter_type - 1]
									+ "=? "
									+ "WHERE probe_resource=? AND precision_width=? AND sampling_freq=? AND measure=?");
					updateStmt.setDouble(1, measureValues[j]);
					updateStmt.setInt(2, probe_resource);
					updateStmt.setDouble(3, precision_width);
					updateStmt.setLong(4, sampling_freq);
					updateStmt.setString(5, measureNames[j]);
					int rowCount = updateStmt.executeUpdate();
					updateStmt.close();
					updateStmt = null;
					// No row for this key and measure yet: insert one with all seven filter
					// columns at 0 and this filter's score in its own column.
					if (rowCount == 0)
					{
						insertStmt = conn
								.prepareStatement("INSERT INTO comparison (probe_resource,precision_width,sampling_freq,measure,cache,linear,swing,slide1,slide2,hybrid,cache_linear) values(?,?,?,?, ?,?,?,?,?,?,?)");
						insertStmt.setInt(1, probe_resource);
						insertStmt.setDouble(2, precision_width);
						insertStmt.setLong(3, sampling_freq);
						insertStmt.setString(4, measureNames[j]);
						for (int k = 5; k <= 11; k++)
							insertStmt.setDouble(k, 0);
						// Parameters 5 to 11 are the columns cache to cache_linear, so 4 + filter_type
						// places the value in the filter's column for types 1 to 7.
						insertStmt.setDouble(4 + filter_type, measureValues[j]);
						insertStmt.executeUpdate();
						insertStmt.close();
						insertStmt = null;
					}
				}
			}

			// Reached only after every combination is written; the SQLException path rethrows
			// without it.
			repository.shutDown();

		} catch (SQLException e)
		{
			// cleanup and then throw exception
			try
			{
				if (selectStmt != null)
					selectStmt.close();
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

	/**
	 * Returns the filtered run's row count divided by the raw (filter_type 0) row count of the
	 * probe resource, a fraction rather than a percentage: 25 filtered rows against 100 raw gives
	 * 0.25. The raw count ignores width and frequency. With no raw rows the double division yields
	 * Infinity, or NaN when both counts are 0.
	 */
	public double calculateUpdatePercentage(int probe_resource,
			double precision_width, long sampling_freq, int filter_type)
			throws RepositoryException
	{
		ResultSet rs = null;
		PreparedStatement selectStmt = null;
		int count1, count2;
		try
		{
			selectStmt = conn
					.prepareStatement("SELECT count(*) as count FROM measurements1 WHERE probe_resource=? AND precision_width=? AND sampling_freq=? AND filter_type=? ");
			selectStmt.setInt(1, probe_resource);
			selectStmt.setDouble(2, precision_width);
			selectStmt.setLong(3, sampling_freq);
			selectStmt.setInt(4, filter_type);

			rs = selectStmt.executeQuery();
			rs.next();
			count1 = rs.getInt("count");
			selectStmt.close();
			selectStmt = null;
			
			selectStmt = conn
			.prepareStatement("SELECT count(*) as count FROM measurements1 WHERE probe_resource=? AND filter_type=0 ");
			selectStmt.setInt(1, probe_resource);
			
			rs = selectStmt.executeQuery();
			rs.next();
			count2 = rs.getInt("count");
			selectStmt.close();
			selectStmt = null;
		} catch (SQLException e)
		{
			// cleanup and then throw exception
			try
			{
				if (selectStmt != null)
					selectStmt.close();
			} catch (Exception ignore)
			{
			}

			throw new RepositoryException("Error while accessing database: " + e);
		}

		double percentage = ((double) count1) / count2;
		return percentage;
	}

	/**
	 * Returns the mean absolute difference between raw points and the value the filtered run
	 * implies for them. Both series are read in time order; for each pair of consecutive filtered
	 * points, raw points strictly between them are compared with the earlier filtered value for
	 * filter_type 1 and with the straight line through the pair otherwise. Needs at least one raw
	 * row, since the walk starts with allPoints.get(0).
	 */
	public double calculateError(int probe_resource, double precision_width,
			long sampling_freq, int filter_type) throws RepositoryException
	{
		ArrayList usedPoints = new ArrayList();
		ArrayList allPoints = new ArrayList();

		ResultSet rs = null;
		PreparedStatement selectStmt = null;
		double sumError;
		int j;

		try
		{
			selectStmt = conn
					.prepareStatement("SELECT timestmp,value FROM measurements1 WHERE probe_resource=? AND precision_width=? AND sampling_freq=? AND filter_type=? ORDER BY timestmp asc");
			selectStmt.setInt(1, probe_resource);
			selectStmt.setDouble(2, precision_width);
			selectStmt.setLong(3, sampling_freq);
			selectStmt.setInt(4, filter_type);

			rs = selectStmt.executeQuery();
			while (rs.next())
			{
				// The long timestamp is widened to double for SignalPoint.
				double timestamp = rs.getLong("timestmp");
				double value = rs.getDouble("value");
				SignalPoint p = new SignalPoint(timestamp,value);
				usedPoints.add(p);
			}
			selectStmt.close();
			selectStmt = null;

			selectStmt = conn
					.prepareStatement("SELECT timestmp,value FROM measurements1 WHERE probe_resource=? AND filter_type=0 ORDER BY timestmp asc");
			selectStmt.setInt(1, probe_resource);

			rs = selectStmt.executeQuery();
			while (rs.next())
			{
				double timestamp = rs.getLong("timestmp");
				double value = rs.getDouble("value");
				SignalPoint p = new SignalPoint(timestamp,value);
				allPoints.add(p);
			}
			selectStmt.close();
			selectStmt = null;

			sumError=0;
			j=0;
			// j always indexes the next raw point to fetch, so the raw series is walked once
			// across all pairs.
			SignalPoint point = (SignalPoint) allPoints.get(j++);
			for (int i = 0; i < usedPoints.size() - 1; i++)
			{
				SignalPoint usedPrev = (SignalPoint) usedPoints.get(i);
				SignalPoint usedNext = (SignalPoint) usedPoints.get(i + 1);
				double deltaValue = usedNext.getValue() - usedPrev.getValue();
				double deltaTime = usedNext.getTime() - usedPrev.getTime();
				// A raw point at the same time as the pair's start is stepped over and not scored.
				if (point.getTime()==usedPrev.getTime())
					point = (SignalPoint) allPoints.get(j++);
				
				// Trace: filtered (0,0),(10,10) and raw (0,0),(5,6),(10,10); the point at 0 is
				// stepped over, the point at 5 is approximated as 0 + 1 * 5 = 5 for error 1, and
				// the point at 10 ends the loop with j = 3.
				while ((point.getTime() > usedPrev.getTime()) && (point.getTime() < usedNext.getTime()) && (j<allPoints.size()))
				{
					double approxValue;
					if (filter_type==1)
						approxValue=usedPrev.getValue();
					else
						approxValue=usedPrev.getValue() + 
							(deltaValue/deltaTime) * (point.getTime() - usedPrev.getTime());
					sumError+=Math.abs(point.getValue()-approxValue);
					point = (SignalPoint) allPoints.get(j++);
				} 
			}
		} catch (SQLException e)
		{
			// cleanup and then throw exception
			try
			{
				if (selectStmt != null)
					selectStmt.close();
			} catch (Exception ignore)
			{
			}

			throw new RepositoryException("Error while accessing database: " + e);
		}

		// The sum is divided by j + 1, so the trace above gives 1 / 4 = 0.25, or 6 / 4 = 1.5 for
		// filter_type 1; fewer than two filtered points leave the sum at 0.
		double avgError = sumError/(j+1);
		return avgError;
	}

	/**
	 * Runs the comparison once against the repository's database and prints any failure.
	 */
	public static void main(String[] args)
	{
		try
		{
			SignalComparator comparator = new SignalComparator();
			comparator.compareSignals();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
