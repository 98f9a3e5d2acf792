/*
 * Copies rows between two tables through the server's unload and load commands and a CSV file in a
 * temporary folder. It then runs lock and unlock inside a manual transaction. The rows helper
 * renders a table in id order, so the source and its copy can be compared as strings.
 */
package peltanex.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringJoiner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 13: lock, unlock, load and unload through executeUpdate. (A second connection blocked by the
 * lock times out only after 5 s, so that is left out.)
 */
class LockLoadJobTest {

	/**
	 * Expects the columns id, name, amount and d, and shows nulls as the text null.
	 */
	private static String rows(Statement s, String table) throws SQLException {
		StringJoiner rows = new StringJoiner(";");
		try (ResultSet rs = s.executeQuery("select id, name, amount, d from " + table + " order by id")) {
			while (rs.next())
				rows.add(rs.getObject(1) + "|" + rs.getObject(2) + "|" + rs.getObject(3) + "|" + rs.getObject(4));
		}
		return rows.toString();
	}

	@Test
	void unloadThenLoadCopiesTheRowsAndLockRunsInTheTransaction(@TempDir Path dir) throws SQLException {
		// Doubles single quotes in the path so it can sit inside a quoted SQL literal.
		String csv = dir.resolve("ll_src.csv").toString().replace("'", "''");
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table ll_src (id integer primary key, name varchar(20), amount numeric(8,2), d date)");
			s.executeUpdate("create table ll_dst (id integer primary key, name varchar(20), amount numeric(8,2), d date)");
			s.executeUpdate("insert into ll_src values (1, 'one', 1.50, {d '2024-01-05'})");
			// Row 2 holds a quote, a comma, double quotes and two nulls, the characters a CSV
			// writer has to quote. Row 3 has a null name and a negative amount.
			s.executeUpdate("insert into ll_src values (2, 'it''s, \"two\"', null, null)");
			s.executeUpdate("insert into ll_src values (3, null, -3.25, {d '1999-12-31'})");
			s.executeUpdate("unload table ll_src into '" + csv + "'");
			s.executeUpdate("load table ll_dst from '" + csv + "'");
			assertEquals("1|one|1.50|2024-01-05;2|it's, \"two\"|null|null;3|null|-3.25|1999-12-31", rows(s, "ll_dst"));
			assertEquals(rows(s, "ll_src"), rows(s, "ll_dst"));

			// Lock and unlock run with auto-commit off, inside one open transaction. Unlock also
			// accepts a quoted name.
			c.setAutoCommit(false);
			s.executeUpdate("lock table ll_src");
			s.executeUpdate("unlock table \"ll_src\"");
			c.commit();
			// Locking a missing table gives the server's 42102, and the rollback then ends the
			// transaction.
			assertEquals(42102, assertThrows(SQLException.class, () -> s.executeUpdate("lock table ll_nosuch")).getErrorCode());
			c.rollback();
		}
	}
}
