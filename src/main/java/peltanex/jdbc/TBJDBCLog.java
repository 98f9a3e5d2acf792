/*
 * Writes trace lines for JDBC calls and their return values through the inherited TBLog output.
 * Each call logged by logJDBCMethodCall first runs resetLog, which points the output at
 * DriverManager's log writer unless setDSLogStream has installed a non-null stream. Passing null
 * to setDSLogStream hands control back to DriverManager. Per-instance switches gate each kind of
 * line, and changing one through its setter prints a notice via logSwitchChanged.
 */
package peltanex.jdbc;

import java.io.PrintWriter;
import java.sql.DriverManager;

import peltanex.tbx.TBLog;

public class TBJDBCLog extends TBLog
{
	private static final int	LOG_JDBC_CALL = 100;
	private static final int	LOG_JDBC_RETURN = 101;

	private static boolean		JDBCCallLogging = true;
	private static boolean		JDBCReturnValues = true;

	/**
	 * Seeded from the static defaults when an instance is created, so later calls to the static
	 * setters affect only instances created afterwards.
	 */
	private boolean				myJDBCCallLogging = JDBCCallLogging;
	private boolean				myJDBCReturnValues = JDBCReturnValues;

	private boolean				controledByDatasource = false;

	public	void	setMyJDBCCallLogging(boolean enabled) {
		myJDBCCallLogging = enabled;
		logSwitchChanged(LOG_JDBC_CALL, myJDBCCallLogging);
	}

	public	void	setMyJDBCReturnValueLogging(boolean enabled) {
		myJDBCReturnValues = enabled;
		logSwitchChanged(LOG_JDBC_RETURN, myJDBCReturnValues);
	}

	public	static	void	setJDBCCallLogging(boolean enabled) {
			JDBCCallLogging = enabled;
	}

	public	static	void setJDBCReturnValueLogging(boolean enabled) {
			JDBCReturnValues = enabled;
	}

	public void	logJDBCReturnValue(Object inst, String method, Object retVal)
	{
		// Output is gated by the instance switch together with loggingEnabled().
		if(myJDBCReturnValues && loggingEnabled()) {
			println( "TB JDBC RETURN: " + inst.toString() +
							((method == null) ? "" : "." + method) + " returns "+
								(retVal==null ? "<void or null>" : retVal.toString()));
		}
	}

	public void	logJDBCMethodCall(Object inst, String method, Object params[])
	{
		// Runs before anything is printed, so a log writer set on DriverManager since the previous
		// call is picked up. logJDBCReturnValue skips this step and writes to whatever stream the
		// preceding call left in place.
		resetLog();

		if(myJDBCCallLogging && loggingEnabled()) {
			String s = "TB JDBC CALL  : " + inst.toString() +
			((method == null) ? "" : "." + method) + "(";

			if(params != null) {
				for(int i = 0; i < params.length; i++) {
					if(params[i] == null) {
						s += "<null>";
					}
					else {
						s += params[i].toString();
					}
					if (i < params.length - 1) s+= ", ";
				}
			}
			println(s + ")");
		}
	}

	public void logSwitchChanged(int log, boolean enabled) {
		// Codes below 100 belong to the superclass; this class's own switches use 100 and 101, and
		// any other code of 100 or more prints the notice prefix with no description.
		if (log < 100) {
			super.logSwitchChanged(log,enabled);
		}
		else {
			String msg = "TB LOGMETHOD: ";
			switch (log) {
				case LOG_JDBC_CALL:
					msg += "logging of JDBC method calls";
					break;

				case LOG_JDBC_RETURN:
					msg += "logging of JDBC method return values";
					break;
			}
			println(msg+(enabled?" enabled":" disabled"));
		}
	}

	public void resetLog() {
		if (!controledByDatasource) {
			PrintWriter logWriter = DriverManager.getLogWriter();
			if (logWriter == null)
				super.setLogStream(null);
			else {
				super.setLogStream(logWriter);
			}
		}
	}

	public void setDSLogStream(PrintWriter dsLogStream) {
		controledByDatasource=(dsLogStream!=null);
		setLogStream(dsLogStream);
	}
}
