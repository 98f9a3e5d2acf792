package peltanex.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * DriverSettings through Driver; every case fails before a connection is attempted.
 */
class DriverTest {
	private final Driver driver = new Driver();

	/**
	 * The arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException at
	 * kv[i + 1].
	 */
	private static Properties props(String... kv) {
		Properties p = new Properties();
		for (int i = 0; i < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		return p;
	}

	private int connectError(Properties p) {
		return assertThrows(SQLException.class,
				() -> driver.connect("jdbc:peltanex://127.0.0.1:1/db", p)).getErrorCode();
	}

	@Test
	void loadingRegistersTheDriverAndMainPrintsItsVersions() throws Exception {
		// Loading the class is expected to register it, and the next lines check that through
		// DriverManager.
		Class.forName("peltanex.jdbc.Driver");
		assertTrue(DriverManager.getDriver("jdbc:peltanex://dbhost:2024/db") instanceof Driver);
		assertTrue(DriverManager.getDriver("jdbc:peltanex:db@dbhost") instanceof Driver);
		// DriverManager throws because no registered driver accepts a URL of another subprotocol.
		assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:other://dbhost/db"));
		assertEquals(1, driver.getMajorVersion());
		assertEquals(2, driver.getMinorVersion());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so that what main prints can be checked. The finally
		// block restores it even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Driver.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The printed version matches the major version 1 and minor version 2 asserted above.
		assertTrue(printed.toString().contains("Driver: Version 1.2"), printed.toString());
		assertTrue(printed.toString().contains("Standard extension: not installed"), printed.toString());
	}

	@Test
	void acceptsBothUrlFormsOnly() throws SQLException {
		assertTrue(driver.acceptsURL("jdbc:peltanex://127.0.0.1:2024/db"));
		assertTrue(driver.acceptsURL("jdbc:peltanex://dbhost/db"));
		assertTrue(driver.acceptsURL("jdbc:peltanex:db@dbhost"));
		assertFalse(driver.acceptsURL("jdbc:h2:mem:db"));
	}

	@Test
	void propertyInfoListsWhatIsNotSupplied() throws SQLException {
		// With no properties given, all six names come back in this fixed order.
		DriverPropertyInfo[] all = driver.getPropertyInfo("jdbc:peltanex:db@h", new Properties());
		assertEquals(Arrays.asList("user", "password", "autocommitmode", "tbxlayer", "escapesyntax",
				"characterencoding"), Arrays.stream(all).map(d -> d.name).toList());
		// Properties already supplied drop out of the list, and the rest keep their order.
		DriverPropertyInfo[] rest = driver.getPropertyInfo("jdbc:peltanex:db@h",
				props("user", "u", "password", "p", "autocommitmode", "strict_on_updates"));
		assertEquals(Arrays.asList("tbxlayer", "escapesyntax", "characterencoding"),
				Arrays.stream(rest).map(d -> d.name).toList());
		// An invalid value makes getPropertyInfo itself fail with 30029, not only connect.
		assertEquals(30029, assertThrows(SQLException.class, () -> driver.getPropertyInfo("jdbc:peltanex:db@h",
				props("escapesyntax", "maybe"))).getErrorCode());
	}

	@Test
	void invalidPropertiesAre30029() {
		// A password without a user, a user without a password, and an unknown autocommitmode
		// value all give 30029.
		assertEquals(30029, connectError(props("password", "p")));
		assertEquals(30029, connectError(props("user", "u")));
		assertEquals(30029, connectError(props("user", "u", "password", "p", "autocommitmode", "sometimes")));
	}

	@Test
	void unknownLayerIs30030() {
		// Both a class name that does not exist and an existing class that is not a layer give
		// 30030.
		assertEquals(30030, connectError(props("user", "u", "password", "p", "tbxlayer", "no.such.Layer")));
		assertEquals(30030, connectError(props("user", "u", "password", "p", "tbxlayer", "java.lang.String")));
	}
}
