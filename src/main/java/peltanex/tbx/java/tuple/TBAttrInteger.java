package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Implements a wrapper class for the TB attribute types that carry an integer value with
 * them without fractions (integer, byte and short values).
 * @see peltanex.tbx.java.tuple.TBAttr
 */
public class TBAttrInteger extends TBAttr {
    private TBObject mValue;

    /**
     * Instantiates a TBAttribute with a JDBC Value from a parameter
     * that holds an initial value for the attribute.
     * @param initalValue initial value for attribute
     * @exception java.sql.SQLException
     */
    public TBAttrInteger(TBObject initalValue)
            throws SQLException {
        mValue = initalValue;
    }
    /**
     * Returns the JDBC-Value-Object of this attribute
     * @return the JDBC-Value-Object of this attribute
     * @exception java.sql.SQLException
     */
    public TBObject getValue()
            throws SQLException {
        return mValue;
    }
    /**
     * TBAttrInteger constructor comment.
     * @param tbxtype int
     * @exception java.sql.SQLException
     */
    public TBAttrInteger(int tbxtype)
            throws SQLException {
        mValue = TypeToClass.getInstance(tbxtype);
    }
    /**
     * TBAttrInteger constructor comment.
     * @param connection TBXJavaConnection
     * @param raw byte[]
     * @param typeId int
     * @exception java.sql.SQLException
     */
    public TBAttrInteger(TBXJavaConnection connection, byte[] raw, int typeId)
            throws SQLException {
        super(connection);
        mValue = TypeToClass.getInstance(typeId);
        // With no bytes, the attribute keeps the default instance for the type and no character
        // encoding is set, because the early return skips the last line.
        if (raw == null || raw.length == 0)
            return;
        int len;
        // Byte width per type: type 5 is 1 byte, type 6 is 2 bytes, and any other type is 4 bytes.
        // The length check below uses this width before any read.
        switch (typeId) {
            case TBConst.TB__TINYINT:
                len = 1;
                break;
            case TBConst.TB__SMALLINT:
                len = 2;
                break;
            default:
                len = 4;
                break;
        }
        if (raw.length < len)
            throw new SQLException("Not enough bytes on Stream for TBAttrInteger");
        // Types other than 1, 5 and 6 pass the 4-byte check but leave the value unset.
        switch (typeId) {
            case TBConst.TB__INTEGER:
                mValue.setInt(readInteger(raw, 0));
                break;
            case TBConst.TB__TINYINT:
                mValue.setByte(raw[0]);
                break;
            case TBConst.TB__SMALLINT:
                mValue.setShort(readShort(raw, 0));
                break;
        }
        mValue.setCharEncoding(connection.getCharEncodingFactory());
    }
    /**
     * Returns the internal byte representation of the value.
     * @exception java.sql.SQLException
     */
    public byte[] getInternalValue()
            throws SQLException {
        byte retval[];
        // A NULL value, or a type other than 1, 5 or 6, is written as a zero-length array.
        if (isNull())
            retval = new byte[0];
        else
            switch (getTBType()) {
                case TBConst.TB__INTEGER:
                    retval = new byte[4];
                    insertInteger(retval, 0, mValue.getInt());
                    break;
                case TBConst.TB__TINYINT:
                    retval = new byte[1];
                    retval[0] = mValue.getByte();
                    break;
                case TBConst.TB__SMALLINT:
                    retval = new byte[2];
                    insertShort(retval, 0, mValue.getShort());
                    break;
                default:
                    retval = new byte[0];
            }
        return retval;
    }
}
