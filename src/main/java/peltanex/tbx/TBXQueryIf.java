package peltanex.tbx;

import java.sql.SQLException;

/*

type: Java interface

purpose:	an abstraction of a TB query.

description: Common features are query class and query string.

*/
public interface TBXQueryIf
{




    /**
     * query class constants
     */
    public static final int SEL_TYPE = 41;

    /**
     * Query class codes are distinct, non-sequential values. Compare them against getQueryClass().
     */
    public static final int MQLCL = 42;  // sets and value returns, e.g. select of datetime
    public static final int SPCL = 22;   // special statements like diff or prsv
    public static final int DMLCL = 33;  // manipulates tuples
    public static final int DDLCL = 15;  // manipulates schema
	public static final int LCKCL = 52;	// locks the db
	public static final int LOADCL = 68;	// loads the db

    /**
     * open returns a cursor over the results, whereas run executes within the given transaction
     * and connection.
     */
    public TBXCursorIf open(TBXTransactionIf transaction, TBXConnectionIf connection) throws SQLException;
    /**
     * Perform this statement within the given transaction and connection
     */
    public Object run(TBXTransactionIf transaction, TBXConnectionIf connection) throws SQLException;

    /**
     * the query-String including positional parameters ?
     */
    public String getStatement();

		/**
		 * Returns one of the query class constants above.
		 */
		public int getQueryClass();

} // end of interface TBXQueryIf
