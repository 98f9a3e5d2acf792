package peltanex.tbx.java;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.java.requests.TBReqCommvers;
import peltanex.tbx.java.requests.TBReqConn;
import peltanex.tbx.java.requests.TBReqDconn;
import peltanex.tbx.java.requests.TBReqDelAppl;
import peltanex.tbx.java.requests.TBReqKernel;
import peltanex.tbx.java.requests.TBReqLogin;
import peltanex.tbx.java.requests.TBReqRunContext;
import peltanex.tbx.java.requests.TBReqTstmp;
import peltanex.tbx.java.requests.TBReqVersion;
import peltanex.tbx.java.stypes.TBType24;
import peltanex.tbx.java.stypes.TBTypeError;
import peltanex.tbx.java.stypes.TBTypeLo;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypePd;
import peltanex.tbx.java.stypes.TBTypeTo;
import peltanex.tbx.java.stypes.TBTypeTs;
import peltanex.tbx.types.helpers.CharEncodingFactory;

/**
 * Implements the TBXConnectionIf for Java concrete. This class heads common properties and stream communication
 * functionality.
 */
public class TBXJavaConnection implements TBXConnectionIf {

	/*
	 * CONSTANTS
	 */
	private static final int SO_TIMEOUT = 0; // no timeout
	/**
	 * setSoLinger takes seconds, so close may block up to 50 seconds while unsent data drains.
	 */
	private static final int SO_LINGER = 50; // linger time on close
	private static final boolean SO_LINGER_ENABLED = true; // Linger enabled
	private static final int SO_SNDBUF = 65536; // stream buffer size
	private static final int SO_RCVBUF = 65536; // stream buffer size
	private static final boolean NO_DELAY = false; // Nagle setting, not applied to the sockets

	/*
	 * MemberVariables
	 */
	private TBURL url;
	private Socket socket; // not multiplexed case = socket to path, multiplexed case = socket to server
	private Socket multiplexerSocket = null; // multiplexed case = multiplexer connection
	private TBURL multiplexerUrl = null; // multiplexer url
	private boolean isMultiplexed = false; // condition, whether MULTIPLEXING is activated and thus possible
	/**
	 * Starts true so that the constructor's switchStreams(false) builds streams on the first
	 * socket.
	 */
	private boolean isConnected = true; // indicates whether the server socket is open
	private boolean talkingWithMultiplexer = false; // indicates current address, communication port
	private boolean usesFirewall = false; // condition whether an appropriate DbKernel will be chosen using firewall or
											// not
	private int dbState = DB_DCONN; // current database state
	private boolean isSingle; // single flag as reported by the connect request

	private TBType24 internalPort; // Port assigned to a process
	private TBTypePd remoteProcessId; // the Id assigned to a process, i.e. that of the remote connection
	private TBTypeM remoteMachineType;

	private TBTypeTo tbxTimeout = new TBTypeTo(30); // timeout sent with the run context request
	private TBTypeLo contextID = new TBTypeLo(-1); // context Id for MULTIPLEXING only
	private int commVersion = 0; // communication version, defaulting to 0
	private CharEncodingFactory mCharEncodingFactory;

	private DataInputStream inputStream; // stream read from path, or server
	private DataOutputStream outputStream; // stream written to path or server

	/**
	 * At most 10 quids at once. Error 11032 is thrown when all are taken.
	 */
	private TBIdVector quids = new TBIdVector(TBConst.MAX_QUERY_CNT, TBErrorConst.TOO_MANY_QU); // pending query unique ids for driver

	private TBXJavaTransaction transaction = null; // Current Transaction

	private TBLog mLog;

	public TBLog getLogInstance() {return mLog;
	}
	/**
	 * Opens a connection to the database given by url.
	 */
	public TBXJavaConnection(TBURL url, String encoding, TBLog logger) throws SQLException {
		mLog=logger;
		mCharEncodingFactory=new CharEncodingFactory(encoding);
		try {
			// Initialise fields for New ConnectionObjs
			this.url = url;
			try {
				// The first socket goes to the address in url. The kernel request then answers
				// which port to use.
				socket = url.getSocket();
			} catch (UnknownHostException e) {
				throw TBException.getTBException(TBErrorConst.UNKNOWN_HOST, url.getHost());
			} catch (IOException e) {
				throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e.getMessage());
			}
			// construe Streams to socket
			switchStreams(false);

			// Try to script a connection to DbKernel by request
			TBReqKernel request = new TBReqKernel(this);
			// While the state is 5, login, close and getTimestamp refuse with 11011. The state
			// reaches 2 only after the database has been opened.
			dbState = DB_CONTACTED;

			usesFirewall = request.getPort().getValue() == 0;

			// if a firewall is used, then port value is "0" set by server
			// and the present socket is kept; otherwise it is closed.

			if (!usesFirewall){
					try {
						socket.close();
					}
					catch (IOException e) {
						throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e.getMessage());
					}
			}

			isMultiplexed = request.isMultiplexed();

			internalPort = request.getPort();
			remoteProcessId = request.getDBpid();
			remoteMachineType = request.getType();
			// Kept for GlobMtaId.init at the end of the constructor.
			int apln = request.getApln().getValue();

			if (isMultiplexed) {
				// Establish a connection to multiplexer and start a communication
				// context
				multiplexerUrl = new TBURL(this.url.getUrl());
				if (!usesFirewall) {
					multiplexerUrl.setPort(internalPort.getValue());
					try {
						multiplexerSocket = multiplexerUrl.getSocket();
						setSocketOptions(multiplexerSocket);
					} catch (UnknownHostException e) {
						throw TBException.getTBException(TBErrorConst.UNKNOWN_HOST, multiplexerUrl.getHost());
					} catch (IOException e) {
						throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e.getMessage());
					}
				} else
					multiplexerSocket = socket;
				// change streams to multiplexer-socket
				switchStreams(true);
				// Try to define a Context ID by request RUNCONTEXT
				TBReqRunContext rcReq = new TBReqRunContext(this, url.getDatabase(), contextID, tbxTimeout);
				// store internal port in DbState
				internalPort = rcReq.getPort();
				remoteProcessId = rcReq.getPid();
				contextID = rcReq.getContextID();
				// if a dedicated request option was set, we must finish
				// MULTIPLEXING procedure
				if (rcReq.isDedicated()) {
					// A dedicated context is from here on handled like a non-multiplexed
					// connection. Its commVersion is fetched after the database connect below.
					isMultiplexed = false;
					try {
						multiplexerSocket.close();
					} catch (Exception e) {
						throw new SQLException(e.getMessage());
					}
				}
				// a normal connection holds the real communication version num
				else
					commVersion = new TBReqCommvers(this).getCommVersion();
			}

			// re-build socket to valid port address
			// --> hereinafter same handling as a non-multiplexed connection
			// Port 0 (firewall) has no other address: the kept socket goes on.
			if (internalPort.getValue() != 0) try {
				// This mutates this.url, so getUrl reports the internal port from here on.
				this.url.setPort(internalPort.getValue());
				socket = this.url.getSocket();
				setSocketOptions(socket);
			} catch (UnknownHostException e) {
				throw TBException.getTBException(TBErrorConst.UNKNOWN_HOST, url.getHost());
			} catch (IOException e) {
				throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e.getMessage());
			}
			// isConnected is still true, so the streams now point at the new socket.
			switchStreams(false);

			// Try to open database, if succeeded the connection is assumed to be
			// opened
			isSingle = new TBReqConn(this, this.url.getDatabase()).isSingle();

			// Multiplexed connections already fetched the version over the multiplexer.
			if (!isMultiplexed)
				commVersion = new TBReqCommvers(this).getCommVersion();

			// if Global MTAID not yet filled, do it now
			synchronized (GlobMtaId.getSemaphore()) {
				if (!GlobMtaId.isInitialized()) {
					try {
						GlobMtaId.init(url.getInetAddress().getAddress(), apln);
					} catch (UnknownHostException e) {
						throw TBException.getTBException(TBErrorConst.UNKNOWN_HOST, url.getHost());
					}
				}
			}

			// set connection to connected state
			dbState = DB_CONN;
		} catch (SQLException e) {
			// close quietly so that the original exception is thrown
			try {
				// Either socket may be null or already closed. Every failure here is swallowed so
				// that e propagates.
				socket.close();
				multiplexerSocket.close();
			} catch (Exception e2) {
				/* ignore */
			}
			throw e;
		} finally {
			// Runs on success and on failure. A multiplexed connection without a transaction gives
			// its socket back here, and the next send reopens it through needConnection.
			freeConnection();
		}
	}

	/**
	 * Sets the Socket-Options for Stream-Write- and Read-Behavior.
	 * 
	 * @param sock_to_set - socket to be set
	 * @exception SocketException - if any socket exception occurs
	 */
	private void setSocketOptions(Socket sock_to_set) throws SocketException {
		// linger on close
		sock_to_set.setSoLinger(SO_LINGER_ENABLED, SO_LINGER);
		// no read timeout
		sock_to_set.setSoTimeout(SO_TIMEOUT);
	}

	/**
	 * If a multiplexer-supported connection was requested, but unused or locked or simply closed, a connection to
	 * Server-DbKernel must be established.
	 * 
	 * @exception SQLException - if any error occurs
	 */
	protected void needConnection() throws SQLException {

		// if a multiplexed Connection is not connected at the moment,
		// try to build one up now
		if (isMultiplexed && !isConnected) {
			// talking with multiplexer
			switchStreams(true);
			// Try to get Port by request RUNCONTEXT
			TBReqRunContext rcReq = new TBReqRunContext(this, "", contextID, tbxTimeout);
			// store internal port in DbState
			internalPort = rcReq.getPort();
			remoteProcessId = rcReq.getPid();

			// re-build socket to valid port address
			// --> hereinafter normal handling of a local non-multiplexed
			// connection
			try {
				url.setPort(internalPort.getValue());
				socket = url.getSocket();
				setSocketOptions(socket);
			} catch (UnknownHostException e) {
				throw TBException.getTBException(TBErrorConst.UNKNOWN_HOST, url.getHost());
			} catch (IOException e) {
				throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e.getMessage());
			}

			// Set before switchStreams, which builds no streams while isConnected is false.
			isConnected = true;
			// pointed to socket
			switchStreams(false);
		}
	}

	/**
	 * For MULTIPLEXED-connections, this method performs a closing / re-integration procedure which enables the
	 * connection for multiplexer-handling again.
	 * 
	 * @exception SQLException - If any error occurs
	 */
	protected void freeConnection() throws SQLException {

		// if multiplexed connection without bound transaction, free connected one
		if (isMultiplexed && isConnected && transaction == null) {
			// freeing process is performed by closing the partner connection
			try {
				// Without a bound transaction, the socket is closed after each exchange. A bound
				// transaction keeps it open until freeTransaction.
				socket.close();
			} catch (IOException e) {
				throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e.getMessage());
			}
			isConnected = false;
		}
	}

	/**
	 * Send method just performs a stream.write.
	 * 
	 * This also checks, if a multiplexed connection is currently disconnected and re-establishes it
	 * for further communication.
	 * 
	 * @param to_send - TBStreamInterface object to stream.
	 * @throws SQLException
	 */
	public void send(TBStreamInterface to_send) throws SQLException {

		// While talking to the multiplexer, traffic uses the multiplexer socket, so no reconnect
		// is attempted.
		try {
			// assure, that a connection(Socket!) is established, if connection
			// is multiplexed and not talking with the multiplexer
			if (!talkingWithMultiplexer)
				needConnection();

			to_send.writeTBStream(outputStream, this);
			// Every request is followed by an error record, matching the framing that receive
			// reads.
			new TBTypeError().writeTBStream(outputStream, this);

			// The stream is buffered, so without flush the request may never leave.
			outputStream.flush();
		} catch (IOException e) {
			throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e.getMessage());
		}

	}

	/**
	 * Reads the answer of a request, surrounded by error records.
	 * 
	 * @param to_receive
	 * @throws SQLException
	 */
	public void receive(TBStreamInterface to_receive) throws SQLException {
		// A response is framed as error record, payload, error record. A nonzero code in either
		// error record ends the read with an exception.
		try {
			TBTypeError error = new TBTypeError();
			error.readTBStream(inputStream, this);
			if (error.getErrorCode() != 0) {

				TBException ex = TBException.getTBServerException(error.getErrorCode(), error.getErrorMessage());
				// Runs before throwing so that a hard error aborts the bound transaction first.
				handleHardError(ex);
				throw ex;
			}
			to_receive.readTBStream(inputStream, this);
			error.readTBStream(inputStream, this);
			if (error.getErrorCode() != 0) {
				TBException ex = TBException.getTBServerException(error.getErrorCode(), error.getErrorMessage());
				handleHardError(ex);
				throw ex;
			}
		} catch (EOFException e) {
			throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, "EOF on communication channel: "
					+ e.getMessage());
		} catch (IOException e) {
			throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e.getMessage());
		} finally {
			// Releases the multiplexed socket after every response, also on error, unless a
			// transaction is bound.
			if (!talkingWithMultiplexer)
				freeConnection();
		}

	}

	/**
	 * Handles a hard TBError that has been send from server. This error forces the TBX-Transaction to go into
	 * TA_ABORT state.
	 * 
	 * @param aReceivedEx
	 */
	private void handleHardError(TBException aReceivedEx) {
		// A negative taid means no transaction is running, so there is nothing to abort.
		if (!aReceivedEx.isHardError() || transaction == null || (transaction.getTaid() < 0))
			return;

		int currentTA = transaction.getTaid();
		// call for TA_ABORT
		try {
			transaction.abortTBX();
		} catch (SQLException e) {
			// An abort failure is dropped. The caller still throws the server error.
			return;
		} finally {
			mLog.println("The following Error is raised only internally:");
			// Built for the log only and not thrown.
			TBException.getTBException(TBErrorConst.TBX_AT, Integer.toString(currentTA));
		}
	}

	/**
	 * This method switches input- and output streams, attached to the multiplexer socket or to internal socket. To
	 * keep track of this, the boolean-variable talkingWithMultiplexer is set. provides a buffered stream
	 */
	private void switchStreams(boolean multiplexer) throws SQLException {

		try {
			// New streams are created on every switch, so switch only between complete exchanges.
			// Bytes still buffered in the old input stream are lost.
			if (multiplexer) {
				// multiplexed connection sends through multiplexer
				outputStream = new DataOutputStream(new BufferedOutputStream(multiplexerSocket.getOutputStream(),
						SO_SNDBUF));
				inputStream = new DataInputStream(new BufferedInputStream(multiplexerSocket.getInputStream(),
						SO_RCVBUF));
			} else {
				if (isConnected) { // no streams on a closed socket
					outputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), SO_SNDBUF));
					inputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream(), SO_RCVBUF));
				}
			}
		} catch (IOException e) {
			throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e.getMessage());
		}
		// Set even when no streams were built, so send and receive follow the chosen side.
		talkingWithMultiplexer = multiplexer;

	}

	/**
	 * Getter for private Variable commVersion, which contains the communication version agreed with the server
	 * 
	 * @return the version number
	 */
	public int getCommVersion() {
		return commVersion;
	}

	/**
	 * Getter - the database state
	 * 
	 * @return current state
	 */
	public int getDbState() throws SQLException {
		return dbState;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see peltanex.tbx.TBXConnectionIf#login(java.lang.String, java.lang.String)
	 */
	public void login(String user, String password) throws SQLException {
		if (dbState == DB_CONTACTED) {
			throw new TBException(TBErrorConst.ILL_DB_ID);
		}
		// A bound transaction with a taid of 0 or more is still running, and login is refused
		// then.
		if ((transaction != null) && (transaction.getTaid() >= 0)) {
			throw TBException.getTBException(TBErrorConst.TA_OPEN, new String[] {
					Integer.toString(transaction.getTaid()) + " (login) ", getUrl().getUrl() });
		}
		// Non-single connections need the global application id, which the first successful
		// connection sets.
		if (!isSingle() && GlobMtaId.getGlobMtaId().getApId() == 0)
			throw new TBException(TBErrorConst.MU_LOCK);

		// Each login gets a fresh sequence number in the shared id.
		GlobMtaId.updateMtaLn();

		new TBReqLogin(this, user, password, GlobMtaId.getGlobMtaId());
		dbState = DB_LOGGED;
	}

	/**
	 * Tests whether the connection is logged in.
	 * 
	 * @throws SQLException - if not logged in
	 */
	public void testLogged() throws SQLException {
		if (dbState != DB_LOGGED) {
			throw TBException.getTBException(TBErrorConst.NOT_LOGGED, url.getUrl());
		}
	}

	/**
	 * Bind the transactions to the connection.
	 * 
	 * @param transaction transaction to bind to connection
	 * @exception SQLException
	 */
	public synchronized void bindTransaction(TBXJavaTransaction transaction) throws SQLException {
		if ((this.transaction != null)) {
			// Rebinding the same taid, or replacing a bound transaction whose taid is negative, is
			// allowed.
			if ((this.transaction.getTaid() != transaction.getTaid()) && this.transaction.getTaid() >= 0)
				throw TBException.getTBException(TBErrorConst.TA_OPEN, new String[] {
						Integer.toString(this.transaction.getTaid()) + " (bindTransaction) ", url.getUrl() });
		}
		this.transaction = transaction;
	}

	/**
	 * Frees the transaction from the connection.
	 * 
	 * @param transaction transaction to be removed from connection; should be the current transaction that is bound to
	 *            this connection.
	 * @exception SQLException
	 */
	public void freeTransaction(TBXJavaTransaction transaction) throws SQLException {
		if (this.transaction != null) {
			// Matching is by taid only. With nothing bound, this method does nothing.
			if ((this.transaction.getTaid() != transaction.getTaid()) && this.transaction.getTaid() >= 0)
				throw TBException.getTBException(TBErrorConst.TA_OPEN, new String[] {
						Integer.toString(this.transaction.getTaid()) + " (freeTransaction) ", url.getUrl() });
			this.transaction = null;
			/* null until next transaction bind */
			freeConnection();
		}
	}

	/**
	 * This getter returns the transaction that is currently bound to this life connection. It returns always the last
	 * transaction that was stored by bindTransaction.
	 * 
	 * @return last transaction bound
	 * @throws SQLException
	 */
	public TBXJavaTransaction getBoundTransaction() throws SQLException {
		if (transaction == null) {
			throw TBException.getTBException(TBErrorConst.CON_HAS_NO_TA, url.getUrl());
		}
		return transaction;
	}

	/**
	 * closes the connection
	 * 
	 * @exception SQLException
	 *                if Transaction has error
	 */
	public void close() throws SQLException {
		if (dbState == DB_CONTACTED) {
			throw new TBException(TBErrorConst.ILL_DB_ID);
		}
		if ((transaction != null) && (transaction.getTaid() >= 0)) {
			throw TBException.getTBException(TBErrorConst.TA_OPEN, new String[] {
					Integer.toString(transaction.getTaid()) + "(close)", url.getDatabase() });
		}
		if (dbState == DB_KILLED) {
			return;
		}

		try {
			try {
				// Disconnects before closing the socket. For commVersion 3 or below, a failing
				// disconnect is ignored.
				new TBReqDconn(this);
			} catch (SQLException dex) {
				// disconnect errors are only raised for comm versions above 3
				if (getCommVersion() > 3) {
					throw dex;
				}
			}

			// Try to close the socket
			try {
				socket.close();

				isConnected = false;
			} catch (IOException e2) {
				throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e2.getMessage());
			}
			if (isMultiplexed) {
				// talkingWithMultiplexer becomes true, so send skips needConnection and
				// TBReqDelAppl goes to the multiplexer without reopening the closed socket.
				switchStreams(true);
				new TBReqDelAppl(this);

				try {
					multiplexerSocket.close();
				} catch (IOException e2) {
					throw TBException.getTBException(TBErrorConst.TBX_CONNECTION_IO, e2.getMessage());
				}
			}
		}
		// reset the state in any case
		finally {
			// The state resets to 1 even if a step above threw.
			dbState = DB_DCONN;
		}
	}

	/**
	 * Performs a Timestamp-TBCommand on Database.
	 * 
	 * @return a timestamp TBType
	 */
	public TBTypeTs getTimestamp() throws SQLException {
		if (dbState == DB_CONTACTED) {
			throw new TBException(TBErrorConst.ILL_DB_ID);
		}
		return new TBReqTstmp(this).getTimestamp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see peltanex.tbx.TBXConnectionIf#isSingle()
	 */
	public boolean isSingle() {
		return isSingle;
	}

	/**
	 * Get a quid.
	 */
	public int getQuid() throws SQLException {
		return quids.getId();
	}

	/**
	 * Free a quid.
	 */
	public void freeQuid(int quid) throws SQLException {
		if (!quids.freeId(quid)) {
			throw new TBException(TBErrorConst.ILL_QU_ID, Integer.toString(quid));
		}
	}

	/**
	 * The url of the connection
	 * 
	 * @return URL
	 */
	public TBURL getUrl() throws SQLException {
		return url;
	}

	/**
	 * the version of the database as string
	 * 
	 * @return version string
	 */
	public String getDatabaseVersionString() throws SQLException {
		// Version queries need state 2 or 4.
		if (dbState != DB_LOGGED && dbState != DB_CONN) {
			throw new TBException(TBErrorConst.CONNECTION_CLOSED);
		}

		return new TBReqVersion(this).getVersionString();
	}

	/**
	 * the version of the database
	 * 
	 * @return version
	 */
	public String getDatabaseVersion() throws SQLException {
		if (dbState != DB_LOGGED && dbState != DB_CONN) {
			throw new TBException(TBErrorConst.CONNECTION_CLOSED);
		}

		return new TBReqVersion(this).getVersion();
	}

	public CharEncodingFactory getCharEncodingFactory() {
		return mCharEncodingFactory;
	}
	
}
