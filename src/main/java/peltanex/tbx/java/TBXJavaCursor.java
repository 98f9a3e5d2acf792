package peltanex.tbx.java;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXQueryIf;
import peltanex.tbx.TBXStoredQueryIf;
import peltanex.tbx.java.requests.TBReqClose;
import peltanex.tbx.java.requests.TBReqDelSto;
import peltanex.tbx.java.requests.TBReqDelpos;
import peltanex.tbx.java.requests.TBReqEval;
import peltanex.tbx.java.requests.TBReqGetBlob;
import peltanex.tbx.java.requests.TBReqGetBlobPart;
import peltanex.tbx.java.requests.TBReqUpdSto;
import peltanex.tbx.java.requests.TBReqUpdpos;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.tuple.TBAttribute;
import peltanex.tbx.java.tuple.TBTuple;
import peltanex.tbx.types.TBBlob;
import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.tbx.types.helpers.TSpec;

/**
 * <p>Title: TBXJavaCursor </p>
 * <p>Description: This class wraps the TBReqEval-class tuplewise.
 * Since it does some buffering to minimize communication, it allows for some operations not specified for 
 * the (un-)buffered emulation, such as <code>isLast()</code> etc.</p>
 *
 */
public class TBXJavaCursor implements TBXCursorIf {
	private String statement;
	private TBXJavaConnection con;
	private TBXJavaTransaction trans;
	/**
	 * Holds the quid and the column metadata; its quid is also the one sent with positioned update
	 * and delete requests.
	 */
	private TBTypeQd queryDesc;
	//quid of the current cursor; -1 once the cursor is closed,
	//so it serves as an isOpen flag.
	private int quid= -1;
	//tuples fetched from the server but not yet consumed by eval()
	private Vector tupleBuffer= new Vector(1,30);

	/**
	 * Per-column TypeInfo cache, slot columnIndex-1, grown lazily by getTypeInfo().
	 */
	private Vector typeInfoBuffer= new Vector(1,5);
	//the last recently fetched tuple; null before first fetch, or after an EOT
	private TBTuple actTuple= null;
	//true while the cursor is not positioned on a tuple
	private boolean notOnRow= true;

	//true until the first eval(); isBeforeFirst() clears it if there are no results.
	private boolean mIsBeforeFirst= true;

	/**
	 * Set only by eval() when it returns false after at least one tuple, so an empty result is
	 * never after-last.
	 */
	private boolean mIsAfterLast= false;
	
	//keeps track on whether the cursor has tuples; initially unknown -> null -> check
	Boolean mCursorHasResults= null;
	
	//"end of data" flag: no more tuples are to be fetched from the server.
	private boolean isEod= false;
	
	/**
	 * Counts tuples returned by eval(); getRow() hides it while not on a row.
	 */
	private int mRow= 0;
	private TBLog mLog;
	/**
	 * Just setting the variables given by the parameters.
	 * @param con TBXJavaConnection
	 * @param trans TBXJavaTransaction
	 * @param statement String
	 * @param queryDesc TBTypeQd
	 * @throws SQLException
	 */
	public TBXJavaCursor(TBXJavaConnection con, TBXJavaTransaction trans, String statement, TBTypeQd queryDesc, TBLog p_Log) throws SQLException {
		super();
		mLog = p_Log;
	  	this.statement = new String(statement);
	 
	  	this.con = con;
      	this.trans = trans;
		this.queryDesc = queryDesc;
	    quid= queryDesc.getQuid();
	    // The descriptor may already report end of data, in which case no fetch request is ever
	    // sent.
	    isEod = queryDesc.isEod();

	}
	private void testClosed() throws SQLException {
		if (isClosed())
			throw new TBException(TBErrorConst.CURSOR_CLOSED);
	}
	/**
	 * Closed is checked first, so a closed cursor reports 30004 rather than 16006.
	 */
	private void testOnRow() throws SQLException {
		testClosed();
		if (notOnRow)
			throw new TBException(TBErrorConst.NOT_ON_ROW);
	}	
	/**
	 * Fetches tuples from the server into the client-side buffer.
	 * @return True iff any tuples were fetched; false if none were fetched or the end of data was already reached.
	 * @throws SQLException
	 */
	private boolean getTuplesFromDatabase()throws SQLException{
		// Once end of data is known, no further request is sent.
		if (isEod)
			return false;
		Vector v= new TBReqEval(con,queryDesc).getTupleVector();
		//handle empty result
		int len= v.size();
		for (int i= 0; i< len; i++)
			tupleBuffer.addElement(v.elementAt(i));
		// An empty batch gives false without setting isEod, so the next call asks the server
		// again.
		return len > 0;
	}
	/**
	 * Always returns false.
	 */
	private boolean bufferContainsEmptyTuple(){
		return false;
	}
	/**
	 * Moves the cursor to the next tuple.
	 * @return true if the cursor is positioned on a tuple, false if there are
	 * no more tuples (an empty tuple marks the end of the tuple stream).
	 * @throws SQLException
	 */
	public boolean eval() throws SQLException {
		testClosed();
		//check if the buffer is empty before
        boolean hasTuple= true;
        // Buffered tuples are served without a round trip; the server is asked only when the
        // buffer is drained.
        if (tupleBuffer.size() == 0)
        	hasTuple= getTuplesFromDatabase();
		if (hasTuple) {
			//GET THE TUPLE
			actTuple= (TBTuple)tupleBuffer.elementAt(0);
			tupleBuffer.removeElementAt(0);
			// An empty tuple ends the stream: isEod stops further fetches and the marker has
			// already been removed from the buffer.
			if(actTuple.isEmptyTuple()) {
				//there are no more results left -- return false and null
				isEod=true;
				actTuple= null;
			    hasTuple= false;
			}
		} else
			actTuple= null;
		
		//on Row <=> has an actTuple
        notOnRow= (actTuple == null);
          
        //row counter is incremented for fetched tuples only
        if (hasTuple) {
			// With three successful calls mRow is 3; calls returning false leave it unchanged.
			mRow ++;
			// The first outcome decides whether the cursor has results, unless isBeforeFirst()
			// already decided it.
			if (mCursorHasResults == null) {
				mCursorHasResults= new Boolean(true);
			}
        	mIsBeforeFirst= false;
        } else {
        	mIsBeforeFirst= false;
			if (mCursorHasResults==null) {
				mCursorHasResults= new Boolean(false);				
			}

			// An empty result leaves both before-first and after-last false.
			if (mCursorHasResults.booleanValue()) {
				mIsAfterLast= true;
			}

		}
        return hasTuple;
	}
	public synchronized void close(boolean sendReq) throws SQLException {
		mLog.println(
			"CLOSE "
				+ toString()
				+ "; sendReq: "
				+ sendReq
				+ "; QUID: "
				+ quid);
		//if the cursor was already closed, there is nothing to do.
		if (isClosed())
			return;
		// With sendReq false the quid is only released locally.
		if (sendReq)
			new TBReqClose(con,quid);
		// Setting quid to -1 makes isClosed() true, so a second close() returns early.
		con.freeQuid(quid);
		//set all the instance info to a non-isOpen state
		quid= -1;
		actTuple= null;
	}
	public synchronized boolean isClosed() throws SQLException {
		return quid == -1;
	}
	public synchronized boolean isOnRow() throws SQLException {
		return !(isClosed() || notOnRow);
	}
	/**
	 * Returns the number of columns.
	 * @return the number of attributes of the query descriptor
	 * @throws SQLException
	 */
	public int getColumnCount() throws SQLException{
		return queryDesc.getAttrNo();
	}
	/**
	 *
	 * @param columnIndex int in the column range of statement
	 * @throws SQLException
	 */
	private void checkColumnIndex(int columnIndex) throws SQLException{
		// Column indexes are 1-based: with 3 columns only 1..3 pass.
		if (columnIndex < 1 || columnIndex > getColumnCount())
			throw TBException.getTBException(TBErrorConst.INDEX_OUTOF_BOUNDS, Integer.toString(columnIndex));
	}
	/**
	 * Verifies if the desired cast is allowed, and throws an exception if not.
	 * @param columnIndex int The attribute in the response tuple in the range of the statement
	 * @param expectedType int The attempted cast from the wire protocol datatype of this attribute.
	 */
	private void verifyColumnType(int columnIndex, int expectedType) throws SQLException{
		if (getColumnTBType(columnIndex) != expectedType)
			throw TBException.getTBException(
				TBErrorConst.TYPE_CAST_ERROR,
				new String[] {
					TBConst.getTBTypeName(getColumnTBType(columnIndex)),
					Integer.toString(columnIndex),
					TBConst.getTBTypeName(expectedType)});
	}
	public String getColumnName(int columnIndex) throws SQLException {
		checkColumnIndex(columnIndex);
		return queryDesc.getFieldName(columnIndex);
	}
	public int getColumnTBType(int columnIndex) throws SQLException {
		checkColumnIndex(columnIndex);
		return queryDesc.getFieldType(columnIndex);
	}
	public TSpec getTSpec(int columnIndex) throws SQLException {
		checkColumnIndex(columnIndex);
		return queryDesc.getTspec(columnIndex);
	}
	/**
	 * Returns the TypeInfo for the column at <code>columnIndex</code>,
	 * created from its TSpec on first access and cached afterwards.
	 * @param columnIndex
	 * @return the TypeInfo of the column
	 */
	public TypeInfo getTypeInfo(int columnIndex) throws SQLException {
		checkColumnIndex(columnIndex);
		//cache the TypeInfo objects per column
		int len= getColumnCount();
		// setSize pads with nulls, and null below marks a column not cached yet.
		if (typeInfoBuffer.size() < len)
			typeInfoBuffer.setSize(len);
		Object info= typeInfoBuffer.elementAt(columnIndex-1);
		if (info == null) {
			info= TypeInfo.createTypeInfo(getTSpec(columnIndex));
			typeInfoBuffer.setElementAt(info, columnIndex-1);
		}
		return (TypeInfo) info;
	}
	/**
	 * Returns true iff the given column of the current tuple holds a NULL value.
	 */
	public boolean isNull(int columnIndex) throws SQLException {
		testOnRow();
		checkColumnIndex(columnIndex);
		return actTuple.getColumnValue(columnIndex).isNull();
	}
	public TBObject getObject(int columnIndex) throws SQLException {
		testOnRow();
		checkColumnIndex(columnIndex);
		TBAttribute tba= actTuple.getColumnValue(columnIndex);
		//blob values need the cursor to read their contents
		if (tba.getTBType() == TBConst.TB__BLOB)
		   ((TBBlob) tba.getValue()).setCursor(this);
		return tba.getValue();
	}
	public InputStream getNextBlobStreamPart(BlobStream blobStream, int startOffset, int length)
		throws SQLException {
		testOnRow();

		//OLD WIRE PROTOCOL VERSION -- no row/offset possible; simply read everything
		if (con.getCommVersion() <= 2)
			return new TBReqGetBlob(con, trans, blobStream).getStream();
		else {
			// Newer protocol versions fetch only the part at the given offset and length.
			return new TBReqGetBlobPart(
						con,
						trans,
						blobStream,
						startOffset,
						length).getStream();
		}
	}
	public void updatePositioned(TBXQueryIf tbxqi) throws SQLException {
		testOnRow();
		testClosed();

		TBXJavaQuery query;
		try {
		 query= (TBXJavaQuery) tbxqi;
		} catch (ClassCastException e) {
			throw new TBException(TBErrorConst.LAYER_INTERCHANGE);
		}
		new TBReqUpdpos(con,queryDesc.getQuid(),query.getStatement());
	}
	public void updatePositionedStored(TBXStoredQueryIf tbxsqi)
		throws SQLException {
		testOnRow();
		testClosed();

		TBXJavaStoredQuery sq;
		try {
		 sq= (TBXJavaStoredQuery) tbxsqi;
		} catch (ClassCastException e) {
			throw new TBException(TBErrorConst.LAYER_INTERCHANGE);
		}
		TBTuple params= sq.getParameters();
		new TBReqUpdSto(
				con,
				queryDesc.getQuid(),
				sq.getStatementId(),
				params.getTupleBuffer());
	}
	public void deletePositioned() throws SQLException {
		testOnRow();
		testClosed();

		new TBReqDelpos(con,queryDesc.getQuid());
		// The deleted row is gone, so column access and positioned operations throw until the next
		// eval().
		notOnRow= true;
	}
	public void deletePositionedStored(TBXStoredQueryIf tbxsqi)
		throws SQLException {
		testOnRow();
		testClosed();

		TBXJavaStoredQuery sq;
		try {
			sq= (TBXJavaStoredQuery) tbxsqi;
		} catch (ClassCastException e) {
			throw new TBException(TBErrorConst.LAYER_INTERCHANGE);
		}
		new TBReqDelSto(con, queryDesc.getQuid(), sq.getStatementId());
		notOnRow= true;

	}

	/**
	 * Frees the quid of a cursor that was never closed, without a close request; errors are only
	 * printed.
	 */
	protected void finalize() {
		try {
			if (quid >= 0)
				con.freeQuid(quid);
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	public QueryDescriptor getQueryDescriptor() {
		return queryDesc;
	}
	public boolean isBeforeFirst() throws SQLException{
		testClosed();
		// Peeks only before the result state is known; fetched tuples stay buffered for eval().
		if (mCursorHasResults == null) {
			boolean ret= getTuplesFromDatabase();
			if(ret){
				TBTuple tup= (TBTuple) tupleBuffer.elementAt(0);
				// A leading empty tuple means the result is empty.
				ret= !tup.isEmptyTuple();
			}
			mCursorHasResults= new Boolean(ret);
			// With no results the cursor is not before-first.
			mIsBeforeFirst= ret;
		}
		return mIsBeforeFirst;
	}

	public boolean isAfterLast() throws SQLException{
		testClosed();
		return mIsAfterLast;
	}
	public boolean isFirst() throws SQLException{
		testClosed();
		return mRow == 1 && !notOnRow;
	}
	/**
	 * Tests whether the cursor is on the last row, that is, if the next call to <code>eval()</code> would
	 * return FALSE.
	 * @return true if the cursor is on a row and no further tuple follows.
	 */
	public boolean isLast() throws SQLException{
		testClosed();
		boolean res= false;
		// Off a row, or when closed, the answer is false.
		if(isOnRow()){
			TBTuple buffTuple=null;
			if(tupleBuffer.size()>0){
				buffTuple= (TBTuple)tupleBuffer.elementAt(0);
			}else{
				// A fetch that yields nothing, or end of data already reached, counts as last.
				res= !getTuplesFromDatabase();
				if(!res){
					buffTuple= (TBTuple)tupleBuffer.elementAt(0);
				}
			}
			if(!res){
				// The next buffered tuple being the end marker means the current row is last.
				res=  buffTuple.isEmptyTuple();
			}
		}

		return res;
	}
	public int getRow() throws SQLException{
		if(! isOnRow()){
			return 0;
		}else{
			return mRow;		
		}
	}
}
