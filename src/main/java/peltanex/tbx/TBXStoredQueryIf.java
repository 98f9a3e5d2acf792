package peltanex.tbx;

import java.sql.SQLException;

import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.tbx.types.helpers.TSpec;

/**
 * A prepared server query. Arguments are numbered from 0. getExpectedParameterCount arguments must
 * be supplied through setObject or setNull before open or run, and clearParameters discards all of
 * them.
 */
public interface TBXStoredQueryIf {
	/***
	 * Opens a Cursor on the given StoredQueryObject
	 * 
	 * @param transaction
	 * @return statement execution result
	 * @throws SQLException
	 */
	TBXCursorIf open(TBXTransactionIf transaction) throws SQLException;

	/**
	 * executes a query object on the server.
	 * 
	 * @param transaction transaction that should execute this query
	 * @return the execution result
	 */
	public Object run(TBXTransactionIf transaction) throws SQLException;

	/*** Close the statement - free internal resources */
	void close() throws SQLException;

	/*** the query statement */
	String getStatement();

	/*** the query class according to TB query classes */
	int getQueryClass();

	/**
	 * Supplies the HostVariables of this query with values.
	 * 
	 * @param argNo argument Number 0..n
	 * @param tBObject the object to be set.
	 * @exception SQLException
	 *                if Transaction has error
	 */
	void setObject(int argNo, TBObject tBObject) throws SQLException;

	/**
	 * set an argument to null.
	 * 
	 * @param argNo argument to be enforced to NULL, given as a number starting with 0.
	 * @param tbConstantsType the sql type of the object to be set
	 * @throws SQLException
	 */
	void setNull(int argNo, int tbConstantsType) throws SQLException;

	/**
	 * clear all set parameters
	 * 
	 * @throws SQLException
	 */
	void clearParameters() throws SQLException;

	/**
	 * return expected type of an argument
	 * 
	 * @param argNo
	 * @return the expected type of an argument according to TBConstants
	 * @throws SQLException
	 */
	int getExpectedType(int argNo) throws SQLException;

	/**
	 * return the type specification of an argument.
	 * 
	 * @param argNo 0..n argument number
	 * @return a type specification for an argument for more fine grained parameter set up.
	 * @throws SQLException
	 */
	TSpec getTSpec(int argNo) throws SQLException;

	/**
	 * get expected parameter count
	 * 
	 * @return number of parameters to be set up before execution.
	 * @throws SQLException
	 */
	int getExpectedParameterCount() throws SQLException;

	/**
	 * Describes the query. Unlike the argument accessors, it declares no SQLException.
	 */
	QueryDescriptor getQueryDescriptor();
}
