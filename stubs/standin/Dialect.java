// Part of the stand-in for the PeltaNex database server (test support only), backed by H2 in memory.
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of a stand-in for the PeltaNex database server, backed by H2 in memory.
 * <p>
 * {@link #rewrite} turns the PeltaNex SQL forms that the driver itself writes (DatabaseMetaData,
 * TBNativeSQL) and that H2 does not take into H2 SQL; everything else passes unchanged. The text
 * inside string literals, quoted identifiers and {@code --} comments is never rewritten. Forms:
 * <ul>
 * <li>{@code DATETIME [YY:DD] (2024-1-5)} -> {@code DATE '2024-01-05'}; [HH:SS] gives TIME, other
 *   ranges TIMESTAMP. The number after the last '.' of an [..:MS] literal counts milliseconds.
 *   {@code TIMESPAN [DD] (n)} -> {@code ((n) * INTERVAL '1' DAY)}; {@code TIMESPAN [DD:HH] (1 2)}
 *   -> {@code INTERVAL '1 2' DAY TO HOUR}.</li>
 * <li>Type spellings: {@code DATETIME [hi:lo]} -> DATE, TIME(p) or TIMESTAMP(p) (p 3 if lo is MS,
 *   else 0); {@code TIMESPAN [hi:lo]} -> {@code INTERVAL hi(18) TO lo}; {@code CHAR(*)},
 *   {@code VARCHAR(*)} -> VARCHAR; {@code BINCHAR(*)} -> VARBINARY, {@code BINCHAR(n)} ->
 *   VARBINARY(n); {@code CAST (x AS FLOAT)} -> {@code CAST (x AS REAL)} (TB FLOAT is 4 bytes; FLOAT
 *   elsewhere, e.g. in CREATE TABLE, stays H2's double). These cover the casts fnCast writes.</li>
 * <li>{@code CURRENTDATE} -> {@code LOCALTIMESTAMP(3)}.</li>
 * <li>{@code if A then B else C fi} -> {@code CASE WHEN A THEN B ELSE C END} (only an if with a
 *   matching fi, so H2's {@code DROP TABLE IF EXISTS} stays).</li>
 * <li>Postfix cast {@code expr CAST type} -> {@code CAST(expr AS type)}; expr is the operand just
 *   before CAST: a name, number, literal, or parenthesised expression with its function name.</li>
 * <li>{@code SIZE OF (x)} -> {@code CAST(LENGTH(x) AS INT)}; {@code YY|MO|DD|HH|MI|SS|MS OF (x)}
 *   -> {@code EXTRACT(field FROM (x))}; {@code WEEKDAY OF (x)} -> {@code MOD(ISO_DAY_OF_WEEK(x), 7)}
 *   (0 = Sunday); {@code REPLACE (a BY b IN c)} -> {@code REPLACE(c, a, b)}.
 *   {@code POSITION (a IN b)} and {@code TRIM (LEADING|TRAILING FROM x)} are H2 SQL already.</li>
 * </ul>
 * {@link #runLockOrLoad} runs the statements that arrive by RU_LCK_R and by the load request. The
 * driver sends them by their first word (lock, unlock, load, unload); T is a table name as in any
 * other statement (unquoted or "quoted"):
 * <ul>
 * <li>{@code lock table T}: SELECT ... FOR UPDATE on all rows of T, locked until the transaction
 *   ends; returns the number of rows locked.</li>
 * <li>{@code unlock table T}: checks that T exists and returns 0; the locks go at commit or
 *   rollback.</li>
 * <li>{@code load table T from 'file.csv'}: inserts the rows of the CSV file (first line holds
 *   the column names, columns in table order) with CSVREAD; returns the rows inserted.</li>
 * <li>{@code unload table T into 'file.csv'}: writes all rows of T with a header line with
 *   CSVWRITE; returns the rows written.</li>
 * </ul>
 */
public class Dialect {

	private static final int F = Pattern.CASE_INSENSITIVE;
	// qualifier fields in TB order: index 0 = MS ... 6 = YY
	private static final String[] FIELDS = {"MS", "SS", "MI", "HH", "DD", "MO", "YY"};
	private static final String[] H2FIELDS = {"SECOND", "SECOND", "MINUTE", "HOUR", "DAY", "MONTH", "YEAR"};

	private static final Pattern TIMEQUAL = Pattern.compile(
		"\\b(DATETIME|TIMESPAN)\\s*\\[\\s*(\\w\\w)\\s*(?::\\s*(\\w\\w)\\s*)?\\](\\s*\\()?", F);
	private static final Pattern TBTYPE = Pattern.compile("\\b(?:VAR)?CHAR\\s*\\(\\s*\\*\\s*\\)"
		+ "|\\bBINCHAR\\b(?:\\s*\\(\\s*\\*\\s*\\))?|\\bAS\\s+FLOAT(?=\\s*\\))", F);
	private static final Pattern CURRENTDATE = Pattern.compile("\\bCURRENTDATE\\b", F);
	private static final Pattern IFFI = Pattern.compile("\\b(IF|FI)\\b", F);
	private static final Pattern FUNC = Pattern.compile(
		"\\b(?:(SIZE|YY|MO|DD|HH|MI|SS|MS|WEEKDAY)\\s+OF|(REPLACE))\\s*\\(", F);
	private static final Pattern POSTCAST = Pattern.compile("(?<![\\w.])CAST\\s++(?!\\()(INTERVAL\\s+\\w+(?:\\s*\\(\\d+(?:\\s*,\\s*\\d+)?\\))?"
		+ "(?:\\s+TO\\s+\\w+(?:\\s*\\(\\d+\\))?)?|\\w+(?:\\s+PRECISION)?(?:\\s*\\(\\s*\\d+\\s*(?:,\\s*\\d+\\s*)?\\))?)", F);
	private static final Pattern NOFUNC = Pattern.compile(
		"SELECT|WHERE|AND|OR|NOT|IN|ON|WHEN|THEN|ELSE|CASE|AS|BY|FROM|HAVING|IS|LIKE|BETWEEN|EXISTS|VALUES|SET|DISTINCT|ALL|UNION|JOIN", F);

	private static final Pattern LOCKLOAD = Pattern.compile(
		"\\s*(lock|unlock|load|unload)\\s+table\\s+(\"(?:[^\"]|\"\")+\"|[\\w$.]+)\\s*(?:(from|into)\\s+'((?:[^']|'')*)'\\s*)?;?\\s*", F);

	public static String rewrite(String sql) {
		sql = replaceAll(sql, TIMEQUAL, Dialect::timeQual);
		sql = replaceAll(sql, TBTYPE, (s, k, m) -> new Repl(m.start(), m.end(), m.group().toUpperCase().startsWith("AS")
			? "AS REAL" : m.group().toUpperCase().startsWith("BINCHAR") ? "VARBINARY" : "VARCHAR"));
		sql = replaceAll(sql, CURRENTDATE, (s, k, m) -> new Repl(m.start(), m.end(), "LOCALTIMESTAMP(3)"));
		sql = ifFi(sql);
		sql = replaceAll(sql, FUNC, Dialect::function);
		return replaceAll(sql, POSTCAST, Dialect::postfixCast);
	}

	/** Replacement of sql[start, end) by text; a rule returns null to leave its match alone. */
	private record Repl(int start, int end, String text) {}

	private interface Rule { Repl apply(String sql, String masked, Matcher m); }

	/** Applies rule to each match in the masked text, left to right, rescanning after each change. */
	private static String replaceAll(String sql, Pattern p, Rule rule) {
		int from = 0;
		while (true) {
			String masked = mask(sql);
			Matcher m = p.matcher(masked);
			if (!m.find(from)) return sql;
			Repl r = rule.apply(sql, masked, m);
			if (r == null) { from = m.end(); continue; }
			sql = sql.substring(0, r.start) + r.text + sql.substring(r.end);
			from = r.start + r.text.length();
		}
	}

	/** Copy of sql with the inside of literals, quoted identifiers and comments masked out. */
	private static String mask(String sql) {
		char[] c = sql.toCharArray();
		for (int i = 0; i < c.length; i++) {
			char q = c[i];
			if (q == '\'' || q == '"') {
				int j = i + 1;
				while (j < c.length && (c[j] != q || (j + 1 < c.length && c[j + 1] == q))) {
					if (c[j] == q) c[j++] = q == '"' ? 'q' : '\u0001';
					c[j++] = q == '"' ? 'q' : '\u0001';
				}
				i = j;
			} else if (q == '-' && i + 1 < c.length && c[i + 1] == '-') {
				while (i < c.length && c[i] != '\n') c[i++] = ' ';
			}
		}
		return new String(c);
	}

	/** Index of the parenthesis closing the one at open, in the masked text. */
	private static int closing(String masked, int open) {
		int depth = 0;
		for (int i = open; i < masked.length(); i++) {
			if (masked.charAt(i) == '(') depth++;
			else if (masked.charAt(i) == ')' && --depth == 0) return i;
		}
		throw new IllegalArgumentException("unbalanced parentheses: " + masked);
	}

	private static int field(String qual) {
		for (int i = 0; i < FIELDS.length; i++) if (FIELDS[i].equalsIgnoreCase(qual)) return i;
		throw new IllegalArgumentException("unknown datetime field " + qual);
	}

	/** DATETIME/TIMESPAN [hi:lo] as a literal (when a parenthesis follows) or as a type. */
	private static Repl timeQual(String sql, String masked, Matcher m) {
		int hi = field(m.group(2)), lo = m.group(3) == null ? hi : field(m.group(3));
		boolean datetime = m.group(1).equalsIgnoreCase("DATETIME");
		if (m.group(4) == null)
			return new Repl(m.start(), m.end(), datetime
				? (lo >= 4 ? "DATE" : (hi <= 3 ? "TIME" : "TIMESTAMP") + (lo == 0 ? "(3)" : "(0)"))
				: "INTERVAL " + (hi <= 1 ? "SECOND" + (lo == 0 ? "(18, 3)" : "(18)")
					: H2FIELDS[hi] + "(18)" + (hi == lo ? "" : " TO " + H2FIELDS[lo] + (lo == 0 ? "(3)" : ""))));
		int close = closing(masked, m.end() - 1);
		return new Repl(m.start(), close + 1, timeLiteral(datetime, hi, lo, sql.substring(m.end(), close).trim()));
	}

	private static String timeLiteral(boolean datetime, int hi, int lo, String content) {
		if (!datetime && hi == lo)
			return "((" + content + ") * INTERVAL '" + (hi == 0 ? "0.001" : "1") + "' " + H2FIELDS[hi] + ")";
		if (!datetime) {
			Matcher ms = Pattern.compile("\\.(\\d+)$").matcher(content);
			if (lo == 0 && ms.find()) content = content.substring(0, ms.start()) + String.format(".%03d", Integer.parseInt(ms.group(1)));
			return "INTERVAL '" + content + "' " + (hi <= 1 ? "SECOND" : H2FIELDS[hi] + " TO " + H2FIELDS[lo]);
		}
		String[] num = content.split("[^0-9]+");
		LocalDate today = LocalDate.now();
		int[] v = {0, 0, 0, 0, today.getDayOfMonth(), today.getMonthValue(), today.getYear()};
		if (lo > 4) v[4] = 1;
		if (lo > 5) v[5] = 1;
		for (int f = hi, k = 0; f >= lo && k < num.length; f--, k++) v[f] = Integer.parseInt(num[k]);
		String date = String.format("%04d-%02d-%02d", v[6], v[5], v[4]);
		String time = String.format("%02d:%02d:%02d", v[3], v[2], v[1]) + (lo == 0 ? String.format(".%03d", v[0]) : "");
		if (lo >= 4) return "DATE '" + date + "'";
		if (hi <= 3) return "TIME '" + time + "'";
		return "TIMESTAMP '" + date + " " + time + "'";
	}

	/** Pairs every fi with the nearest open if before it; unpaired ifs stay. */
	private static String ifFi(String sql) {
		Matcher m = IFFI.matcher(mask(sql));
		Deque<Integer> open = new ArrayDeque<>();
		TreeMap<Integer, String> repl = new TreeMap<>(Collections.reverseOrder()); // replaced from the end
		while (m.find()) {
			if (m.group(1).equalsIgnoreCase("IF")) open.push(m.start());
			else if (!open.isEmpty()) {
				repl.put(open.pop(), "CASE WHEN");
				repl.put(m.start(), "END");
			}
		}
		StringBuilder sb = new StringBuilder(sql);
		for (Map.Entry<Integer, String> e : repl.entrySet()) sb.replace(e.getKey(), e.getKey() + 2, e.getValue());
		return sb.toString();
	}

	/** SIZE OF, field OF, WEEKDAY OF and REPLACE ... BY ... IN ... */
	private static Repl function(String sql, String masked, Matcher m) {
		int open = m.end() - 1, close = closing(masked, open);
		String arg = sql.substring(open + 1, close), kw = m.group(1) == null ? "" : m.group(1).toUpperCase();
		if (m.group(2) != null) { // REPLACE: only the TB form with top-level BY and IN
			int by = topLevelWord(masked, open + 1, close, "BY");
			int in = by < 0 ? -1 : topLevelWord(masked, by + 2, close, "IN");
			if (in < 0) return null;
			return new Repl(m.start(), close + 1, "REPLACE(" + sql.substring(in + 2, close).trim() + ", "
				+ sql.substring(open + 1, by).trim() + ", " + sql.substring(by + 2, in).trim() + ")");
		}
		return new Repl(m.start(), close + 1, kw.equals("SIZE") ? "CAST(LENGTH(" + arg + ") AS INT)"
			: kw.equals("WEEKDAY") ? "MOD(ISO_DAY_OF_WEEK(" + arg + "), 7)"
			: "EXTRACT(" + (kw.equals("MS") ? "MILLISECOND" : H2FIELDS[field(kw)]) + " FROM (" + arg + "))");
	}

	/** Position of the word w at parenthesis depth 0 within masked[from, to), or -1. */
	private static int topLevelWord(String masked, int from, int to, String w) {
		Matcher m = Pattern.compile("\\b" + w + "\\b|[()]", F).matcher(masked).region(from, to);
		int depth = 0;
		while (m.find()) {
			String g = m.group();
			if (g.equals("(")) depth++;
			else if (g.equals(")")) depth--;
			else if (depth == 0) return m.start();
		}
		return -1;
	}

	/** expr CAST type -> CAST(expr AS type), expr being the operand right before CAST. */
	private static Repl postfixCast(String sql, String masked, Matcher m) {
		int i = m.start();
		while (i > 0 && Character.isWhitespace(masked.charAt(i - 1))) i--;
		int e = i;
		char c = i > 0 ? masked.charAt(i - 1) : ' ';
		if (c == ')') {
			int depth = 0;
			do {
				char d = masked.charAt(--i);
				if (d == ')') depth++;
				else if (d == '(') depth--;
			} while (depth > 0);
			int j = i;
			while (j > 0 && Character.isWhitespace(masked.charAt(j - 1))) j--;
			int w = j;
			while (w > 0 && Character.isLetterOrDigit(masked.charAt(w - 1)) || w > 0 && masked.charAt(w - 1) == '_') w--;
			if (w < j && (j == i || !NOFUNC.matcher(masked.substring(w, j)).matches())) i = w;
		} else if (c == '\'') {
			i = masked.lastIndexOf('\'', i - 2);
			int w = i;
			while (w > 0 && Character.isLetter(masked.charAt(w - 1))) w--;
			String prefix = masked.substring(w, i).trim().toUpperCase();
			if (prefix.matches("DATE|TIME|TIMESTAMP|X")) i = w;
		} else {
			while (i > 0 && (Character.isLetterOrDigit(masked.charAt(i - 1)) || "_.$\"".indexOf(masked.charAt(i - 1)) >= 0)) i--;
		}
		if (i == e) throw new IllegalArgumentException("no operand before CAST: " + sql);
		return new Repl(i, m.end(), "CAST(" + sql.substring(i, e) + " AS " + m.group(1) + ")");
	}

	/**
	 * Runs a lock, unlock, load or unload statement (forms in the class comment) on h2 and returns
	 * the number of rows locked, loaded or unloaded (0 for unlock).
	 */
	public static int runLockOrLoad(Connection h2, String stmt) throws SQLException {
		Matcher m = LOCKLOAD.matcher(stmt);
		boolean ok = m.matches();
		String verb = ok ? m.group(1).toLowerCase() : "";
		boolean file = verb.endsWith("load");
		if (!ok || file != (m.group(4) != null)
				|| file && !m.group(3).equalsIgnoreCase(verb.equals("load") ? "from" : "into"))
			throw new SQLException("syntax error in statement: " + stmt, "42000");
		String table = m.group(2);
		switch (verb) {
		case "lock":
			try (PreparedStatement ps = h2.prepareStatement("SELECT * FROM " + table + " FOR UPDATE");
					ResultSet rs = ps.executeQuery()) {
				int n = 0;
				while (rs.next()) n++;
				return n;
			}
		case "unlock":
			try (PreparedStatement ps = h2.prepareStatement("SELECT * FROM " + table + " WHERE FALSE")) {
				ps.executeQuery().close();
				return 0;
			}
		case "load": // CSVREAD in FROM needs its file name when the statement is prepared
			try (PreparedStatement ps = h2.prepareStatement("INSERT INTO " + table + " SELECT * FROM CSVREAD('" + m.group(4) + "')")) {
				return ps.executeUpdate();
			}
		default:
			try (PreparedStatement ps = h2.prepareStatement("CALL CSVWRITE(?, ?)")) {
				ps.setString(1, m.group(4).replace("''", "'"));
				ps.setString(2, "SELECT * FROM " + table);
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					return rs.getInt(1);
				}
			}
		}
	}
}
