/*
 * Keeps a list of TBTypeMd entries in a Vector and streams it as an int count followed by each
 * entry in order. readTBStream clears the list before refilling it, so one instance can be reused
 * for several reads. merge adds entries from another list without adding ones this list already
 * contains.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeMl extends Vector implements TBStreamInterface, TBType {
    public TBTypeMl() {
        // Starts with no capacity and grows by one slot at a time.
        super(0, 1);
    }

    /**
     * TBTypeMd defines no equals, so contains matches by identity, and two distinct entries with
     * equal values are both kept.
     */
    public void merge(TBTypeMl tbtypeMl) {
        for (int i = 0; i < tbtypeMl.size(); i++) {
            if (!contains(tbtypeMl.elementAt(i))) {
                addElement(tbtypeMl.elementAt(i));
            }
        }
    }

    public String getLogString(TBXJavaConnection conn) {
        int i = 0;
        String ret = "Ml(";
        ret = ret.concat(new TBInteger(size()).getLogString(conn));
        ret = ret.concat(", ");
        while (i < size()) {
            // Each element is cast to TBTypeMd, so an element of any other type fails here with a
            // ClassCastException.
            ret = ret.concat(((TBTypeMd) elementAt(i)).getLogString(conn));
            i++;
            if (i < size()) {
                ret = ret.concat(", ");
            }
        }
        return ret.concat(")");
    }

    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        // Clearing first keeps entries from an earlier read from staying in front of the new ones.
        removeAllElements();
        TBInteger count = new TBInteger();
        count.readTBStream(in, conn);
        // A negative count leaves the capacity unchanged, and the loop then runs zero times.
        ensureCapacity(count.getValue());
        for (int i = 0; i < count.getValue(); i++) {
            TBTypeMd entry = new TBTypeMd();
            entry.readTBStream(in, conn);
            addElement(entry);
        }
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        TBInteger count = new TBInteger(size());
        count.writeTBStream(out, conn);
        for (int i = 0; i < count.getValue(); i++) {
            ((TBTypeMd) elementAt(i)).writeTBStream(out, conn);
        }
    }
}
