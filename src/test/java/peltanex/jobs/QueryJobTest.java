/*
 * Tests that the driver's result sets read each column type of one table through the JDBC getters
 * that fit. They also check that result sets refuse bad conversions, unknown columns and use after
 * close, honour the statement's row and field limits, and describe their columns through metadata.
 * createTable runs once and fills qj_types with one row of values and one row that is null in
 * every column. Each test then runs SELECT. Refusals are checked by vendor error code through the
 * code helper.
 */
package peltanex.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Jobs 3 (query, every type TBTuple reads) and 4 (result set metadata). */
class QueryJobTest {

	/**
	 * Sixteen columns: the fifteen of qj_types in declared order plus a constant null n as column
	 * 16. With nulls last, the row with i = 42 comes first and the all-null row second, and the
	 * cursor checks below rely on that order.
	 */
	private static final String SELECT = "select i, si, ti, nu, fl, db, ch, vc, bo, bi, d, tm, ts, iv, bl, null as n"
			+ " from qj_types order by i nulls last";

	/**
	 * Runs e, fails the test unless it throws SQLException, and returns that exception's vendor
	 * error code.
	 */
	private static int code(Executable e) {
		return assertThrows(SQLException.class, e).getErrorCode();
	}

	/**
	 * Runs once for the class. The server in StandIn is held in a static field, so the table stays
	 * for the whole run, and this class keeps to its own qj_ table name.
	 */
	@BeforeAll
	static void createTable() throws SQLException {
		try (Connection c = StandIn.connect()) {
			Statement s = c.createStatement();
			s.executeUpdate("create table qj_types(i integer, si smallint, ti tinyint, nu numeric(10,3), fl real,"
					+ " db double, ch char(5), vc varchar(20), bo boolean, bi varbinary(8), d date, tm time,"
					+ " ts timestamp, iv interval day to second, bl blob)");
			s.executeUpdate("insert into qj_types values (42, -7, 5, -12.345, 1.5, 2.25, 'ab', 'hello', true,"
					+ " X'0102ff', DATE '2020-02-29', TIME '13:14:15', TIMESTAMP '2021-03-04 05:06:07.123',"
					+ " INTERVAL '1 02:03:04.5' DAY TO SECOND, X'DEADBEEF')");
			// Only i is named, and it is set to null, so every column of this row reads as SQL
			// null.
			s.executeUpdate("insert into qj_types (i) values (null)");
		}
	}

	@Test
	void readsEveryTypeThroughTheGettersThatFit() throws Exception {
		try (Connection c = StandIn.connect(); ResultSet rs = c.createStatement().executeQuery(SELECT)) {
			assertTrue(rs.isBeforeFirst());
			assertTrue(rs.next());
			// The cursor is on the first row but not the last, since the null row follows.
			assertTrue(rs.isFirst());
			assertEquals(1, rs.getRow());
			assertFalse(rs.isLast());
			assertEquals(42L, rs.getLong("I"));
			assertEquals(Integer.valueOf(42), rs.getObject("i"));
			assertEquals(Short.valueOf((short) -7), rs.getObject("si"));
			// Column 4 is nu; the double getter converts the numeric -12.345 as well.
			assertEquals(-12.345, rs.getDouble(4));
			assertEquals(Byte.valueOf((byte) 5), rs.getObject(3));
			assertEquals(new BigDecimal("-12.345"), rs.getBigDecimal("nu"));
			assertEquals(Float.valueOf(1.5f), rs.getObject("fl"));
			assertEquals(2.25, rs.getDouble("db"));
			// char(5) pads 'ab' with three spaces, and the ASCII stream gives the same padded
			// text.
			assertEquals("ab   ", rs.getString("ch"));
			assertEquals("ab   ", new String(rs.getAsciiStream(7).readAllBytes(), "US-ASCII"));
			assertEquals("hello", rs.getString(8));
			assertEquals("hello", new BufferedReader(rs.getCharacterStream("vc")).readLine());
			assertTrue(rs.getBoolean("bo"));
			assertEquals(Boolean.TRUE, rs.getObject(9));
			assertArrayEquals(new byte[] {1, 2, -1}, rs.getBytes("bi"));
			assertArrayEquals(new byte[] {1, 2, -1}, rs.getBinaryStream(10).readAllBytes());
			assertEquals("2020-02-29", rs.getDate("d").toString());
			// A date read as a timestamp gets midnight as its time. Two lines down, a timestamp
			// read as a time keeps only 05:06:07.
			assertEquals("2020-02-29 00:00:00.0", rs.getTimestamp(11).toString());
			assertEquals("13:14:15", rs.getTime("tm").toString());
			assertEquals("2021-03-04 05:06:07.123", rs.getTimestamp("ts").toString());
			assertEquals("05:06:07", rs.getTime(13).toString());
			// The interval's string form drops leading zeros in hours, minutes and seconds and
			// shows three fraction digits.
			assertEquals("1 2:3:4.500", rs.getString("iv"));
			byte[] blob = {(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF};
			assertArrayEquals(blob, rs.getBytes("bl"));
			assertArrayEquals(blob, rs.getBinaryStream(15).readAllBytes());
			// wasNull reflects only the most recent getter: the blob just read was not null, and
			// the n column read next is.
			assertFalse(rs.wasNull());
			assertNull(rs.getObject("n"));
			assertTrue(rs.wasNull());
			// n is the last of the 16 select items, again found without regard to case.
			assertEquals(16, rs.findColumn("N"));

			assertTrue(rs.next());
			assertTrue(rs.isLast());
			assertEquals(2, rs.getRow());
			// For SQL null, getInt returns 0 and getBoolean false; only wasNull tells these apart
			// from real values.
			assertEquals(0, rs.getInt("i"));
			assertTrue(rs.wasNull());
			assertNull(rs.getString("vc"));
			assertFalse(rs.getBoolean("bo"));
			assertTrue(rs.wasNull());
			assertFalse(rs.next());
			assertTrue(rs.isAfterLast());
			// Past the last row getRow reports 0, since there is no current row.
			assertEquals(0, rs.getRow());
		}
	}

	@Test
	void refusesConversionsUnknownColumnsAndClosedResults() throws Exception {
		try (Connection c = StandIn.connect()) {
			ResultSet rs = c.createStatement().executeQuery(SELECT);
			rs.next();
			// 30033 comes for type pairs with no conversion at all, such as integer to date or
			// varbinary to int. 30028 is for a value that cannot be parsed, such as 'hello' read
			// as int.
			assertEquals(30033, code(() -> rs.getDate("i")));
			assertEquals(30033, code(() -> rs.getInt("bi")));
			assertEquals(30028, code(() -> rs.getInt("vc")));
			// An unknown column name gives 30007; index 17 lies beyond the 16 columns and gives
			// 30003.
			assertEquals(30007, code(() -> rs.getString("nope")));
			assertEquals(30003, code(() -> rs.getString(17)));
			rs.close();
			assertTrue(rs.isClosed());
			// After close, both moving and reading give 30004.
			assertEquals(30004, code(rs::next));
			assertEquals(30004, code(() -> rs.getInt(1)));
		}
	}

	@Test
	void maxRowsAndMaxFieldSizeCutTheResult() throws Exception {
		try (Connection c = StandIn.connect()) {
			Statement s = c.createStatement();
			// Limits set on the statement before executeQuery apply to its result: one row, and
			// three characters or bytes per variable field.
			s.setMaxRows(1);
			s.setMaxFieldSize(3);
			ResultSet rs = s.executeQuery(SELECT);
			assertTrue(rs.next());
			assertEquals("hel", rs.getString("vc"));
			assertArrayEquals(new byte[] {(byte) 0xDE, (byte) 0xAD, (byte) 0xBE}, rs.getBytes("bl"));
			assertEquals(new BigDecimal("-12.345"), rs.getBigDecimal("nu")); // numbers are not cut
			// With max rows 1 the first row is also the last, although the table holds two.
			assertTrue(rs.isLast());
			assertFalse(rs.next());
			assertTrue(rs.isAfterLast());
			rs.close();
		}
	}

	@Test
	void describesColumnsThroughMetaData() throws Exception {
		try (Connection c = StandIn.connect();
				ResultSet rs = c.createStatement().executeQuery(SELECT.replace(" vc,", " vc as label_vc,"))) {
			ResultSetMetaData md = rs.getMetaData();
			assertEquals(16, md.getColumnCount());
			// Expected JDBC types in select order: boolean reports BIT, varbinary BINARY, the
			// interval OTHER, the blob LONGVARBINARY and the null literal NULL.
			int[] types = {Types.INTEGER, Types.SMALLINT, Types.TINYINT, Types.NUMERIC, Types.REAL, Types.DOUBLE,
					Types.CHAR, Types.VARCHAR, Types.BIT, Types.BINARY, Types.DATE, Types.TIME, Types.TIMESTAMP,
					Types.OTHER, Types.LONGVARBINARY, Types.NULL};
			// Database type names differ from the JDBC ones: real is FLOAT, boolean BOOL, and
			// date, time and timestamp all report DATETIME.
			String[] names = {"INTEGER", "SMALLINT", "TINYINT", "NUMERIC", "FLOAT", "DOUBLE", "CHAR", "VARCHAR", "BOOL",
					"BINCHAR", "DATETIME", "DATETIME", "DATETIME", "TIMESPAN", "BLOB", "NULLTYP"};
			for (int i = 1; i <= 16; i++) {
				assertEquals(types[i - 1], md.getColumnType(i), "type of column " + i);
				assertEquals(names[i - 1], md.getColumnTypeName(i), "type name of column " + i);
				assertEquals(ResultSetMetaData.columnNullable, md.isNullable(i));
			}
			assertEquals("i", md.getColumnName(1));
			// The alias added by the replace shows as the label of column 8.
			assertEquals("label_vc", md.getColumnLabel(8));
			assertEquals("n", md.getColumnName(16));
			// numeric(10,3) gives precision 10 and scale 3; char(5) and varchar(20) give their
			// declared lengths.
			assertEquals(10, md.getPrecision(4));
			assertEquals(3, md.getScale(4));
			assertEquals(5, md.getPrecision(7));
			assertEquals(20, md.getPrecision(8));
			// The date precision 10 and timestamp precision 23 equal the lengths of 2020-02-29 and
			// 2021-03-04 05:06:07.123.
			assertEquals(10, md.getPrecision(11));
			assertEquals(23, md.getPrecision(13));
			// Metadata checks column indexes as the result set does: 17 gives 30003.
			assertEquals(30003, code(() -> md.getColumnName(17)));
		}
	}
}
