package peltanex.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.DriverManager;
import java.sql.SQLWarning;

import org.junit.jupiter.api.Test;

import peltanex.jobs.StandIn;
import peltanex.tbx.TBLog;

/**
 * Jobs 14 and 15 against the stand-in server: the warning queues of Connection, Statement and
 * ResultSet, and logging through DriverManager's log writer.
 */
class WarningsLoggingJobTest {

	@Test
	void warningQueuesAreReadAndCleared() throws Exception {
		// The casts to the driver's own classes are what give access to getWarningQueue.
		try (Connection con = (Connection) StandIn.connect();
				Statement st = (Statement) con.createStatement()) {
			assertNull(con.getWarnings());
			con.getWarningQueue().addWarning(new SQLWarning("first"));
			con.getWarningQueue().addWarning(new SQLWarning("second"));
			// getWarnings returns the first warning added, and the second one hangs off it through
			// getNextWarning.
			assertEquals("first", con.getWarnings().getMessage());
			assertEquals("second", con.getWarnings().getNextWarning().getMessage());
			con.clearWarnings();
			assertNull(con.getWarnings());

			st.getWarningQueue().addWarning(new SQLWarning("statement"));
			assertEquals("statement", st.getWarnings().getMessage());
			// every execute starts with a clear queue
			try (ResultSet rs = (ResultSet) st.executeQuery("select 1")) {
				assertNull(st.getWarnings());
				// The ResultSet has its own queue, separate from the Statement's.
				rs.getWarningQueue().addWarning(new SQLWarning("result"));
				assertEquals("result", rs.getWarnings().getMessage());
				rs.clearWarnings();
				assertNull(rs.getWarnings());
			}
		}
	}

	@Test
	void callsReturnValuesAndRequestsAreLogged() throws Exception {
		StringWriter log = new StringWriter();
		// The log writer and the TBLog switches are static and affect every connection while they
		// are set.
		DriverManager.setLogWriter(new PrintWriter(log));
		TBLog.setTBXRequestLogging(true);
		TBLog.setTBXRequestValuesLogging(true);
		try (java.sql.Connection con = StandIn.connect();
				java.sql.Statement st = con.createStatement();
				java.sql.ResultSet rs = st.executeQuery("select 42 as answer")) {
			assertTrue(rs.next());
			assertEquals(42, rs.getInt(1));
		} finally {
			TBLog.setTBXRequestLogging(false);
			TBLog.setTBXRequestValuesLogging(false);
			DriverManager.setLogWriter(null);
		}
		String text = log.toString();
		// A call line and a return line must both appear, with the SQL text and the value 42 that
		// getInt returned.
		assertTrue(text.contains("TB JDBC CALL  : ") && text.contains(".executeQuery(select 42 as answer)"), text);
		assertTrue(text.contains("TB JDBC RETURN: ") && text.contains(".getInt returns 42"), text);
		// A LOGIN_R request must be logged as sent and an EVAL_R as received, along with the
		// request values.
		assertTrue(text.contains("TB REQUEST SEND LOGIN_R"), text);
		assertTrue(text.contains("TB REQUEST RECEIVE EVAL_R"), text);
		assertTrue(text.contains("TB REQUEST VALUES "), text);
	}

	@Test
	void instanceSwitchesSilenceOneLog() throws Exception {
		// Only this log object's call and return logging are turned off.
		TBJDBCLog quiet = new TBJDBCLog();
		quiet.setMyJDBCCallLogging(false);
		quiet.setMyJDBCReturnValueLogging(false);
		StringWriter log = new StringWriter();
		DriverManager.setLogWriter(new PrintWriter(log));
		java.util.Properties p = new java.util.Properties();
		p.setProperty("user", StandIn.USER);
		p.setProperty("password", StandIn.PASSWORD);
		// The three-argument connect ties the given log object to the connection.
		try (java.sql.Connection con = new Driver().connect(StandIn.url(), p, quiet)) {
			con.createStatement().executeQuery("select 1").close();
		} finally {
			DriverManager.setLogWriter(null);
		}
		// The call and return lines are missing even though DriverManager's log writer is set.
		assertFalse(log.toString().contains(".executeQuery(select 1)"), log.toString());
		assertFalse(log.toString().contains(".executeQuery returns"), log.toString());
	}
}
