/*
 * Stores a type code and five size attributes as an immutable TSpec, narrowing each attribute to
 * short when it is constructed.
 */
package peltanex.jdbc;

import peltanex.tbx.types.helpers.TSpec;

public class JDBCTSpec implements TSpec {
    private short mLowf;
    private short mHighf;
    private short mPrecision;
    private short mScale;
    private short mStrPrec;
    private int mType;

    /**
     * The casts to short wrap values outside the short range; for example, a precision of 40000 is
     * stored as -25536.
     */
    public JDBCTSpec(int type, int lowf, int highf, int precision, int scale, int strPrec) {
        mType = type;
        mLowf = (short) lowf;
        mHighf = (short) highf;
        mPrecision = (short) precision;
        mScale = (short) scale;
        mStrPrec = (short) strPrec;
    }

    public short getLowf() {
        return mLowf;
    }

    public short getHighf() {
        return mHighf;
    }

    public short getPrecision() {
        return mPrecision;
    }

    public short getScale() {
        return mScale;
    }

    public short getStrPrec() {
        return mStrPrec;
    }

    public int getType() {
        return mType;
    }

}
