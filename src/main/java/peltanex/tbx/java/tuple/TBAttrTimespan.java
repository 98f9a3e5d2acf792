package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBTimespan;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Implements a wrapper class for TIMESPAN attributes. 
 * This wrapper class uses the {@link peltanex.tbx.types.TBTimespan} class.
 * @see peltanex.tbx.java.tuple.TBAttr
 * @see peltanex.tbx.types.TBTimespan
 */
public class TBAttrTimespan extends TBAttr {
    /**
     * Starts with an instance so that getValue never returns null, even after the no-argument
     * constructor or a null argument.
     */
    private TBTimespan value = new TBTimespan();

    public TBAttrTimespan() {
    }
    public TBAttrTimespan(TBTimespan initalValue) {
        if (initalValue == null)
            return;
        value = initalValue;
    }
    /**
     * Returns the value of the timespan
     * @return the value of the timespan
     * @exception java.sql.SQLException
     */
    public TBObject getValue()
            throws SQLException {
        return value;
    }
    /**
     * TBAttrTimespan constructor comment.
     * @param connection TBXJavaConnection
     * @param raw byte[]
     */
    public TBAttrTimespan(TBXJavaConnection connection, byte[] raw)
            throws SQLException {
        super(connection);
        // Empty or absent bytes keep the default timespan without a character encoding.
        if (raw == null || raw.length == 0)
            return;
        int qual;
        int val[] = new int[7];
        // Layout: a 4-byte qualifier, then up to seven 4-byte values. For example, 20 bytes give
        // the qualifier plus four values, and val[4..6] stay 0. Bytes past the last full 4-byte
        // value are ignored.
        qual = readInteger(raw, 0);
        for (int i = 0; i < (raw.length - 4) / 4 && i < 7; ++i)
            val[i] = readInteger(raw, 4 + i * 4);
        value = new TBTimespan(qual, val);
        value.setCharEncoding(connection.getCharEncodingFactory());
    }
    /**
     * Returns the internal byte representation: the qualifier followed by seven values.
     * @exception java.sql.SQLException
     */
    public byte[] getInternalValue()
            throws SQLException {
        if (isNull())
            return new byte[0];
        // Always 32 bytes: 4 for the qualifier plus 7 × 4 for the values.
        byte retval[] = new byte[32];
        insertInteger(retval, 0, value.getQual());
        int val[] = value.getVal();
        for (int i = 0; i < 7; ++i)
            insertInteger(retval, 4 + i * 4, val[i]);
        return retval;
    }
}
