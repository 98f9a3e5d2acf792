/*
 * Tracks one client transaction and its connections. tryBeginTA starts it lazily, but only from
 * TA_NOT_ACTIVE: it resets state, draws a taid from TBIdFactory and sends a begin request on each
 * newly bound connection. commit and abort hand the listed connections to capTa, which sends
 * commit or abort requests and combines the returned states. They then release the connections and
 * free the taid. The state-changing public methods are synchronized on this object; resetTA
 * requires the list to be empty and the taid freed before a new start.
 */
package peltanex.tbx.java;

import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBXTransactionIf;
import peltanex.tbx.java.requests.TBReqAT;
import peltanex.tbx.java.requests.TBReqBT;
import peltanex.tbx.java.requests.TBReqCT;
import peltanex.tbx.java.requests.TBReqExcl;
import peltanex.tbx.java.requests.Request;
import peltanex.tbx.java.stypes.TBTypeMl;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeTs;

public class TBXJavaTransaction implements TBXTransactionIf {

	private static final int TS_UNDEF = 0;

	/**
	 * Its local number is replaced from GlobMtaId in every resetTA.
	 */
	private TBTypeMt mtaId = new TBTypeMt();
	private int consistency = CONS_3;
	private int timeout = 60;
	private TBTypeTs timestamp;

	private static Object semaphore = new Object();
	private int taState = TA_NOT_ACTIVE;
	private int taid = -1;

	/**
	 * Connections that got a begin request; each listed connection is bound to this transaction
	 * and unbound on removal.
	 */
	private Vector dbList;

	private boolean killed;
	/**
	 * Set only by abortTBX, so tryBeginTA can report TBX_AT instead of TRANSACTION_INACTIVE.
	 */
	private boolean rollbackByTBX;
	private TBLog mLog;

	public TBXJavaTransaction(TBLog log) throws SQLException {
		dbList = new Vector( 0, 1 );
		mLog = log;
			resetTA();
	}

	public synchronized int getTaState() throws SQLException {
			return taState;
	}

	private synchronized void resetTA() throws SQLException {
			killed = false;
			rollbackByTBX = false;
			timestamp = new TBTypeTs(TS_UNDEF);
			mtaId.setMtaLn(GlobMtaId.getNextTaLn()); // new mta-local-number in session
			if (dbList.size() > 0) {
				throw TBException.getTBException(TBErrorConst.INTERNAL_ERROR,
					"TBXJavaTransaction: dbList not cleaned");
			}
			if (taid >= 0) {
				throw TBException.getTBException(TBErrorConst.INTERNAL_ERROR,
					"TBXJavaTransaction: taid not cleaned");
			}
	}

	protected synchronized int tryBeginTA(TBXJavaConnection connection)
			throws SQLException {
			if (taState == TA_NOT_ACTIVE) {
				resetTA();
				taState = TA_ACTIVE;
				taid = TBIdFactory.get(TBIdFactory.TAID);
			}
			
			if (taState != TA_ACTIVE) {
				if ( rollbackByTBX ) {
					throw TBException.getTBException(TBErrorConst.TBX_AT, "");
				} else {
					throw new TBException(TBErrorConst.TRANSACTION_INACTIVE);
				}
			}

			// A connection already in the list gets no second begin request.
			if ( isConnectionUsed(connection) )
				return taState;

			// Bound before the begin request so any failure in the try block can unbind it again
			// before rethrowing.
			connection.bindTransaction(this);
			try {
				connection.testLogged();
				// Reaching this point with one connection listed means a different connection, so
				// a second connection is refused.
				if (dbList.size() == 1) {
					throw new TBException(TBErrorConst.UNSUPPORTED_DISTRIBUTED_TA);
				}
				// The application id is assigned only when the first connection joins.
				if ( dbList.size() == 0) {
					GlobMtaId.assignApId(mtaId);
				}
				new TBReqBT(connection, mtaId, taid, timestamp,
						(short) this.consistency);
			} catch (SQLException e) {
				connection.freeTransaction(this);
				throw e;
			}
			addConnection(connection);
			return taState;
	}

	public synchronized int commit() throws SQLException {
		// The exclusion step runs only once timestamp no longer holds TS_UNDEF; each connection
		// must report state 0, and merged database lists naming more than one database are
		// refused.
		if (timestamp.getValue() != TS_UNDEF) {
			TBTypeMl ml = new TBTypeMl();

			for (int i = 0; i < dbList.size(); i++) {
				TBXJavaConnection con = (TBXJavaConnection) dbList.elementAt(i);
				TBReqExcl trx = new TBReqExcl(con, taid, timeout);
				if (trx.getState() != 0)
					throw new TBException(TBErrorConst.CONFUSION);
				ml.merge(trx.getDatabaseList());
			}

			if (ml.size() > 1)
				throw new TBException(TBErrorConst.UNSUPPORTED_DISTRIBUTED_TA);
		}
		try {
			taState = capTa(Request.CT_R);
		} catch (TBException e) {
			// A hard error aborts, and all connections are released; a soft one leaves the
			// transaction active so the caller can retry or abort. If the abort fails too, the
			// outcome is undefined and the commit error is still the one thrown.
			if (e.isHardError()) {
				try {
					capTa(Request.AT_R);
					taState = TA_ABORTED;
				} catch (SQLException ae) {
					taState = TA_UNDEF;
				}
			} else {
				taState = TA_ACTIVE;
			}
			String stateStr = taState == TA_UNDEF ? "undefined"
					: (taState == TA_COMMITTED ? "committed"
							: (taState == TA_ACTIVE ? "active"
									: "aborted"));
			throw TBException.getTBException(TBErrorConst.CT_TROUBLE,
					new String[] { Integer.toString(taid), stateStr,
							e.getMessage() });
		} finally {
			// Also runs on success, releasing connections whenever the resulting state is not
			// TA_ACTIVE.
			if (taState != TA_ACTIVE)
				removeAllConnections();
		}
		// Reached only without an exception, so after a failed commit the taid stays held.
		freeTaid();
		return taState;
	}

	/**
	 * Connections are released even when the abort fails; the state then becomes TA_UNDEF and the
	 * taid is kept.
	 */
	public synchronized int abort() throws SQLException {
		try {
			taState = capTa(Request.AT_R);
		} catch (TBException e) {
			taState = TA_UNDEF;
			throw TBException.getTBException(TBErrorConst.AT_TROUBLE,
					new String[] { Integer.toString(taid), e.getMessage() });
		} finally {
			removeAllConnections();
		}
		// Overrides the combined state from capTa with a plain TA_ABORTED.
		taState = TA_ABORTED;
		freeTaid();
		return taState;
	}

	public synchronized int abortTBX() throws SQLException {
		rollbackByTBX = true;
		return abort();
	}
	
	public boolean isTBXAborted() {
		return rollbackByTBX;
	}


	/**
	 * With no connections the state comes straight from the function number. Otherwise every
	 * connection is tried and the states are ORed together. Errors are collected instead of thrown
	 * at once, and a hard error or plain SQLException wins over a soft TBException. Example: a
	 * soft error on the first connection and a hard one on the second throws the hard one.
	 */
	private int capTa(int capFuncNo) throws SQLException {
		int taState = 0;
		int localTaState;
		SQLException sqle = null;
		TBException tble = null;

		if (dbList.size() == 0) { // This TA was never used, therefore, there
			// is no
			switch (capFuncNo) { // request that needs to be sent to the server.
			case Request.CT_R:
				taState = TA_COMMITTED;
				break;
			case Request.AT_R:
				taState = TA_ABORTED;
				break;
			case 15:
				taState = TA_PREP;
				break;
			case 16:
				taState = TA_UNDEF;
				break;
			default:
				break;
			}
		}

		for (int i = 0; i < dbList.size(); i++) {
			localTaState = TA_UNDEF;
			TBXJavaConnection con = (TBXJavaConnection) dbList.elementAt(i);
			try {
				switch (capFuncNo) {
				case Request.CT_R:
					localTaState = new TBReqCT(con, mtaId, this.getTaid(),
							timeout).getState();
					break;
				case Request.AT_R:
					localTaState = new TBReqAT(con, mtaId, this.getTaid())
							.getState();
					break;
				default:
					break;
				}
				// a terminated transaction no longer needs this connection
				if ( (localTaState & 0x30) > 0) {
					removeConnection(con);
				}
				taState |= localTaState;
			} catch (TBException tbe) {
				if (tbe.isHardError()) {
					sqle = tbe;
				} else
					tble = tbe;
			} catch (SQLException e) {
				sqle = e;
			}
		}
		if (sqle != null) throw sqle;
		if (tble != null) throw tble;
		return taState;
	}

	private boolean isConnectionUsed(TBXJavaConnection con) {
		return dbList.contains(con);
	}

	private boolean addConnection(TBXJavaConnection con)
			throws SQLException {
		if (!isConnectionUsed(con)) {
			con.bindTransaction(this);
			dbList.addElement(con); // addLast
			return true;
		} else
			return false;
	}

	private void removeAllConnections() throws SQLException {
		for (int i = 0; i < dbList.size(); i++) {
			((TBXJavaConnection) dbList.elementAt(i)).freeTransaction(this);
		}
		dbList.removeAllElements();
		// Releases the backing array so an idle transaction keeps no capacity.
		dbList.trimToSize();
	}

	private void removeConnection(TBXJavaConnection con)
			throws SQLException {
		con.freeTransaction(this);
		dbList.removeElement(con);
	}

	public void setTimeout(int timeout) throws SQLException {
		this.timeout = timeout;
	}

	public int getTimeout() throws SQLException {
		return timeout;
	}

	public void setConsistency(int consistency) throws SQLException {
		this.consistency = consistency;
	}

	public int getConsistency() throws SQLException {
		return consistency;
	}
	
	public int getTaid() {
		return taid;
	}

	/**
	 * Setting taid to -1 makes repeated calls harmless and satisfies the taid check in resetTA.
	 */
	private void freeTaid() throws SQLException {
		if (taid >= 0){
			TBIdFactory.free(taid, TBIdFactory.TAID);
			taid = -1;
		}
	}

    /**
     * Returns a still-held taid to TBIdFactory if the object is collected without commit or abort
     * succeeding.
     */
    protected void finalize() {
		try{
			freeTaid();
		}
		catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}
