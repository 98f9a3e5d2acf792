package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.helpers.TBObject;

/**
 * The interface TBAttribute handles the input and output 
 * of single attributes of a TB Tuple.
 */
public interface TBAttribute {
    /**
     * Returns the PeltaNex-Type of the Attribute.
     * @return the PeltaNex-Type of the Attribute.
     * @exception java.sql.SQLException
     */
    int getTBType()
            throws SQLException;
    /**
     * Returns the internal value of this attribute
     * that can be sent as a byte stream back to TB
     */
    byte[] getInternalValue()
            throws SQLException;
    /**
     * Returns the value of the attribute. 
     * @return a JDBC-Object holding the value
     * @exception java.sql.SQLException
     */
    TBObject getValue()
            throws SQLException;
    /**
     * Returns true if this attribute is the NULL Attribute and
     * therefore does not carry a value (NULL).
     * @return true if this Attribute is the NULL Attribute
     * @exception java.sql.SQLException
     */
    boolean isNull()
            throws SQLException;

    /**
     * The value and type-id constructors of the attribute classes get no connection, so this lets
     * one be attached afterwards.
     */
    public void setConnection(TBXJavaConnection javaConnection);
}
