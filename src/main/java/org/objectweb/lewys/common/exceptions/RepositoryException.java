/*
 * A checked exception that carries a message only, with no cause.
 */
package org.objectweb.lewys.common.exceptions;

/**
 * Raised when the monitoring repository cannot be accessed.
 */
public class RepositoryException extends Exception
{
	public RepositoryException(String message)
	{
		super(message);
	}
}
