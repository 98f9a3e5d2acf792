/*
 * Streams two TBTypeBy values and an int in one fixed order: sType, then dev, then segno. The same
 * order is used for reading, writing and the log string, so the reader and the writer stay
 * aligned.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeSi implements TBStreamInterface, TBType {
    private TBTypeBy sType;
    private TBTypeBy dev;
    private TBInteger segno;

    /**
     * These objects are the targets that readTBStream fills, so an instance made here is ready to
     * read.
     */
    public TBTypeSi() {
        this.sType = new TBTypeBy(1);
        this.dev = new TBTypeBy(1);
        this.segno = new TBInteger();
    }

    /**
     * Each byte is boxed as a Byte so that TBTypeBy holds that single byte value.
     */
    public TBTypeSi(byte sType, byte dev, int segno) {
        this.sType = new TBTypeBy(new Byte(sType));
        this.dev = new TBTypeBy(new Byte(dev));
        this.segno = new TBInteger(segno);
    }

    public String getLogString(TBXJavaConnection conn) {
        return "Si(" + this.sType.getLogString(conn) + ", " + this.dev.getLogString(conn) + ", " + this.segno.getLogString(conn) + ")";
    }

    /**
     * The order must match writeTBStream exactly, because the fields carry no tags on the wire.
     */
    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        this.sType.readTBStream(in, conn);
        this.dev.readTBStream(in, conn);
        this.segno.readTBStream(in, conn);
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        this.sType.writeTBStream(out, conn);
        this.dev.writeTBStream(out, conn);
        this.segno.writeTBStream(out, conn);
    }
}
