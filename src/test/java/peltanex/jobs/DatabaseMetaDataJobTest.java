/*
 * Builds one schema through a shared connection before all checks, then compares each
 * DatabaseMetaData query's rows with a fixed string. The schema holds two related tables, a
 * composite key, a cascading foreign key, a two-column index, a view, a role and a grant. The rows
 * helper flattens a result set into named columns joined by '|' and rows by ';', so an empty
 * result compares as the empty string. The connection and its metadata sit in static fields used
 * by every test and are closed once after all of them.
 */
package peltanex.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 12: Connection.getMetaData, its query methods answered from the stand-in's system tables
 * for tables, keys, an index, a view and grants made here.
 */
class DatabaseMetaDataJobTest {
	/**
	 * Shared by all tests, which only read metadata through it.
	 */
	private static Connection c;
	private static DatabaseMetaData md;

	@BeforeAll
	static void schema() throws SQLException {
		c = StandIn.connect();
		try (Statement s = c.createStatement()) {
			s.executeUpdate("create table md_dept (id integer primary key, name varchar(30) not null unique)");
			s.executeUpdate("create table md_emp (id integer, sub smallint, dept integer, salary numeric(8,2), hired date,"
					+ " constraint md_emp_pk primary key (id, sub),"
					+ " constraint md_emp_fk foreign key (dept) references md_dept(id) on delete cascade)");
			s.executeUpdate("create index md_emp_sal on md_emp (salary, hired)");
			s.executeUpdate("create view md_v as select id, name from md_dept");
			s.executeUpdate("create role md_reader");
			s.executeUpdate("grant select, insert on md_dept to md_reader");
		}
		// Taken after the schema exists, and the same object serves every test.
		md = c.getMetaData();
	}

	@AfterAll
	static void close() throws SQLException {
		c.close();
	}

	/** The named columns of all rows as "a|b;c|d". */
	private static String rows(ResultSet rs, String... cols) throws SQLException {
		StringJoiner rows = new StringJoiner(";");
		// try (rs) closes the result set passed in, even when reading a column fails.
		try (rs) {
			while (rs.next()) {
				StringJoiner row = new StringJoiner("|");
				for (String col : cols)
					row.add(String.valueOf(rs.getObject(col)));
				rows.add(row.toString());
			}
		}
		return rows.toString();
	}

	@Test
	void serverVersionUrlUserAndFixedAnswers() throws SQLException {
		// Product name and version come from the server. URL and user echo what StandIn connected
		// with, and getConnection returns the same object.
		assertEquals("PeltaNex stand-in server V1.0 on H2 in memory", md.getDatabaseProductName());
		assertEquals("V1.0", md.getDatabaseProductVersion());
		assertEquals(StandIn.url(), md.getURL());
		assertEquals(StandIn.USER, md.getUserName());
		assertSame(c, md.getConnection());
		// supportsConvert answers per pair: INTEGER to DOUBLE yes, INTEGER to VARCHAR no.
		assertTrue(md.supportsConvert(Types.INTEGER, Types.DOUBLE));
		assertFalse(md.supportsConvert(Types.INTEGER, Types.VARCHAR));
	}

	@Test
	void tablesColumnsAndTheirTypes() throws SQLException {
		// \\_ escapes the underscore, so md\\_% matches only names starting with md_. A null type
		// list lets tables and the view through alike.
		assertEquals("md_dept|TABLE;md_emp|TABLE;md_v|VIEW", rows(md.getTables(null, null, "md\\_%", null), "TABLE_NAME", "TABLE_TYPE"));
		assertEquals("md_v", rows(md.getTables(null, null, "md%", new String[]{"VIEW"}), "TABLE_NAME"));
		assertEquals("", rows(md.getTables(null, null, "md_nomatch%", null), "TABLE_NAME"));
		// A schema that matches nothing, like an unknown type name below, gives an empty result
		// rather than an error.
		assertEquals("", rows(md.getTables(null, "other", "md%", null), "TABLE_NAME"));
		assertEquals("", rows(md.getTables(null, null, "md%", new String[]{"NOSUCHTYPE"}), "TABLE_NAME"));
		String empty = new String(); // an empty catalog and schema made at run time name none
		assertEquals("md_dept", rows(md.getTables(empty, empty, "md_dept", null), "TABLE_NAME"));
		// Types come back sorted alphabetically, system types included.
		assertEquals("SYSTEM TABLE;SYSTEM VIEW;TABLE;VIEW", rows(md.getTableTypes(), "TABLE_TYPE"));
		String cols = "COLUMN_NAME", type = "DATA_TYPE", name = "TYPE_NAME", nulls = "NULLABLE", pos = "ORDINAL_POSITION";
		// Each column gives its JDBC type code, name, nullability (0 no nulls, 1 nullable) and
		// position. The key columns id and sub are NOT NULL through the primary key, and the date
		// column reports DATETIME with code 91, which is Types.DATE.
		assertEquals("id|4|INTEGER|0|1;sub|5|SMALLINT|0|2;dept|4|INTEGER|1|3;salary|2|NUMERIC|1|4;hired|91|DATETIME|1|5",
				rows(md.getColumns(null, null, "md_emp", "%"), cols, type, name, nulls, pos));
		// Both patterns filter: md_d% keeps md_dept and n% keeps name, reported NO because it was
		// declared not null.
		assertEquals("name|12|VARCHAR|NO", rows(md.getColumns(null, null, "md_d%", "n%"), cols, type, name, "IS_NULLABLE"));
		// getTypeInfo has each column's type under the same name; the date row carries its literal form
		Map<Integer, String> typeInfo = new HashMap<>();
		// Keyed by type code, so a later row with the same code overwrites an earlier one.
		try (ResultSet rs = md.getTypeInfo()) {
			while (rs.next())
				typeInfo.put(rs.getInt(type), rs.getString(name) + "|" + rs.getString("LITERAL_PREFIX") + "|" + rs.getString("CREATE_PARAMS"));
		}
		assertEquals("INTEGER|null|null", typeInfo.get(Types.INTEGER));
		assertEquals("SMALLINT|null|null", typeInfo.get(Types.SMALLINT));
		assertEquals("NUMERIC|null|null", typeInfo.get(Types.NUMERIC));
		// VARCHAR literals are quoted and take a length parameter, while the numeric types have
		// neither.
		assertEquals("VARCHAR|'|(*)", typeInfo.get(Types.VARCHAR));
		assertEquals("DATETIME|DATETIME[YY:DD](|[YY:DD]", typeInfo.get(Types.DATE));
	}

	@Test
	void keysIndexesAndBestRowIdentifier() throws SQLException {
		// KEY_SEQ numbers the key columns in declared order, under the constraint name from the
		// create statement.
		assertEquals("id|1|md_emp_pk;sub|2|md_emp_pk", rows(md.getPrimaryKeys(null, null, "md_emp"), "COLUMN_NAME", "KEY_SEQ", "PK_NAME"));
		String[] fk = {"PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "UPDATE_RULE", "DELETE_RULE"};
		// No update rule was declared, so it reads as no action, and the delete rule is the
		// cascade from the constraint.
		String dept = "md_dept|id|md_emp|dept|1|" + DatabaseMetaData.importedKeyNoAction + "|" + DatabaseMetaData.importedKeyCascade;
		assertEquals(dept, rows(md.getImportedKeys(null, null, "md_emp"), fk));
		assertEquals(dept, rows(md.getExportedKeys(null, null, "md_dept"), fk));
		// The parent table comes first. Swapping parent and child finds no key.
		assertEquals(dept, rows(md.getCrossReference(null, null, "md_dept", null, null, "md_emp"), fk));
		assertEquals("", rows(md.getCrossReference(null, null, "md_emp", null, null, "md_dept"), fk));
		String[] ix = {"NON_UNIQUE", "INDEX_NAME", "ORDINAL_POSITION", "COLUMN_NAME"};
		// With unique false, only md_emp_sal shows, one row per column in key order.
		assertEquals("true|md_emp_sal|1|salary;true|md_emp_sal|2|hired", rows(md.getIndexInfo(null, null, "md_emp", false, false), ix));
		// unique true lists the unique name column of md_dept.
		assertEquals("false|name", rows(md.getIndexInfo(null, null, "md_dept", true, false), "NON_UNIQUE", "COLUMN_NAME"));
		// For the table, the best row identifier is its primary key columns. For the view, which
		// has no key, it is all of its columns.
		assertEquals("id|4;sub|5", rows(md.getBestRowIdentifier(null, null, "md_emp", DatabaseMetaData.bestRowSession, false),
				"COLUMN_NAME", "DATA_TYPE"));
		assertEquals("id;name", rows(md.getBestRowIdentifier(null, null, "md_v", DatabaseMetaData.bestRowSession, false), "COLUMN_NAME"));
	}

	@Test
	void grantsAndTheAlwaysEmptyAnswers() throws SQLException {
		String[] priv = {"TABLE_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE"};
		// H2 keeps role names in upper case
		assertEquals("md_dept|peltanex|MD_READER|INSERT|NO;md_dept|peltanex|MD_READER|SELECT|NO",
				rows(md.getTablePrivileges(null, null, "md%"), priv));
		// Column privileges repeat the table grant for the named column, one row per privilege.
		assertEquals("name|INSERT;name|SELECT", rows(md.getColumnPrivileges(null, null, "md_dept", "name"), "COLUMN_NAME", "PRIVILEGE"));
		// These queries find nothing to report and return empty result sets rather than errors.
		assertEquals("", rows(md.getVersionColumns(null, null, "md_emp"), "COLUMN_NAME"));
		assertEquals("", rows(md.getProcedures(null, null, "%"), "PROCEDURE_NAME"));
		assertEquals("", rows(md.getProcedureColumns(null, null, "%", "%"), "COLUMN_NAME"));
		assertEquals("", rows(md.getSchemas(), "TABLE_SCHEM"));
		assertEquals("", rows(md.getCatalogs(), "TABLE_CAT"));
	}
}
