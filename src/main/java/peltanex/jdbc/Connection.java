/*
 * Opens a database session and exposes it through the JDBC Connection interface. The constructor
 * checks the URL, obtains a connection from the supplied object factory, logs in, and only then
 * builds the ConnectionControl that holds transaction and cursor state. Each working JDBC call is
 * logged on entry and on return and is then handed to that ConnectionControl, which is also passed
 * to every Statement, PreparedStatement and DatabaseMetaData created here, so they all share one
 * transaction. Warnings are collected in a queue that package classes fill and getWarnings and
 * clearWarnings read and empty.
 */
package peltanex.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.TBXObjectFactory;
import peltanex.tbx.TBXTransactionIf;
import peltanex.tbx.types.helpers.CharEncodingFactory;

public class Connection implements java.sql.Connection {

    /**
     * Logging sink shared with ConnectionControl and every object created here, which log call
     * arguments on entry and results on return through it.
     */
    private TBJDBCLog mLog;

    private TBXConnectionIf connection = null;
    private TBXTransactionIf transaction = null;
    private TBXObjectFactory layer = null;
    private boolean readOnlyDB = false;
    private boolean autoCommit = true;
    /**
     * Set only after login succeeds, so if the constructor throws, no caller ever sees an instance
     * whose control is missing.
     */
    protected ConnectionControl connectionControl;
    /**
     * Package classes reach this queue through getWarningQueue; getWarnings returns what they
     * added until clearWarnings empties it.
     */
    protected SQLWarningQueue mWarningQueue = new SQLWarningQueue();


    /**
     * ConnectionControl's constructor reads the layer connection through this getter, so
     * `connection` must be assigned before that constructor runs.
     */
    protected TBXConnectionIf getTBXConnection() {
        return connection;
    }

    public Connection(String url, Properties props, TBXObjectFactory layer, TBJDBCLog log)
            throws SQLException {
        mLog = log;
        // Credentials and options are replaced by a placeholder string so they never reach the
        // log.
        mLog.logJDBCMethodCall(this, null, new Object[]{url, "{user, password, options hidden}", layer});

        // User and password have no fixed choices in DriverSettings, so getValue returns the raw
        // String, or null if the property is absent.
        String user = (String) DriverSettings.getValue(props,
                DriverSettings.PROP_USER);
        String pwd = (String) DriverSettings.getValue(props,
                DriverSettings.PROP_PASSWORD);
        // The URL is parsed once here, and the same parsed object is handed to the layer when the
        // connection is opened.
        TBURL tburl = new TBURL(url);
        // A non-Peltanex URL is rejected before any connection is opened through the layer.
        if (!tburl.isPeltanex()) {
            throw TBException.getTBException(TBErrorConst.JDBC_INVALID_URL, new String[]{tburl
                    .getUrl()});
        }
        this.layer = layer;
        String charEnc = (String) DriverSettings.getValue(props,
                DriverSettings.PROP_CHARACTER_ENCODING);
        // charEnc may be null, because the characterencoding property has no default value.
        connection = layer.getConnection(tburl, charEnc, mLog);
        try {
            // Login runs before ConnectionControl is built, and building it asks the layer for the
            // first transaction.
            connection.login(user, pwd);
            connectionControl = new ConnectionControl(this, this.layer, user,
                    new CharEncodingFactory(charEnc), mLog
            );
        } catch (SQLException e) {
            // No Connection reaches the caller, so the opened layer connection is closed here.
            try {
                connection.close();
            } catch (SQLException ce) {}
            // The login or setup error is rethrown unchanged; an error from the cleanup close is
            // dropped so that it cannot hide the original one.
            throw e;
        }

        // Autocommitmode has fixed choices, so getValue returns their index as an Integer:
        // "STRICT" (also the default) gives 1, which is DriverSettings.AC_STRICT.
        connectionControl
                .setAutoCommitMode(((Integer) DriverSettings.getValue(props,
                        DriverSettings.PROP_AUTOCOMMITMODE)).intValue());
        // Escapesyntax resolves to an index: "ENABLED", the default, gives 1 (SW_ENABLED) and so
        // true, and "DISABLED" gives 0 and so false.
        connectionControl
                .setDefaultEscapeProcessing(((Integer) DriverSettings.getValue(
                        props, DriverSettings.PROP_ESCAPESYNTAX)).intValue() == DriverSettings.SW_ENABLED);
        mLog.logJDBCReturnValue(this, null, null);
    }

    public synchronized void clearWarnings() throws SQLException {
        mLog.logJDBCMethodCall(this, "clearWarnings", null);
        mWarningQueue.clearWarnings();
        mLog.logJDBCReturnValue(this, "clearWarnings", null);
    }

    ;

    /**
     * The false argument marks an explicit close: pending work is committed when auto-commit is on
     * and is not rolled back when it is off. Closing an already closed connection does nothing.
     */
    public void close() throws SQLException {
        mLog.logJDBCMethodCall(this, "close", null);
        connectionControl.close(false);
        mLog.logJDBCReturnValue(this, "close", null);
    }

    ;

    /**
     * Closes every cursor still open on this connection, commits, and starts a new transaction for
     * later statements.
     */
    public void commit() throws SQLException {
        mLog.logJDBCMethodCall(this, "commit", null);
        connectionControl.commit();
        mLog.logJDBCReturnValue(this, "commit", null);
    }

    ;

    /**
     * Each statement gets the shared control, so its work runs in this connection's current
     * transaction.
     */
    public java.sql.Statement createStatement() throws SQLException {
        mLog.logJDBCMethodCall(this, "createStatement", null);
        Statement st = new Statement(connectionControl, mLog);
        mLog.logJDBCReturnValue(this, "createStatement", st);
        return st;
    }

    ;

    /**
     * Reads the flag kept by ConnectionControl, which setAutoCommit updates.
     */
    public boolean getAutoCommit() throws SQLException {
        mLog.logJDBCMethodCall(this, "getAutoCommit", null);
        boolean ac = connectionControl.getAutoCommit();
        mLog.logJDBCReturnValue(this, "getAutoCommit", new Boolean(ac));
        return ac;
    }

    ;

    public String getCatalog() throws SQLException {
        mLog.logJDBCMethodCall(this, "getCatalog", null);
        mLog.logJDBCReturnValue(this, "getCatalog", null);
        return null;
    }

    ;

    public java.sql.DatabaseMetaData getMetaData() throws SQLException {
        mLog.logJDBCMethodCall(this, "getMetaData", null);
        DatabaseMetaData dmd = new DatabaseMetaData(this, connectionControl, mLog);
        mLog.logJDBCReturnValue(this, "getMetaData", dmd);
        return dmd;
    }

    ;

    /**
     * Derived from the current transaction's consistency; TRANSACTION_NONE is returned if the
     * layer reports a consistency outside the three known ones.
     */
    public int getTransactionIsolation() throws SQLException {
        mLog.logJDBCMethodCall(this, "getTransactionIsolation", null);
        int level = connectionControl.getTransactionIsolation();
        mLog.logJDBCReturnValue(this, "getTransactionIsolation", new Integer(level));
        return level;
    }

    ;

    public SQLWarning getWarnings() throws SQLException {
        mLog.logJDBCMethodCall(this, "getWarnings", null);
        SQLWarning warnings = mWarningQueue.getWarnings();
        mLog.logJDBCReturnValue(this, "getWarnings", warnings);
        return warnings;
    }

    ;

    /**
     * Asks the layer connection for its state, so a close made through ConnectionControl,
     * including the one run by its finalizer, is also reported here.
     */
    public boolean isClosed() throws SQLException {
        mLog.logJDBCMethodCall(this, "isClosed", null);
        boolean closed = connectionControl.isClosed();
        mLog.logJDBCReturnValue(this, "isClosed", new Boolean(closed));
        return closed;
    }

    ;

    /**
     * Reports the flag stored by setReadOnly.
     */
    public boolean isReadOnly() throws SQLException {
        mLog.logJDBCMethodCall(this, "isReadOnly", null);
        mLog.logJDBCReturnValue(this, "isReadOnly", new Boolean(readOnlyDB));
        return readOnlyDB;
    }

    ;

    /**
     * The translation is done entirely by TBNativeSQL and does not use the layer connection.
     */
    public String nativeSQL(String sql) throws SQLException {
        mLog.logJDBCMethodCall(this, "nativeSQL", new Object[]{sql});
        String nativeSql = (new TBNativeSQL(sql)).getNativeSQL();
        mLog.logJDBCReturnValue(this, "nativeSQL", nativeSql);
        return nativeSql;
    }

    ;

    public CallableStatement prepareCall(String sql) throws SQLException {
        mLog.logJDBCMethodCall(this, "prepareCall", new Object[]{sql});
        mLog.logJDBCReturnValue(this, "prepareCall", null);
        return null;
    }

    ;

    /**
     * The SQL text and the shared control go to the new statement, which therefore uses this
     * connection's transaction.
     */
    public java.sql.PreparedStatement prepareStatement(String sql)
            throws SQLException {
        mLog.logJDBCMethodCall(this, "prepareStatement", new Object[]{sql});
        PreparedStatement ps = new PreparedStatement(connectionControl, sql, mLog);
        mLog.logJDBCReturnValue(this, "prepareStatement", ps);
        return ps;
    }

    ;

    /**
     * Throws if the connection is already closed; otherwise it closes open cursors, aborts the
     * transaction and starts a new one.
     */
    public void rollback() throws SQLException {
        mLog.logJDBCMethodCall(this, "rollback", null);
        connectionControl.rollback();
        mLog.logJDBCReturnValue(this, "rollback", null);
    }

    ;

    /**
     * Switching from off to on makes ConnectionControl try a commit right away, so pending work is
     * committed at that point.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        mLog.logJDBCMethodCall(this, "setAutoCommit", new Object[]{new Boolean(autoCommit)});
        connectionControl.setAutoCommit(autoCommit);
        mLog.logJDBCReturnValue(this, "setAutoCommit", null);
    }

    ;

    public void setCatalog(String catalog) throws SQLException {
        mLog.logJDBCMethodCall(this, "setCatalog", new Object[]{catalog});
        mLog.logJDBCReturnValue(this, "setCatalog", null);
    }

    ;

    /**
     * The value is only stored on this object for isReadOnly and is not passed to
     * ConnectionControl.
     */
    public void setReadOnly(boolean readOnly) throws SQLException {
        mLog.logJDBCMethodCall(this, "setReadOnly", new Object[]{new Boolean(readOnly)});
        readOnlyDB = readOnly;
        mLog.logJDBCReturnValue(this, "setReadOnly", null);
    }

    ;

    /**
     * An active transaction is committed before the new consistency is set;
     * TRANSACTION_READ_UNCOMMITTED is treated as TRANSACTION_READ_COMMITTED.
     */
    public void setTransactionIsolation(int level) throws SQLException {
        mLog.logJDBCMethodCall(this, "setTransactionIsolation", new Object[]{new Integer(level)});
        connectionControl.setTransactionIsolation(level);
        mLog.logJDBCReturnValue(this, "setTransactionIsolation", null);
    }

    ;

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return null;

    }

    public Blob createBlob() throws SQLException {

        return null;
    }

    public Clob createClob() throws SQLException {

        return null;
    }

    public NClob createNClob() throws SQLException {

        return null;
    }

    public SQLXML createSQLXML() throws SQLException {

        return null;
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {

        return null;
    }

    public boolean isValid(int timeout) throws SQLException {
        return false;

    }

    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {

    }

    public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException {

    }

    public String getClientInfo(String name) throws SQLException {
        return null;

    }

    public Properties getClientInfo() throws SQLException {
        return null;

    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return null;

    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return null;
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return null;
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return null;
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return null;
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType,
                                              int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return null;

    }

    public CallableStatement prepareCall(String sql, int resultSetType,
                                         int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return null;

    }


    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return null;

    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return null;

    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return null;

    }


    public Savepoint setSavepoint() throws SQLException {
        return null;
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {

    }

    public void rollback(Savepoint savepoint) throws SQLException {

    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {

    }

    public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException {
        return null;
    }

    public void setHoldability(int holdability) throws SQLException {


    }

    public int getHoldability() throws SQLException {
        return 0;
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return null;

    }

    public String getSchema() throws java.sql.SQLException {
        return null;

    }

    public void setSchema(String schema) throws java.sql.SQLException {

    }

    /**
     * Lets statements and other package classes add warnings that callers later read through
     * getWarnings.
     */
    protected SQLWarningQueue getWarningQueue() {
        return mWarningQueue;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    public int getNetworkTimeout() throws SQLException {
        return 0;
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {

    }

    public void abort(Executor executor) throws SQLException {

    }
}
