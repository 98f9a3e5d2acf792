/*
 * Holds the state shared by one JDBC connection and every statement made from it: the layer
 * connection, the current transaction, the open cursors with their optional names, and the
 * auto-commit flag and mode. Every commit or rollback first closes all registered cursors, then
 * ends the layer transaction and replaces it with a new one from the factory, so the transaction
 * field always refers to the one in use. Statements register cursors with addCursor and unregister
 * them with removeCursor, and the number left open decides whether tryAutoCommit commits when the
 * mode is cursor sensitive. Closing the connection commits or rolls back according to auto-commit
 * and whether the close was explicit.
 */
package peltanex.jdbc;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXObjectFactory;
import peltanex.tbx.TBXTransactionIf;
import peltanex.tbx.types.helpers.CharEncodingFactory;

public class ConnectionControl {

    private TBXConnectionIf connection = null;
    private TBXTransactionIf transaction = null;
    private TBXObjectFactory layer = null;
    private String user;
    /**
     * Each element is an Object[2] of {cursor, name or null}; every access locks on this vector.
     */
    private Vector openCursors = new Vector();
    /**
     * Holds one of the DriverSettings.AC_ values; it stays 0 (AC_CURSOR_SENSITIVE) until
     * Connection sets it just after construction.
     */
    private int autoCommitMode;
    private boolean escapeProcessing = true;

    private Connection mJDBCConnection = null;
    private CharEncodingFactory mCharEncodingFactory;
    private TBJDBCLog mLog;
    private Hashtable usedCursorNames = new Hashtable();

    /**
     * The JDBC auto-commit switch, separate from autoCommitMode, which only decides how
     * aggressively commits happen while the switch is on.
     */
    private boolean autoCommitEnabled = true;

    /**
     * Operation kinds passed to tryAutoCommit; of these, only CMT_UPDATEQUERY changes the outcome,
     * and only under AC_STRICT_ON_UPDATES.
     */
    protected static final int CMT_ADMINISTRATIVE = 0;
    protected static final int CMT_METADATAQUERY = 1;
    protected static final int CMT_SELECTQUERY = 2;
    protected static final int CMT_UPDATEQUERY = 3;
    protected static final int CMT_CLOSECURSOR = 4;

    /**
     * Requires jdbcConnection to already hold its layer connection; the first transaction is
     * fetched from the factory here.
     */
    public ConnectionControl(Connection jdbcConnection, TBXObjectFactory layer,
                             String user, CharEncodingFactory charEncoding, TBJDBCLog log
    )
            throws SQLException {
        mLog = log;
        mCharEncodingFactory = charEncoding;
        mJDBCConnection = jdbcConnection;
        connection = jdbcConnection.getTBXConnection();
        this.layer = layer;
        this.user = user;
        transaction = layer.getTransaction(mLog);
    }

    protected Connection getJDBCConnection() {
        return mJDBCConnection;
    }

    protected CharEncodingFactory getCharEncodingFactory() {
        return mCharEncodingFactory;
    }

    protected void setAutoCommitMode(int acm) {
        autoCommitMode = acm;
    }

    protected void setDefaultEscapeProcessing(boolean ep) {
        escapeProcessing = ep;
    }

    protected boolean getDefaultEscapeProcessing() {
        return escapeProcessing;
    }

    protected TBXTransactionIf getTransaction() throws SQLException {
        return transaction;
    }

    protected TBXConnectionIf getConnection() throws SQLException {
        return connection;
    }

    protected TBXObjectFactory getObjectFactory() throws SQLException {
        return layer;
    }

    /**
     * When turning auto-commit on from off, the flag is set before tryAutoCommit runs so that the
     * attempt sees it enabled and commits pending work. CMT_ADMINISTRATIVE counts as a non-update.
     * Every other change only stores the flag.
     */
    protected void setAutoCommit(boolean autoCommit) throws SQLException {
        if (!autoCommitEnabled && autoCommit) {
            autoCommitEnabled = autoCommit;
            tryAutoCommit(CMT_ADMINISTRATIVE);
        }
        autoCommitEnabled = autoCommit;
    }

    protected boolean getAutoCommit() throws SQLException {
        return autoCommitEnabled;
    }

    /**
     * Commits only when auto-commit is on and the transaction is either aborted, or active with
     * the commit forced or no cursors open. Example: with AC_CURSOR_SENSITIVE, an active
     * transaction and 2 open cursors, nothing happens; once both are removed, the next call
     * commits. With AC_STRICT the commit is forced and closes the open cursors.
     */
    protected void tryAutoCommit(int cmt) throws SQLException {
        boolean force = (autoCommitMode == DriverSettings.AC_STRICT) ||
                (autoCommitMode == DriverSettings.AC_STRICT_ON_UPDATES &&
                        cmt == CMT_UPDATEQUERY);
        // transaction state 32: aborted, 4: open with pending work
        boolean aborted = (transaction.getTaState() == TBXTransactionIf.TA_ABORTED
                && transaction.isTBXAborted());
        if (autoCommitEnabled &&
                (aborted ||
                        (transaction.getTaState() == TBXTransactionIf.TA_ACTIVE && (force ||
                                openCursors.size() == 0)))) {
            commit();
        }
    }

    /**
     * Because of the finally block the layer commit runs even if closing a cursor throws. If the
     * commit itself throws, the old transaction is kept and no new one is fetched.
     */
    protected void commit() throws SQLException {
        try {
            closeAllOpenCursors();
        } finally {
            transaction.commit();
        }
        transaction = layer.getTransaction(mLog);
    }

    protected void rollback() throws SQLException {
        if (isClosed()) {
            throw new TBException(TBErrorConst.CONNECTION_CLOSED);
        }
        try {
            closeAllOpenCursors();
        } finally {
            transaction.abort();
        }
        transaction = layer.getTransaction(mLog);
    }

    /**
     * If one cursor's close throws, the loop stops and that cursor and the ones before it stay
     * registered.
     */
    private void closeAllOpenCursors() throws SQLException {
        synchronized (openCursors) {
            // walk backwards because removeCursor shrinks the list
            for (int i = openCursors.size() - 1; i >= 0; i--) {
                TBXCursorIf tbxci = (TBXCursorIf) ((Object[]) openCursors
                        .elementAt(i))[0];
                tbxci.close(false);
                removeCursor(tbxci);
            }
        }
    }

    /**
     * implicitly is true only when called from finalize; in that case uncommitted work is rolled
     * back when auto-commit is off. The finally block closes the layer connection even when the
     * commit or rollback throws.
     */
    protected void close(boolean implicitly) throws SQLException {
        if (!isClosed()) {
            try {
                if (getAutoCommit()) {
                    commit();
                } else {
                    if (implicitly)
                        rollback();
                }
            } finally {
                connection.close();
            }
        }
    }

    protected boolean isClosed() throws SQLException {
        // database state 1: not connected
        return connection.getDbState() == TBXConnectionIf.DB_DCONN;
    }

    /**
     * A null or empty name never conflicts. Names are compared without regard to case, so
     * registering "C1" while "c1" is open throws JDBC_CURSOR_NAME_USED.
     */
    protected void addCursor(TBXCursorIf tbxci, String cursorName)
            throws SQLException {
        synchronized (openCursors) {
            if (cursorName == null || cursorName.equals("")
                    || getCursorByName(cursorName, false) == null) {
                openCursors.addElement(new Object[]{tbxci, cursorName});
            } else {
                throw TBException.getTBException(TBErrorConst.JDBC_CURSOR_NAME_USED, new String[]{cursorName});
            }
        }
    }

    /**
     * Returns the index of the first entry whose name matches, ignoring case, or -1 if none does;
     * unnamed entries are skipped. The lock is re-entrant, so callers that already hold it can
     * call this.
     */
    private int getCursorPos(String cursorName) {
        synchronized (openCursors) {
            for (int i = 0; i < openCursors.size(); i++) {
                String name = (String) ((Object[]) openCursors.elementAt(i))[1];
                if (name != null && name.equalsIgnoreCase(cursorName)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * When throwIfNotExists is false, a missing name gives null; addCursor relies on this to find
     * free names.
     */
    protected TBXCursorIf getCursorByName(String cursorName,
                                          boolean throwIfNotExists) throws SQLException {
        synchronized (openCursors) {
            int i = getCursorPos(cursorName);
            if (i == -1) {
                if (throwIfNotExists) {
                    throw TBException.getTBException(TBErrorConst.JDBC_CURSOR_NAME_UNKNOWN, new String[]{cursorName});
                }
                return null;
            }
            return (TBXCursorIf) ((Object[]) openCursors.elementAt(i))[0];
        }
    }

    /**
     * Matches by identity and removes only the first matching entry; a cursor that is not
     * registered is ignored.
     */
    protected void removeCursor(TBXCursorIf tbxci) throws SQLException {
        synchronized (openCursors) {
            for (int i = 0; i < openCursors.size(); i++) {
                if ((TBXCursorIf) ((Object[]) openCursors.elementAt(i))[0] == tbxci) {
                    openCursors.removeElementAt(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns the empty string when the layer connection has no URL.
     */
    protected String getURL() throws SQLException {
        TBURL url = connection.getUrl();
        return (url != null ? url.getUrl() : "");
    }

    protected String getUserName() throws SQLException {
        return this.user;
    }

    /**
     * Committing first means the new consistency is set on a fresh transaction. Any level other
     * than the three known ones gets CONS_3, the same as TRANSACTION_SERIALIZABLE.
     */
    protected void setTransactionIsolation(int level) throws SQLException {
        if (transaction.getTaState() == TBXTransactionIf.TA_ACTIVE) {
            commit();
        }
        if (level == Connection.TRANSACTION_READ_UNCOMMITTED) {
            level = Connection.TRANSACTION_READ_COMMITTED;
        }
        switch (level) {
            case Connection.TRANSACTION_READ_COMMITTED: {
                transaction.setConsistency(TBXTransactionIf.CONS_1);
                break;
            }
            case Connection.TRANSACTION_REPEATABLE_READ: {
                transaction.setConsistency(TBXTransactionIf.CONS_2);
                break;
            }
            case Connection.TRANSACTION_SERIALIZABLE: {
                transaction.setConsistency(TBXTransactionIf.CONS_3);
                break;
            }
            default: {
                transaction.setConsistency(TBXTransactionIf.CONS_3);
            }
        }
    }

    public int getTransactionIsolation() throws SQLException {
        int consistency = transaction.getConsistency();
        int level = Connection.TRANSACTION_NONE;
        switch (consistency) {

            case TBXTransactionIf.CONS_1: {
                level = Connection.TRANSACTION_READ_COMMITTED;
                break;
            }
            case TBXTransactionIf.CONS_2: {
                level = Connection.TRANSACTION_REPEATABLE_READ;
                break;
            }
            case TBXTransactionIf.CONS_3: {
                level = Connection.TRANSACTION_SERIALIZABLE;
                break;
            }

        }
        return level;
    }

    /**
     * Passes true so that, when auto-commit is off, uncommitted work is rolled back rather than
     * left to the layer close.
     */
    protected void finalize() throws Throwable {
        mLog.logJDBCMethodCall(this, "finalize", null);
        close(true);
        mLog.logJDBCReturnValue(this, "finalize", null);
    }
}
