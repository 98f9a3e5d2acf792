/*
 * Tests transaction handling in the driver: explicit commit and rollback, and the commits implied
 * by setAutoCommit and setTransactionIsolation. It also covers how the autocommitmode property
 * decides when work is committed, what each isolation level sees, and how a hard server error
 * aborts a transaction. All tests share tj_t, whose primary key accepts each value once per run,
 * so every test inserts values of its own. Outside seenMeanwhile, visibility is judged by
 * committed, which counts rows through a fresh connection and so sees only committed work.
 */
package peltanex.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Job 7: auto-commit, commit, rollback, the autocommitmode property, isolation, aborted transactions. */
class TransactionJobTest {

	private static int code(Executable e) {
		return assertThrows(SQLException.class, e).getErrorCode();
	}

	/**
	 * Runs once; tj_t stays for the rest of the run, so rows from one test remain for the next.
	 */
	@BeforeAll
	static void createTable() throws SQLException {
		try (Connection c = StandIn.connect()) {
			c.createStatement().executeUpdate("create table tj_t(a int primary key)");
		}
	}

	/** Rows of tj_t with the given where clause, as another connection sees them. */
	private static int committed(String where) throws SQLException {
		// A separate connection sees only rows that others have committed; it is closed before the
		// count is returned.
		try (Connection o = StandIn.connect();
				ResultSet rs = o.createStatement().executeQuery("select count(*) from tj_t " + where)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void commitKeepsAndRollbackDropsTheWork() throws Exception {
		try (Connection c = StandIn.connect()) {
			Statement s = c.createStatement();
			// From here on, statements stay in one transaction until commit or rollback.
			c.setAutoCommit(false);
			s.executeUpdate("insert into tj_t values (1)");
			// The uncommitted row 1 is not yet visible to the other connection.
			assertEquals(0, committed("where a = 1"));
			c.rollback();
			// After the rollback, the own connection no longer sees row 1 either.
			try (ResultSet rs = s.executeQuery("select count(*) from tj_t where a = 1")) {
				rs.next();
				assertEquals(0, rs.getInt(1));
			}
			assertEquals(0, committed("where a = 1"));
			s.executeUpdate("insert into tj_t values (2)");
			c.commit();
			assertEquals(1, committed("where a = 2"));
			s.executeUpdate("insert into tj_t values (3)");
			c.setAutoCommit(true); // commits the pending work
			assertEquals(1, committed("where a = 3"));
		}
	}

	/**
	 * Probes a cursor by moving it: a closed cursor throws 30004, and any other error code fails
	 * the test. Moving an open cursor uses up one of its rows.
	 */
	private static boolean isOpen(ResultSet rs) {
		try {
			rs.next();
			return true;
		} catch (SQLException e) {
			assertEquals(30004, e.getErrorCode());
			return false;
		}
	}

	/** Opens two cursors, then inserts a row; answers whether the first cursor survived and when the row got committed. */
	private static String modeRun(String mode, int row) throws SQLException {
		try (Connection c = StandIn.connect("autocommitmode", mode)) {
			ResultSet first = c.createStatement().executeQuery("select a from tj_t");
			ResultSet second = c.createStatement().executeQuery("select a from tj_t");
			// The second cursor was opened first, so this shows whether running a new statement
			// closed the first one.
			String afterQuery = isOpen(first) ? "open" : "closed";
			c.createStatement().executeUpdate("insert into tj_t values (" + row + ")");
			int afterUpdate = committed("where a = " + row);
			second.close();
			int afterSecondClosed = committed("where a = " + row);
			first.close();
			// The three counts show row visibility right after the insert, after the second cursor
			// closes, and after the first closes.
			return afterQuery + " " + afterUpdate + " " + afterSecondClosed + " " + committed("where a = " + row);
		}
	}

	@Test
	void autoCommitModeDecidesWhenToCommit() throws Exception {
		// STRICT commits before every statement, closing the cursors; STRICT_ON_UPDATES only for
		// updates; CURSOR_SENSITIVE waits until the last cursor is closed
		assertEquals("closed 1 1 1", modeRun("STRICT", 10));
		// Each mode gets its own row value, 10, 11 and 12, since the primary key refuses a repeat.
		assertEquals("open 1 1 1", modeRun("STRICT_ON_UPDATES", 11));
		assertEquals("open 0 0 1", modeRun("CURSOR_SENSITIVE", 12));
	}

	@Test
	void isolationLevelsMapToConsistencyAndCommitPendingWork() throws Exception {
		try (Connection c = StandIn.connect()) {
			// A new connection starts at SERIALIZABLE. READ_UNCOMMITTED is raised to
			// READ_COMMITTED, while REPEATABLE_READ is kept as set.
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
			c.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
			c.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			assertEquals(Connection.TRANSACTION_REPEATABLE_READ, c.getTransactionIsolation());
			c.setAutoCommit(false);
			c.createStatement().executeUpdate("insert into tj_t values (20)");
			// Changing the level while work is pending commits that work, so row 20 becomes
			// visible elsewhere.
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			assertEquals(1, committed("where a = 20"));
		}
	}

	/** How many more rows of tj_t a transaction at this level counts after another connection committed one. */
	private static int seenMeanwhile(int level, int row) throws SQLException {
		// c reads inside one transaction, while o stays in auto-commit, so its insert is committed
		// at once.
		try (Connection c = StandIn.connect(); Connection o = StandIn.connect()) {
			c.setAutoCommit(false);
			c.setTransactionIsolation(level);
			ResultSet before = c.createStatement().executeQuery("select count(*) from tj_t");
			PreparedStatement insert = o.prepareStatement("insert into tj_t values (?)");
			insert.setInt(1, row);
			insert.executeUpdate();
			ResultSet after = c.createStatement().executeQuery("select count(*) from tj_t");
			// Both next calls come after the insert, so a difference of 1 means the first count
			// was fixed when its query ran and the second count saw the new row.
			before.next();
			after.next();
			int seen = after.getInt(1) - before.getInt(1);
			// Rolling back ends c's transaction; the row inserted through o stays committed.
			c.rollback();
			return seen;
		}
	}

	@Test
	void serializableDoesNotSeeARowCommittedMeanwhileReadCommittedDoes() throws Exception {
		assertEquals(0, seenMeanwhile(Connection.TRANSACTION_SERIALIZABLE, 40));
		assertEquals(1, seenMeanwhile(Connection.TRANSACTION_READ_COMMITTED, 41));
	}

	@Test
	void hardServerErrorAbortsTheTransaction() throws Exception {
		try (Connection c = StandIn.connect(); Connection locker = StandIn.connect()) {
			// Row 30 is committed in auto-commit so that locker can lock it later.
			c.createStatement().executeUpdate("insert into tj_t values (30)");
			c.setAutoCommit(false);
			Statement s = c.createStatement();
			s.executeUpdate("insert into tj_t values (31)");
			assertEquals(23505, code(() -> s.executeUpdate("insert into tj_t values (31)"))); // soft
			// After the soft error the transaction goes on, and row 32 is accepted.
			s.executeUpdate("insert into tj_t values (32)");
			locker.setAutoCommit(false);
			// locker keeps its transaction open, holding row 30, which c's update below must wait
			// for.
			locker.createStatement().executeUpdate("update tj_t set a = a where a = 30");
			// the lock timeout is a hard error: the driver aborts the transaction
			assertEquals(4001, code(() -> s.executeUpdate("update tj_t set a = a where a = 30")));
			// Once the transaction is aborted, further statements are refused with 11029 until it
			// is ended.
			assertEquals(11029, code(() -> s.executeUpdate("insert into tj_t values (33)")));
			c.rollback();
			locker.rollback();
			// The rollback also dropped 31 and 32, which were inserted before the error; 33 was
			// never accepted.
			assertEquals(0, committed("where a in (31, 32, 33)"));
			// A new transaction starts normally after the rollback.
			s.executeUpdate("insert into tj_t values (34)");
			c.commit();
			assertEquals(1, committed("where a = 34"));
		}
	}
}
