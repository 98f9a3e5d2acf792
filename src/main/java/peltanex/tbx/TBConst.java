package peltanex.tbx;

/**
 * THIS CLASS SHOULD NOT BE ACCESSED SINCE IT IS ONLY MEANT TO COLLECT AND
 * STRUCTURE CONSTANTS.
 * <P>
 * Things like default settings, system specific settings, protocol name, e.g. are also here.
 */
public class TBConst {
	/** Protocol information */
	public static final String PROTOCOL_NAME = "jdbc";
	public static final String SUB_PROTOCOL_NAME = "peltanex";
	/**
	 * Default port used by TBURL.getPort when the URL names none.
	 */
	public static final int TBKERNEL = 2024;
	public static final int TBSERVER = 2025;

	/** Machine info TBX_MACHINE=-1 means no explicite machine implementation
	 *  available */
    public static final int MACHINE = -1;

    /** Communication constants */
    public static final int ALIGNMENT = 1;
    public static final int COMMVERSION = 3;
    public static final byte AF_INET=2;

    // **************************************************************
    /** Global and relation-related size constants */
    public static final int MAXSTRINGSIZE = 4000;

	/** Precisions for all TBTypes */
	public static final int MAXPREC_TINYINT = 3;
	public static final int MAXPREC_SMALLINT = 5;
	public static final int MAXPREC_INTEGER = 10;
	public static final int MAXPREC_NUMERIC = 30;
	public static final int MAXPREC_DOUBLE = 18;
	/**
	 * Equal to Integer.MAX_VALUE, the largest length an int can hold.
	 */
	public static final int MAXPREC_BLOB = 2147483647;
	public static final int MAXPREC_BOOL = 1;

    public static final int MAXIDENTSIZE    =   31;
    public static final int MAXATTRNO       =  256;
    public static final int MAXSCHEMA       =   18;
    public static final int MAXTUPLESIZE    = 4000;
    
    /** PeltaNex constants */
    public static final int TB__UNDEFTYPE = 0;	
	public static final int TB__TINYINT = 5;
	public static final int TB__SMALLINT = 6;
	public static final int TB__INTEGER = 1;
	/**
	 * Shares code 1 with TB__INTEGER, so getTBTypeName(TB__IKVALUE) returns "INTEGER".
	 */
	public static final int TB__IKVALUE = TB__INTEGER;
	public static final int TB__NUMERIC = 3;
	public static final int TB__FLOAT = 7;
	public static final int TB__DOUBLE = 2;
	public static final int TB__CHAR = 4;
	public static final int TB__DATETIME = 8;
	public static final int TB__TIMESPAN = 9;
	public static final int TB__MONEY = 10;
	public static final int TB__BOOL = 11;
	public static final int TB__BINCHAR = 12;
	public static final int TB__BLOB = 13;
	public static final int TB__BITSS = 14;
	public static final int TB__NULLTYP = 15;
	public static final int TB__VARCHAR = 29;

	/**
	 * Not listed in peltanexIdentifiers, so getTBTypeName(27) returns "UNKNOWN TYPE CODE 27".
	 */
	public static final int TB__BLOBNAME = 27;

	public static final short TB__MS =  0;
	public static final short TB__SS =  1;
	public static final short TB__MI =  2;
	public static final short TB__HH =  3;
	public static final short TB__DD =  4;
	public static final short TB__MO =  5;
	public static final short TB__YY =  6;


	public static final int LM_OK = 0;



	/* array containing PeltaNex type codes and string representation */
	public static final Object[][] peltanexIdentifiers =
			{	 {new Integer(TB__UNDEFTYPE),"UNDEFTYPE"}
				,{new Integer(TB__NULLTYP),"NULLTYP"}
				,{new Integer(TB__MONEY),"MONEY"}
				,{new Integer(TB__BITSS),"BITSS"}
				,{new Integer(TB__TINYINT),"TINYINT"}
				,{new Integer(TB__SMALLINT),"SMALLINT"}
				,{new Integer(TB__INTEGER),"INTEGER"}
				,{new Integer(TB__NUMERIC),"NUMERIC"}
				,{new Integer(TB__FLOAT),"FLOAT"}
				,{new Integer(TB__DOUBLE),"DOUBLE"}
				,{new Integer(TB__CHAR),"CHAR"}
				,{new Integer(TB__DATETIME),"DATETIME"}
				,{new Integer(TB__TIMESPAN),"TIMESPAN"}
				,{new Integer(TB__BOOL),"BOOL"}
				,{new Integer(TB__BINCHAR),"BINCHAR"}
				,{new Integer(TB__BLOB),"BLOB"}
				,{new Integer(TB__VARCHAR),"VARCHAR"}
	};

	/**
	 * Depends on row order in peltanexIdentifiers: the first four rows (UNDEFTYPE, NULLTYP,
	 * MONEY, BITSS) are skipped. With 17 rows this returns 13 codes, starting with TINYINT. Moving
	 * or inserting a row above index 4 changes the result.
	 */
	public static int[] getTBTableTypes() {
		int result[] = new int[peltanexIdentifiers.length-4];
		for (int i=0; i<result.length; i++) {
			result[i] = ((Integer)peltanexIdentifiers[i+4][0]).intValue(); // ignore the first four types...
		}
		return result;
	}

	/**
	 * Linear search that returns the name of the first matching row. It never returns null: an
	 * unlisted code such as 27 gives "UNKNOWN TYPE CODE 27".
	 */
	public static String getTBTypeName(int i) {
		for (int j=0; j<peltanexIdentifiers.length; j++) {
			if (i == ((Integer)peltanexIdentifiers[j][0]).intValue())
				return (String)peltanexIdentifiers[j][1];
		}
		return "UNKNOWN TYPE CODE ".concat(String.valueOf(i));
	}



	/**
	 * Upper limits on open queries, transactions and databases, matching errors TOO_MANY_QU,
	 * TOO_MANY_TAS and TOO_MANY_DBS.
	 */
	public static final int MAX_QUERY_CNT = 10;
	public static final int MAX_TA = 10;
	public static final int MAX_DB = 20;


} // end of class
