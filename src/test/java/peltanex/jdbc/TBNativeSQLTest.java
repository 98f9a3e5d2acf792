/*
 * These tests cover TBNativeSQL's translation of JDBC escapes: date and time literals, scalar
 * functions from each group, outer joins and the LIKE escape clause. They also cover the codes for
 * escapes it rejects. Each case builds a fresh TBNativeSQL, so no state carries over between
 * cases.
 */
package peltanex.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * Connection.nativeSQL is new TBNativeSQL(sql).getNativeSQL(); called directly here, without a
 * connection. Blanks are collapsed before comparing.
 */
class TBNativeSQLTest {

	private static String nativeSQL(String sql) throws SQLException {
		// Runs of whitespace become one blank and the ends are trimmed, so only the tokens and
		// their order are compared.
		return new TBNativeSQL(sql).getNativeSQL().replaceAll("\\s+", " ").trim();
	}

	private static int errorOf(String sql) {
		// The translation happens in the constructor, which is where the error is expected.
		return assertThrows(SQLException.class, () -> new TBNativeSQL(sql)).getErrorCode();
	}

	@Test
	void dateTimeLiterals() throws SQLException {
		// Leading zeros are dropped, so 01 becomes 1 and 05 becomes 5. A date maps to [YY:DD] and
		// a time to [HH:SS].
		assertEquals("select DATETIME [YY:DD] (2024-1-31) from t", nativeSQL("select {d '2024-01-31'} from t"));
		assertEquals("select DATETIME [HH:SS] (12:30:5) from t", nativeSQL("select {t '12:30:05'} from t"));
		// The upper-case TS keyword is accepted. The fraction .5 becomes 500 milliseconds under
		// [YY:MS].
		assertEquals("select DATETIME [YY:MS] (2024-1-31 12:30:5.500) from t",
				nativeSQL("select {TS '2024-01-31 12:30:05.5'} from t"));
	}

	@Test
	void functionsOfEachGroup() throws SQLException {
		assertEquals("select UPPER (name) from t", nativeSQL("select {fn ucase(name)} from t"));
		// The nested date escape is translated inside the YY OF function.
		assertEquals("select YY OF ( DATETIME [YY:DD] (2024-1-31) ) from t",
				nativeSQL("select {fn year({d '2024-01-31'})} from t"));
		assertEquals("select COALESCE(a, 0) from t", nativeSQL("select {fn ifnull(a, 0)} from t"));
		// Both the SQL_INTEGER form and the bare date form of the target type are accepted.
		assertEquals("select CAST (a AS INTEGER) , CAST (b AS DATETIME[YY:DD]) from t",
				nativeSQL("select {fn convert(a, SQL_INTEGER)}, {fn convert(b, date)} from t"));
	}

	@Test
	void outerJoinAndEscapeAfterLike() throws SQLException {
		// The oj braces are removed, and the fn escape nested inside is translated too.
		assertEquals("select * from a left outer join b on a.x = LOWER (b.y)",
				nativeSQL("select * from {oj a left outer join b on a.x = {fn lcase(b.y)}}"));
		assertEquals("select * from t where a like 'x#_%' escape '#'",
				nativeSQL("select * from t where a like 'x#_%' {escape '#'}"));
		// the default escape character adds no clause; literals and comments stay as they are
		assertEquals("select '{d x}' from t where a like 'x\\_%' -- {fn x}",
				nativeSQL("select '{d x}' from t where a like 'x\\_%' -- {fn x}"));
	}

	@Test
	void errors() {
		// A date without quotes and an unknown escape keyword both give 30013. LIKE followed by
		// the column b gives 30016, and an unknown function gives 30018.
		assertEquals(30013, errorOf("select {d 2024-01-31} from t"));
		assertEquals(30013, errorOf("select {zz a} from t"));
		assertEquals(30016, errorOf("select * from t where a like b"));
		assertEquals(30018, errorOf("select {fn foo(a)} from t"));
	}
}
