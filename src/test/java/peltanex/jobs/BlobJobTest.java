/*
 * These tests share the table blj_t, created once before them. The first writes six BLOB rows
 * through one PreparedStatement, from a byte array, a binary, ASCII or character stream, and NULL.
 * It then reads them back as bytes, stream and UTF-8 text. The second checks the conversion error
 * codes. It also checks that a stream which fails while being read gives 30012 and leaves the
 * statement and connection usable. The first uses ids 1 to 6 and the second id 20, so neither
 * reads the other's rows.
 */
package peltanex.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.function.Executable;

/** Job 9: BLOBs written through prepared statement parameters (MKBLOB) and read in parts (GETBLOBPART). */
class BlobJobTest {

	/**
	 * Returns the error code of the SQLException the call throws, and fails the test if nothing is
	 * thrown.
	 */
	private static int code(Executable e) {
		return assertThrows(SQLException.class, e).getErrorCode();
	}

	/** n bytes that are no text and repeat only after 4090 * 251 bytes. */
	private static byte[] data(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (i * 7 + i / 251);
		return b;
	}

	@BeforeAll
	static void createTable() throws SQLException {
		try (Connection c = StandIn.connect()) {
			c.createStatement().executeUpdate("create table blj_t (id integer, b blob)");
		}
	}

	@Test
	void blobParametersAreWrittenAndReadBackInParts() throws Exception {
		// The UTF-8 encoding is what getString uses to turn the BLOB bytes of rows 4, 5 and 1 into
		// text.
		try (Connection c = StandIn.connect("characterencoding", "UTF-8")) {
			PreparedStatement ps = c.prepareStatement("insert into blj_t values (?, ?)");
			ps.setInt(1, 1);
			ps.setBytes(2, data(10000)); // three parts of at most 4090 bytes when read
			assertEquals(1, ps.executeUpdate());
			ps.setInt(1, 2); // the BLOB parameter stays in force
			assertEquals(1, ps.executeUpdate());
			ps.setInt(1, 3);
			// Only 5000 of the stream's 9000 bytes are written, as the length says.
			ps.setBinaryStream(2, new ByteArrayInputStream(data(9000)), 5000);
			ps.executeUpdate();
			ps.setInt(1, 4);
			ps.setAsciiStream(2, new ByteArrayInputStream("plain ascii".getBytes(StandardCharsets.US_ASCII)), 11);
			ps.executeUpdate();
			ps.setInt(1, 5);
			// The length 7 is the number of characters in the string, not its byte count in UTF-8.
			ps.setCharacterStream(2, new StringReader("Grüße €"), 7);
			ps.executeUpdate();
			ps.setInt(1, 6);
			ps.setNull(2, Types.BLOB);
			ps.executeUpdate();
			ps.close();

			Statement s = c.createStatement();
			// Ordering by id returns the rows in insert order, and id <= 6 leaves out the second
			// test's row.
			try (ResultSet rs = s.executeQuery("select id, b from blj_t where id <= 6 order by id")) {
				assertTrue(rs.next());
				assertArrayEquals(data(10000), rs.getBytes(2));
				assertTrue(rs.next());
				assertArrayEquals(data(10000), rs.getBytes(2));
				assertTrue(rs.next());
				assertArrayEquals(data(5000), rs.getBinaryStream(2).readAllBytes()); // only the length given
				assertTrue(rs.next());
				assertEquals("plain ascii", rs.getString(2));
				assertTrue(rs.next());
				assertEquals("Grüße €", rs.getString(2));
				assertTrue(rs.next());
				// A NULL BLOB reads as null, and wasNull confirms it.
				assertNull(rs.getBytes(2));
				assertTrue(rs.wasNull());
			}
			PreparedStatement q = c.prepareStatement("select b from blj_t where id = ?");
			q.setInt(1, 1);
			try (ResultSet rs = q.executeQuery()) {
				assertTrue(rs.next());
				// The expected text is built by decoding the same bytes as UTF-8.
				assertEquals(new String(data(10000), StandardCharsets.UTF_8), rs.getString(1));
			}
		}
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a stream failing mid-request would hang the exchange
	void refusedConversionsAndAFailingStream() throws Exception {
		try (Connection c = StandIn.connect()) {
			PreparedStatement ps = c.prepareStatement("insert into blj_t values (?, ?)");
			// Writing an int into the BLOB parameter is refused with 30032 when the parameter is
			// set.
			assertEquals(30032, code(() -> ps.setInt(2, 5)));
			ps.setInt(1, 20);
			ps.setBinaryStream(2, new InputStream() {
				// Every read fails, so the stream cannot supply even its first byte.
				public int read() throws IOException {
					throw new IOException("disk gone");
				}
			}, 10);
			// the stream is read before the request goes out, so the connection stays usable
			assertEquals(30012, code(ps::executeUpdate));
			// New bytes replace the failed stream parameter, and the same statement then inserts
			// normally.
			ps.setBytes(2, new byte[] {5, 6});
			assertEquals(1, ps.executeUpdate());
			try (ResultSet rs = c.createStatement().executeQuery("select b from blj_t where id = 20")) {
				assertTrue(rs.next());
				// Reading the BLOB as an int gives 30033, and getBytes on the same row still works
				// afterwards.
				assertEquals(30033, code(() -> rs.getInt(1)));
				assertArrayEquals(new byte[] {5, 6}, rs.getBytes(1));
			}
		}
	}
}
