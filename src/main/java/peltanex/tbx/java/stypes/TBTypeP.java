/*
 * Describes one parameter as a short field type code plus a TBTypeTspec built for that code. On
 * read the type code comes first, because it decides how the TBTypeTspec is constructed before
 * that spec reads its own bytes.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeP implements TBStreamInterface, TBType {
    /**
     * Stored as an int but streamed as a short, so on write a value outside the short range keeps
     * only its low 16 bits; for example 65537 goes out as 1.
     */
    int fieldtype;
    TBTypeTspec tspec;

    /**
     * Leaves tspec null, so getLogString and writeTBStream need a readTBStream call first.
     */
    public TBTypeP() {
    }

    public TBTypeP(int ftype, TBTypeTspec tspec) {
        this.fieldtype = ftype;
        this.tspec = tspec;
    }

    public TBTypeTspec getTspec() {
        return this.tspec;
    }

    public int getFieldType() {
        return this.fieldtype;
    }

    public String getLogString(TBXJavaConnection conn) {
        return "P(" + new TBShort((short) this.fieldtype).getLogString(conn) + ", " + this.tspec.getLogString(conn) + ")";
    }

    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        TBShort typeValue = new TBShort();
        typeValue.readTBStream(in, conn);
        this.fieldtype = typeValue.getValue();
        this.tspec = new TBTypeTspec(this.fieldtype);
        this.tspec.readTBStream(in, conn);
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        new TBShort((short) this.fieldtype).writeTBStream(out, conn);
        this.tspec.writeTBStream(out, conn);
    }
}
