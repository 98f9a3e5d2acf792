/*
 * Adds an int, mtaLn, after the fields of TBTypeLi, so its wire form is the TBTypeA fields, then
 * lfId, then mtaLn.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeMt extends TBTypeLi {
    private TBInteger mtaLn;

    public TBTypeMt() {
        this.mtaLn = new TBInteger(0);
    }

    public TBTypeMt(TBTypeA anAddr, int lpId, int memLn) {
        super(anAddr, lpId);
        this.mtaLn = new TBInteger(memLn);
    }

    public int getMtaLn() {
        return this.mtaLn.getValue();
    }

    /**
     * Replaces the wrapper with a new TBInteger; the next write sends this value.
     */
    public void setMtaLn(int memLn) {
        this.mtaLn = new TBInteger(memLn);
    }

    public String getLogString(TBXJavaConnection conn) {
        return "Mt(" + super.getLogString(conn) + ", " + this.mtaLn.getLogString(conn) + ")";
    }

    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        super.readTBStream(in, conn);
        this.mtaLn.readTBStream(in, conn);
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        super.writeTBStream(out, conn);
        this.mtaLn.writeTBStream(out, conn);
    }
}
