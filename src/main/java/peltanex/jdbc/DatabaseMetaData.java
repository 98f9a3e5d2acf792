/*
 * Implements the JDBC database-metadata interface for the driver by answering capability questions
 * with fixed values and catalog questions with SQL built against the server's system tables. The
 * capability methods in the upper part log the call and the boxed result through the shared log
 * before returning. The methods from supportsResultSetType onward return their value without
 * logging. Each catalog method assembles a query over systable, syscolumn and related system
 * tables, then runs it through the driver Statement's executeMetadataQuery. A non-empty catalog or
 * schema filter appends the condition true = false, which yields an empty result because no
 * catalogs or schemas are reported. The type-related columns come from SQL case expressions built
 * from the driver's type maps at call time.
 */
package peltanex.jdbc;

import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.TypeInfo;

/**
 * The methods of this class are guaranteed to either
 * return information about the PeltaNex JDBC interface
 * or to throw an Exception.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData {

	/**
	 * Shared derived table for getImportedKeys, getExportedKeys and getCrossReference, which
	 * select from it and filter by PKTABLE_NAME and/or FKTABLE_NAME. It yields one row per
	 * sysrefconstraint entry. Table and column names are looked up by scalar subqueries on segment
	 * number (segno/tsegno) and column position (cpos). The join to syscolumn on the target column
	 * supplies KEY_SEQ from its ckey. Action texts become the JDBC importedKey codes: CASCADE 0,
	 * SET NULL 2, NO ACTION 3, SET DEFAULT 4, and null otherwise. DEFERRABILITY 7 equals
	 * importedKeyNotDeferrable.
	 */
	private static final String foreignKeySQLQuery =
		" select null as PKTABLE_CAT, null as PKTABLE_SCHEM, " +
		" (select t.tname from systable t where t.segno = ref.tarsegno)" +
		" as PKTABLE_NAME, " +
		" (select c.cname from syscolumn c where c.tsegno = ref.tarsegno " +
		" and c.cpos = ref.tarcpos) as PKCOLUMN_NAME, " +
		" null as FKTABLE_CAT, null as FKTABLE_SCHEM, " +
		" (select t.tname from systable t where t.segno = ref.srcsegno)" +
		" as FKTABLE_NAME, " +
		" (select c.cname from syscolumn c where c.tsegno = ref.srcsegno " +
		" and c.cpos = ref.srccpos) as FKCOLUMN_NAME, " +
		" sc.ckey as KEY_SEQ, case ref.updact " +
		" when 'NO ACTION' then 3" +
		" when 'CASCADE' then 0" +
		" when 'SET NULL' then 2" +
		" when 'SET DEFAULT' then 4" +
		" else null " +
		" end as UPDATE_RULE ," +
		" case ref.delact " +
		" when 'NO ACTION' then 3" +
		" when 'CASCADE' then 0" +
		" when 'SET NULL' then 2" +
		" when 'SET DEFAULT' then 4" +
		" else null " +
		" end as DELETE_RULE, null as FK_NAME, null as PK_NAME, " +
		" 7 as DEFERRABILITY from sysrefconstraint ref JOIN syscolumn sc on " +
		" ref.tarsegno = sc.tsegno and ref.tarcpos = sc.cpos";

	/**
	 * Driver connection used in several ways: to create the Statements that run each metadata
	 * query, as the value returned by getConnection, and through its connectionControl field for
	 * the URL and user name.
	 */
	private Connection connection;
	/**
	 * Supplies the server's product name and version through its getConnection(); getURL and
	 * getUserName go through connection.connectionControl instead of this field.
	 */
	private ConnectionControl connectionControl;
	/**
	 * Receives a call record and a return-value record from each logging method; it is
	 * dereferenced in the constructor, so a null log throws NullPointerException there.
	 */
	private TBJDBCLog mLog;

	/**
	 * Passes null as the method name so the log records this as construction; it only stores the
	 * three references and sends nothing to the server.
	 */
	public DatabaseMetaData(Connection connection, ConnectionControl connectionControl, TBJDBCLog log) throws java.sql.SQLException {
		mLog = log;
		mLog.logJDBCMethodCall(this, null, new Object[]{connection});
		this.connection = connection;
		this.connectionControl = connectionControl;
		mLog.logJDBCReturnValue(this, null, null);
	}

	/**
	 * Sets the pattern the fixed-answer methods below follow: log the call, log the boxed result,
	 * return the same literal. When changing an answer, both literals must change together or the
	 * log will disagree with the value callers receive.
	 */
	public boolean allProceduresAreCallable() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "allProceduresAreCallable", null);
		mLog.logJDBCReturnValue(this, "allProceduresAreCallable", new Boolean(false));
		return false;
	}

	public boolean allTablesAreSelectable() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "allTablesAreSelectable", null);
		mLog.logJDBCReturnValue(this, "allTablesAreSelectable", new Boolean(false));
		return false;
	}

	/**
	 * Reads the URL through the connection's own connectionControl field rather than the
	 * connectionControl passed to this object's constructor.
	 */
	public String getURL() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getURL", null);
		String url = connection.connectionControl.getURL();
		mLog.logJDBCReturnValue(this, "getURL", url);
		return url;
	}

	/**
	 * Like getURL, takes the user name from connection.connectionControl, so it reports whatever
	 * that control object holds for the session.
	 */
	public String getUserName() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getUserName", null);
		String userName = connection.connectionControl.getUserName();
		mLog.logJDBCReturnValue(this, "getUserName", userName);
		return userName;
	}

	public boolean isReadOnly() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "isReadOnly", null);
		mLog.logJDBCReturnValue(this, "isReadOnly", new Boolean(false));
		return false;
	}

	public boolean nullsAreSortedHigh() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "nullsAreSortedHigh", null);
		mLog.logJDBCReturnValue(this, "nullsAreSortedHigh", new Boolean(false));
		return false;
	}

	/**
	 * Of the four null-ordering questions, only this one answers true; the other three return
	 * false.
	 */
	public boolean nullsAreSortedLow() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "nullsAreSortedLow", null);
		mLog.logJDBCReturnValue(this, "nullsAreSortedLow", new Boolean(true));
		return true;
	}

	public boolean nullsAreSortedAtStart() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "nullsAreSortedAtStart", null);
		mLog.logJDBCReturnValue(this, "nullsAreSortedAtStart", new Boolean(false));
		return false;
	}

	public boolean nullsAreSortedAtEnd() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "nullsAreSortedAtEnd", null);
		mLog.logJDBCReturnValue(this, "nullsAreSortedAtEnd", new Boolean(false));
		return false;
	}

	public String getDatabaseProductName() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getDatabaseProductName", null);
		// The product name is the full version string the server connection reports, so it changes
		// with the server and is not a fixed driver literal.
		String version = connectionControl.getConnection().getDatabaseVersionString();
		mLog.logJDBCReturnValue(this, "getDatabaseProductName", version);
		return version;
	}

	public String getDatabaseProductVersion() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getDatabaseProductVersion", null);
		// Asks the server connection for its version on each call; getDatabaseMajorVersion and
		// getDatabaseMinorVersion further down return 0 and do not use this value.
		String version = connectionControl.getConnection().getDatabaseVersion();
		mLog.logJDBCReturnValue(this, "getDatabaseProductVersion", version);
		return version;
	}

	public String getDriverName() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getDriverName", null);
		String name = "PeltaNex JDBC driver";
		mLog.logJDBCReturnValue(this, "getDriverName", name);
		return name;
	}

	public String getDriverVersion() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getDriverVersion", null);
		// Driver version text and the major/minor numbers below all come from the Version class,
		// so the three stay in step when that class changes.
		String version = Version.getVersionString();
		mLog.logJDBCReturnValue(this, "getDriverVersion", version);
		return version;
	}

	/**
	 * Declared without throws SQLException, matching the interface signature for the two
	 * driver-version number methods.
	 */
	public int getDriverMajorVersion() {
		mLog.logJDBCMethodCall(this, "getDriverMajorVersion", null);
		int major = Version.getMajorVersion();
		mLog.logJDBCReturnValue(this, "getDriverMajorVersion", new Integer(major));
		return major;
	}

	public int getDriverMinorVersion() {
		mLog.logJDBCMethodCall(this, "getDriverMinorVersion", null);
		int minor = Version.getMinorVersion();
		mLog.logJDBCReturnValue(this, "getDriverMinorVersion", new Integer(minor));
		return minor;
	}

	public boolean usesLocalFiles() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "usesLocalFiles", null);
		mLog.logJDBCReturnValue(this, "usesLocalFiles", new Boolean(false));
		return false;
	}

	public boolean usesLocalFilePerTable() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "usesLocalFilePerTable", null);
		mLog.logJDBCReturnValue(this, "usesLocalFilePerTable", new Boolean(false));
		return false;
	}

	public boolean supportsMixedCaseIdentifiers() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsMixedCaseIdentifiers", null);
		// Mixed-case unquoted identifiers are reported as supported, while none of the three
		// stores...CaseIdentifiers methods below answers true.
		mLog.logJDBCReturnValue(this, "supportsMixedCaseIdentifiers", new Boolean(true));
		return true;
	}

	public boolean storesUpperCaseIdentifiers() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "storesUpperCaseIdentifiers", null);
		mLog.logJDBCReturnValue(this, "storesUpperCaseIdentifiers", new Boolean(false));
		return false;
	}

	public boolean storesLowerCaseIdentifiers() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "storesLowerCaseIdentifiers", null);
		mLog.logJDBCReturnValue(this, "storesLowerCaseIdentifiers", new Boolean(false));
		return false;
	}

	public boolean storesMixedCaseIdentifiers() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "storesMixedCaseIdentifiers", null);
		mLog.logJDBCReturnValue(this, "storesMixedCaseIdentifiers", new Boolean(false));
		return false;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsMixedCaseQuotedIdentifiers", null);
		// Quoted identifiers get the same answers as unquoted ones: mixed case is supported and
		// none of the store-as-upper/lower/mixed methods answers true.
		mLog.logJDBCReturnValue(this, "supportsMixedCaseQuotedIdentifiers", new Boolean(true));
		return true;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "storesUpperCaseQuotedIdentifiers", null);
		mLog.logJDBCReturnValue(this, "storesUpperCaseQuotedIdentifiers", new Boolean(false));
		return false;
	}
	public boolean storesLowerCaseQuotedIdentifiers() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "storesLowerCaseQuotedIdentifiers", null);
		mLog.logJDBCReturnValue(this, "storesLowerCaseQuotedIdentifiers", new Boolean(false));
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "storesMixedCaseQuotedIdentifiers", null);
		mLog.logJDBCReturnValue(this, "storesMixedCaseQuotedIdentifiers", new Boolean(false));
		return false;
	}

	public String getIdentifierQuoteString() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getIdentifierQuoteString", null);
		// The double quote returned here is the same character the queries below use to quote the
		// column names PRECISION and PRIVILEGE, so those words are read as identifiers.
		mLog.logJDBCReturnValue(this, "getIdentifierQuoteString", "\"");
		return "\"";
	}

	/**
	 * Note: The returned String contains the list of all keywords excluding
	 * the SQL-92 keywords.
	 */
	public String getSQLKeywords() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getSQLKeywords", null);
		// Comma-separated with no blanks, so callers can split on commas directly. Some entries
		// also appear in getStringFunctions and getTimeDateFunctions (lower, replace, replicate,
		// currentdate, weekday).
		String keywords = "access,alter,bigint," +
			"binary,binchar,bitand," +
			"bitnot,bitor," +
			"bits,blob,blobaccess,bool," +
			"cache,closure," +
			"construct," +
			"contains,countbit," +
			"currentdate,datetime,dba," +
			"dd,delim,diff," +
			"exclusive,exists," +
			"fi,fill,findbit," +
			"fulltext," +
			"hh,if," +
			"ikaccess,inclusive," +
			"index," +
			"integer," +
			"leaf," +
			"levels,lisp," +
			"load,local,lock," +
			"lower," +
			"makebit,matches,mi,mo," +
			"money,ms," +
			"off," +
			"password,positional," +
			"relation,replace,replicate," +
			"resource,resultcount," +
			"sensitive,sorted,spool,ss,string,subrange,subset," +
			"tab,tbmode,timespan,tinyint," +
			"ungroup,unload,unlock," +
			"varbinary," +
			"weekday,without," +
			"yy";
		mLog.logJDBCReturnValue(this, "getSQLKeywords", keywords);
		return keywords;
	}

	public String getNumericFunctions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getNumericFunctions", null);
		// An empty string tells callers that no numeric functions are advertised, not that the
		// answer is unknown.
		String functions = "";
		mLog.logJDBCReturnValue(this, "getNumericFunctions", functions);
		return functions;
	}

	public String getStringFunctions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getStringFunctions", null);
		// Comma-separated list; a tool that offers completion or escape translation will see only
		// these eight string functions.
		String functions = "position,character_length,upper,"+
			"lower,trim,substring,"+
			"replace,replicate";
		mLog.logJDBCReturnValue(this, "getStringFunctions", functions);
		return functions;
	}

	public String getSystemFunctions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getSystemFunctions", null);
		// The single system function advertised is user.
		String functions = "user";
		mLog.logJDBCReturnValue(this, "getSystemFunctions", functions);
		return functions;
	}

	public String getTimeDateFunctions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getTimeDateFunctions", null);
		String functions = "currentdate, weekday";
		mLog.logJDBCReturnValue(this, "getTimeDateFunctions", functions);
		return functions;
	}

	public String getSearchStringEscape() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getSearchStringEscape", null);
		// The Java literal holds one backslash character; this is the escape callers put before %
		// or _ in patterns given to the catalog methods that build LIKE conditions.
		String escape = "\\";
		mLog.logJDBCReturnValue(this, "getSearchStringEscape", escape);
		return escape;
	}

	public String getExtraNameCharacters() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getExtraNameCharacters", null);
		// An empty string means no characters are allowed in unquoted names beyond letters, digits
		// and underscore.
		String characters = "";
		mLog.logJDBCReturnValue(this, "getExtraNameCharacters", characters);
		return characters;
	}

	public boolean supportsAlterTableWithAddColumn() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsAlterTableWithAddColumn", null);
		mLog.logJDBCReturnValue(this, "supportsAlterTableWithAddColumn", new Boolean(false));
		// Both ALTER TABLE column questions answer false, so schema tools that rely on this
		// metadata will rebuild tables instead of adding or dropping columns in place.
		return false;
	}

	public boolean supportsAlterTableWithDropColumn() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsAlterTableWithDropColumn", null);
		mLog.logJDBCReturnValue(this, "supportsAlterTableWithDropColumn", new Boolean(false));
		return false;
	}

	public boolean supportsColumnAliasing() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsColumnAliasing", null);
		mLog.logJDBCReturnValue(this, "supportsColumnAliasing", new Boolean(true));
		return true;
	}

	public boolean nullPlusNonNullIsNull() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "nullPlusNonNullIsNull", null);
		mLog.logJDBCReturnValue(this, "nullPlusNonNullIsNull", new Boolean(true));
		// True means any arithmetic or concatenation involving a SQL NULL yields NULL.
		return true;
	}

	public boolean supportsConvert() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsConvert", null);
		mLog.logJDBCReturnValue(this, "supportsConvert", new Boolean(true));
		// The no-argument form answers true, while the two-argument form below limits conversions
		// to pairs within one type group.
		return true;
	}

	public boolean supportsConvert(int fromType, int toType) throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsConvert", new Object[]{new Integer(fromType), new Integer(toType)});
		// Conversion is reported only between two types of the same group: numeric,
		// character/binary, or date/time. Example: fromType TINYINT and toType DOUBLE are both in
		// numberTypes, so the result is true. DATE to VARCHAR falls in two different groups, so it
		// is false. A type in no group, such as BLOB, is false even when converted to itself.
		int numberTypes[] = {java.sql.Types.TINYINT,
					    java.sql.Types.SMALLINT,
					    java.sql.Types.INTEGER,
					    java.sql.Types.FLOAT,
					    java.sql.Types.REAL,
					    java.sql.Types.NUMERIC,
					    java.sql.Types.DOUBLE};
		int characterTypes[] = {java.sql.Types.CHAR,java.sql.Types.VARCHAR,java.sql.Types.VARBINARY,java.sql.Types.BINARY};
		int dateTypes[] = {java.sql.Types.DATE,java.sql.Types.TIME,java.sql.Types.TIMESTAMP};
		int[][] typeArrays = {numberTypes, characterTypes, dateTypes};

		// Check if given types are in any group!
		for (int i=0; i < typeArrays.length; i++) {
			int[] types = typeArrays[i];
			boolean arrayMatchFrom = false;
			boolean arrayMatchTo = false;

			// The OR-assignments let the whole group be scanned without early exit, so the
			// position of a type inside its array does not matter.
			for (int k = 0; k < types.length; k++) {
				arrayMatchFrom |= (types[k] == fromType);
				arrayMatchTo |= (types[k] == toType);
			}

			//--if both types where in the array
			if (arrayMatchFrom && arrayMatchTo) {
				mLog.logJDBCReturnValue(this, "supportsConvert", new Boolean(true));
				return true;
			}
		}
	// Reached only when no group contains both types, including the case where either code is not
	// listed at all.
	mLog.logJDBCReturnValue(this, "supportsConvert", new Boolean(false));
	return false;
	}


	public boolean supportsTableCorrelationNames() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsTableCorrelationNames", null);
		// Correlation names are supported, but the next method answers false, which in JDBC terms
		// means a correlation name may equal the table name.
		mLog.logJDBCReturnValue(this, "supportsTableCorrelationNames", new Boolean(true));
		return true;
	}

	public boolean supportsDifferentTableCorrelationNames() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsDifferentTableCorrelationNames", null);
		mLog.logJDBCReturnValue(this, "supportsDifferentTableCorrelationNames", new Boolean(false));
		return false;
	}

	public boolean supportsExpressionsInOrderBy() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsExpressionsInOrderBy", null);
		mLog.logJDBCReturnValue(this, "supportsExpressionsInOrderBy", new Boolean(false));
		return false;
	}

	public boolean supportsOrderByUnrelated() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsOrderByUnrelated", null);
		mLog.logJDBCReturnValue(this, "supportsOrderByUnrelated", new Boolean(false));
		return false;
	}

	public boolean supportsGroupBy() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsGroupBy", null);
		// Plain GROUP BY is supported, but the two variants below answer false, so grouped columns
		// are expected to appear in the select list.
		mLog.logJDBCReturnValue(this, "supportsGroupBy", new Boolean(true));
		return true;
	}

	public boolean supportsGroupByUnrelated() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsGroupByUnrelated", null);
		mLog.logJDBCReturnValue(this, "supportsGroupByUnrelated", new Boolean(false));
		return false;
	}

	public boolean supportsGroupByBeyondSelect() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsGroupByBeyondSelect", null);
		mLog.logJDBCReturnValue(this, "supportsGroupByBeyondSelect", new Boolean(false));
		return false;
	}

	public boolean supportsLikeEscapeClause() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsLikeEscapeClause", null);
		mLog.logJDBCReturnValue(this, "supportsLikeEscapeClause", new Boolean(true));
		return true;
	}

	public boolean supportsMultipleResultSets() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsMultipleResultSets", null);
		mLog.logJDBCReturnValue(this, "supportsMultipleResultSets", new Boolean(false));
		return false;
	}

	public boolean supportsMultipleTransactions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsMultipleTransactions", null);
		mLog.logJDBCReturnValue(this, "supportsMultipleTransactions", new Boolean(true));
		return true;
	}

	public boolean supportsNonNullableColumns() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsNonNullableColumns", null);
		mLog.logJDBCReturnValue(this, "supportsNonNullableColumns", new Boolean(true));
		return true;
	}

	public boolean supportsMinimumSQLGrammar() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsMinimumSQLGrammar", null);
		// Minimum and core grammar plus ANSI-92 entry and intermediate levels are claimed, while
		// extended grammar and ANSI-92 full answer false.
		mLog.logJDBCReturnValue(this, "supportsMinimumSQLGrammar", new Boolean(true));
		return true;
	}

	public boolean supportsCoreSQLGrammar() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsCoreSQLGrammar", null);
		mLog.logJDBCReturnValue(this, "supportsCoreSQLGrammar", new Boolean(true));
		return true;
	}

	public boolean supportsExtendedSQLGrammar() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsExtendedSQLGrammar", null);
		mLog.logJDBCReturnValue(this, "supportsExtendedSQLGrammar", new Boolean(false));
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() throws java.sql.SQLException {
		// The logged method name uses "Ansi92" casing, unlike the declared method name, so log
		// searches must use this spelling.
		mLog.logJDBCMethodCall(this, "supportsAnsi92EntryLevelSQL", null);
		mLog.logJDBCReturnValue(this, "supportsAnsi92EntryLevelSQL", new Boolean(true));
		return true;
	}

	public boolean supportsANSI92IntermediateSQL() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsAnsi92IntermediateSQL", null);
		mLog.logJDBCReturnValue(this, "supportsAnsi92IntermediateSQL", new Boolean(true));
		return true;
	}

	public boolean supportsANSI92FullSQL() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsAnsi92FullSQL", null);
		mLog.logJDBCReturnValue(this, "supportsAnsi92FullSQL", new Boolean(false));
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsIntegrityEnhancementFacility", null);
		mLog.logJDBCReturnValue(this, "supportsIntegrityEnhancementFacility", new Boolean(false));
		return false;
	}

	public boolean supportsOuterJoins() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsOuterJoins", null);
		// All three outer-join questions answer true, full outer joins included.
		mLog.logJDBCReturnValue(this, "supportsOuterJoins", new Boolean(true));
		return true;
	}

	public boolean supportsFullOuterJoins() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsFullOuterJoins", null);
		mLog.logJDBCReturnValue(this, "supportsFullOuterJoins", new Boolean(true));
		return true;
	}

	public boolean supportsLimitedOuterJoins() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsLimitedOuterJoins", null);
		mLog.logJDBCReturnValue(this, "supportsLimitedOuterJoins", new Boolean(true));
		return true;
	}

	public String getSchemaTerm() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getSchemaTerm", null);
		// Even though a term is returned, every schema-related query below yields no schema names
		// and treats a non-empty schema filter as matching nothing.
		String term = "schema";
		mLog.logJDBCReturnValue(this, "getSchemaTerm", term);
		return term;
	}

	public String getProcedureTerm() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getProcedureTerm", null);
		String term = "procedure";
		mLog.logJDBCReturnValue(this, "getProcedureTerm", term);
		return term;
	}

	public String getCatalogTerm() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getCatalogTerm", null);
		String term = "catalog";
		mLog.logJDBCReturnValue(this, "getCatalogTerm", term);
		return term;
	}

	public boolean isCatalogAtStart() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "isCatalogAtStart", null);
		mLog.logJDBCReturnValue(this, "isCatalogAtStart", new Boolean(true));
		return true;
	}

	public String getCatalogSeparator() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getCatalogSeparator", null);
		// An empty separator together with the empty getCatalogs result tells tools not to qualify
		// names with a catalog.
		String separator = "";
		mLog.logJDBCReturnValue(this, "getCatalogSeparator", separator);
		return separator;
	}

	public boolean supportsSchemasInDataManipulation() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsSchemasInDataManipulation", null);
		// The ten schema-in and catalog-in questions below all answer false, matching the empty
		// results of getSchemas and getCatalogs.
		mLog.logJDBCReturnValue(this, "supportsSchemasInDataManipulation", new Boolean(false));
		return false;
	}

	public boolean supportsSchemasInProcedureCalls() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsSchemasInProcedureCalls", null);
		mLog.logJDBCReturnValue(this, "supportsSchemasInProcedureCalls", new Boolean(false));
		return false;
	}

	public boolean supportsSchemasInTableDefinitions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsSchemasInTableDefinitions", null);
		mLog.logJDBCReturnValue(this, "supportsSchemasInTableDefinitions", new Boolean(false));
		return false;
	}

	public boolean supportsSchemasInIndexDefinitions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsSchemasInIndexDefinitions", null);
		mLog.logJDBCReturnValue(this, "supportsSchemasInIndexDefinitions", new Boolean(false));
		return false;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsSchemasInPrivilegeDefinitions", null);
		mLog.logJDBCReturnValue(this, "supportsSchemasInPrivilegeDefinitions", new Boolean(false));
		return false;
	}

	public boolean supportsCatalogsInDataManipulation() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsCatalogsInDataManipulation", null);
		mLog.logJDBCReturnValue(this, "supportsCatalogsInDataManipulation", new Boolean(false));
		return false;
	}

	public boolean supportsCatalogsInProcedureCalls() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsCatalogsInProcedureCalls", null);
		mLog.logJDBCReturnValue(this, "supportsCatalogsInProcedureCalls", new Boolean(false));
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsCatalogsInTableDefinitions", null);
		mLog.logJDBCReturnValue(this, "supportsCatalogsInTableDefinitions", new Boolean(false));
		return false;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsCatalogsInIndexDefinitions", null);
		mLog.logJDBCReturnValue(this, "supportsCatalogsInIndexDefinitions", new Boolean(false));
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsCatalogsInPrivilegeDefinitions", null);
		mLog.logJDBCReturnValue(this, "supportsCatalogsInPrivilegeDefinitions", new Boolean(false));
		return false;
	}

	public boolean supportsPositionedDelete() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsPositionedDelete", null);
		// Positioned delete and update and SELECT FOR UPDATE are reported as supported, although
		// supportsResultSetConcurrency allows only read-only result sets.
		mLog.logJDBCReturnValue(this, "supportsPositionedDelete", new Boolean(true));
		return true;
	}

	public boolean supportsPositionedUpdate() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsPositionedUpdate", null);
		mLog.logJDBCReturnValue(this, "supportsPositionedUpdate", new Boolean(true));
		return true;
	}

	public boolean supportsSelectForUpdate() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsSelectForUpdate", null);
		mLog.logJDBCReturnValue(this, "supportsSelectForUpdate", new Boolean(true));
		return true;
	}

	public boolean supportsStoredProcedures() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsStoredProcedures", null);
		// False here matches getProcedures and getProcedureColumns, which return empty result
		// sets.
		mLog.logJDBCReturnValue(this, "supportsStoredProcedures", new Boolean(false));
		return false;
	}

	public boolean supportsSubqueriesInComparisons() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsSubqueriesInComparisons", null);
		mLog.logJDBCReturnValue(this, "supportsSubqueriesInComparisons", new Boolean(true));
		return true;
	}

	public boolean supportsSubqueriesInExists() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsSubqueriesInExists", null);
		mLog.logJDBCReturnValue(this, "supportsSubqueriesInExists", new Boolean(true));
		return true;
	}

	public boolean supportsSubqueriesInIns() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsSubqueriesInIns", null);
		mLog.logJDBCReturnValue(this, "supportsSubqueriesInIns", new Boolean(true));
		return true;
	}

	public boolean supportsSubqueriesInQuantifieds() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsSubqueriesInQuantifieds", null);
		mLog.logJDBCReturnValue(this, "supportsSubqueriesInQuantifieds", new Boolean(true));
		return true;
	}

	public boolean supportsCorrelatedSubqueries() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsCorrelatedSubqueries", null);
		mLog.logJDBCReturnValue(this, "supportsCorrelatedSubqueries", new Boolean(true));
		return true;
	}

	public boolean supportsUnion() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsUnion", null);
		mLog.logJDBCReturnValue(this, "supportsUnion", new Boolean(true));
		return true;
	}

	public boolean supportsUnionAll() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsUnionAll", null);
		mLog.logJDBCReturnValue(this, "supportsUnionAll", new Boolean(true));
		return true;
	}

	public boolean supportsOpenCursorsAcrossCommit() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsOpenCursorsAcrossCommit", null);
		// Cursors are reported closed on commit and rollback, while statements stay open across
		// both.
		mLog.logJDBCReturnValue(this, "supportsOpenCursorsAcrossCommit", new Boolean(false));
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsOpenCursorsAcrossRollback", null);
		mLog.logJDBCReturnValue(this, "supportsOpenCursorsAcrossRollback", new Boolean(false));
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsOpenStatementsAcrossCommit", null);
		mLog.logJDBCReturnValue(this, "supportsOpenStatementsAcrossCommit", new Boolean(true));
		return true;
	}

	public boolean supportsOpenStatementsAcrossRollback() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsOpenStatementsAcrossRollback", null);
		mLog.logJDBCReturnValue(this, "supportsOpenStatementsAcrossRollback", new Boolean(true));
		return true;
	}

	public int getMaxBinaryLiteralLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxBinaryLiteralLength", null);
		// The binary literal limit is the fixed number 4000, while the character literal limit
		// comes from TBConst.MAXSTRINGSIZE.
		mLog.logJDBCReturnValue(this, "getMaxBinaryLiteralLength", new Integer(4000));
		return 4000;
	}

	public int getMaxCharLiteralLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxCharLiteralLength", null);
		mLog.logJDBCReturnValue(this, "getMaxCharLiteralLength", new Integer(TBConst.MAXSTRINGSIZE));
		return TBConst.MAXSTRINGSIZE;
	}

	public int getMaxColumnNameLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxColumnNameLength", null);
		// Column, cursor and table name limits all share TBConst.MAXIDENTSIZE, so changing that
		// constant moves all three together.
		mLog.logJDBCReturnValue(this, "getMaxColumnNameLength", new Integer(TBConst.MAXIDENTSIZE));
		return TBConst.MAXIDENTSIZE;
	}

	public int getMaxColumnsInGroupBy() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxColumnsInGroupBy", null);
		// GROUP BY, ORDER BY and index column limits are each the literal 256, while the
		// select-list and table column limits use TBConst.MAXATTRNO.
		mLog.logJDBCReturnValue(this, "getMaxColumnsInGroupBy", new Integer(256));
		return 256;
	}

	public int getMaxColumnsInIndex() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxColumnsInIndex", null);
		mLog.logJDBCReturnValue(this, "getMaxColumnsInIndex", new Integer(256));
		return 256;
	}

	public int getMaxColumnsInOrderBy() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxColumnsInOrderBy", null);
		mLog.logJDBCReturnValue(this, "getMaxColumnsInOrderBy", new Integer(256));
		return 256;
	}

	public int getMaxColumnsInSelect() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxColumnsInSelect", null);
		mLog.logJDBCReturnValue(this, "getMaxColumnsInSelect", new Integer(TBConst.MAXATTRNO));
		return TBConst.MAXATTRNO;
	}

	public int getMaxColumnsInTable() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxColumnsInTable", null);
		mLog.logJDBCReturnValue(this, "getMaxColumnsInTable", new Integer(TBConst.MAXATTRNO));
		return TBConst.MAXATTRNO;
	}

	public int getMaxConnections() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxConnections", null);
		// The connection limit is TBConst.MAX_DB.
		mLog.logJDBCReturnValue(this, "getMaxConnections", new Integer(TBConst.MAX_DB));
		return TBConst.MAX_DB;
	}

	public int getMaxCursorNameLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxCursorNameLength", null);
		mLog.logJDBCReturnValue(this, "getMaxCursorNameLength", new Integer(TBConst.MAXIDENTSIZE));
		return TBConst.MAXIDENTSIZE;
	}

	public int getMaxIndexLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxIndexLength", null);
		mLog.logJDBCReturnValue(this, "getMaxIndexLength", new Integer(2028));
		return 2028;
	}

	public int getMaxSchemaNameLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxSchemaNameLength", null);
		mLog.logJDBCReturnValue(this, "getMaxSchemaNameLength", new Integer(TBConst.MAXSCHEMA));
		return TBConst.MAXSCHEMA;
	}

	public int getMaxProcedureNameLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxProcedureNameLength", null);
		// Zero here means no known limit or not applicable, which fits the absence of stored
		// procedures and catalogs.
		mLog.logJDBCReturnValue(this, "getMaxProcedureNameLength", new Integer(0));
		return 0;
	}

	public int getMaxCatalogNameLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxCatalogNameLength", null);
		mLog.logJDBCReturnValue(this, "getMaxCatalogNameLength", new Integer(0));
		return 0;
	}

	public int getMaxRowSize() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxRowSize", null);
		// The row size limit is TBConst.MAXTUPLESIZE, and doesMaxRowSizeIncludeBlobs answers
		// false, so blob contents are not counted in it.
		mLog.logJDBCReturnValue(this, "getMaxRowSize", new Integer(TBConst.MAXTUPLESIZE));
		return TBConst.MAXTUPLESIZE;
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "doesMaxRowSizeIncludeBlobs", null);
		mLog.logJDBCReturnValue(this, "doesMaxRowSizeIncludeBlobs", new Boolean(false));
		return false;
	}

	public int getMaxStatementLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxStatementLength", null);
		// The statement length limit is a fixed 2000000 characters, not taken from TBConst.
		mLog.logJDBCReturnValue(this, "getMaxStatementLength", new Integer(2000000));
		return 2000000;
	}

	public int getMaxStatements() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxStatements", null);
		mLog.logJDBCReturnValue(this, "getMaxStatements", new Integer(TBConst.MAX_QUERY_CNT));
		return TBConst.MAX_QUERY_CNT;
	}

	public int getMaxTableNameLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxTableNameLength", null);
		mLog.logJDBCReturnValue(this, "getMaxTableNameLength", new Integer(TBConst.MAXIDENTSIZE));
		return TBConst.MAXIDENTSIZE;
	}

	public int getMaxTablesInSelect() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxTablesInSelect", null);
		mLog.logJDBCReturnValue(this, "getMaxTablesInSelect", new Integer(30));
		// At most 30 tables per SELECT and 40-character user names are fixed literals in this
		// class.
		return 30;
	}

	public int getMaxUserNameLength() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getMaxUserNameLength", null);
		mLog.logJDBCReturnValue(this, "getMaxUserNameLength", new Integer(40));
		return 40;
	}

	public int getDefaultTransactionIsolation() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getDefaultTransactionIsolation", null);
		// Serializable is the default, and it is one of the three levels
		// supportsTransactionIsolationLevel accepts.
		mLog.logJDBCReturnValue(this, "getDefaultTransactionIsolation", new Integer(java.sql.Connection.TRANSACTION_SERIALIZABLE));
		return java.sql.Connection.TRANSACTION_SERIALIZABLE;
	}

	public boolean supportsTransactions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsTransactions", null);
		mLog.logJDBCReturnValue(this, "supportsTransactions", new Boolean(true));
		return true;
	}

	public boolean supportsTransactionIsolationLevel(int level) throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsTransactionIsolationLevel", new Object[]{new Integer(level)});
		// The three listed levels fall through to a single true return. Example:
		// TRANSACTION_REPEATABLE_READ (4) returns true, while TRANSACTION_READ_UNCOMMITTED (1) and
		// TRANSACTION_NONE (0) leave the switch and return false.
		switch (level) {
			case java.sql.Connection.TRANSACTION_READ_COMMITTED:
			case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
			case java.sql.Connection.TRANSACTION_SERIALIZABLE:
				mLog.logJDBCReturnValue(this, "supportsTransactionIsolationLevel", new Boolean(true));
				return true;
		}

		mLog.logJDBCReturnValue(this, "supportsTransactionIsolationLevel", new Boolean(false));
		return false;
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsDataDefinitionAndDataManipulationTransactions", null);
		// DDL and DML may share one transaction; consistently, DDL neither commits the transaction
		// nor is ignored inside it.
		mLog.logJDBCReturnValue(this, "supportsDataDefinitionAndDataManipulationTransactions", new Boolean(true));
		return true;
	}

	public boolean supportsDataManipulationTransactionsOnly() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "supportsDataManipulationTransactionsOnly", null);
		mLog.logJDBCReturnValue(this, "supportsDataManipulationTransactionsOnly", new Boolean(false));
		return false;
	}

	public boolean dataDefinitionCausesTransactionCommit() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "dataDefinitionCausesTransactionCommit", null);
		mLog.logJDBCReturnValue(this, "dataDefinitionCausesTransactionCommit", new Boolean(false));
		return false;
	}

	public boolean dataDefinitionIgnoredInTransactions() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "dataDefinitionIgnoredInTransactions", null);
		mLog.logJDBCReturnValue(this, "dataDefinitionIgnoredInTransactions", new Boolean(false));
		return false;
	}

	public java.sql.ResultSet getProcedures(String catalog, String schemaPattern, String procedurePattern) throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getProcedures", new Object[]{catalog, schemaPattern, procedurePattern});
		// Always returns an empty ResultSet; the query on systable
		// only serves to provide valid ResultSet metadata.
		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(
			"select null as PROCEDURE_CAT, null as PROCEDURE_SCHEM, " +
			" '' as PROCEDURE_NAME, null, null, null, '' as REMARKS," +
			" 0 as PROCEDURE_TYPE  from systable where true = false");
		mLog.logJDBCReturnValue(this, "getProcedures", rs);
		return rs;
	}

	public java.sql.ResultSet getProcedureColumns(String catalog, String schemaPattern,
						      String procedurePattern,
						      String columnPattern)
		throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getProcedureColumns", new Object[]{catalog, schemaPattern, procedurePattern, columnPattern});
		// Stored procedures are not supported, so an empty ResultSet is
		// returned; the query on systable only serves to provide valid
		// ResultSet metadata.
		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(
			"select null as PROCEDURE_CAT, null as PROCEDURE_SCHEM, " +
			" '' as PROCEDURE_NAME, '' as COLUMN_NAME, 0 as COLUMN_TYPE, " +
			" null as DATA_TYPE, null as TYPE_NAME, 0 as \"PRECISION\"," +
			" 0 as LENGTH, " +
			" 0 as SCALE, 0 as RADIX, 2 as NULLABLE, '' as REMARKS" +
			" from systable  where true = false ");
		mLog.logJDBCReturnValue(this, "getProcedureColumns", rs);
		return rs;
	}


	/**
	 * Maps the one-letter ttype codes stored in systable to JDBC table-type names. It is searched
	 * by name, so TABLE yields both R and r. The case expression in getTables and the list in
	 * getTableTypes must stay consistent with these pairs.
	 */
	private static final String[][] tableTypeMap = {
		{"R", "TABLE"},
		{"r", "TABLE"},
		{"V", "VIEW"},
		{"v", "SYSTEM VIEW"},             // System view
		{"S", "SYSTEM TABLE"},             // System table
	};

	/**
	 * Turns caller-supplied type names into ttype codes, matching case-insensitively after
	 * trimming. Example: {"table", " View "} gives R, r, V, in that order. Unknown names add
	 * nothing, so the result may be empty. A duplicate name adds its codes twice, which is
	 * harmless inside an IN list. A null element throws NullPointerException at trim.
	 */
	private String[] translateTableTypes(String[] tableTypes) {
		Vector trTabTypes = new Vector();
		for (int i = 0; i < tableTypes.length; i++) {

			for (int k = 0; k < tableTypeMap.length; k++) {
				if (tableTypeMap[k][1].equalsIgnoreCase(tableTypes[i].trim())) {
					trTabTypes.addElement(tableTypeMap[k][0]);
				}
			}
		}

		// Copies the codes out of the Vector in order, so the result array keeps the order of the
		// input names.
		String[] result = new String[trTabTypes.size()];

		for (int i = 0; i < trTabTypes.size(); i++)
			result[i] = (String) trTabTypes.elementAt(i);
		return result;

	}


	public java.sql.ResultSet getTables(String catalog, String schemaPattern,
					    String tableNamePattern, String[] types)
		throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getTables", new Object[]{catalog, schemaPattern, tableNamePattern, types});
		// A non-empty catalog filters everything out. A schema filter of "" or "%" counts as no
		// filter, because schema names are never reported.
		boolean setCatalog = catalog != null && !catalog.equals("");
		boolean setSchema = schemaPattern != null && !schemaPattern.equals("")
			&& !schemaPattern.equals("%");
		// A null name pattern or the plain "%" skips the LIKE condition, since both would match
		// every table.
		boolean setName = tableNamePattern != null
			&& !tableNamePattern.equals("%");
		// A null types array means all types, but an empty array still adds a condition, and that
		// condition matches nothing.
		boolean setType = types != null;

		boolean appendAnd = false;

		// The case expression decodes ttype with the same pairs as tableTypeMap; an unknown code
		// becomes an empty TABLE_TYPE instead of a null.
		String sql = "select null as TABLE_CAT, null as TABLE_SCHEM, " +
			" tname as TABLE_NAME, case ttype when 'R' then 'TABLE' " +
			"when 'r' then 'TABLE' " +
			" when 'V' then 'VIEW' when 'v' then 'SYSTEM VIEW'" +
			" when 'S' then 'SYSTEM TABLE' else '' end as TABLE_TYPE," +
			" '' as REMARKS from systable";
		// WHERE is emitted only when at least one condition follows. appendAnd then puts AND
		// between later conditions, so the conditions can be added or removed independently.
		if (setCatalog || setSchema || setName || setType) {
			sql += " where ";
		}
		if (setCatalog || setSchema) {
			if (appendAnd) {
				sql += " and ";
			}
			sql += " true = false ";
			appendAnd = true;
		}
		if (setName) {
			if (appendAnd) {
				sql += " and ";
			}
			// The pattern is placed inside a SQL string literal after doubling its quotes.
			// Example: O'Br% becomes tname like 'O''Br%'. Without this, a quote in a table name
			// would end the literal early.
			sql += " tname like '" + replaceSingleQuote(tableNamePattern) + "' ";
			appendAnd = true;
		}
		if (setType) {
			if (appendAnd) {
				sql += " and ";
			}
			sql += "ttype in (";
			// Example: types {"TABLE","VIEW"} append ttype in ('R', 'r', 'V'). For {"INDEX"} the
			// list is empty, so null is written, and no row can equal it.
			String[] trans = translateTableTypes(types);
			// No known type matches no table; null keeps the list valid and is never equal.
			if (trans.length == 0) sql += "null";
			for (int i = 0; i < trans.length; i++) {
				if (i > 0) sql += ", ";
				sql += "'" + trans[i] + "'";

			}
			sql += ")";

			appendAnd = true;
		}
		// Positional ordering by columns 4, 2, 3, that is TABLE_TYPE, TABLE_SCHEM and TABLE_NAME,
		// which is the order JDBC asks for.
		sql += " order by 4, 2, 3 ";
		// The finished SQL runs through the driver Statement's metadata entry point, which returns
		// the ResultSet handed back unchanged.
		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getTables", rs);
		return rs;
	}

	public java.sql.ResultSet getSchemas() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getSchemas", null);
		// Always returns an empty ResultSet; the query on systable
		// only serves to provide valid ResultSet metadata.
		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(
			"select '' as TABLE_SCHEM " +
			" from systable where true=false");
		mLog.logJDBCReturnValue(this, "getSchemas", rs);
		return rs;
	}

	public java.sql.ResultSet getCatalogs() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getCatalogs", null);
		// Always returns an empty ResultSet; the query on systable
		// only serves to provide valid ResultSet metadata.
		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(
			"select '' as TABLE_CAT " +
			" from systable where true = false");
		mLog.logJDBCReturnValue(this, "getCatalogs", rs);
		return rs;
	}

	public java.sql.ResultSet getTableTypes() throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getTableTypes", null);
		// One row per supported table type, built as a union of
		// constant selects on systable.
		String tableTypes[] = {"TABLE",
				   "VIEW",
				   "SYSTEM VIEW",
				   "SYSTEM TABLE"
		};
		String sql = "select distinct TABLE_TYPE from (";

		// Each branch selects its constant once per systable row; union removes the repeats, and
		// the outer distinct with order by 1 leaves one row per name, sorted by its text.
		for (int i = 0; i < tableTypes.length; i++) {
			boolean first = (i == 0);

			if (!first) {
				sql += " union ";
			}
			// Example for the first two names: " (select 'TABLE' as TABLE_TYPE from systable)
			// union  (select 'VIEW' as TABLE_TYPE from systable) ".
			sql += " (select '" + tableTypes[i] + "' as TABLE_TYPE from systable) ";
		}
		sql += " ) order by 1 ";
		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getTableTypes", rs);
		return rs;
	}

	/**
	 * Builds a "case" expression comparing the columnExpr string
	 * with possible types of TB and their variations.
	 * Neccessary for the data type translation.
	 */
	private String buildTypeTranslation(String columnExpr) throws java.sql.SQLException {
		// Walks the up map's elements; each element is a Vector of type-map entries, and each
		// entry adds one "when <like> then <JDBC type code>" branch. SQL takes the first matching
		// branch, so the iteration order of the map decides the result when like patterns overlap.
		// Unmatched values get java.sql.Types.OTHER (1111).
		String caseExpr = " case ";
		Enumeration upMap = TBTypeProperties.getTypeUpMap().elements();
		while (upMap.hasMoreElements()) {
			Vector typeVector = (Vector) upMap.nextElement();
			for (int i = 0; i < typeVector.size(); i++) {
				TBTypeMapEntry entry = (TBTypeMapEntry) typeVector.elementAt(i);
				// The entire like expression is lowercased, the column reference included, so
				// columnExpr must still name the column correctly in lowercase, as "c.ctype" and
				// "sc.ctype" do.
				String like = entry.getTBTypeInfo().getTypeLikeExpr(columnExpr).toLowerCase();
				caseExpr += (" when " + like + " then " + entry.getJDBCType() + "\n");
			}
		}
		caseExpr += (" else " + java.sql.Types.OTHER + " end ");
		return caseExpr;
	}

	/**
	 * Builds a "case" expression returning the precision of
	 * the given column expression for all possible TB
	 * datatypes. Necessary for the "getColumns" method.
	 */
	private String buildTypePrecTranslation(String columnExpr) throws java.sql.SQLException {
		// One branch per type code from TBConst.getTBTableTypes, each pairing the type's like test
		// with its size expression on the same column; a stored type that matches none gets size
		// 0.
		String caseExpr = " case ";
		int tableTypes[] = TBConst.getTBTableTypes();
		for (int i = 0; i < tableTypes.length; i++) {
			// The TypeInfo is built from the type code alone with a null second argument, so the
			// size expression comes from the column text at query time, not from a Java value.
			TypeInfo tbti = TypeInfo.createTypeInfo(tableTypes[i], null);
			String like = tbti.getTypeLikeExpr(columnExpr).toLowerCase();
			caseExpr += (" when " + like + " then " + tbti.getTypeColSizeExpr(columnExpr) + "\n");
		}
		caseExpr += " else 0 end ";
		return caseExpr;
	}

	/**
	 * Builds a "case" expression returning the name of
	 * the given column expression for all possible TB
	 * datatypes.
	 */
	private String buildTypeNameTranslation(String columnExpr) throws java.sql.SQLException {
		// Branches return each type's canonical name as a quoted literal; the else returns the raw
		// column expression, so an unrecognised type shows its stored text as TYPE_NAME.
		String caseExpr = " case ";
		int tableTypes[] = TBConst.getTBTableTypes();
		for (int i = 0; i < tableTypes.length; i++) {
			TypeInfo tbti = TypeInfo.createTypeInfo(tableTypes[i], null);
			String like = tbti.getTypeLikeExpr(columnExpr).toLowerCase();
			caseExpr += (" when " + like + " then '" + tbti.getTypeName() + "'" + "\n");
		}
		caseExpr += (" else " + columnExpr + " end ");
		return caseExpr;
	}

	/**
	 * Builds a "case" expression returning the number of decimal digits of
	 * the given column expression for all possible TB
	 * datatypes.
	 */
	private String buildTypeDecDigitsTranslation(String columnExpr) throws java.sql.SQLException {
		// Same structure as buildTypePrecTranslation but with each type's decimal-digit
		// expression; unmatched types report 0 digits.
		String caseExpr = " case ";
		int tableTypes[] = TBConst.getTBTableTypes();
		for (int i = 0; i < tableTypes.length; i++) {
			TypeInfo tbti = TypeInfo.createTypeInfo(tableTypes[i], null);
			String like = tbti.getTypeLikeExpr(columnExpr).toLowerCase();
			caseExpr += (" when " + like + " then " + tbti.getTypeDecDigitExpr(columnExpr) + "\n");
		}
		caseExpr += " else 0" + " end ";
		return caseExpr;
	}

	/**
	 * Builds a "case" expression returning the maximum radix number of
	 * the given column expression for all possible TB
	 * datatypes.
	 */
	private String buildTypePrecRadTranslation(String columnExpr) throws java.sql.SQLException {
		// Each branch returns the type's radix as a plain number; unmatched types default to radix
		// 10.
		String caseExpr = " case ";
		int tableTypes[] = TBConst.getTBTableTypes();
		for (int i = 0; i < tableTypes.length; i++) {
			TypeInfo tbti = TypeInfo.createTypeInfo(tableTypes[i], null);
			String like = tbti.getTypeLikeExpr(columnExpr).toLowerCase();
			caseExpr += (" when " + like + " then " + tbti.getNumPrecRadix() + "\n");
		}
		caseExpr += (" else 10" + " end ");
		return caseExpr;
	}

	/**
	 * Retrieves a description of table columns available in the specified catalog.
	 */
	public java.sql.ResultSet getColumns(String catalog, String schemaPattern,
					     String tableNamePattern, String columnNamePattern)
		throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getColumns", new Object[]{catalog, schemaPattern, tableNamePattern, columnNamePattern});
		// Catalog and schema tests work as in getTables, so any real catalog or schema name yields
		// an empty result.
		boolean setCatalog = catalog != null && !catalog.equals("");
		boolean setSchema = schemaPattern != null && !schemaPattern.equals("")
			&& !schemaPattern.equals("%");
		// Unlike getTables, a "%" pattern is not treated specially here; it still becomes a LIKE
		// condition that matches every name, and only null skips the condition.
		boolean setTable = tableNamePattern != null;
		boolean setName = columnNamePattern != null;
		boolean appendAnd = false;

		// default if value of 'nullable unknown' is returned
		// in resultset
		int nullableDefault = java.sql.DatabaseMetaData.columnNullableUnknown;
		// The inner select computes every column and the outer select reorders them, which lets
		// the WHERE clause appended below use the alias names TABLE_NAME and COLUMN_NAME.
		// CHAR_OCTET_LENGTH repeats COLUMN_SIZE. notnull 'Y' gives columnNoNulls (0) and
		// IS_NULLABLE 'NO'; 'N' gives columnNullable (1) and 'YES'. Catalog and schema are empty
		// strings here, while the other methods use null.
		String sql = "select TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, DATA_TYPE, \n"
			+ "TYPE_NAME, COLUMN_SIZE, BUFFER_LENGTH, DECIMAL_DIGITS, NUM_PREC_RADIX, \n"
			+ "NULLABLE, REMARKS, COLUMN_DEF, SQL_DATA_TYPE, SQL_DATETIME_SUB, \n"
			+ "COLUMN_SIZE as CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE from (\n"
			+ "select '' as TABLE_CAT, '' as TABLE_SCHEM, \n"
			+ "t.tname as TABLE_NAME, c.cname as COLUMN_NAME, \n"
			+ buildTypeTranslation("c.ctype") + " as DATA_TYPE, \n"
			+ buildTypeNameTranslation("c.ctype")
			+ " as TYPE_NAME, \n"
			+ buildTypePrecTranslation("c.ctype")
			+ " as COLUMN_SIZE, null as BUFFER_LENGTH, \n"
			+ buildTypeDecDigitsTranslation("c.ctype")
			+ " as DECIMAL_DIGITS, \n"
			+ buildTypePrecRadTranslation("c.ctype")
			+ " as NUM_PREC_RADIX, case (c.notnull)"
			+ " when 'NULL' then " + java.sql.DatabaseMetaData.columnNullableUnknown
			+ " when 'Y' then " + java.sql.DatabaseMetaData.columnNoNulls
			+ " when 'N' then " + java.sql.DatabaseMetaData.columnNullable
			+ " else " + nullableDefault
			+ " end as NULLABLE, '' as REMARKS, "
			+ " null as COLUMN_DEF, null as SQL_DATA_TYPE, null as SQL_DATETIME_SUB, c.cpos as ORDINAL_POSITION, "
			+ " case (c.notnull)"
			+ " when 'NULL' then '' "
			+ " when 'N' then 'YES' "
			+ " when 'Y' then 'NO' else '' end as IS_NULLABLE"
			+ " from systable t, syscolumn c where c.tsegno = t.segno"
			+ " ) ";

		// Appending after the closing parenthesis of the derived table puts the conditions on the
		// outer select, where only the aliases are visible, not t or c.
		if (setCatalog || setSchema || setName || setTable) {
			sql += " where ";
		}
		if (setCatalog || setSchema) {
			if (appendAnd) {
				sql += " and ";
			}
			sql += " true = false ";
			appendAnd = true;
		}
		if (setTable) {
			if (appendAnd) {
				sql += " and ";
			}
			// Both patterns are quote-doubled before being embedded. Example: table pattern EMP%
			// and column pattern NAME give TABLE_NAME like 'EMP%' and COLUMN_NAME like 'NAME'.
			sql += " TABLE_NAME like '" + replaceSingleQuote(tableNamePattern) + "' ";
			appendAnd = true;
		}
		if (setName) {
			if (appendAnd) {
				sql += " and ";
			}
			sql += " COLUMN_NAME like '" + replaceSingleQuote(columnNamePattern) + "' ";
			appendAnd = true;
		}
		// Rows come out by table, then by column position inside each table.
		sql += " order by TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION ";

		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getColumns", rs);
		return rs;
	}

	public java.sql.ResultSet getColumnPrivileges(String catalog, String schema,
						      String table, String columnNamePattern)
		throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getColumnPrivileges", new Object[]{catalog, schema, table, columnNamePattern});
		boolean setCatalog = catalog != null && !catalog.equals("");
		boolean setSchema = schema != null && !schema.equals("");
		boolean setName = columnNamePattern != null;
		// This fragment is appended to each of the four union branches, so the table-name,
		// column-pattern and catalog/schema conditions apply equally to every privilege kind. The
		// table name is matched with LIKE, so % in it acts as a wildcard.
		String sql_body = " and ( t.segno = tp.tsegno and t.tname like '"
			+ replaceSingleQuote(table) + "' ";

		if (setName) {
			sql_body += " and sc.cname like '" + replaceSingleQuote(columnNamePattern) + "' ";
		}

		if (setCatalog || setSchema) {
			sql_body += " and true = false ";
		}

		sql_body += ") ";

		// Four branches produce SELECT, INSERT, DELETE and UPDATE rows for each matching column.
		// Table-level flag 'G' gives IS_GRANTABLE 'YES' and 'Y' gives 'NO'. In the UPDATE branch,
		// a table flag of 'S' switches grantor, grantee and grantable to the column-level
		// syscolumnpriv row from the left outer join. Grantor and grantee ids become user names
		// through sysuser subqueries; if ... then ... else ... fi is this dialect's conditional
		// expression.
		String sql = "select null as TABLE_CAT, null as TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, " +
			" if GRANTOR_ID = null then null else (select u.username from sysuser u where u.userid = GRANTOR_ID) fi as GRANTOR, " +
			" if GRANTEE_ID = null then null else (select u.username from sysuser u where u.userid = GRANTEE_ID) fi as GRANTEE, " +
			" \"PRIVILEGE\", IS_GRANTABLE from ( " +
			" (select t.tname as TABLE_NAME, sc.cname as COLUMN_NAME, " +
			" tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, " +
			" 'SELECT' as \"PRIVILEGE\", if tp.sel_priv = 'G' then 'YES' else 'NO' fi " +
			" as IS_GRANTABLE from systable t, systablepriv tp inner join " +
			" syscolumn sc on (tp.tsegno = sc.tsegno) left outer " +
			" join syscolumnpriv scp on (scp.tsegno = sc.tsegno and scp.cpos = sc.cpos) " +
			" where (tp.sel_priv = 'G' or tp.sel_priv = 'Y') "
			+ sql_body + ")"
			+ " union "
			+ " (select t.tname as TABLE_NAME, sc.cname as COLUMN_NAME, "
			+ " tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "
			+ " 'INSERT' as \"PRIVILEGE\", if tp.ins_priv = 'G' then 'YES' else 'NO' fi "
			+ " as IS_GRANTABLE from systable t, systablepriv tp inner join "
			+ " syscolumn sc on (tp.tsegno = sc.tsegno) left outer "
			+ " join syscolumnpriv scp on (scp.tsegno = sc.tsegno and scp.cpos = sc.cpos) "
			+ " where (tp.ins_priv = 'G' or tp.ins_priv = 'Y') "
			+ sql_body + ")"
			+ " union "
			+ " (select t.tname as TABLE_NAME, sc.cname as COLUMN_NAME, "
			+ " tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "
			+ " 'DELETE' as \"PRIVILEGE\", if tp.del_priv = 'G' then 'YES' else 'NO' fi "
			+ " as IS_GRANTABLE from systable t, systablepriv tp inner join "
			+ " syscolumn sc on (tp.tsegno = sc.tsegno) left outer "
			+ " join syscolumnpriv scp on (scp.tsegno = sc.tsegno and scp.cpos = sc.cpos) "
			+ " where (tp.del_priv = 'G' or tp.del_priv = 'Y') "
			+ sql_body + ")"
			+ " union "
			+ " (select t.tname as TABLE_NAME, sc.cname as COLUMN_NAME, "
			+ " if tp.upd_priv = 'S' then scp.grantor else tp.grantor fi as GRANTOR_ID, "
			+ " if tp.upd_priv = 'S' then scp.grantee else tp.grantee fi as GRANTEE_ID, "
			+ " 'UPDATE' as \"PRIVILEGE\", if tp.upd_priv = 'S' then "
			+ " if scp.upd_priv ='G' then 'YES' else 'NO' fi else "
			+ " if tp.upd_priv = 'G' then 'YES' else 'NO' fi fi "
			+ " as IS_GRANTABLE from systable t, systablepriv tp inner join "
			+ " syscolumn sc on (tp.tsegno = sc.tsegno) left outer "
			+ " join syscolumnpriv scp on (scp.tsegno = sc.tsegno and scp.cpos = sc.cpos) "
			+ " where ((tp.upd_priv = 'G' or tp.upd_priv = 'Y') or "
			+ " (tp.upd_priv = 'S' and (scp.upd_priv = 'G' or scp.upd_priv = 'Y'))) "
			+ sql_body + ")"
			+ " ) order by COLUMN_NAME, \"PRIVILEGE\"";

		// Results are ordered by column name and then privilege name, as JDBC asks for column
		// privileges.
		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getColumnPrivileges", rs);
		return rs;
	}

	public java.sql.ResultSet getTablePrivileges(String catalog, String schemaPattern,
						     String tableNamePattern)
		throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getTablePrivileges", new Object[]{catalog, schemaPattern, tableNamePattern});
		boolean setCatalog = catalog != null && !catalog.equals("");
		// Here "%" also counts as no schema filter, the same as in getTables.
		boolean setSchema = schemaPattern != null && !schemaPattern.equals("") && !schemaPattern.equals("%");
		boolean setName = tableNamePattern != null;

		// The join of t to tp lives in this fragment, so every branch of the union below must
		// append it, or systable and systablepriv would be combined row by row without matching.
		String sql_body = " and (t.segno = tp.tsegno ";

		if (setName) {
			sql_body += " and t.tname like '" + replaceSingleQuote(tableNamePattern) + "' ";
		}

		if (setCatalog || setSchema) {

			sql_body += " and true = false ";
		}

		sql_body += " )";

		// Same four-kind union as getColumnPrivileges, but only table-level flags are read, and
		// there is no column join. The grantor is shown as null when GRANTOR_ID is null.
		String sql = "select TABLE_CAT, TABLE_SCHEM, TABLE_NAME, if GRANTOR_ID = null then null else " +
			" (select u.username from  sysuser u where u.userid = GRANTOR_ID) fi as GRANTOR," +
			" (select u.username from  sysuser u where u.userid = GRANTEE_ID) as GRANTEE," +
			" \"PRIVILEGE\", IS_GRANTABLE from (" +
			" (select null as TABLE_CAT, null as TABLE_SCHEM, " +
			" t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, " +
			" 'SELECT' as \"PRIVILEGE\", if tp.sel_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE " +
			" from systable t, systablepriv tp" +
			" where (tp.sel_priv = 'G' or tp.sel_priv = 'Y') " + sql_body + ") union " +
			"(select null as TABLE_CAT, null as TABLE_SCHEM, " +
			" t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, " +
			" 'INSERT' as PRIVILEGE, if tp.ins_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE " +
			" from systable t, systablepriv tp" +
			" where (tp.ins_priv = 'G' or tp.ins_priv = 'Y') " + sql_body + ") union " +
			"(select null as TABLE_CAT, null as TABLE_SCHEM, " +
			" t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, " +
			" 'DELETE' as PRIVILEGE, if tp.del_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE " +
			" from systable t, systablepriv tp" +
			" where (tp.del_priv = 'G' or tp.del_priv = 'Y') " + sql_body + ") union " +
			"(select null as TABLE_CAT, null as TABLE_SCHEM, " +
			" t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, " +
			" 'UPDATE' as PRIVILEGE, if tp.upd_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE " +
			" from systable t, systablepriv tp" +
			" where (tp.upd_priv = 'G' or tp.upd_priv = 'Y') " + sql_body + ")" +
			") " +
			" order by TABLE_SCHEM, TABLE_NAME, \"PRIVILEGE\" ";


		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getTablePrivileges", rs);
		return rs;
	}

	public java.sql.ResultSet getBestRowIdentifier(String catalog, String schema,
						       String table, int scope,
						       boolean nullable)
		throws java.sql.SQLException {
		// scope and nullable are only logged and do not change the SQL. Every row reports SCOPE
		// bestRowSession (2) and PSEUDO_COLUMN bestRowNotPseudo (1).
		mLog.logJDBCMethodCall(this, "getBestRowIdentifier", new Object[]{catalog, schema, table, new Integer(scope), new Boolean(nullable)});
		boolean setCatalog = catalog != null && !catalog.equals("");
		boolean setSchema = schema != null && !schema.equals("");

		// Rows are the key columns (ckey > 0) of the named table, or all of its columns when it is
		// a view (ttype v or V). The table name is compared with =, so no wildcards apply. The
		// type columns reuse the shared case builders on sc.ctype.
		String sql = "select "
			+ DatabaseMetaData.bestRowSession + " as SCOPE, sc.cname as COLUMN_NAME, \n"
			+ buildTypeTranslation("sc.ctype")
			+ " as DATA_TYPE,\n"
			+ buildTypeNameTranslation("sc.ctype")
			+ " as TYPE_NAME, \n"
			+ buildTypePrecTranslation("sc.ctype")
			+ " as COLUMN_SIZE, 0 as BUFFER_LENGTH, "
			+ buildTypeDecDigitsTranslation("sc.ctype")
			+ " as DECIMAL_DIGITS, "
			+ DatabaseMetaData.bestRowNotPseudo + " as PSEUDO_COLUMN "
			+ " from systable t, syscolumn sc where t.segno = sc.tsegno and "
			+ " ((sc.ckey > 0) or (t.ttype in ('v', 'V'))) and t.tname = '" + replaceSingleQuote(table) + "' order by 1";

		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getBestRowIdentifier", rs);
		return rs;
	}

	public java.sql.ResultSet getVersionColumns(String catalog, String schema, String table)
		throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getVersionColumns", new Object[]{catalog, schema, table});
		// Always returns an empty ResultSet; the query on systable
		// only serves to provide valid ResultSet metadata.
		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(
			" select null as SCOPE, '' as COLUMN_NAME, null as DATA_TYPE, " +
			" null as TYPE_NAME, null as COLUMN_SIZE, null as BUFFER_LENGTH, " +
			" null as DECIMAL_DIGITS, 0 as " +
			" PSEUDO_COLUMN  from systable where true = false ");
		mLog.logJDBCReturnValue(this, "getVersionColumns", rs);
		return rs;
	}

	public java.sql.ResultSet getPrimaryKeys(String catalog, String schema, String table)
		throws java.sql.SQLException {
		// Selects the table's key columns (ckey non-zero). PK_NAME comes from the sysconstraint
		// row of the same table whose text begins with PRIMARY KEY, and KEY_SEQ is the column's
		// ckey.
		mLog.logJDBCMethodCall(this, "getPrimaryKeys", new Object[]{catalog, schema, table});
		boolean setCatalog = catalog != null && !catalog.equals("");
		boolean setSchema = schema != null && !schema.equals("");
		String sql = " select null as TABLE_CAT, null as TABLE_SCHEM, t.tname as "
			+ " TABLE_NAME, sc.cname as COLUMN_NAME, sc.ckey as KEY_SEQ, "
			+ " sr.constraintname as PK_NAME "
			+ " from systable t, syscolumn sc, sysconstraint sr "
			+ " where t.segno = sc.tsegno and (sc.ckey <> 0) "
			+ " and t.tname = '" + replaceSingleQuote(table) + "' and t.segno = sr.segno and "
			+ " sr.constrainttext like 'PRIMARY KEY %'";

		if (setSchema || setCatalog) {
			sql += (" and true = false ");
		}

		// Ordering by column 4 sorts the key columns by COLUMN_NAME.
		sql += " order by 4 ";

		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getPrimaryKeys", rs);
		return rs;
	}

	public java.sql.ResultSet getImportedKeys(String catalog, String schema, String table)
		throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getImportedKeys", new Object[]{catalog, schema, table});
		boolean setCatalog = catalog != null && !catalog.equals("");
		boolean setSchema = schema != null && !schema.equals("") && !schema.equals("%");

		// Keys imported by the given table, meaning that table is on the foreign-key side.
		// Example: for ORDERS referencing CUSTOMER, getImportedKeys("", null, "ORDERS") lists
		// CUSTOMER as PKTABLE_NAME. Matching uses = on the quote-doubled name.
		String sql = "select PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, PKCOLUMN_NAME, FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, FKCOLUMN_NAME, KEY_SEQ, UPDATE_RULE, DELETE_RULE, FK_NAME, PK_NAME, DEFERRABILITY from ( "
			+ foreignKeySQLQuery + " ) where FKTABLE_NAME = '" + replaceSingleQuote(table) + "' ";

		if (setSchema || setCatalog) {

			sql += (" and true = false ");
		}

		sql += " order by PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, KEY_SEQ ";

		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getImportedKeys", rs);
		return rs;
	}

	public java.sql.ResultSet getExportedKeys(String catalog, String schema, String table)
		throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getExportedKeys", new Object[]{catalog, schema, table});
		boolean setCatalog = catalog != null && !catalog.equals("");
		boolean setSchema = schema != null && !schema.equals("") && !schema.equals("%");

		// The mirror of getImportedKeys: the given table is the referenced, primary-key side, and
		// the rows list the tables whose foreign keys point at it.
		String sql = "select PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, PKCOLUMN_NAME, FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, FKCOLUMN_NAME, KEY_SEQ, UPDATE_RULE, DELETE_RULE, FK_NAME, PK_NAME, DEFERRABILITY from ( "
			+ foreignKeySQLQuery + " ) where PKTABLE_NAME = '" + replaceSingleQuote(table) + "' ";

		if (setSchema || setCatalog) {

			sql += " and true = false ";
		}

		sql += " order by FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ ";

		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getExportedKeys", rs);
		return rs;
	}

	public java.sql.ResultSet getCrossReference(String parentCatalog, String parentSchema,
						    String parentTable,
						    String foreignCatalog,
						    String foreignSchema,
						    String foreignTable)
		throws java.sql.SQLException {
		mLog.logJDBCMethodCall(this, "getCrossReference", new Object[]{parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable});
		// Unlike getImportedKeys, a "%" schema is not exempt here; any non-empty catalog or schema
		// on either side empties the result.
		boolean setParentCatalog = parentCatalog != null && !parentCatalog.equals("");
		boolean setParentSchema = parentSchema != null && !parentSchema.equals("");
		boolean setForeignCatalog = foreignCatalog != null && !foreignCatalog.equals("");
		boolean setForeignSchema = foreignSchema != null && !foreignSchema.equals("");

		// Both table names must match exactly: the parent as PKTABLE_NAME and the foreign table as
		// FKTABLE_NAME. So only the references from that one table to that other table are
		// returned.
		String sql = "select PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, PKCOLUMN_NAME, FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, FKCOLUMN_NAME, KEY_SEQ, UPDATE_RULE, DELETE_RULE, FK_NAME, PK_NAME, DEFERRABILITY from ( "
			+ foreignKeySQLQuery + " ) where PKTABLE_NAME = '" + replaceSingleQuote(parentTable) + "' and "
			+ " FKTABLE_NAME = '" + replaceSingleQuote(foreignTable) + "' ";

		if (setParentCatalog || setParentSchema || setForeignCatalog || setForeignSchema) {
			sql += " and true = false ";
		}

		sql += " order by FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ ";

		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getCrossReference", rs);
		return rs;
	}

	/**
	 * Helper function to replace a single quote
	 * ' (string quote in SQL) with ''.
	 */
	private String replaceSingleQuote(String in) {
		// The tokenizer returns each quote as its own token, so each quote is replaced by two and
		// everything else is kept. Example: "it's" gives the tokens it, ', s and becomes "it''s".
		// Two adjacent quotes become four. A null input returns null and "" returns "".
		if (in != null) {
			StringTokenizer st = new StringTokenizer(in, "'", true);
			String s = "";
			while (st.hasMoreTokens()) {
				String t = st.nextToken();
				if (t.equals("'")) t = "''";
				s += t;
			}

			return s;
		}

		return in;
	}

	/**
	 * Retrieves a description of all the data types supported by this database.
	 */
	public java.sql.ResultSet getTypeInfo() throws java.sql.SQLException {
		// Builds one constant row per down-map entry and unions them. TRIM over cast char(*)
		// normalises the text columns in the outer select. The SQL_DATA_TYPE and SQL_DATETIME_SUB
		// columns are always null.
		mLog.logJDBCMethodCall(this, "getTypeInfo", null);
		String sql = " select TRIM(tn cast char(*)) as TYPE_NAME, dt as DATA_TYPE, pr as \"PRECISION\", \n" +
			" TRIM(lp cast char(*)) as LITERAL_PREFIX, TRIM(ls cast char(*)) as LITERAL_SUFFIX, \n" +
			" TRIM(cp cast char(*)) as CREATE_PARAMS, \n" +
			" nul as NULLABLE, cs as CASE_SENSITIVE, src as SEARCHABLE, \n" +
			" ua as UNSIGNED_ATTRIBUTE, fps as FIXED_PREC_SCALE, ai as AUTO_INCREMENT, \n" +
			" TRIM(ltn cast char(*)) as LOCAL_TYPE_NAME, mins as MINIMUM_SCALE, maxs as MAXIMUM_SCALE, \n" +
			" null as SQL_DATA_TYPE, null as SQL_DATETIME_SUB, npr as NUM_PREC_RADIX from ( \n";

		Vector downMap = TBTypeProperties.getTypeDownMap();
		int size = downMap.size();
		// The entry index i becomes the hidden priority column. It keeps two entries with
		// otherwise equal values as separate rows, and it is grouped on but not selected.
		for (int i = 0; i < size; i++) {
			TBTypeMapEntry e = (TBTypeMapEntry) downMap.elementAt(i);

			TypeInfo ti = e.getTBTypeInfo();

			String lp = ti.getLiteralPrefix();
			String ls = ti.getLiteralSuffix();
			String cp = ti.getCreateParams();

			// Only the literal prefix and suffix are quote-doubled; create params, local type name
			// and type name go into the SQL as they are, so they must not contain a single quote.
			lp = replaceSingleQuote(lp);
			ls = replaceSingleQuote(ls);
			String ltn = ti.getLocalTypeName();



			// Each branch reads systable filtered to its own row named systable, so that it
			// produces exactly one row of constants. Empty prefix, suffix, create-params and
			// local-name strings become SQL null, not ''.
			sql += (" (select '" + ti.getTypeName() + "' as tn, \n") +
				(e.getJDBCType() + " as dt, \n") +
				(ti.getPrecision() + " as pr, \n") +
				(lp.equals("") ? "null" : "'" + lp + "'") + " as lp, \n" +
				(ls.equals("") ? "null" : "'" + ls + "'") + " as ls, \n" +
				(cp.equals("") ? "null" : "'" + cp + "'") + " as cp, \n" +
				(ti.getNullable() + " as nul, \n") +
				(ti.getCaseSensitive() + " as cs, \n") +
				(ti.getSearchable() + " as src, \n") +
				(ti.getUnsignedAttribute() + " as ua, \n") +
				(ti.getFixedPrecScale() + " as fps, \n") +
				(ti.getAutoIncrement() + " as ai, \n") +
				(ltn.equals("") ? "null" : "'" + ltn + "'") + " as ltn, \n" +
				(ti.getMinimumScale() + " as mins, \n") +
				(ti.getMaximumScale() + " as maxs, \n") +
				(ti.getNumPrecRadix() + " as npr, \n") +
				(i + " as priority ") +
				" from systable where tname = 'systable')";

			// union is written between branches only, not after the last one, so the closing
			// parenthesis added below follows a complete select.
			if (i < size - 1) {
				sql += "\n union \n";
			}
		}

		// Grouping by every column, beginning with dt and priority, merges identical rows that the
		// union kept apart.
		sql += ") group by dt, priority, tn, pr, \nlp, ls, cp, nul, cs, src, \nua, fps, ai, ltn, mins, \nmaxs, npr";

		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getTypeInfo", rs);
		return rs;
	}

	public java.sql.ResultSet getIndexInfo(String catalog, String schema, String table,
					       boolean unique, boolean approx)
		throws java.sql.SQLException {
		// approx is only logged. TYPE is the constant 1, equal to tableIndexClustered, and
		// ASC_OR_DESC is always 'A', with CARDINALITY and PAGES 0.
		mLog.logJDBCMethodCall(this, "getIndexInfo", new Object[]{catalog, schema, table, new Boolean(unique), new Boolean(approx)});
		boolean setCatalog = catalog != null && !catalog.equals("");
		boolean setSchema = schema != null && !schema.equals("");

		// One row per indexed column, joined on the table segment and column position. NON_UNIQUE
		// is true when isuniq is 'N', and i.weight supplies ORDINAL_POSITION.
		String sql = " select null as TABLE_CAT, null as TABLE_SCHEM, t.tname as TABLE_NAME, "
			+ " (if i.isuniq='N' then true else false fi) as NON_UNIQUE, null as "
			+ " INDEX_QUALIFIER, i.iname as INDEX_NAME, 1 as TYPE, "
			+ " i.weight as ORDINAL_POSITION, c.cname as COLUMN_NAME, 'A' as ASC_OR_DESC, "
			+ " 0 as CARDINALITY, 0 as PAGES, null as FILTER_CONDITION from "
			+ " sysindex i, systable t, syscolumn c where i.tsegno = t.segno and "
			+ " i.tsegno = c.tsegno and i.cpos = c.cpos and t.tname = '" + replaceSingleQuote(table) + "' ";

		// With unique set, only indexes flagged 'Y' remain; otherwise unique and non-unique
		// indexes are both listed.
		if (unique) {
			sql += " and i.isuniq = 'Y' ";
		}


		if (setCatalog || setSchema) {

			sql += " and true = false ";
		}

		// Positional ordering 4, 7, 6, 8 is NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, the
		// order JDBC asks for.
		sql += "order by 4,7,6,8 ";

		java.sql.ResultSet rs = ((Statement) connection.createStatement()).executeMetadataQuery(sql);
		mLog.logJDBCReturnValue(this, "getIndexInfo", rs);
		return rs;
	}


	public boolean supportsResultSetType(int type) throws java.sql.SQLException {
		// From here on the methods do not log. Only forward-only result sets are reported, so
		// scroll-insensitive and scroll-sensitive types answer false.
		return type == java.sql.ResultSet.TYPE_FORWARD_ONLY;
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws java.sql.SQLException {
		// The single supported combination is forward-only with read-only concurrency.
		return type == java.sql.ResultSet.TYPE_FORWARD_ONLY && concurrency == java.sql.ResultSet.CONCUR_READ_ONLY;
	}

	/**
	 * The type argument is ignored; this and the eight visibility and detection methods below
	 * answer false for every result set type.
	 */
	public boolean ownUpdatesAreVisible(int type) throws java.sql.SQLException {
		return false;
	}

	public boolean ownDeletesAreVisible(int type) throws java.sql.SQLException {
		return false;
	}

	public boolean ownInsertsAreVisible(int type) throws java.sql.SQLException {
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) throws java.sql.SQLException {
		return false;
	}

	public boolean othersDeletesAreVisible(int type) throws java.sql.SQLException {
		return false;
	}

	public boolean othersInsertsAreVisible(int type) throws java.sql.SQLException {
		return false;
	}

	public boolean updatesAreDetected(int type) throws java.sql.SQLException {
		return false;
	}

	public boolean deletesAreDetected(int type) throws java.sql.SQLException {
		return false;
	}

	public boolean insertsAreDetected(int type) throws java.sql.SQLException {
		return false;
	}

	public boolean supportsBatchUpdates() throws java.sql.SQLException {
		return false;
	}

	public java.sql.ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws java.sql.SQLException {
		// Returns null, not an empty ResultSet, so callers must check for null before reading.
		// getSuperTypes, getSuperTables, getAttributes, getClientInfoProperties, getFunctions,
		// getFunctionColumns and getPseudoColumns behave the same way.
		return null;
	}

	public java.sql.Connection getConnection() throws java.sql.SQLException {
		// Returns the same Connection object that was passed to the constructor.
		return connection;
	}

	public boolean supportsSavepoints() throws java.sql.SQLException {
		return false;
	}

	public boolean supportsNamedParameters() throws java.sql.SQLException {
		return false;
	}

	public boolean supportsMultipleOpenResults() throws java.sql.SQLException {
		return false;
	}

	public boolean supportsGetGeneratedKeys() throws java.sql.SQLException {
		return false;
	}

	public java.sql.ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws java.sql.SQLException {
		return null;
	}

	public java.sql.ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws java.sql.SQLException {
		return null;
	}

	public java.sql.ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws java.sql.SQLException {
		return null;
	}

	public boolean supportsResultSetHoldability(int holdability) throws java.sql.SQLException {
		return false;
	}

	public int getResultSetHoldability() throws java.sql.SQLException {
		// CLOSE_CURSORS_AT_COMMIT matches supportsOpenCursorsAcrossCommit answering false, while
		// supportsResultSetHoldability answers false for any argument.
		return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public int getDatabaseMajorVersion() throws java.sql.SQLException {
		// Fixed at 0 regardless of the server; getDatabaseProductVersion is the method that
		// queries the server's version.
		return 0;
	}

	public int getDatabaseMinorVersion() throws java.sql.SQLException {
		return 0;
	}

	public int getJDBCMajorVersion() throws java.sql.SQLException {
		// The JDBC version numbers are also reported as 0.
		return 0;
	}

	public int getJDBCMinorVersion() throws java.sql.SQLException {
		return 0;
	}

	public int getSQLStateType() throws java.sql.SQLException {
		return 0;
	}

	public boolean locatorsUpdateCopy() throws java.sql.SQLException {
		return false;
	}

	public boolean supportsStatementPooling() throws java.sql.SQLException {
		return false;
	}

	public RowIdLifetime getRowIdLifetime() throws java.sql.SQLException {
		// ROWID_UNSUPPORTED tells callers that the RowId type is not available.
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	public java.sql.ResultSet getSchemas(String catalog, String schemaPattern) throws java.sql.SQLException {
		// Ignores both arguments and delegates to getSchemas(), so the result is always the same
		// empty set.
		return getSchemas();
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws java.sql.SQLException {
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets() throws java.sql.SQLException {
		return false;
	}

	public java.sql.ResultSet getClientInfoProperties() throws java.sql.SQLException {
		return null;
	}

	public java.sql.ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws java.sql.SQLException {
		return null;
	}

	public java.sql.ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws java.sql.SQLException {
		return null;
	}

	public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws java.sql.SQLException {
		return null;
	}

	public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException {
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
		// Returns null for every interface, and isWrapperFor below answers false, so unwrapping to
		// this driver's own class does not work through these methods.
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
		return false;
	}
}
