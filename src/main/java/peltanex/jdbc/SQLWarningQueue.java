package peltanex.jdbc;

import java.sql.SQLWarning;

/**
 * The warning chain of a Connection, Statement or ResultSet. getWarnings returns the first
 * warning; later ones hang on it through SQLWarning.getNextWarning.
 */
public class SQLWarningQueue {
	private SQLWarning	mFirst = null;

	/**
	 * Appends the warning at the end of the chain.
	 */
	public synchronized void addWarning(SQLWarning warning) {
		if (mFirst == null)
			mFirst = warning;
		else
			mFirst.setNextWarning(warning);
	}

	/**
	 * The first warning of the chain, or null if there is none.
	 */
	public synchronized SQLWarning getWarnings() {
		return mFirst;
	}

	public synchronized void clearWarnings() {
		mFirst = null;
	}
}
