/*
 * Extends the address type from TBTypeA with one more int, lfId, which is streamed after all of
 * the parent's fields and shown last in the log string.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeLi extends TBTypeA {
    private TBInteger lfId;

    public TBTypeLi() {
        this.lfId = new TBInteger(0);
    }

    /**
     * Builds the parent part from the host address and apId of anAddr, then stores lpId as lfId.
     */
    public TBTypeLi(TBTypeA anAddr, int lpId) {
        super(anAddr.getHostAddr(), anAddr.getApId());
        this.lfId = new TBInteger(lpId);
    }

    public int getLfId() {
        return this.lfId.getValue();
    }

    public String getLogString(TBXJavaConnection conn) {
        return "Li(" + super.getLogString(conn) + ", " + this.lfId.getLogString(conn) + ")";
    }

    /**
     * Parent fields come first on the wire; subclasses such as TBTypeMt append theirs after this.
     */
    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        super.readTBStream(in, conn);
        this.lfId.readTBStream(in, conn);
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        super.writeTBStream(out, conn);
        this.lfId.writeTBStream(out, conn);
    }
}
