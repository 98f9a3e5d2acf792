/*
 * Describes a query result: its id, query type, updatable flag, and the count and descriptions of
 * its attributes (TBTypeF), plus the count and descriptions of its parameters (TBTypeP) for comm
 * versions above 0. readTBStream reads the counts first and then that many entries, rebuilding
 * both Vectors, while writeTBStream writes the same layout from the stored fields. The
 * QueryDescriptor getters read those Vectors with 1-based indexes; eod is not part of the stream
 * layout.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TSpec;

public class TBTypeQd implements TBStreamInterface, TBType, QueryDescriptor {
    int queryId;
    short eod;
    short qtype;
    short updatable;
    short qattrNo;
    /**
     * Stays 0 for comm version 0, where no parameter data is on the wire.
     */
    short paramNo = (short) 0;
    /**
     * Holds TBTypeF entries, one per attribute; index 0 holds attribute 1.
     */
    Vector field = new Vector(0, 1);
    /**
     * Holds TBTypeP entries, one per parameter; filled only when the comm version is above 0.
     */
    Vector params = new Vector(0, 1);

    public int getQueryType() {
        return this.qtype;
    }

    public int getQuid() {
        return this.queryId;
    }

    public boolean isEod() {
        return this.eod != (short) 0;
    }

    public int getAttrNo() {
        return this.qattrNo;
    }

    public int getParamNo() {
        return this.paramNo;
    }

    /**
     * Accepts 1 through upperBound; 0, negatives and anything above the bound throw
     * INDEX_OUTOF_BOUNDS with the index as text. With qattrNo 3, indexes 1, 2 and 3 pass and 4
     * throws.
     */
    private void testIndex(int i, int upperBound) throws SQLException {
        if (i <= 0 || i > upperBound) {
            throw new TBException(TBErrorConst.INDEX_OUTOF_BOUNDS, Integer.toString(i));
        }
    }

    public int getFieldType(int i) throws SQLException {
        testIndex(i, this.qattrNo);
        // Subtracts one because the Vector is 0-based while callers count from 1.
        return ((TBTypeF) this.field.elementAt(i - 1)).getFieldType();
    }

    /**
     * Unlike the attribute getters, an out-of-range index here returns 0 instead of throwing.
     */
    public int getParamFieldType(int i) throws SQLException {
        int paramNo = getParamNo();
        if (i < 1 || i > paramNo) {
            return 0;
        }
        return ((TBTypeP) this.params.elementAt(i - 1)).getFieldType();
    }

    public String getFieldName(int i) throws SQLException {
        testIndex(i, this.qattrNo);
        return ((TBTypeF) this.field.elementAt(i - 1)).getFieldName();
    }

    public TSpec getTspec(int i) throws SQLException {
        testIndex(i, this.qattrNo);
        return ((TBTypeF) this.field.elementAt(i - 1)).getTspec();
    }

    public String getLogString(TBXJavaConnection conn) {
        String ret = "Qd(";
        ret = ret + new TBInteger(this.queryId).getLogString(conn) + "," + new TBShort(this.qtype).getLogString(conn) + ",";
        ret = ret + new TBShort(this.updatable).getLogString(conn) + "," + new TBShort(this.qattrNo).getLogString(conn) + ",";
        // Parameter count and entries appear only when the comm version of the connection is above
        // 0, matching the stream layout.
        if (conn.getCommVersion() > 0) {
            ret = ret + new TBShort(this.paramNo).getLogString(conn) + ",";
        }
        int i = 0;
        while (i < this.field.size()) {
            ret = ret.concat(((TBTypeF) this.field.elementAt(i)).getLogString(conn));
            i++;
            if (i < this.field.size()) {
                ret = ret.concat(", ");
            }
        }
        if (conn.getCommVersion() > 0) {
            int i2 = 0;
            while (i2 < this.params.size()) {
                ret = ret.concat(((TBTypeP) this.params.elementAt(i2)).getLogString(conn));
                i2++;
                if (i2 < this.params.size()) {
                    ret = ret.concat(", ");
                }
            }
        }
        return ret.concat(")");
    }

    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        // Clearing first lets one instance be reused; otherwise entries from an earlier read would
        // stay in front of the new ones.
        this.field.removeAllElements();
        this.params.removeAllElements();
        TBInteger queryIdValue = new TBInteger();
        queryIdValue.readTBStream(in, conn);
        this.queryId = queryIdValue.getValue();
        // One TBShort is reused for three shorts in stream order: query type, updatable flag,
        // attribute count.
        TBShort shortValue = new TBShort();
        shortValue.readTBStream(in, conn);
        this.qtype = shortValue.getValue();
        shortValue.readTBStream(in, conn);
        this.updatable = shortValue.getValue();
        shortValue.readTBStream(in, conn);
        this.qattrNo = shortValue.getValue();
        if (conn.getCommVersion() > 0) {
            shortValue.readTBStream(in, conn);
            this.paramNo = shortValue.getValue();
        } else {
            this.paramNo = (short) 0;
        }
        TBTypeF fieldEntry = null;
        // A zero or negative qattrNo reads no attribute entries.
        for (int i = 0; i < this.qattrNo; i++) {
            fieldEntry = new TBTypeF();
            fieldEntry.readTBStream(in, conn);
            this.field.addElement(fieldEntry);
        }
        if (conn.getCommVersion() > 0) {
            TBTypeP paramEntry = null;
            for (int i2 = 0; i2 < this.paramNo; i2++) {
                paramEntry = new TBTypeP();
                paramEntry.readTBStream(in, conn);
                this.params.addElement(paramEntry);
            }
        }
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        new TBInteger(this.queryId).writeTBStream(out, conn);
        new TBShort(this.qtype).writeTBStream(out, conn);
        new TBShort(this.updatable).writeTBStream(out, conn);
        new TBShort(this.qattrNo).writeTBStream(out, conn);
        if (conn.getCommVersion() > 0) {
            new TBShort(this.paramNo).writeTBStream(out, conn);
        }
        // Checked after the counts are written, so when this IOException is thrown the header
        // bytes are already in out.
        if (this.field.size() != this.qattrNo || this.params.size() != this.paramNo) {
            throw new IOException("Array sizes do not match in TBTypeQd");
        }
        // Entries go out in Vector order, which must match the order the reader will index them
        // by.
        for (int i = 0; i < this.qattrNo; i++) {
            ((TBTypeF) this.field.elementAt(i)).writeTBStream(out, conn);
        }
        if (conn.getCommVersion() > 0) {
            for (int i2 = 0; i2 < this.paramNo; i2++) {
                ((TBTypeP) this.params.elementAt(i2)).writeTBStream(out, conn);
            }
        }
    }
}
