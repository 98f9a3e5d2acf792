package peltanex.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Job 10: update/delete ... where current of NAME through Statement (UPDPOS, DELPOS) and
 * PreparedStatement (UPDSTO, DELSTO), on a cursor opened under setCursorName.
 */
class PositionedJobTest {

	private static int code(Executable e) {
		return assertThrows(SQLException.class, e).getErrorCode();
	}

	/** Creates table t with rows 1=n1 .. 4=n4. */
	private static void fill(Connection c, String t) throws SQLException {
		Statement s = c.createStatement();
		s.executeUpdate("create table " + t + " (id integer, name varchar(20))");
		s.executeUpdate("insert into " + t + " values (1, 'n1'), (2, 'n2'), (3, 'n3'), (4, 'n4')");
	}

	/** The rows of t as another connection sees them, e.g. "1=a 3=b". */
	private static String committed(String t) throws SQLException {
		StringBuilder b = new StringBuilder();
		try (Connection o = StandIn.connect();
				ResultSet rs = o.createStatement().executeQuery("select id, name from " + t + " order by id")) {
			while (rs.next())
				b.append(b.length() == 0 ? "" : " ").append(rs.getInt(1)).append('=').append(rs.getString(2));
		}
		return b.toString();
	}

	@Test
	void updateAndDeleteWhereCurrentOfThroughStatementAndPreparedStatement() throws Exception {
		try (Connection c = StandIn.connect()) {
			fill(c, "poj_a");
			c.setAutoCommit(false); // a commit step would close the cursor
			Statement sel = c.createStatement();
			sel.setCursorName("emp_cur");
			Statement upd = c.createStatement();
			PreparedStatement pu = c.prepareStatement("update poj_a set name = ? where current of emp_cur");
			PreparedStatement pd = c.prepareStatement("delete from poj_a where current of EMP_CUR");
			ResultSet rs = sel.executeQuery("select id, name from poj_a order by id");
			assertEquals("emp_cur", rs.getCursorName());
			assertEquals(16006, code(() -> upd.executeUpdate("delete from poj_a where current of emp_cur"))); // before next()
			rs.next();
			assertEquals(1, upd.executeUpdate("update poj_a set name = 'u1' where current of emp_cur"));
			rs.next();
			assertEquals(1, upd.executeUpdate("delete from poj_a where current of emp_cur"));
			rs.next();
			pu.setString(1, "p3");
			assertEquals(1, pu.executeUpdate());
			rs.next();
			assertFalse(pd.execute());
			assertEquals(1, pd.getUpdateCount());
			assertFalse(rs.next());
			rs.close();
			assertEquals(30023, code(pu::executeUpdate)); // the name went with the cursor
			assertEquals("1=n1 2=n2 3=n3 4=n4", committed("poj_a"));
			c.commit();
			assertEquals("1=u1 3=p3", committed("poj_a"));
		}
	}

	@Test
	void cursorNamesMustBeOpenAndUnique() throws Exception {
		try (Connection c = StandIn.connect()) {
			fill(c, "poj_b");
			c.setAutoCommit(false);
			Statement sel = c.createStatement();
			sel.setCursorName("k1");
			Statement other = c.createStatement();
			other.setCursorName("K1"); // names are compared regardless of case
			ResultSet rs = sel.executeQuery("select id from poj_b");
			assertEquals(30022, code(() -> other.executeQuery("select id from poj_b")));
			assertTrue(rs.next()); // the first cursor is untouched
			assertEquals(30023, code(() -> other.executeUpdate("delete from poj_b where current of nosuch")));
			assertEquals(30023, code(() -> c.prepareStatement("delete from poj_b where current of nosuch").executeUpdate()));
			// running the positioned statement on the cursor's own statement closes the cursor first
			assertEquals(30023, code(() -> sel.executeUpdate("delete from poj_b where current of k1")));
			c.rollback();
		}
	}

	@Test
	void inStrictAutoCommitTheNextStatementClosesTheCursor() throws Exception {
		try (Connection c = StandIn.connect()) {
			fill(c, "poj_c");
			Statement sel = c.createStatement();
			sel.setCursorName("k2");
			Statement upd = c.createStatement();
			ResultSet rs = sel.executeQuery("select id, name from poj_c order by id");
			rs.next();
			// a positioned statement has no commit step of its own
			assertEquals(1, upd.executeUpdate("update poj_c set name = 'a1' where current of k2"));
			upd.executeUpdate("update poj_c set name = 'z' where id = 4"); // commits, closing the cursor
			assertEquals(30004, code(rs::next));
			assertEquals(30023, code(() -> upd.executeUpdate("update poj_c set name = 'a2' where current of k2")));
			assertEquals("1=a1 2=n2 3=n3 4=z", committed("poj_c"));
		}
	}
}
