package peltanex.tbx;

import java.sql.SQLException;

public interface TBXTransactionIf {
	/**
	 * State codes are distinct powers of two, so several states can be tested together with a bit
	 * mask, e.g. TA_ACTIVE | TA_PREP is 12.
	 */
	public static final int TA_UNDEF = 1;
	public static final int TA_NOT_ACTIVE = 2;
	public static final int TA_ACTIVE = 4;
	public static final int TA_PREP = 8;
	public static final int TA_COMMITTED = 16;
	public static final int TA_ABORTED = 32;
	/**
	 * Consistency levels are plain ordinals 1 to 3, not bit flags like the states above.
	 */
	public static final int CONS_1 = 1;
	public static final int CONS_2 = 2;
	public static final int CONS_3 = 3;
	
	/**
	 * checks if a TBX Transaction was aborted in the server
	 *  instance in order to give a rollback Error
	 */
	boolean isTBXAborted();

	/**
	 * returns the state on the TBX level
	 */
	int getTaState() throws SQLException;

	/*** 
	 * provides the commit
	 * 
	 * @return commit result
	 * @exception SQLException
	 *                if Transaction has error
	 */
	int commit() throws SQLException;

	/*** transaction execution abort */
	int abort() throws SQLException;

	/*** TA timeout set */
	void setTimeout(int timeout) throws SQLException;

	/*** returns the TA timeout */
	int getTimeout() throws SQLException;

	/**
	 * sets the consistency type according to TBConstants
	 * 
	 * @param consistency type according to TBConstants
	 * @throws SQLException
	 */
	void setConsistency(int consistency) throws SQLException;

	/**
	 * returns the consistency type according to TBConstants
	 * 
	 * @return the consistency type according to TBConstants
	 * @throws SQLException
	 */
	int getConsistency() throws SQLException;
}
