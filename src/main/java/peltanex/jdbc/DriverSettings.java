/*
 * Describes the six connection properties the driver understands, each with a default and
 * optionally a fixed list of allowed values. getValue looks a property up in the caller's
 * Properties and falls back to the default. It returns the String itself for free-text properties
 * and the Integer index of the matching choice for choice properties, and those indexes line up
 * with the AC_ and SW_ constants. checkRequired and getPropertyInfo walk the same table to reject
 * missing or invalid values and to report which properties were not supplied.
 */
package peltanex.jdbc;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;

/**
 * Manages and interprets Properties.
 */
public class DriverSettings {

    /**
     * Class name returned when the caller supplies no tbxlayer property; Driver instantiates the
     * class by this name.
     */
    public static final String DEFAULT_TBX_LAYER =
            "peltanex.tbx.java.TBXJavaObjectFactory";

    public static final String DEFAULT_ESCAPE_PROC = "ENABLED";

    /**
     * With no default, getValue returns null for characterencoding unless the caller sets it.
     */
    public static final String DEFAULT_CHARACTER_ENCODING = null;

    public static final String DEFAULT_AUTOCOMMIT_MODE = "STRICT";

    /**
     * Positions in allProperties; reordering that array would make these numbers point at other
     * properties.
     */
    protected static final int PROP_USER = 0;
    protected static final int PROP_PASSWORD = 1;
    protected static final int PROP_AUTOCOMMITMODE = 2;
    protected static final int PROP_TBXLAYER = 3;
    protected static final int PROP_ESCAPESYNTAX = 4;
    protected static final int PROP_CHARACTER_ENCODING = 5;

    /**
     * Indexes into the autocommitmode choices: "CURSOR_SENSITIVE" is 0, "STRICT" is 1 and
     * "STRICT_ON_UPDATES" is 2.
     */
    protected static final int AC_CURSOR_SENSITIVE = 0;
    protected static final int AC_STRICT = 1;
    protected static final int AC_STRICT_ON_UPDATES = 2;

    /**
     * Indexes into the escapesyntax choices: "DISABLED" is 0 and "ENABLED" is 1.
     */
    protected static final int SW_DISABLED = 0;
    protected static final int SW_ENABLED = 1;

    /**
     * Each entry's value field holds the default that getValue falls back to.
     */
    private static final DriverPropertyInfo[] allProperties = new
            DriverPropertyInfo[] {
            createProperty("user", "user name", true, null, null),
            createProperty("password", "user password", true, null, null),
            createProperty("autocommitmode", "auto commit mode", false,
                    DEFAULT_AUTOCOMMIT_MODE,
                    new String[] {
                            "CURSOR_SENSITIVE", "STRICT", "STRICT_ON_UPDATES"}),
            createProperty("tbxlayer", "tbx layer class name", false, DEFAULT_TBX_LAYER, null),
            createProperty("escapesyntax", "parsing of escape syntax at " +
                    "startup",
                    false,
                    DEFAULT_ESCAPE_PROC,
                    new String[] {"DISABLED", "ENABLED"}),
            createProperty("characterencoding", "encoding for String " +
                    "conversion",
                    false, DEFAULT_CHARACTER_ENCODING, null)
    };

    private static DriverPropertyInfo createProperty(String key,
            String desc,
            boolean req,
            String defval,
            String[] choices) {
        DriverPropertyInfo dpi = new DriverPropertyInfo(key, null);
        dpi.choices = choices;
        dpi.description = desc;
        dpi.required = req;
        dpi.value = defval;
        return dpi;
    }

    /**
     * Names must match exactly, including case; an unknown or null key gives -1.
     */
    private static int getPropertyPos(String key) {
        if (key == null)
            return -1;
        for (int i = 0; i < allProperties.length; i++) {
            if (allProperties[i].name.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An out-of-range number gives null, which getValue then treats as an unknown key.
     */
    protected static String getPropertyKey(int propNum) {
        return (propNum < 0 || propNum >= allProperties.length
                ? null
                : allProperties[propNum].name);
    }

    protected static Object getValue(Properties sprops, int propNum) throws
            SQLException {
        return getValue(sprops, getPropertyKey(propNum));
    }

    /**
     * Example for "autocommitmode": a supplied "strict_on_updates" matches index 2, a missing
     * value falls back to "STRICT" and gives 1, and "FAST" matches nothing and throws
     * JDBC_INVALID_PROPERTY. An unknown key returns null without reading sprops.
     */
    protected static Object getValue(Properties sprops, String key) throws
            SQLException {
        int pos = getPropertyPos(key);
        if (pos < 0)
            return null;
        String s = sprops.getProperty(key);
        if (s == null)
            s = allProperties[pos].value;
        if (allProperties[pos].choices == null)
            return s;
        String[] ca = allProperties[pos].choices;
        for (int i = 0; i < ca.length; i++) {
            if (ca[i].equalsIgnoreCase(s)) {
                return new Integer(i);
            }
        }
        throw TBException.getTBException(TBErrorConst.JDBC_INVALID_PROPERTY, new String[]{s, key});
    }

    /**
     * Builds a new array one element longer on each call; a null element returns the input
     * unchanged.
     */
    private static DriverPropertyInfo[] addPropertyInfoElem(DriverPropertyInfo[]
            dpsa, DriverPropertyInfo dpi1) {
        if (dpsa == null)
            dpsa = new DriverPropertyInfo[0];
        if (dpi1 == null)
            return dpsa;
        DriverPropertyInfo[] newdpsa = new DriverPropertyInfo[dpsa.length + 1];
        System.arraycopy(dpsa, 0, newdpsa, 0, dpsa.length);
        newdpsa[dpsa.length] = dpi1;
        return newdpsa;
    }

    /**
     * Returns the properties the caller did not supply, after validating any supplied choice
     * values. The entries are copies, so changing them leaves the defaults alone.
     */
    protected static DriverPropertyInfo[] getPropertyInfo(Properties sprops) throws
            SQLException {
        DriverPropertyInfo[] dpia = new DriverPropertyInfo[0];
        for (int i = 0; i < allProperties.length; i++) {
            String val = sprops.getProperty(allProperties[i].name);
            if (allProperties[i].choices != null) {
                // validates the given choice
                getValue(sprops, allProperties[i].name);
            }
            if (val == null) {
                DriverPropertyInfo p = allProperties[i];
                dpia = addPropertyInfoElem(dpia, createProperty(p.name, p.description, p.required, p.value,
                        p.choices == null ? null : p.choices.clone()));
            }
        }
        return dpia;
    }

    /**
     * Only user and password are required and neither has a default, so a missing one throws with
     * "<null>" as the value. Every choice property is also validated along the way.
     */
    protected static void checkRequired(Properties sprops) throws SQLException {
        for (int i = 0; i < allProperties.length; i++) {
            Object o = getValue(sprops, i);
            if (o == null && allProperties[i].required)
                throw TBException.getTBException(TBErrorConst.JDBC_INVALID_PROPERTY,
                        new String[]{"<null>", getPropertyKey(i)});
        }
    }

}
