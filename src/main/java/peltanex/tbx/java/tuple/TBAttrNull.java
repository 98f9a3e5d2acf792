package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Implements a wrapper class for attributes with no given value. 
 * The difference to TBAttrUndef is that this attribute
 * actually exists within a Tuple, it only has no value.
 * This can be realized by setting the attribute to NULL in the specific TB-Column in 
 * the database.
 * @see peltanex.tbx.java.tuple.TBAttr
 * @see peltanex.tbx.java.tuple.TBAttrUndef
 */
public class TBAttrNull extends TBAttr {
    private TBObject mValue;

    /**
     * The stream constructor keeps this default of 15; the int constructor replaces it with the
     * given type.
     */
    private int peltanexType = TBConst.TB__NULLTYP;
    /**
     * TBAttrNull constructor comment.
     * @param tbxType int
     * @exception java.sql.SQLException
     */
    public TBAttrNull(int tbxType)
            throws SQLException {
        peltanexType = tbxType;
        mValue = TypeToClass.getInstance(peltanexType);
    }
    /**
     * TBAttrNull constructor comment.
     * @param connection TBXJavaConnection
     * @param value byte[]
     */
    public TBAttrNull(TBXJavaConnection connection, byte[] value)
            throws SQLException {
        super(connection);
        // The bytes passed in are not read, because a NULL attribute has no data on the stream.
        mValue = TypeToClass.getInstance(peltanexType);
        mValue.setCharEncoding(connection.getCharEncodingFactory());
    }
    /**
     * Returns an empty byte array.
     */
    public byte[] getInternalValue() {
        // NULL has no bytes. getDataTuple then moves its address up to the next column's address,
        // giving it zero length.
        return new byte[0];
    }
    /**
     * getTBType method comment.
     */
    public int getTBType() {
        return peltanexType;
    }
    /**
     * Returns the NULL Attribute
     * @return the NULL Attribute
     */
    public TBObject getValue() {
        return mValue;
    }
}
