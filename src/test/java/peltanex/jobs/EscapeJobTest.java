/*
 * Runs JDBC escape clauses against two small tables filled once before the tests, checking both
 * the driver's rewrite and the rows the server returns. The query helper joins every column of
 * every row, so each check is one string compare, and error returns the vendor code of a failing
 * query. The second test switches escape processing off per statement and through the escapesyntax
 * connection property. It then shows that a statement's own setting overrides the connection
 * default.
 */
package peltanex.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringJoiner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 11: JDBC escapes ({d}, {t}, {ts}, {fn}, {oj}, {escape}) run against rows, and the two ways
 * of switching escape processing off.
 */
class EscapeJobTest {

	@BeforeAll
	static void rows() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table esc_t (id integer primary key, name varchar(20), d date, t time, ts timestamp)");
			s.executeUpdate("create table esc_o (id integer, note varchar(20))");
			// Rows are inserted through escapes too. Row 1's name a_b holds the underscore that
			// the like check relies on.
			s.executeUpdate("insert into esc_t values (1, 'a_b', {d '2024-01-05'}, {t '10:20:30'}, {ts '2024-01-05 10:20:30.5'})");
			s.executeUpdate("insert into esc_t values (2, 'axb', {d '2023-12-31'}, {t '23:59:59'}, {ts '2023-12-31 23:59:59'})");
			s.executeUpdate("insert into esc_o values (1, 'one')");
		}
	}

	/** The rows as "a|b;c|d". */
	private static String query(Statement s, String sql) throws SQLException {
		StringJoiner rows = new StringJoiner(";");
		try (ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				StringJoiner row = new StringJoiner("|");
				// Takes the column count from the metadata, so the helper serves any select.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.add(String.valueOf(rs.getObject(i)));
				rows.add(row.toString());
			}
		}
		return rows.toString();
	}

	private static int error(Statement s, String sql) {
		return assertThrows(SQLException.class, () -> query(s, sql)).getErrorCode();
	}

	@Test
	void escapesOfEachKindRunAgainstRows() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			// nativeSQL shows the driver's rewrite without running it.
			assertTrue(c.nativeSQL("select id from esc_t where d = {d '2024-01-05'}").contains("DATETIME [YY:DD] (2024-1-5)"));
			// All three literals must match row 1 exactly, the timestamp including its half
			// second.
			assertEquals("1", query(s, "select id from esc_t where d = {d '2024-01-05'} and t = {t '10:20:30'}"
					+ " and ts = {ts '2024-01-05 10:20:30.5'}"));
			// The outer join escape keeps row 2, which has no partner, with a null note.
			assertEquals("1|one;2|null",
					query(s, "select t.id, o.note from {oj esc_t t left outer join esc_o o on t.id = o.id} order by t.id"));
			// # escapes the underscore, so only a_b matches and axb does not. The fn row below is
			// row 1: locate('b', 'a_b', 3) is 3, 2024-01-05 plus a week is 2024-01-12, plus two
			// years has year 2026, and XY over one character at 2 gives aXYb. In the diff row, day
			// and hour count whole units (4, 106) while month and year still give 1, and the
			// fractional part is in milliseconds: 382831.5 s gives 382831500.
			assertEquals("1", query(s, "select id from esc_t where name like 'a#_b' {escape '#'}"));
			// locate with a start: found gives the absolute position, not found 0
			assertEquals("A_B|3|0|2024|Friday|2024-01-12|1|2026|a_b!|aXYb", query(s, "select {fn ucase(name)}, {fn locate('b', name, 3)},"
					+ " {fn locate('z', name, 2)}, {fn year(d)}, {fn dayname(d)}, {fn timestampadd(SQL_TSI_WEEK, 1, d)},"
					+ " {fn convert(id, VARCHAR)}, {fn year({fn timestampadd(SQL_TSI_YEAR, 2, d)})}, {fn concat(name, '!')},"
					+ " {fn insert(name, 2, 1, 'XY')} from esc_t where id = 1"));
			// intervals from 2023-12-31 23:59:59 to 2024-01-05 10:20:30.5
			assertEquals("4|106|1|1|382831500", query(s, "select {fn timestampdiff(SQL_TSI_DAY, b.ts, a.ts)},"
					+ " {fn timestampdiff(SQL_TSI_HOUR, b.ts, a.ts)}, {fn timestampdiff(SQL_TSI_MONTH, b.ts, a.ts)},"
					+ " {fn timestampdiff(SQL_TSI_YEAR, b.ts, a.ts)}, {fn timestampdiff(SQL_TSI_FRAC_SECOND, b.ts, a.ts)}"
					+ " from esc_t a, esc_t b where a.id = 1 and b.id = 2"));
		}
	}

	@Test
	void malformedAndUnknownEscapesUnlessProcessingIsOff() throws SQLException {
		String unknown = "select {fn nosuch(id)} from esc_t";
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			// A month of 13 fails the date escape with 30013, and an unknown fn name fails with
			// 30018.
			assertEquals(30013, error(s, "select id from esc_t where d = {d '2024-13-45'}"));
			assertEquals(30018, error(s, unknown));
			// With processing off, the brace text goes through unchanged and the server's own
			// error comes back.
			s.setEscapeProcessing(false);
			assertEquals(90022, error(s, unknown)); // the server's "function not found"
		}
		// The escapesyntax property sets the default for new statements, and setEscapeProcessing
		// on one statement overrides it.
		try (Connection c = StandIn.connect("escapesyntax", "DISABLED"); Statement s = c.createStatement()) {
			assertEquals(90022, error(s, unknown));
			s.setEscapeProcessing(true);
			assertEquals(30018, error(s, unknown));
		}
	}
}
