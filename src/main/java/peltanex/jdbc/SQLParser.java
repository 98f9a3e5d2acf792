package peltanex.jdbc;

import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;

/**
 * Splits an SQL text into tokens; put together in order the tokens give the text back
 * unchanged. Token types: 1 string literal ('...', '' inside it), 2 anything else (a double
 * quoted identifier as a whole, otherwise a single character), 3 a JDBC escape {...} with its
 * braces (nested braces and literals inside it included), 4 a word (letters, digits, '_'),
 * 5 blanks and -- comments.
 * Also detects the positioned statements "update ... where current of NAME" and
 * "delete ... where current of NAME".
 */
public class SQLParser {
	public static final int TK_STRING = 1;
	public static final int TK_OTHER = 2;
	public static final int TK_ESCAPE = 3;
	public static final int TK_WORD = 4;
	public static final int TK_BLANK = 5;

	private String		mStatement;
	private Vector		mTokens = new Vector();
	private Vector		mTypes = new Vector();
	private int			mPos = 0;

	private boolean		mPositioned = false;
	private boolean		mPositionedDelete = false;
	private String		mCursorName = null;

	/**
	 * @throws SQLException 30013 for a "{" that is never closed, 30024 for a positioned
	 * statement without a cursor name.
	 */
	public SQLParser(String sql) throws SQLException {
		mStatement = sql;
		tokenize();
		findCursorName();
	}

	public String getOriginalStatement() {
		return mStatement;
	}

	public boolean hasMoreTokens() {
		return mPos < mTokens.size();
	}

	/**
	 * The type of the token that nextToken returns next, 0 if there is none.
	 */
	public int getTokenType() {
		return hasMoreTokens() ? ((Integer) mTypes.elementAt(mPos)).intValue() : 0;
	}

	/**
	 * The next token, null if there is none.
	 */
	public String nextToken() {
		return hasMoreTokens() ? (String) mTokens.elementAt(mPos++) : null;
	}

	public boolean isPositionedStatement() {
		return mPositioned;
	}

	public boolean isPositionedDelete() {
		return mPositionedDelete;
	}

	/**
	 * The cursor name of a positioned statement as written (quotes removed), otherwise null.
	 */
	public String getCursorName() {
		return mCursorName;
	}

	private void tokenize() throws SQLException {
		String s = mStatement;
		int n = s.length();
		int i = 0;
		while (i < n) {
			char c = s.charAt(i);
			int start = i;
			int type;
			if (c == '\'') {
				i = skipQuoted(s, i);
				type = TK_STRING;
			} else if (c == '"') {
				i = skipQuoted(s, i);
				type = TK_OTHER;
			} else if (c == '{') {
				i = skipEscape(s, i);
				type = TK_ESCAPE;
			} else if (isBlankStart(s, i)) {
				while (i < n && isBlankStart(s, i)) {
					if (Character.isWhitespace(s.charAt(i))) {
						i++;
					} else {
						// a comment runs to the end of the line, line feed included
						int eol = s.indexOf('\n', i);
						i = (eol < 0) ? n : eol + 1;
					}
				}
				type = TK_BLANK;
			} else if (isWordChar(c)) {
				while (i < n && isWordChar(s.charAt(i)))
					i++;
				type = TK_WORD;
			} else {
				i++;
				type = TK_OTHER;
			}
			mTokens.addElement(s.substring(start, i));
			mTypes.addElement(new Integer(type));
		}
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	private static boolean isBlankStart(String s, int i) {
		return Character.isWhitespace(s.charAt(i)) || s.startsWith("--", i);
	}

	/**
	 * i is on the opening quote; returns the index after the closing one. A doubled quote
	 * stands for itself. An unclosed literal runs to the end of the text.
	 */
	private static int skipQuoted(String s, int i) {
		char q = s.charAt(i++);
		while (i < s.length()) {
			if (s.charAt(i) == q) {
				if (i + 1 < s.length() && s.charAt(i + 1) == q)
					i += 2;
				else
					return i + 1;
			} else {
				i++;
			}
		}
		return s.length();
	}

	/**
	 * i is on "{"; returns the index after the matching "}".
	 */
	private static int skipEscape(String s, int i) throws SQLException {
		int start = i;
		int depth = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"') {
				i = skipQuoted(s, i);
				continue;
			}
			if (c == '{')
				depth++;
			else if (c == '}' && --depth == 0)
				return i + 1;
			i++;
		}
		throw TBException.getTBException(TBErrorConst.JDBCSQL_PARSE_ERROR, new String[]{s.substring(start + 1)});
	}

	/**
	 * Looks for "where current of NAME" in a statement starting with update or delete.
	 */
	private void findCursorName() throws SQLException {
		Vector words = new Vector();
		Vector types = new Vector();
		for (int i = 0; i < mTokens.size(); i++) {
			if (((Integer) mTypes.elementAt(i)).intValue() != TK_BLANK) {
				words.addElement(mTokens.elementAt(i));
				types.addElement(mTypes.elementAt(i));
			}
		}
		if (words.size() == 0 || !isWord(words, types, 0, "update") && !isWord(words, types, 0, "delete"))
			return;
		for (int j = 1; j + 2 < words.size(); j++) {
			if (isWord(words, types, j, "where") && isWord(words, types, j + 1, "current")
					&& isWord(words, types, j + 2, "of")) {
				mPositioned = true;
				mPositionedDelete = isWord(words, types, 0, "delete");
				if (j + 3 < words.size()) {
					String name = (String) words.elementAt(j + 3);
					int type = ((Integer) types.elementAt(j + 3)).intValue();
					if (type == TK_WORD)
						mCursorName = name;
					else if (name.startsWith("\"") && name.endsWith("\"") && name.length() > 2)
						mCursorName = name.substring(1, name.length() - 1);
				}
				if (mCursorName == null)
					throw new TBException(TBErrorConst.JDBC_CURSOR_NAME_PARSING);
				return;
			}
		}
	}

	private static boolean isWord(Vector words, Vector types, int i, String word) {
		return ((Integer) types.elementAt(i)).intValue() == TK_WORD
				&& ((String) words.elementAt(i)).equalsIgnoreCase(word);
	}
}
