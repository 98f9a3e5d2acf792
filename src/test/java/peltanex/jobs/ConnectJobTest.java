/*
 * Exercises the driver's connect and close paths and its character-encoding option against the
 * StandIn server, checking the vendor error code that each failure yields. Small helpers turn a
 * failing call into its SQLException code and build Properties from alternating key/value strings.
 * A third helper reads a single count through a fresh connection, so the result shows only
 * committed rows. KeepingLayer is plugged in through the tbxlayer property to capture the protocol
 * connection behind a refused login, so its state can be checked after the exception.
 */
package peltanex.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import peltanex.tbx.TBLog;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.java.TBXJavaObjectFactory;
import standin.StandInServer;

/** Jobs 2 (connect and close) and 16 (character encoding). */
class ConnectJobTest {

	/**
	 * Fails unless the call throws SQLException, then returns its vendor code, so each check
	 * compares a number rather than a message.
	 */
	private static int code(Executable e) {
		return assertThrows(SQLException.class, e).getErrorCode();
	}

	/**
	 * Reads pairs two at a time, and the i + 1 bound drops an odd trailing key: ("user", "u", "x")
	 * sets only user.
	 */
	private static Properties props(String... kv) {
		Properties p = new Properties();
		for (int i = 0; i + 1 < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		return p;
	}

	/**
	 * Opens its own connection, so the count sees only what other connections have committed. It
	 * expects the query to yield at least one row.
	 */
	private static int count(String sql) throws SQLException {
		try (Connection c = StandIn.connect(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void connectsAndCloseCommitsUnderAutoCommit() throws Exception {
		Connection c = StandIn.connect("autocommitmode", "CURSOR_SENSITIVE");
		assertFalse(c.isClosed());
		Statement s = c.createStatement();
		s.executeUpdate("create table cj_close(a int)");
		s.executeUpdate("insert into cj_close values (1)");
		// an open cursor holds the auto-commit back in CURSOR_SENSITIVE mode; close commits
		ResultSet open = c.createStatement().executeQuery("select a from cj_close");
		s.executeUpdate("insert into cj_close values (2)");
		// Another connection sees only the row inserted before the cursor opened, because the
		// second insert still waits for its commit.
		assertEquals(1, count("select count(*) from cj_close"));
		c.close();
		assertTrue(c.isClosed());
		assertEquals(30004, code(open::next)); // closing committed and so closed the cursor
		c.close(); // a second close does nothing
		// Both rows now show on a separate connection, so close committed the held-back insert
		// instead of dropping it.
		assertEquals(2, count("select count(*) from cj_close"));
	}

	@Test
	void refusesBadSettingsBeforeConnecting() throws Exception {
		// Loads the driver so DriverManager can serve the raw URL, which lets user or password be
		// left out.
		Class.forName("peltanex.jdbc.Driver");
		String url = StandIn.url();
		// 30029 covers a missing password, a missing user and an unknown autocommitmode value.
		assertEquals(30029, code(() -> DriverManager.getConnection(url, props("password", StandIn.PASSWORD))));
		assertEquals(30029, code(() -> DriverManager.getConnection(url, props("user", StandIn.USER))));
		assertEquals(30029, code(() -> StandIn.connect("autocommitmode", "SOMETIMES")));
		// 30030 covers a layer class that cannot be found and one that is no protocol layer.
		assertEquals(30030, code(() -> StandIn.connect("tbxlayer", "no.such.Layer")));
		assertEquals(30030, code(() -> StandIn.connect("tbxlayer", "java.lang.String")));
	}

	@Test
	void reportsMissingServerAndRefusedLogin() throws Exception {
		int free;
		// Binding port 0 lets the system pick a free port, and closing the socket at once leaves
		// nothing listening there, so the connect below gets 30209.
		try (ServerSocket ss = new ServerSocket(0)) {
			free = ss.getLocalPort();
		}
		Properties login = props("user", StandIn.USER, "password", StandIn.PASSWORD);
		assertEquals(30209, code(() -> DriverManager.getConnection("jdbc:peltanex://127.0.0.1:" + free + "/db", login)));
		// The wrong password goes through KeepingLayer, so the connection opened before the
		// refusal stays reachable for the state check.
		Properties wrong = props("user", StandIn.USER, "password", "wrong", "tbxlayer", KeepingLayer.class.getName());
		assertEquals(10101, code(() -> DriverManager.getConnection(StandIn.url(), wrong)));
		// the refused login leaves no connection open behind the exception
		assertEquals(TBXConnectionIf.DB_DCONN, KeepingLayer.last.getDbState());
	}

	/** The protocol layer, keeping the last connection it opened. */
	public static class KeepingLayer extends TBXJavaObjectFactory {
		/**
		 * Static, so it is shared by all instances and tests and holds whatever the last
		 * getConnection call returned.
		 */
		static TBXConnectionIf last;

		public TBXConnectionIf getConnection(TBURL tbu, String options, TBLog log) throws SQLException {
			// Records the parent factory's result before returning it. A throwing super call
			// leaves the previous value in place.
			return last = super.getConnection(tbu, options, log);
		}
	}

	@Test
	void firewallServerKeepsTheFirstSocket() throws Exception {
		// Runs a separate server with its own credentials and UTF-8, apart from the shared StandIn
		// one, and closes it at the end of the block.
		try (StandInServer fw = StandInServer.start(0, StandIn.USER, StandIn.PASSWORD, "UTF-8")) {
			fw.setFirewall(true); // the kernel request answers port 0
			Class.forName("peltanex.jdbc.Driver");
			// Reading a row back shows the session works over the first socket the driver opened.
			try (Connection c = DriverManager.getConnection("jdbc:peltanex://127.0.0.1:" + fw.getPort() + "/db",
					props("user", StandIn.USER, "password", StandIn.PASSWORD));
					ResultSet rs = c.createStatement().executeQuery("select 7")) {
				assertTrue(rs.next());
				assertEquals(7, rs.getInt(1));
			}
		}
	}

	@Test
	void characterEncodingDecidesTheBytesOnTheWire() throws Exception {
		// Both connections write to the same table and only the encoding differs, so any
		// difference in the text comes from how the driver turns characters into bytes.
		try (Connection utf = StandIn.connect("characterencoding", "UTF-8");
				Connection latin = StandIn.connect("characterencoding", "ISO-8859-1")) {
			utf.createStatement().executeUpdate("create table cj_enc(k varchar(5), v varchar(5))");
			utf.createStatement().executeUpdate("insert into cj_enc values ('utf', '\u00e4')");
			latin.createStatement().executeUpdate("insert into cj_enc values ('latin', '\u00e4')");
			// the stand-in decodes UTF-8: the Latin-1 byte E4 is no UTF-8 and arrives as U+FFFD
			assertEquals("latin=\ufffd utf=\u00e4", values(utf));
			// and a Latin-1 reader sees the two UTF-8 bytes of the stored 'ä' as two characters
			assertEquals("latin=\u00ef\u00bf\u00bd utf=\u00c3\u00a4", values(latin));
		}
		// An unknown charset name is refused at connect time with 30039.
		assertEquals(30039, code(() -> StandIn.connect("characterencoding", "NO-SUCH-CHARSET")));
	}

	/**
	 * Rows come in key order, latin before utf, as "k=v" joined by single spaces.
	 */
	private static String values(Connection c) throws SQLException {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = c.createStatement().executeQuery("select k, v from cj_enc order by k")) {
			while (rs.next())
				sb.append(sb.length() > 0 ? " " : "").append(rs.getString(1)).append('=').append(rs.getString(2));
		}
		return sb.toString();
	}
}
