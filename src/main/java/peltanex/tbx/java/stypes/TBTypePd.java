/*
 * Holds one int and picks its wire width from the comm version of the connection: TBType24 for
 * version 1 or lower, a full TBInteger above that. Reading, writing and logging all apply the same
 * rule, so both ends must agree on the version.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypePd implements TBStreamInterface, TBType {
    private int pd;

    public TBTypePd() {
        this.pd = 0;
    }

    public TBTypePd(int pd) {
        this.pd = pd;
    }

    public int getValue() {
        return this.pd;
    }

    public String getLogString(TBXJavaConnection conn) {
        // Logs in the same form that would be written, so the log reflects the version-dependent
        // width.
        if (conn.getCommVersion() <= 1) {
            return new TBType24(this.pd).getLogString(conn);
        }
        return new TBInteger(this.pd).getLogString(conn);
    }

    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        if (conn.getCommVersion() <= 1) {
            // The TBType24 is held through its TBUnsignedShort type, since only getValue is needed
            // afterwards.
            TBUnsignedShort unsignedShortValue = new TBType24();
            unsignedShortValue.readTBStream(in, conn);
            this.pd = unsignedShortValue.getValue();
            return;
        }
        TBInteger intValue = new TBInteger();
        intValue.readTBStream(in, conn);
        this.pd = intValue.getValue();
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        if (conn.getCommVersion() <= 1) {
            new TBType24(this.pd).writeTBStream(out, conn);
        } else {
            new TBInteger(this.pd).writeTBStream(out, conn);
        }
    }
}
