/*
 * Holds a host address as either a 4-byte or a 6-byte value and streams it, together with a length
 * byte and an address type byte, over a connection. setHostAddr picks the slot by array length and
 * records that length in addrlen, which getHostAddr later reads to return the matching slot.
 * Reading and writing use the same field order and need a connection whose comm version is above
 * 1; lower versions raise UNSUPPORTED_COMOPERATION.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeH implements TBStreamInterface, TBType {
    /**
     * Four-byte slot; it is also the only slot getHostAddrAsInt reads, whatever addrlen says.
     */
    private TBTypeBy addrnet = new TBTypeBy(4);
    /**
     * Tells getHostAddr which slot is current: 4, 6, or 0 when no address was set.
     */
    private byte addrlen = (byte) 0;
    private byte addrtype = TBConst.AF_INET;
    private TBTypeBy addrnode = new TBTypeBy(6);
    private int comVersion;

    public TBTypeH(byte[] hostAddr) {
        setHostAddr(hostAddr);
    }

    public TBTypeH() {
        this.addrlen = (byte) 0;
        this.addrnet = new TBTypeBy(4);
    }

    /**
     * An array of any other length leaves both slots and addrlen unchanged.
     */
    public void setHostAddr(byte[] hostAddr) {
        if (hostAddr.length == 4) {
            this.addrnet = new TBTypeBy(hostAddr);
            this.addrlen = (byte) 4;
        }
        if (hostAddr.length == 6) {
            this.addrnode = new TBTypeBy(hostAddr);
            this.addrlen = (byte) 6;
        }
    }

    /**
     * Returns an empty array while addrlen is neither 4 nor 6, as after the no-argument
     * constructor.
     */
    public byte[] getHostAddr() {
        byte[] ha = new byte[0];
        if (this.addrlen == (byte) 4) {
            ha = this.addrnet.getValue();
        }
        if (this.addrlen == (byte) 6) {
            ha = this.addrnode.getValue();
        }
        return ha;
    }

    /**
     * Packs the four bytes big-endian, masking each with 0xff to drop sign extension; for example
     * bytes 10, 0, 0, 1 give 0x0A000001, which is 167772161.
     */
    public int getHostAddrAsInt() {
        byte[] array = this.addrnet.getValue();
        return ((((array[0] & 0xff) << 24) + ((array[1] & 0xff) << 16)) + ((array[2] & 0xff) << 8)) + (array[3] & 0xff);
    }

    public String getLogString(TBXJavaConnection conn) {
        return "H(" + this.addrnet.getLogString(conn) + ", By(" + this.addrlen + "), By(" + this.addrtype + "), " + this.addrnode.getLogString(conn) + ")";
    }

    /**
     * Field order must match writeTBStream: 4-byte slot, length byte, type byte, 6-byte slot.
     */
    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        if (conn.getCommVersion() > 1) {
            this.addrnet.readTBStream(in, conn);
            this.addrlen = in.readByte();
            this.addrtype = in.readByte();
            this.addrnode.readTBStream(in, conn);
            return;
        }
        throw TBException.getTBException(TBErrorConst.UNSUPPORTED_COMOPERATION, new String[]{Integer.toString(conn.getCommVersion()), "TBTypeH"});
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        if (conn.getCommVersion() > 1) {
            this.addrnet.writeTBStream(out, conn);
            out.writeByte(this.addrlen);
            out.writeByte(this.addrtype);
            this.addrnode.writeTBStream(out, conn);
            return;
        }
        throw TBException.getTBException(TBErrorConst.UNSUPPORTED_COMOPERATION, new String[]{Integer.toString(conn.getCommVersion()), "TBTypeH"});
    }
}
