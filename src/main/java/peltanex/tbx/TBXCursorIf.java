package peltanex.tbx;

import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.tbx.types.helpers.TSpec;

/*

type: Java interface

purpose:    cursor on the result of an opened query

*/

public interface TBXCursorIf {


	/* end-of-data state not yet known */
	public static final short EOD_UNDEF = -1;

	/* no tuple */
	public static final short EOD_NO_TUPLE = 1;

 	/* one tuple */
	public static final short EOD_ONE_TUPLE = 2;

 	/* more tuples */
	public static final short EOD_MORE_TUPLES = 3;
     
	void close(boolean sendReq) throws SQLException;

	/**
	 * Perform the seek on this cursor and return the result
	 */
	boolean eval() throws SQLException;
	
	int getColumnCount() throws SQLException;
	String getColumnName(int i) throws SQLException;
	int getColumnTBType(int i) throws SQLException;
	
	TSpec getTSpec(int i) throws SQLException;
	
	TypeInfo getTypeInfo(int i) throws SQLException;

	boolean isNull(int i) throws SQLException;

	TBObject getObject(int i) throws SQLException;

	/**
		If the indicated field is a BLOB starting at startOffset in the BLOB with
		a length of length, an InputStream can be retrieved here.
		Can be called in a loop to retrieve all segmented InputStreams.
	*/
	
	InputStream getNextBlobStreamPart(BlobStream bsd, int startOffset, int length) throws SQLException;

	/**
	 * Positioned statements act on the row the cursor is currently on. See isOnRow.
	 */
	void updatePositioned(TBXQueryIf query) throws SQLException;
	
	void updatePositionedStored(TBXStoredQueryIf storedQuery) throws SQLException;

	void deletePositioned() throws SQLException;
	
	void deletePositionedStored(TBXStoredQueryIf storedQuery) throws SQLException;

	boolean isClosed() throws SQLException;

	boolean isOnRow() throws SQLException;

	/**
	 * Declares no SQLException, so implementations cannot throw that checked exception here.
	 */
	QueryDescriptor getQueryDescriptor();


    /**
     * position queries corresponding to those of JDBC 2.0 result sets
     */
    boolean isBeforeFirst() throws SQLException;
    /**
     * Matches the JDBC 2.0 ResultSet position methods of the same names.
     */
    boolean isAfterLast() throws SQLException;
    boolean isFirst() throws SQLException;
    boolean isLast() throws SQLException;
    int getRow() throws SQLException;


} // end of TBXCursorIf interface
