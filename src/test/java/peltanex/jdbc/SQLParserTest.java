/*
 * These tests cover SQLParser, which splits a statement into typed tokens whose text joins back
 * into the original. They also cover its error for an unclosed escape and how it spots positioned
 * UPDATE and DELETE statements and their cursor name.
 */
package peltanex.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class SQLParserTest {

	/**
	 * getTokenType is read before nextToken, so each type describes the token about to be
	 * returned. The result is a run of type[text] pairs.
	 */
	private static String tokens(String sql) throws SQLException {
		SQLParser p = new SQLParser(sql);
		StringBuilder sb = new StringBuilder();
		while (p.hasMoreTokens()) {
			int type = p.getTokenType();
			sb.append(type).append('[').append(p.nextToken()).append(']');
		}
		return sb.toString();
	}

	@Test
	void tokensKeepTheTextAndTellTheirType() throws SQLException {
		// The sample contains a doubled quote and braces inside a literal, a line comment holding
		// braces, a quoted identifier and an escape nested in an escape.
		String sql = "select 'it''s {x}', \"a b\" from t -- {fn x}\n where {fn f({d '1'})}=?";
		SQLParser p = new SQLParser(sql);
		StringBuilder back = new StringBuilder();
		while (p.hasMoreTokens())
			back.append(p.nextToken());
		// Joining the tokens gives the exact input, so no character is dropped or changed.
		assertEquals(sql, back.toString());
		assertEquals(sql, p.getOriginalStatement());
		// Type 5 covers blanks and the line comment with its newline, 3 the whole nested escape as
		// one token, 1 the literal, 4 words, and 2 the quoted identifier and punctuation.
		assertEquals("4[select]5[ ]1['it''s {x}']2[,]5[ ]2[\"a b\"]5[ ]4[from]5[ ]4[t]"
				+ "5[ -- {fn x}\n ]4[where]5[ ]3[{fn f({d '1'})}]2[=]2[?]", tokens(sql));
		// Once the tokens run out, the type is 0 and nextToken returns null.
		assertEquals(0, p.getTokenType());
		assertNull(p.nextToken());
	}

	@Test
	void unclosedEscapeIs30013() {
		// The constructor throws, so the statement is parsed when the parser is built.
		SQLException e = assertThrows(SQLException.class, () -> new SQLParser("select {fn x( from t"));
		assertEquals(30013, e.getErrorCode());
	}

	@Test
	void positionedStatements() throws SQLException {
		// The keywords match in either case, and the extra blank before the cursor name is
		// skipped.
		SQLParser upd = new SQLParser("UPDATE t SET a = 1 WHERE CURRENT OF  c1");
		assertTrue(upd.isPositionedStatement());
		assertFalse(upd.isPositionedDelete());
		assertEquals("c1", upd.getCursorName());

		// A quoted cursor name is returned without its quotes.
		SQLParser del = new SQLParser("delete from t where current of \"Cur\"");
		assertTrue(del.isPositionedStatement());
		assertTrue(del.isPositionedDelete());
		assertEquals("Cur", del.getCursorName());

		// The phrase inside a string literal does not count, and neither does a SELECT.
		assertFalse(new SQLParser("update t set a = 'where current of x'").isPositionedStatement());
		assertFalse(new SQLParser("select * from t where current of c").isPositionedStatement());
		assertNull(new SQLParser("delete from t where a = 1").getCursorName());
	}

	@Test
	void positionedStatementWithoutNameIs30024() {
		// A missing cursor name and a parameter marker in its place both give 30024.
		SQLException e = assertThrows(SQLException.class,
				() -> new SQLParser("delete from t where current of "));
		assertEquals(30024, e.getErrorCode());
		e = assertThrows(SQLException.class, () -> new SQLParser("update t set a=1 where current of ?"));
		assertEquals(30024, e.getErrorCode());
	}
}
