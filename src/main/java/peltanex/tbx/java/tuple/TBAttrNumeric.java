package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBNumeric;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Implements a wrapper class for NUMERIC attributes. 
 * This wrapper class uses the {@link peltanex.tbx.types.TBNumeric}
 * class and can therefore behave like a BigDecimal, but with additional TB specific features.
 * @see peltanex.tbx.java.tuple.TBAttr
 */
public class TBAttrNumeric extends TBAttr {
    private TBNumeric mValue;
    /**
     * getTBType method comment.
     * @exception java.sql.SQLException
     */
    public int getTBType()
            throws SQLException {
        // Fixed at 3, the id TBTuple maps to this class.
        return TBConst.TB__NUMERIC;
    }
    /**
     * Instantiates a TBAttribute with a JDBC Value from a parameter
     * that holds an initial value for the attribute.
     * @param initalValue initial value for attribute
     * @exception java.sql.SQLException
     */
    public TBAttrNumeric(TBNumeric initalValue)
            throws SQLException {
        // A null argument leaves mValue null, so getValue then returns null.
        if (initalValue != null)
            mValue = initalValue;
    }
    /**
     * TBAttrNumeric constructor comment.
     * @param connection TBXJavaConnection
     * @param value byte[]
     */
    public TBAttrNumeric(TBXJavaConnection connection, byte[] value)
            throws SQLException {
        super(connection);
        mValue = new TBNumeric();
        // Without bytes, a default TBNumeric is kept. Any bytes given are taken as a BCD array.
        if (value != null)
            mValue.setBcdArray(value);
        mValue.setCharEncoding(connection.getCharEncodingFactory());
    }
    /**
     * Returns the value of the numeric attribute.
     * @exception java.sql.SQLException
     */
    public TBObject getValue()
            throws SQLException {
        return mValue;
    }
    /**
     * Returns the BCD representation of the value.
     * @exception java.sql.SQLException
     */
    public byte[] getInternalValue()
            throws SQLException {
        // The BCD bytes are what getDataTuple writes for this column.
        return mValue.getBcdArray();
    }
}
