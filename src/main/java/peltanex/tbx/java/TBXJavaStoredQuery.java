/*
 * Wraps a statement stored on the server. The constructor sends a store request that returns a
 * statement id and a query descriptor. setObject and setNull fill a parameter tuple, and run or
 * open send that tuple under a transaction. run returns a cursor for select-class queries and an
 * Integer row count otherwise, while open accepts only select-class queries. Blob parameters are
 * also kept by index and uploaded by makeBlobs before each run or open; close drops the server
 * statement, after which checkOpened makes most methods throw.
 */
package peltanex.tbx.java;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXStoredQueryIf;
import peltanex.tbx.TBXTransactionIf;
import peltanex.tbx.java.requests.TBReqDropSto;
import peltanex.tbx.java.requests.TBReqMakeBlob;
import peltanex.tbx.java.requests.TBReqOpenSto;
import peltanex.tbx.java.requests.TBReqRunSto;
import peltanex.tbx.java.requests.TBReqStore;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.tuple.TBAttr;
import peltanex.tbx.java.tuple.TBAttrBinchar;
import peltanex.tbx.java.tuple.TBAttrBits;
import peltanex.tbx.java.tuple.TBAttrBlob;
import peltanex.tbx.java.tuple.TBAttrBool;
import peltanex.tbx.java.tuple.TBAttrChar;
import peltanex.tbx.java.tuple.TBAttrDatetime;
import peltanex.tbx.java.tuple.TBAttrFloat;
import peltanex.tbx.java.tuple.TBAttrInteger;
import peltanex.tbx.java.tuple.TBAttrNull;
import peltanex.tbx.java.tuple.TBAttrNumeric;
import peltanex.tbx.java.tuple.TBAttrTimespan;
import peltanex.tbx.java.tuple.TBAttrUndef;
import peltanex.tbx.java.tuple.TBTuple;
import peltanex.tbx.types.TBBinchar;
import peltanex.tbx.types.TBBits;
import peltanex.tbx.types.TBBlob;
import peltanex.tbx.types.TBBool;
import peltanex.tbx.types.TBDatetime;
import peltanex.tbx.types.TBDouble;
import peltanex.tbx.types.TBFloat;
import peltanex.tbx.types.TBInteger;
import peltanex.tbx.types.TBNumeric;
import peltanex.tbx.types.TBSmallint;
import peltanex.tbx.types.TBTimespan;
import peltanex.tbx.types.TBTinyint;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.tbx.types.helpers.TSpec;

public class TBXJavaStoredQuery extends TBXJavaQuery
		implements TBXStoredQueryIf {

	/**
	 * Any negative id counts as dropped, which is how checkOpened detects a closed statement.
	 */
	private int					statementId = -1;
	private TBTypeQd			queryDesc;
	/**
	 * Created lazily by checkOpened, so after clearParameters sets it to null the next call starts
	 * from an empty tuple.
	 */
	private TBTuple				parameters = null;
	/**
	 * Both vectors are indexed by parameterIndex - 1 and hold null gaps for parameters that are
	 * not blobs.
	 */
	private Vector				blobs = null;
	private Vector				blobNames = null;
	private int					paramNo = 0;	
	private TBXJavaConnection	connection;
	TBLog mLog;

	public TBXJavaStoredQuery( String sql, TBXJavaConnection connection, TBLog log ) throws SQLException {
		super(sql, log);
		this.mLog = log;
		this.connection = connection;
		// The store request goes out during construction; if it fails, the SQLException propagates
		// and no object is returned.
		TBReqStore requestStore = new TBReqStore(connection, null, sql); 
		this.statementId = requestStore.getStatementId();
		this.queryDesc = requestStore.getQueryDescriptor();
	}

	protected int getStatementId() throws SQLException {
		checkOpened();
		return statementId;
	}

	protected TBTuple getParameters() throws SQLException {
		checkOpened();
		return parameters;
	}

	public void close() throws SQLException {
		// The drop request is sent only once, because the id is then -1 and a repeated close sends
		// nothing.
		if(statementId != -1) {
			new TBReqDropSto(connection, statementId);
		}
		statementId = -1;
	}

	public Object run(TBXTransactionIf xa) throws SQLException {
		checkOpened();
		Object ret = null;

		TBXJavaTransaction xaj = null;
        try {
            xaj = (TBXJavaTransaction) xa;
        } catch (ClassCastException cce) {
            throw new TBException(TBErrorConst.LAYER_INTERCHANGE);
        }

		// The transaction is begun on this connection before the blob uploads, so those uploads go
		// out inside it ahead of the statement that uses them.
		xaj.tryBeginTA(connection);
		makeBlobs(xaj);
		TBReqRunSto reqRunQuery = new TBReqRunSto(connection, xaj,
				statementId, parameters.getTupleBuffer());

		// The descriptor returned by this run request, not the stored one, decides between a
		// cursor and a row count.
		TBTypeQd qd = reqRunQuery.getQueryDescriptor();
		if (isQuerySelectClass(qd.getQueryType())) {
			ret = new TBXJavaCursor(connection, xaj, statement, qd, mLog);
		} else {
			ret = new Integer(reqRunQuery.getCount().getNTuples());
		}
		return ret;
	}

	public TBXCursorIf open(TBXTransactionIf xa) throws SQLException {
		checkOpened();
		TBXJavaTransaction xaj = null;
        try {
            xaj = (TBXJavaTransaction) xa;
        } catch (ClassCastException cce) {
            throw new TBException(TBErrorConst.LAYER_INTERCHANGE);
        }

		// This check precedes tryBeginTA, so a non-select query fails without starting a
		// transaction.
		if (!isQuerySelectClass(queryDesc.getQueryType()))
			throw new TBException(TBErrorConst.NO_RESULT_FOR_NON_SELECT);

		xaj.tryBeginTA(connection);
		makeBlobs(xaj);
		// The query id is released here only when the open request fails.
		int quid = connection.getQuid();
		TBTypeQd qd = null;
		try {
			qd = new TBReqOpenSto(connection, xaj, statementId,
					quid, parameters.getTupleBuffer()).getQueryDescriptor();
		} catch (SQLException e) {
			connection.freeQuid(quid);
			throw e;
		}
		return new TBXJavaCursor(connection, xaj, statement, qd, mLog);
	}

	/**
	 * Besides rejecting a dropped statement, this is where the parameter tuple is created, so
	 * every checked method can use it without a null test.
	 */
	private void checkOpened() throws SQLException {
		if (statementId < 0)
			throw new TBException(TBErrorConst.STORED_STATEMENT_DROPED);
		if (parameters == null)
			parameters = new TBTuple();
	}

	private void checkValues(int parameterIndex, int TBType)
			throws SQLException {
		checkOpened();
	}

	/**
	 * Mapping is chosen by the object's own type code: smallint and tinyint share TBAttrInteger,
	 * double and float share TBAttrFloat, char and varchar share TBAttrChar, and unknown codes
	 * bind TBAttrUndef. A code that does not match the object's class fails with
	 * ClassCastException.
	 */
	public void setObject(int parameterIndex, TBObject x) throws SQLException {
		int TBType = x.getTBType();
		checkValues(parameterIndex, TBType);
		TBAttr attr = null;
		switch (TBType) {
		case TBConst.TB__INTEGER: {
			attr = new TBAttrInteger((TBInteger) x);
			break;
		}
		case TBConst.TB__CHAR:
		case TBConst.TB__VARCHAR: {
			attr = new TBAttrChar(x);
			break;
		}
		case TBConst.TB__DOUBLE: {
			attr = new TBAttrFloat((TBDouble) x);
			break;
		}
		case TBConst.TB__FLOAT: {
			attr = new TBAttrFloat((TBFloat) x);
			break;
		}
		case TBConst.TB__NUMERIC: {
			attr = new TBAttrNumeric((TBNumeric) x);
			break;
		}
		case TBConst.TB__SMALLINT: {
			attr = new TBAttrInteger((TBSmallint) x);
			break;
		}
		case TBConst.TB__TINYINT: {
			attr = new TBAttrInteger((TBTinyint) x);
			break;
		}
		case TBConst.TB__DATETIME: {
			attr = new TBAttrDatetime((TBDatetime) x);
			break;
		}
		case TBConst.TB__TIMESPAN: {
			attr = new TBAttrTimespan((TBTimespan) x);
			break;
		}
		case TBConst.TB__BOOL: {
			attr = new TBAttrBool((TBBool) x);
			break;
		}
		case TBConst.TB__BITSS: {
			attr = new TBAttrBits((TBBits) x);
			break;
		}
		case TBConst.TB__BINCHAR: {
			attr = new TBAttrBinchar((TBBinchar) x);
			break;
		}
		case TBConst.TB__BLOB: {
			TBBlob tbblob = (TBBlob) x;
			BlobStream stream = tbblob.getBlobStream();
			// For parameter 3 the name is "B3", both vectors are grown to size 3, and slot 2
			// receives the name and the stream.
			String blobName = "B" + parameterIndex;

			if (blobNames == null)
				blobNames = new Vector();
			// setSize only grows here and pads with nulls, so earlier bindings at lower indexes
			// survive.
			if (blobNames.size() < parameterIndex)
				blobNames.setSize(parameterIndex);
			blobNames.setElementAt(blobName, parameterIndex - 1);
			stream.setName(blobName);

			if (blobs == null)
				blobs = new Vector();
			if (blobs.size() < parameterIndex)
				blobs.setSize(parameterIndex);
			blobs.setElementAt(tbblob.getBinaryStream(), parameterIndex - 1);
			attr = new TBAttrBlob((TBBlob) x);
			break;
		}
		default: {
			attr = new TBAttrUndef(); // undefined value for query parameters
			break;
		}
		}
		parameters.setColumnValue(parameterIndex, attr);
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		checkValues(parameterIndex, TBConst.TB__NULLTYP);
		parameters.setColumnValue(parameterIndex, new TBAttrNull(sqlType));
	}

	/**
	 * blobNames is left as it is; makeBlobs walks only blobs, so with blobs null nothing is
	 * uploaded.
	 */
	public void clearParameters() throws SQLException {
		checkOpened();
		parameters = null;
		blobs = null;
	}

	/**
	 * An index below 1 or above the descriptor's parameter count yields java.sql.Types.NULL
	 * instead of an exception; with 2 parameters, index 3 returns NULL.
	 */
	public int getExpectedType( int parameterIndex ) throws SQLException {
		checkOpened();
		int paramNo = getExpectedParameterCount();
		int sqlType = java.sql.Types.NULL;
		if ( parameterIndex < 1 || parameterIndex > paramNo ) {
			sqlType = java.sql.Types.NULL;
		} else {
			sqlType = queryDesc.getParamFieldType( parameterIndex );
		}
		return sqlType;
	}

	/**
	 * Same range rule as getExpectedType: out-of-range indexes return null.
	 */
	public TSpec getTSpec(int parameterIndex) throws SQLException {
		checkOpened();
		int paramNo = getExpectedParameterCount();
		TSpec spec = null;
		if ( parameterIndex < 1 || parameterIndex > paramNo ) {
			spec = null;
		} else {
			spec = queryDesc.getTspec(parameterIndex);
		}
		return spec;
	}

	public int getExpectedParameterCount() throws SQLException {
		checkOpened();
		return queryDesc.getParamNo();
	}
	
	/**
	 * Sends one TBReqMakeBlob per bound blob, in index order, under the name set in setObject.
	 * The content is read whole first, so every run sends it again and a failing stream raises
	 * 30012 before anything goes on the wire.
	 */
	private void makeBlobs(TBXJavaTransaction xa) throws SQLException {
		if(blobs == null)
			return;
		for(int i = 0; i < blobs.size(); i++) {
			BlobStream stream = (BlobStream) blobs.elementAt(i);
			if(stream != null) {
				byte[] content;
				try {
					content = stream.getByteArray();
				} catch (IOException e) {
					// The error carries the stream's text form and the IOException message
					// prefixed with "makeBlobs: ".
					throw TBException.getTBException(TBErrorConst.STREAM_ERROR, new String[]{stream.toString(), "makeBlobs: " + e.getMessage()});
				}
				new TBReqMakeBlob(connection, xa, new BlobStream(content), (String) blobNames.elementAt(i));
			}
		}
	}

	/**
	 * No checkOpened here, so the stored descriptor stays readable after close.
	 */
	public QueryDescriptor getQueryDescriptor() {
		return queryDesc;
	}
}
