/*
 * Checks prepared statements: binding each Java type into a thirteen-column table, reusing one
 * statement with new values, running it through both execute and executeUpdate, and reading rows
 * back with typed getters. The table is created once before all tests. Its two rows are inserted
 * and then queried within the first test. Other tests show a prepared select keeping its cursor
 * while another statement opens one, and the codes for refused values and parameters left unset.
 */
package peltanex.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Job 8: prepared statements (STORE, RUNSTO/OPSTO with parameters, DROPSTO). */
class PreparedStatementJobTest {

	/**
	 * One placeholder per psj_t column, in declared order.
	 */
	private static final String INSERT = "insert into psj_t values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static int code(Executable e) {
		return assertThrows(SQLException.class, e).getErrorCode();
	}

	@BeforeAll
	static void createTable() throws SQLException {
		try (Connection c = StandIn.connect()) {
			c.createStatement().executeUpdate("create table psj_t (id integer, sm smallint, ti tinyint, nu numeric(12,3), "
					+ "db double, fl real, ch char(5), vc varchar(40), bo boolean, bi varbinary(10), d date, t time, ts timestamp)");
		}
	}

	@Test
	void everySetterBindsItsTypeAndTheStatementIsReused() throws Exception {
		// UTF-8 here means the non-ASCII text in column 8 is compared after a UTF-8 round trip.
		try (Connection c = StandIn.connect("characterencoding", "UTF-8")) {
			PreparedStatement ps = c.prepareStatement(INSERT);
			ps.setInt(1, 1);
			ps.setShort(2, (short) -7);
			ps.setByte(3, (byte) 9);
			ps.setBigDecimal(4, new BigDecimal("-12.345"));
			ps.setDouble(5, 2.5e10);
			ps.setFloat(6, 1.25f);
			ps.setString(7, "ab");
			ps.setString(8, "Grüße");
			ps.setBoolean(9, true);
			// (byte) 255 is -1 in Java, and the getter must hand back the same signed byte.
			ps.setBytes(10, new byte[] {1, 2, (byte) 255});
			ps.setDate(11, Date.valueOf("2024-02-29"));
			ps.setTime(12, Time.valueOf("13:14:15"));
			ps.setTimestamp(13, Timestamp.valueOf("2024-02-29 13:14:15.678"));
			assertEquals(1, ps.executeUpdate());
			// the same stored statement with new values: setObject, setLong, setNull, a character stream
			ps.setObject(1, 2);
			ps.setNull(2, Types.SMALLINT);
			ps.setLong(4, 123456789L);
			ps.setObject(5, 0.5);
			ps.setObject(8, null);
			// Reads exactly two characters from the reader into the char(5) column.
			ps.setCharacterStream(7, new StringReader("xy"), 2);
			ps.setObject(13, Timestamp.valueOf("1999-12-31 23:59:59.0"));
			assertFalse(ps.execute());
			assertEquals(1, ps.getUpdateCount());
			ps.close();
			// Close drops the stored statement, so even setting a value afterwards fails with
			// 30010.
			assertEquals(30010, code(() -> ps.setInt(1, 3))); // dropped on the server

			// The upper bound 2 is fixed in the text and only the lower bound is a parameter, so 1
			// returns both rows and 2 only the second.
			PreparedStatement q = c.prepareStatement("select * from psj_t where id between ? and 2 order by id");
			q.setInt(1, 1);
			try (ResultSet rs = q.executeQuery()) {
				assertTrue(rs.next());
				assertEquals(-7, rs.getShort(2));
				assertEquals(9, rs.getByte(3));
				assertEquals(new BigDecimal("-12.345"), rs.getBigDecimal(4));
				assertEquals(2.5e10, rs.getDouble(5));
				assertEquals(1.25f, rs.getFloat(6));
				// char(5) pads ab with three blanks.
				assertEquals("ab   ", rs.getString(7));
				assertEquals("Grüße", rs.getString(8));
				assertTrue(rs.getBoolean(9));
				assertArrayEquals(new byte[] {1, 2, (byte) 255}, rs.getBytes(10));
				assertEquals(Date.valueOf("2024-02-29"), rs.getDate(11));
				assertEquals(Time.valueOf("13:14:15"), rs.getTime(12));
				assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.678"), rs.getTimestamp(13));
				assertTrue(rs.next());
				assertEquals(2, rs.getInt(1));
				assertNull(rs.getObject(2));
				// A long bound to numeric(12,3) comes back with scale 3.
				assertEquals(new BigDecimal("123456789.000"), rs.getBigDecimal(4));
				assertEquals(0.5, rs.getDouble(5));
				assertEquals("xy   ", rs.getString(7));
				assertNull(rs.getString(8));
				assertTrue(rs.getBoolean(9)); // kept from the first run
				assertEquals(Timestamp.valueOf("1999-12-31 23:59:59.0"), rs.getTimestamp(13));
				assertFalse(rs.next());
			}
			q.setInt(1, 2);
			assertTrue(q.execute());
			try (ResultSet rs = q.getResultSet()) {
				assertTrue(rs.next());
				assertEquals(2, rs.getInt(1));
				assertFalse(rs.next());
			}
			q.close();
		}
	}

	@Test
	void executeOnASelectKeepsItsCursorWhenAnotherOpens() throws SQLException {
		try (Connection c = StandIn.connect()) {
			c.createStatement().executeUpdate("create table psj_pair (k integer, v varchar(5))");
			c.createStatement().executeUpdate("insert into psj_pair values (1, 'one'), (2, 'two'), (3, 'three')");
			// Auto-commit is off, so no commit step closes the first cursor when the second
			// statement runs.
			c.setAutoCommit(false);
			PreparedStatement ps = c.prepareStatement("select v from psj_pair where k >= ? order by k");
			ps.setInt(1, 2);
			assertTrue(ps.execute());
			ResultSet first = ps.getResultSet();
			// Reads all three rows while the prepared statement's cursor still sits before its
			// first row.
			ResultSet second = c.createStatement().executeQuery("select k from psj_pair order by k");
			assertTrue(second.next() && second.next() && second.next());
			assertTrue(first.next());
			assertEquals("two", first.getString(1));
			assertTrue(first.next());
			assertEquals("three", first.getString(1));
			c.rollback();
		}
	}

	@Test
	void refusedValuesAndUnsetParameters() throws Exception {
		try (Connection c = StandIn.connect()) {
			PreparedStatement ps = c.prepareStatement("insert into psj_t (id, vc) values (?, ?)");
			// Each setter checks its value against the parameter's type at once. INTEGER refuses
			// bytes, 2^40 (1099511627776) is beyond int range with 19004, and a plain Object has
			// no mapping.
			assertEquals(30028, code(() -> ps.setString(1, "abc"))); // INTEGER refuses what is no number
			assertEquals(30032, code(() -> ps.setBytes(1, new byte[] {1})));
			assertEquals(19004, code(() -> ps.setLong(1, 1L << 40)));
			assertEquals(30027, code(() -> ps.setObject(1, new Object())));
			assertEquals(30025, code(ps::executeQuery)); // an insert opens no cursor
			// the driver sends what was set; the server refuses the parameter left unset
			ps.setInt(1, 3);
			// Only parameter 1 is bound, and the server's 90012 reports the missing second one.
			assertEquals(90012, code(ps::executeUpdate));
			ps.setString(2, "three");
			assertEquals(1, ps.executeUpdate());
			// clearParameters unbinds both parameters, so the same server error comes back.
			ps.clearParameters();
			assertEquals(90012, code(ps::executeUpdate));
			ps.close();
		}
	}
}
