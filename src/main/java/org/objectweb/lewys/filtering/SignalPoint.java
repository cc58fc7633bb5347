/*
 * A time and a value, both set once in the constructor. No setters exist.
 */
package org.objectweb.lewys.filtering;

/**
 * A point of a signal: a value at a time.
 */
public class SignalPoint
{
	private double time;

	private double value;

	public SignalPoint(double time, double value)
	{
		this.time = time;
		this.value = value;
	}

	public double getTime()
	{
		return time;
	}

	public double getValue()
	{
		return value;
	}
}
