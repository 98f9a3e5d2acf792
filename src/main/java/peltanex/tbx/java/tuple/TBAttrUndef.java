package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Implements a wrapper class for attributes that are not defined.
 * Undef means that there is no attribute, NULL means that
 * there is a attribute, but NULL as value. 
 * If you should try to get this Attribute's value
 * or its internal value, an Exception will be raised.
 * @see peltanex.tbx.java.tuple.TBAttr
 */
public class TBAttrUndef extends TBAttr {
    /**
     * getTBType method comment.
     */
    public int getTBType() {
        // Type 0 marks an attribute that does not exist. TBTuple creates one for any type id it
        // does not know.
        return TBConst.TB__UNDEFTYPE;
    }
    /**
     * @exception java.sql.SQLException
     */
    public TBObject getValue()
            throws SQLException {
        // Both accessors throw error 30035, so an undefined attribute can be neither read nor
        // serialized.
        throw new TBException(TBErrorConst.TBX_UNDEFTYPE);
    }
    /**
     * @exception java.sql.SQLException
     */
    public byte[] getInternalValue()
            throws SQLException {
        throw new TBException(TBErrorConst.TBX_UNDEFTYPE);
    }
}
