package peltanex.jobs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import standin.StandInServer;

/**
 * Starts one stand-in server on a free loopback port for the job tests, and opens connections to
 * it the way a user does: through DriverManager with a jdbc:peltanex: URL.
 */
public final class StandIn {
	public static final String USER = "peltanex";
	public static final String PASSWORD = "secret";
	private static StandInServer server;

	private StandIn() {
	}

	public static synchronized int port() throws SQLException {
		if (server == null) {
			try {
				server = StandInServer.start(0, USER, PASSWORD, "UTF-8");
			} catch (Exception e) {
				throw new SQLException(e);
			}
		}
		return server.getPort();
	}

	public static String url() throws SQLException {
		return "jdbc:peltanex://127.0.0.1:" + port() + "/db";
	}

	/** Connects with user and password plus the given property name/value pairs. */
	public static Connection connect(String... props) throws SQLException {
		Properties p = new Properties();
		p.setProperty("user", USER);
		p.setProperty("password", PASSWORD);
		for (int i = 0; i + 1 < props.length; i += 2)
			p.setProperty(props[i], props[i + 1]);
		try {
			Class.forName("peltanex.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		}
		return DriverManager.getConnection(url(), p);
	}
}
