package peltanex.jdbc;

import java.lang.reflect.Method;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXObjectFactory;

/**
 * Registers itself with DriverManager in the static initializer, so loading this class is enough
 * to make it usable.
 */
public class Driver implements java.sql.Driver {

    private TBJDBCLog mLog = new TBJDBCLog();

    public Driver() {

    }

    public boolean acceptsURL(String url) throws SQLException {
        mLog.logJDBCMethodCall(this, "acceptsURL", new Object[]{url});
        TBURL tburl = new TBURL(url);
        boolean acc = tburl.isPeltanex();
        mLog.logJDBCReturnValue(this, "acceptsURL", new Boolean(acc));
        return acc;
    }

    /**
     * Always throws. The catch blocks below rely on that, so the layer is set whenever Connection
     * is constructed.
     */
    private void throwLayerException(String layerName, String detail)
            throws SQLException {
        throw TBException.getTBException(TBErrorConst.JDBC_LOAD_TBX_LAYER, new String[]{layerName, detail});
    }

    /**
     * The connection logs through this driver's own log instance.
     */
    public java.sql.Connection connect(String url, Properties info)
            throws SQLException {
        return connect(url, info, mLog);
    }

    /**
     * Opens a connection using the given logging facility.
     *
     * @param url JDBC URL of the database
     * @param info Properties used for initial connection.
     * @param log   an instance to the logging facility.
     * @return Connection, or null when the URL is not a PeltaNex URL
     * @throws SQLException when
     *                      <p><ul>
     *                      <li>the parameters are erroneous,</li>
     *                      <li>the TBX layer class can not be loaded, or</li>
     *                      <li>the connect process fails.</li>
     *                      </ul></p>
     */
    public java.sql.Connection connect(String url, Properties info, TBJDBCLog log) throws SQLException {
        mLog.logJDBCMethodCall(this, "connect", new Object[]{url, "{Properties hidden}"});
        // A URL of another driver is not ours to open; DriverManager then asks the next driver.
        if (!new TBURL(url).isPeltanex())
            return null;
        // Missing user or password, and invalid choice values, fail here before any layer class is
        // loaded.
        DriverSettings.checkRequired(info);
        String layerClass = (String) DriverSettings.getValue(info, DriverSettings.PROP_TBXLAYER);

        TBXObjectFactory layer = null;

        try {
            // the TBX layer is loaded by its class name
            layer = (TBXObjectFactory) Class.forName(layerClass).newInstance();
        } catch (ClassCastException cce) {
            throwLayerException(layerClass, "this is not a valid tbx layer");
        } catch (java.lang.ClassNotFoundException ex) {
            throwLayerException(layerClass, "class not found in class path");
        } catch (Exception e) {
            throwLayerException(layerClass, e.toString());
        }

        Connection con = new Connection(url, info, layer, log);
        mLog.logJDBCReturnValue(this, "connect", con);
        return con;
    }

    public int getMajorVersion() {
        mLog.logJDBCMethodCall(this, "getMajorVersion", null);
        int vers = Version.getMajorVersion();
        mLog.logJDBCReturnValue(this, "getMajorVersion", new Integer(vers));
        return vers;
    }

    ;

    public int getMinorVersion() {
        mLog.logJDBCMethodCall(this, "getMinorVersion", null);
        int vers = Version.getMinorVersion();
        mLog.logJDBCReturnValue(this, "getMinorVersion", new Integer(vers));
        return vers;
    }

    ;

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
            throws SQLException {
        mLog.logJDBCMethodCall(this, "getPropertyInfo", new Object[]{url, "{Properties hidden}"});
        DriverPropertyInfo[] dpi = DriverSettings.getPropertyInfo(info);
        mLog.logJDBCReturnValue(this, "getPropertyInfo", new Object[]{"Properties hidden"});
        return dpi;
    }

    public boolean jdbcCompliant() {
        mLog.logJDBCMethodCall(this, "jdbcCompliant", null);
        mLog.logJDBCReturnValue(this, "jdbcCompliant", new Boolean(false));
        return false;
    }

    public Logger getParentLogger() {
        return null;
    }

    /**
     * Prints the versions of the driver and of the standard extension.
     *
     * @param args String[]
     * @throws Exception if the version of the standard extension can not be queried
     */
    public static void main(String[] args) throws Exception {

        System.out.println("PeltaNex JDBC Driver");
        System.out.println("Driver: " + Version.getVersionString());
        String stdx;
        try {
            // The standard extension is looked up by reflection so the driver runs without it.
            // Only ClassNotFoundException is handled, and other reflection failures propagate out
            // of main.
            Class c = Class.forName("peltanex.jdbcx.Version");
            Method m = c.getMethod("getVersionString");
            stdx = (String) m.invoke(null);
        } catch (ClassNotFoundException ex) {
            stdx = "not installed";
        }
        System.out.println("Standard extension: " + stdx);
    }

    static {
        try {
            // A registration failure is printed rather than thrown, so class loading still
            // succeeds.
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e)  {
                   e.printStackTrace();
        }
    }
}
