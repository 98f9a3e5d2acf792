/*
 * Tests what executeUpdate and execute report on one statement for DDL, user and grant commands
 * and DML, and which statements each of them refuses. Each test creates its own uj_ table through
 * StandIn and runs its steps in order, so each count depends on the rows left by the steps before.
 */
package peltanex.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Jobs 5 (executeUpdate) and 6 (generic execute). */
class UpdateExecuteJobTest {

	private static int code(Executable e) {
		return assertThrows(SQLException.class, e).getErrorCode();
	}

	@Test
	void executeUpdateRunsDdlAndCountsRows() throws Exception {
		try (Connection c = StandIn.connect()) {
			Statement s = c.createStatement();
			// DDL and the user and grant commands report 0 rows.
			assertEquals(0, s.executeUpdate("create table uj_upd(a int, b varchar(10))"));
			assertEquals(1, s.executeUpdate("insert into uj_upd values (1, 'x')"));
			assertEquals(1, s.executeUpdate("insert into uj_upd values (2, 'y')"));
			// Copies rows 1 and 2 as 11 and 12, so the table now holds four rows.
			assertEquals(2, s.executeUpdate("insert into uj_upd select a + 10, b from uj_upd"));
			// a > 1 matches 2, 11 and 12, giving 3; the delete further down removes 11 and 12.
			assertEquals(3, s.executeUpdate("update uj_upd set b = 'z' where a > 1"));
			assertEquals(0, s.executeUpdate("update uj_upd set b = 'q' where a = 99"));
			assertEquals(0, s.executeUpdate("alter table uj_upd add column c int"));
			assertEquals(0, s.executeUpdate("create user uj_user password 'pw'"));
			assertEquals(0, s.executeUpdate("grant select on uj_upd to uj_user"));
			assertEquals(0, s.executeUpdate("revoke select on uj_upd from uj_user"));
			assertEquals(2, s.executeUpdate("delete from uj_upd where a >= 10"));
			try (ResultSet rs = s.executeQuery("select b, c from uj_upd where a = 2")) {
				assertTrue(rs.next());
				assertEquals("z", rs.getString("b"));
				// The added column c is null in rows that existed before.
				assertNull(rs.getObject("c"));
			}
			// A query through executeUpdate gives 30009. Further down, spool gives 30008 and an
			// unknown table gives 42102.
			assertEquals(30009, code(() -> s.executeUpdate("select a from uj_upd")));
			assertEquals(0, s.executeUpdate("drop table uj_upd"));
			assertEquals(30008, code(() -> s.executeUpdate("spool out.txt")));
			assertEquals(42102, code(() -> s.executeUpdate("insert into uj_none values (1)")));
		}
	}

	@Test
	void executeTellsResultSetsFromUpdateCounts() throws Exception {
		try (Connection c = StandIn.connect()) {
			Statement s = c.createStatement();
			// execute returns false when the first result is an update count, which getUpdateCount
			// then gives.
			assertFalse(s.execute("create table uj_exec(a int)"));
			assertEquals(0, s.getUpdateCount());
			assertFalse(s.execute("insert into uj_exec values (1), (2)"));
			assertNull(s.getResultSet());
			assertEquals(2, s.getUpdateCount());
			// With no more results, getMoreResults returns false and the update count becomes -1.
			assertFalse(s.getMoreResults());
			assertEquals(-1, s.getUpdateCount());

			// For a query, execute returns true and the update count is -1.
			assertTrue(s.execute("select a from uj_exec order by a"));
			assertEquals(-1, s.getUpdateCount());
			ResultSet rs = s.getResultSet();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			// getMoreResults closes the current result set and leaves no result set behind.
			assertFalse(s.getMoreResults());
			assertTrue(rs.isClosed());
			assertNull(s.getResultSet());
			assertEquals(-1, s.getUpdateCount());
		}
	}
}
