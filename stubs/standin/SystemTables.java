// Part of the stand-in for the PeltaNex database server (test support only), backed by H2 in memory.
package standin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.UnaryOperator;

/**
 * Part of a stand-in for the PeltaNex database server, backed by H2 in memory.
 * <p>
 * The PeltaNex system tables that DatabaseMetaData reads, as views over H2's INFORMATION_SCHEMA,
 * so they show the tables, columns, keys, indexes and grants created in H2:
 * <ul>
 * <li>systable(segno, tname, ttype): ttype R for a table, V for a view, S for these system
 *   tables (listed under their lower-case names, e.g. 'systable').</li>
 * <li>syscolumn(tsegno, cname, ctype, cpos, notnull 'Y'/'N', ckey): ctype is the TB type in lower
 *   case with its create params as the driver's TypeInfo classes write them: integer, smallint,
 *   tinyint, numeric(p,s), double, float (H2 REAL), char(n), varchar(n), bool, binchar(n), blob,
 *   datetime[yy:dd] (DATE), datetime[hh:ss] (TIME), datetime[yy:ms] (TIMESTAMP; [yy:ss] without
 *   fractional seconds), timespan[hi:lo] (INTERVAL); other H2 types show their H2 name in lower
 *   case. ckey is the position in the primary key, 0 for other columns.</li>
 * <li>sysindex(tsegno, iname, cpos, weight, isuniq): one row per column of each index created
 *   with CREATE INDEX or for a UNIQUE constraint (not the indexes H2 makes for primary and
 *   foreign keys); weight is the column's position in the index.</li>
 * <li>sysuser(userid, username): H2's users and roles; the H2 user the stand-in runs as is shown
 *   under the user name the driver logs in with.</li>
 * <li>systablepriv(tsegno, grantor, grantee, sel_priv, ins_priv, del_priv, upd_priv): one row per
 *   table and grantee with 'Y' or 'N' per privilege (H2 knows no grant option); the grantor is the
 *   owner of the table's schema.</li>
 * <li>syscolumnpriv(tsegno, cpos, grantor, grantee, upd_priv): always empty, H2 has no column
 *   grants.</li>
 * <li>sysrefconstraint(srcsegno, srccpos, tarsegno, tarcpos, updact, delact): one row per
 *   foreign key column; actions CASCADE, SET NULL, SET DEFAULT or NO ACTION (H2's RESTRICT).</li>
 * <li>sysconstraint(segno, constraintname, constrainttext): constrainttext is e.g.
 *   'PRIMARY KEY (ID)', 'UNIQUE (NAME)', 'FOREIGN KEY (DEPT)' or 'CHECK (...)'.</li>
 * </ul>
 * Names show as H2 stores them; with DATABASE_TO_UPPER=FALSE in the H2 URL that is as written.
 * Segment numbers and user ids are numbered afresh in every query; they only serve as join keys.
 */
public class SystemTables {

	private static final String IS = "INFORMATION_SCHEMA.";
	private static final String SYSTEM = "'systable', 'syscolumn', 'sysindex', 'sysuser', 'systablepriv', "
		+ "'syscolumnpriv', 'sysrefconstraint', 'sysconstraint'";

	/** Installs the views; the H2 user is listed in sysuser under its own name. */
	public static void install(Connection h2) throws SQLException {
		install(h2, null);
	}

	/** Installs the views; userName is the name the driver logs in with (null: the H2 user's). */
	public static void install(Connection h2, String userName) throws SQLException {
		try (Statement st = h2.createStatement()) {
			String h2User;
			try (ResultSet rs = st.executeQuery("SELECT CURRENT_USER")) {
				rs.next();
				h2User = rs.getString(1);
			}
			String shown = quote(userName == null ? h2User : userName), h2Name = quote(h2User);
			UnaryOperator<String> login = col -> "CASE WHEN " + col + " = " + h2Name + " THEN " + shown + " ELSE " + col + " END";
			String tableOf = " ON %1$s.TABLE_SCHEMA = %2$s.h2schema AND %1$s.TABLE_NAME = %2$s.h2name ";
			String pkOf = "(SELECT k.ORDINAL_POSITION FROM " + IS + "KEY_COLUMN_USAGE k JOIN " + IS + "TABLE_CONSTRAINTS p"
				+ " ON p.CONSTRAINT_SCHEMA = k.CONSTRAINT_SCHEMA AND p.CONSTRAINT_NAME = k.CONSTRAINT_NAME"
				+ " WHERE p.CONSTRAINT_TYPE = 'PRIMARY KEY' AND k.TABLE_SCHEMA = c.TABLE_SCHEMA"
				+ " AND k.TABLE_NAME = c.TABLE_NAME AND k.COLUMN_NAME = c.COLUMN_NAME)";
			String len = " || '(' || c.CHARACTER_MAXIMUM_LENGTH || ')'";
			String frac = " WHEN c.DATETIME_PRECISION > 0 THEN '%s:ms]' ELSE '%s:ss]' END";
			String ctype = "CASE c.DATA_TYPE WHEN 'INTEGER' THEN 'integer' WHEN 'SMALLINT' THEN 'smallint'"
				+ " WHEN 'TINYINT' THEN 'tinyint' WHEN 'DOUBLE PRECISION' THEN 'double' WHEN 'REAL' THEN 'float'"
				+ " WHEN 'NUMERIC' THEN 'numeric(' || c.NUMERIC_PRECISION || ',' || c.NUMERIC_SCALE || ')'"
				+ " WHEN 'CHARACTER' THEN 'char'" + len + " WHEN 'CHARACTER VARYING' THEN 'varchar'" + len
				+ " WHEN 'BINARY' THEN 'binchar'" + len + " WHEN 'BINARY VARYING' THEN 'binchar'" + len
				+ " WHEN 'BOOLEAN' THEN 'bool' WHEN 'BINARY LARGE OBJECT' THEN 'blob' WHEN 'DATE' THEN 'datetime[yy:dd]'"
				+ " WHEN 'TIME' THEN CASE" + String.format(frac, "datetime[hh", "datetime[hh")
				+ " WHEN 'TIMESTAMP' THEN CASE" + String.format(frac, "datetime[yy", "datetime[yy")
				+ " WHEN 'INTERVAL' THEN 'timespan[' || CASE LEFT(c.INTERVAL_TYPE, 3) WHEN 'YEA' THEN 'yy' WHEN 'MON' THEN 'mo'"
				+ " WHEN 'DAY' THEN 'dd' WHEN 'HOU' THEN 'hh' WHEN 'MIN' THEN 'mi' ELSE 'ss' END || CASE RIGHT(c.INTERVAL_TYPE, 3)"
				+ " WHEN 'EAR' THEN ':yy]' WHEN 'NTH' THEN ':mo]' WHEN 'DAY' THEN ':dd]' WHEN 'OUR' THEN ':hh]' WHEN 'UTE' THEN ':mi]'"
				+ " ELSE CASE" + String.format(frac, "", "") + " END ELSE LOWER(c.DATA_TYPE) END";
			String action = "CASE rc.%1$s WHEN 'RESTRICT' THEN 'NO ACTION' ELSE rc.%1$s END";
			String priv = "CASE WHEN POSITION('%s', r.RIGHTS) > 0 THEN 'Y' ELSE 'N' END";
			UnaryOperator<String> userId = col -> "(SELECT u.userid FROM sysuser u WHERE u.username = " + login.apply(col) + ")";
			String[] views = {
				"systable AS SELECT CAST(ROW_NUMBER() OVER (ORDER BY TABLE_SCHEMA, TABLE_NAME) AS INT) segno,"
					+ " CASE WHEN s THEN LOWER(TABLE_NAME) ELSE TABLE_NAME END tname,"
					+ " CASE WHEN s THEN 'S' WHEN TABLE_TYPE = 'VIEW' THEN 'V' ELSE 'R' END ttype,"
					+ " TABLE_SCHEMA h2schema, TABLE_NAME h2name FROM (SELECT TABLE_SCHEMA, TABLE_NAME, TABLE_TYPE,"
					+ " TABLE_TYPE = 'VIEW' AND LOWER(TABLE_NAME) IN (" + SYSTEM + ") s FROM " + IS + "TABLES"
					+ " WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA')",
				"syscolumn AS SELECT t.segno tsegno, CASE WHEN t.ttype = 'S' THEN LOWER(c.COLUMN_NAME) ELSE c.COLUMN_NAME END cname, "
					+ ctype + " ctype, c.ORDINAL_POSITION cpos, CASE c.IS_NULLABLE WHEN 'NO' THEN 'Y' ELSE 'N' END notnull,"
					+ " COALESCE(" + pkOf + ", 0) ckey FROM systable t JOIN " + IS + "COLUMNS c" + String.format(tableOf, "c", "t"),
				"sysindex AS SELECT t.segno tsegno, i.INDEX_NAME iname, c.ORDINAL_POSITION cpos, ic.ORDINAL_POSITION weight,"
					+ " CASE i.INDEX_TYPE_NAME WHEN 'UNIQUE INDEX' THEN 'Y' ELSE 'N' END isuniq FROM systable t"
					+ " JOIN " + IS + "INDEXES i" + String.format(tableOf, "i", "t")
					+ " JOIN " + IS + "INDEX_COLUMNS ic ON ic.INDEX_SCHEMA = i.INDEX_SCHEMA AND ic.INDEX_NAME = i.INDEX_NAME"
					+ " JOIN " + IS + "COLUMNS c ON c.TABLE_SCHEMA = i.TABLE_SCHEMA AND c.TABLE_NAME = i.TABLE_NAME"
					+ " AND c.COLUMN_NAME = ic.COLUMN_NAME"
					+ " WHERE i.INDEX_TYPE_NAME <> 'PRIMARY KEY' AND (NOT i.IS_GENERATED OR i.INDEX_TYPE_NAME = 'UNIQUE INDEX')",
				"sysuser AS SELECT CAST(ROW_NUMBER() OVER (ORDER BY n) AS INT) userid, n username FROM (SELECT "
					+ login.apply("USER_NAME") + " n FROM " + IS + "USERS"
					+ " UNION SELECT ROLE_NAME FROM " + IS + "ROLES)",
				"systablepriv AS SELECT t.segno tsegno, " + userId.apply("s.SCHEMA_OWNER")
					+ " grantor, " + userId.apply("r.GRANTEE") + " grantee, "
					+ String.format(priv, "SELECT") + " sel_priv, " + String.format(priv, "INSERT") + " ins_priv, "
					+ String.format(priv, "DELETE") + " del_priv, " + String.format(priv, "UPDATE") + " upd_priv"
					+ " FROM systable t JOIN " + IS + "RIGHTS r" + String.format(tableOf, "r", "t")
					+ " JOIN " + IS + "SCHEMATA s ON s.SCHEMA_NAME = t.h2schema WHERE r.GRANTEDROLE IS NULL",
				"syscolumnpriv AS SELECT CAST(NULL AS INT) tsegno, CAST(NULL AS INT) cpos, CAST(NULL AS INT) grantor,"
					+ " CAST(NULL AS INT) grantee, CAST(NULL AS CHAR(1)) upd_priv WHERE FALSE",
				"sysrefconstraint AS SELECT st.segno srcsegno, sc.ORDINAL_POSITION srccpos, tt.segno tarsegno,"
					+ " tc.ORDINAL_POSITION tarcpos, " + String.format(action, "UPDATE_RULE") + " updact, "
					+ String.format(action, "DELETE_RULE") + " delact FROM " + IS + "REFERENTIAL_CONSTRAINTS rc"
					+ " JOIN " + IS + "KEY_COLUMN_USAGE fk ON fk.CONSTRAINT_SCHEMA = rc.CONSTRAINT_SCHEMA"
					+ " AND fk.CONSTRAINT_NAME = rc.CONSTRAINT_NAME"
					+ " JOIN " + IS + "KEY_COLUMN_USAGE pk ON pk.CONSTRAINT_SCHEMA = rc.UNIQUE_CONSTRAINT_SCHEMA"
					+ " AND pk.CONSTRAINT_NAME = rc.UNIQUE_CONSTRAINT_NAME AND pk.ORDINAL_POSITION = fk.POSITION_IN_UNIQUE_CONSTRAINT"
					+ " JOIN systable st" + String.format(tableOf, "fk", "st") + " JOIN systable tt" + String.format(tableOf, "pk", "tt")
					+ " JOIN " + IS + "COLUMNS sc" + String.format(tableOf, "sc", "st") + " AND sc.COLUMN_NAME = fk.COLUMN_NAME"
					+ " JOIN " + IS + "COLUMNS tc" + String.format(tableOf, "tc", "tt") + " AND tc.COLUMN_NAME = pk.COLUMN_NAME",
				"sysconstraint AS SELECT t.segno segno, tc.CONSTRAINT_NAME constraintname, tc.CONSTRAINT_TYPE || ' (' ||"
					+ " COALESCE((SELECT LISTAGG(k.COLUMN_NAME, ', ') WITHIN GROUP (ORDER BY k.ORDINAL_POSITION) FROM "
					+ IS + "KEY_COLUMN_USAGE k WHERE k.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA"
					+ " AND k.CONSTRAINT_NAME = tc.CONSTRAINT_NAME), (SELECT cc.CHECK_CLAUSE FROM " + IS + "CHECK_CONSTRAINTS cc"
					+ " WHERE cc.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA AND cc.CONSTRAINT_NAME = tc.CONSTRAINT_NAME), '')"
					+ " || ')' constrainttext FROM systable t JOIN " + IS + "TABLE_CONSTRAINTS tc" + String.format(tableOf, "tc", "t"),
			};
			for (String v : views) st.execute("CREATE OR REPLACE VIEW " + v);
		}
	}

	private static String quote(String s) {
		return "'" + s.replace("'", "''") + "'";
	}
}
