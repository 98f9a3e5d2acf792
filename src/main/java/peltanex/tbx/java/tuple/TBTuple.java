package peltanex.tbx.java.tuple;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeTb;

/**
 * The TBTuple class is a pure storage class for TB Tuples.
 * In JAVA, a TB tuple is implemented as an array of Objects (Vector).
 * The first Dimension of the vector denotes the number of the column,
 * and the Object in this dimension is a {@link peltanex.tbx.java.tuple.TBAttr TBAttribute}
 * that carries the Value of the attribute and is instantiated with the value,
 * according to the Type of the value.
 */
public class TBTuple {
    /**
     * Column n is stored at index n - 1, and every element is a TBAttribute.
     */
    private Vector columnValues;
    /**
     * Count of bytes consumed since the start of the tuple. Stream addresses are absolute from the
     * tuple start, so every read and skip must add to it, or moveStreamToPos lands wrong.
     */
    private int bytesPulled = 0;
    private int columnCount = 0;
    private boolean isEmptyTuple;

    /**
     * TBTuple constructor comment.
     */
    public TBTuple()
            throws SQLException {
        isEmptyTuple = true;
        columnValues = new Vector(0);
    }
    /**
     * TBTuple constructor comment.
     */
    public TBTuple(TBTypeQd qdLine, InputStream in, TBXJavaConnection connection)
            throws IOException, SQLException {
        constructFromStream(qdLine, in, connection);
    }

    /**
     * Stream layout: a table of 2-byte offsets, the fixed-size values, then the float strings
     * after the end address, padded to 8 bytes.
     */
    private void constructFromStream(TBTypeQd qdLine, InputStream in, TBXJavaConnection connection)
            throws IOException, SQLException {
        Vector floatArray = new Vector(0, 1);
        int ptr[] = null;
        int firstOffset = 0;
        // The first offset is also the byte size of the offset table, so firstOffset / 2 offsets are
        // read. For example, a first offset of 8 means 4 offsets: 3 column starts plus an end
        // address.
        firstOffset = getOffset(in);
        if (firstOffset < 2)
            throw new IOException("Internal Error in TBTuple: invalid address in stream");
        ptr = new int[firstOffset / 2];
        ptr[0] = firstOffset;
        for (int i = 1; i < ptr.length; ++i) {
            ptr[i] = getOffset(in);
        }
        // If alignment padding sits between the table and the first value, the table read includes
        // padding slots. getDataTuple stores the column count in the last of these, and it is
        // recognised by being smaller than the first address. Example: 3 columns with data at 16
        // give 8 offsets, the last being 3.
        if (ptr[0] > ptr[ptr.length - 1])
            // addresses contains only the last valid column !!
            columnCount = ptr[ptr.length - 1];
        else
            columnCount = ptr.length - 1;
        // ptr[columnCount] must exist, since it is the end address of the last column.
        if (columnCount >= ptr.length)
            throw new IOException("Internal Error in TBTuple: invalid address in stream");
        isEmptyTuple = (columnCount == 0);
        if (isEmptyTuple) {
            columnValues = new Vector(0);
            return;
        }
        // Field types are taken from qdLine by 1-based column number, so both counts must agree.
        if (columnCount != qdLine.getAttrNo())
            throw new IOException("Internal Error in TBTuple: columns in stream != columns in qd!");

        columnValues = new Vector(columnCount);
        byte columnValue[];
        TBAttr column = null;
        for (int i = 1; i <= columnCount; ++i) {
            // get the byte array...
            columnValue = getAttributeFromStream(in, ptr[i - 1], ptr[i]);
            // ... instantiate a TBAttribute Object..
            int typeId = qdLine.getFieldType(i);
            // An unknown type id becomes a TBAttrUndef instead of failing the whole tuple.
            switch (typeId) {
                case TBConst.TB__INTEGER:
                    column = new TBAttrInteger(connection, columnValue, TBConst.TB__INTEGER);
                    break;
                case TBConst.TB__TINYINT:
                    column = new TBAttrInteger(connection, columnValue, TBConst.TB__TINYINT);
                    break;
                case TBConst.TB__SMALLINT:
                    column = new TBAttrInteger(connection, columnValue, TBConst.TB__SMALLINT);
                    break;
                case TBConst.TB__CHAR:
                    column = new TBAttrChar(connection, columnValue, TBConst.TB__CHAR);
                    break;
                case TBConst.TB__VARCHAR:
                    column = new TBAttrChar(connection, columnValue, TBConst.TB__VARCHAR);
                    break;
                case TBConst.TB__DOUBLE:
                // Float values lie outside the fixed area. They are collected here and read after
                // it, in column order.
                case TBConst.TB__FLOAT:
                    column = new TBAttrFloat(connection, columnValue, typeId);
                    floatArray.addElement(column);
                    break;
                case TBConst.TB__NUMERIC:
                    column = new TBAttrNumeric(connection, columnValue);
                    break;
                case TBConst.TB__TIMESPAN:
                    column = new TBAttrTimespan(connection, columnValue);
                    break;
                case TBConst.TB__DATETIME:
                    column = new TBAttrDatetime(connection, columnValue);
                    break;
                case TBConst.TB__BINCHAR:
                    column = new TBAttrBinchar(connection, columnValue);
                    break;
                case TBConst.TB__BOOL:
                    column = new TBAttrBool(connection, columnValue);
                    break;
                case TBConst.TB__BLOB:
                    column = new TBAttrBlob(connection, columnValue);
                    break;
                case TBConst.TB__BITSS:
                    column = new TBAttrBits(connection, columnValue);
                    break;
                case TBConst.TB__NULLTYP:
                    column = new TBAttrNull(connection, columnValue);
                    break;
                default:
                    column = new TBAttrUndef();
            }
            // .. and add it to the vector of TBAttributes
            columnValues.addElement(column);
        }
        // The float strings start at the end address of the last column.
        moveStreamToPos(in, ptr[columnCount]);
        // and now we have to get the values for all the floats...
        for (int f = 0; f < floatArray.size(); ++f) {
            TBAttribute a = (TBAttribute) floatArray.elementAt(f);
            // setValueFromStream returns the number of bytes it consumed, which keeps bytesPulled
            // in step.
            bytesPulled = bytesPulled + ((TBAttrFloat) a).setValueFromStream(in);
        }
        // skip the padding up to the next 8 byte boundary, which the encoder writes after every tuple
        if (bytesPulled % 8 != 0)
            moveStreamToPos(in, bytesPulled + (8 - (bytesPulled % 8)));
    }
    /**
     * Reads and returns the bytes of a single attribute from the stream
     * @param in java.io.InputStream
     * @param startAddr int
     * @param endAddr int
     * @exception java.io.IOException
     */
    private byte[] getAttributeFromStream(InputStream in, int startAddr, int endAddr)
            throws IOException {
        // Equal addresses are allowed and give an empty array, which is how NULL columns are
        // written.
        if (endAddr < startAddr)
            throw new IOException("Internal Error in TBTuple: invalid address in stream");
        byte value[] = new byte[endAddr - startAddr];
        moveStreamToPos(in, startAddr);
        if (value.length > 0) {
            int bytesRead = in.readNBytes(value, 0, value.length);
            bytesPulled += bytesRead;
            // Fewer bytes than requested, that is the end of the stream, raise an IOException.
            if (bytesRead < value.length)
                throw new IOException("Internal Error in TBTuple: no more bytes on stream");
        }
        return value;
    }
    /**
     * Skips the stream forward to the given position.
     * @param in java.io.InputStream
     * @exception java.io.IOException
     */
    private void moveStreamToPos(InputStream in, int pos)
            throws IOException {
        // Positions are absolute, so only the distance past bytesPulled is skipped.
        long bytesToSkip = pos - bytesPulled;
        try {
            in.skipNBytes(bytesToSkip);
        } catch (EOFException e) {
            throw new IOException("Internal Error in TBTuple: no more bytes on stream");
        }
        bytesPulled += (int) bytesToSkip;
    }
    /**
     * returns the next two-byte offset from the wire
     * @return the next two-byte offset from the wire
     * @exception java.io.IOException
     */
    private int getOffset(InputStream in)
            throws IOException {
        int o;
        // Big-endian: bytes 0x01 0x10 give 272. bytesPulled advances by 2 before the end-of-stream
        // check.
        int high = in.read();
        int low = in.read();
        bytesPulled += 2;
        if (high < 0 || low < 0)
            throw new IOException("Internal Error in TBTuple: no more bytes on stream");
        else
            o = (high << 8) + (low << 0);
        return o;
    }
    /**
     * Returns true if the tuple is an empty Tuple.
     * An empty tuple is the tuple returned for a Query without
     * any result column, e.g. DELETE statements
     * or JDBC updateCount and TB affected_rows
     * @return true if the tuple is an empty Tuple.
     */
    public boolean isEmptyTuple() {
        return isEmptyTuple;
    }
    /**
     * Returns the Object (attribute) holding the value of the column requested
     * @return the Object (attribute) holding the value of the column requested
     * @param columnNumber first column is 1
     */
    public TBAttribute getColumnValue(int columnNumber)
            throws SQLException {
        return (TBAttribute) columnValues.elementAt(columnNumber - 1);
    }
    /**
     * Sets the Object (attribute) holding the value of the column requested
     * @param columnNumber first column is 1
     */
    public void setColumnValue(int columnNumber, TBAttribute value)
            throws SQLException {
        // Setting any column makes the tuple non-empty.
        isEmptyTuple = false;
        // if columnValues has to be extended
        if (columnNumber > columnCount) {
            // extend it.
            columnValues.setSize(columnNumber);
            // fill all non existent columns with null values 
            // up to (not inclusive) the new column
            for (int i = columnCount; i < columnNumber; ++i)
                columnValues.setElementAt(new TBAttrNull(TBConst.TB__NULLTYP), i);
            columnCount = columnNumber;
        }
        columnValues.setElementAt(value, columnNumber - 1);
    }

    /**
     * Returned for tuples without columns, and appended after the data tuple in getTupleBuffer.
     */
    private byte[] mEmptyTuple = new byte[] {0, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * getEmptyTuple method comment.
     */
    private byte[] getEmptyTuple() {
        return mEmptyTuple;
    }
    /**
     * getTypeTuple method comment.
     * @exception java.sql.SQLException
     */
    private byte[] getTypeTuple()
            throws SQLException, IOException {
        if (columnCount == 0)
            return getEmptyTuple();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Type tuple layout: one address per type entry, an end address, one short type per
        // column, then padding to 8. With 3 columns the addresses are 8, 10, 12 and the end is 14,
        // so 2 pad bytes give 16 bytes in total.
        for (int i = 0; i < columnCount; i++)        // write the addresses
            dos.writeShort((columnCount + 1 + i) * 2);
        int pad = (columnCount * 4 + 2);
        pad = 8 - (pad % 8);
        if (pad == 8)
            pad = 0;
        dos.writeShort(columnCount * 4 + 2);                        // write the address for the empty tuple
        for (int i = 0; i < columnCount; i++) {
            int type = ((TBAttribute) columnValues.elementAt(i)).getTBType();
            switch (type) {
                case TBConst.TB__VARCHAR:        // in the Type Tuple, type 29 is written as type 4.
                    dos.writeShort(TBConst.TB__CHAR);
                    break;
                // BLOB type 13 is written as 27 in the type tuple.
                case TBConst.TB__BLOB:
                    dos.writeShort(TBConst.TB__BLOBNAME); 
                    break;
                default:
                    dos.writeShort(type);
            }
        }
        for (int i = 0; i < pad; i++)
            dos.write(0);
        dos.flush();
        baos.flush();
        return baos.toByteArray();
    }/**
 * getDataTuple method comment.
 * @exception java.sql.SQLException
 */
    private byte[] getDataTuple()
            throws SQLException, IOException {
        if (columnCount == 0)
            return getEmptyTuple();

        ByteArrayOutputStream addrBaos = new ByteArrayOutputStream();
        ByteArrayOutputStream tupleBaos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(addrBaos);

        // Data begins after the columnCount + 1 address shorts. Alignment is computed from the
        // tuple start, so start already counts the table.
        int start = (columnCount + 1) * 2;
        byte value[];
        int addr[] = new int[columnCount + 1];
        int requiredAlignment;
        for (int i = 0; i < columnCount; i++) {
            requiredAlignment = TBAlignment.getRequiredAlignment(((TBAttribute) columnValues.elementAt(i)).getTBType());
            start = align(tupleBaos, start, requiredAlignment);
            addr[i] = start;
            value = ((TBAttribute) columnValues.elementAt(i)).getInternalValue();
            tupleBaos.write(value);
            start += value.length;
        }
        addr[columnCount] = start;
        // Float strings go after the fixed area in column order, which is the order
        // constructFromStream reads them. A NULL float is a single zero byte. addr[columnCount]
        // still marks the end of the fixed area.
        for (int i = 0; i < columnCount; i++) {
            TBAttribute attr = (TBAttribute) columnValues.elementAt(i);
            int type = attr.getTBType();
            if (type == TBConst.TB__DOUBLE || type == TBConst.TB__FLOAT) {
                // float values are appended as their string representation
                value = ((attr).isNull() ? new byte[1] : ((TBAttrFloat) attr).getStringArray());
                if (attr.isNull())
                    value[0] = 0;
                start += value.length;
                tupleBaos.write(value);
            }
        }
        // The whole tuple is padded to a multiple of 8 bytes.
        int pad = start;
        pad = 8 - (pad % 8);
        if (pad == 8)
            pad = 0;
        for (int i = 0; i < pad; i++)
            tupleBaos.write(0);
        // write the addresses
        for (int i = columnCount - 1; i >= 0; i--)
            if (((TBAttribute) columnValues.elementAt(i)).isNull())
                if (addr[i] < addr[i + 1])
                    addr[i] = addr[i + 1];
        // The loop above raised each NULL column's address to the next column's address, giving it
        // zero length. It runs backwards so that runs of NULLs collapse onto the next non-null
        // value.
        for (int i = 0; i <= columnCount; i++)
            dos.writeShort(addr[i]);
        dos.flush();
        addrBaos.flush();
        tupleBaos.flush();
        byte addrTable[] = addrBaos.toByteArray();
        byte dataBuf[] = tupleBaos.toByteArray();
        byte retval[] = new byte[addrTable.length + dataBuf.length];
        System.arraycopy(addrTable, 0, retval, 0, addrTable.length);
        System.arraycopy(dataBuf, 0, retval, addrTable.length, dataBuf.length);
        // If the two bytes just before the first value are zero (alignment padding after the
        // table), the column count is stored there for constructFromStream. Example: 3 columns
        // with data at 16 write 3 into bytes 14–15.
        if ((short) ((retval[addr[0] - 2] << 8) + retval[addr[0] - 1]) == 0) {
            short cc = (short) columnCount;
            retval[addr[0] - 2] = (byte) ((cc & 0xFF00) >> 8);
            retval[addr[0] - 1] = (byte) (cc & 0xFF);
        }
        return retval;
    }
    /**
     * return the TBTypeTb Object containing the Type- and Data-Tuple
     * for this tuple.
     * @exception peltanex.tbx.TBException
     */
    public TBTypeTb getTupleBuffer()
            throws SQLException {
        byte typeTuple[];
        byte dataTuple[];
        byte empty[];
        try {
            typeTuple = getTypeTuple();
            dataTuple = getDataTuple();
            empty = getEmptyTuple();
        } catch (IOException e) {
            // The streams are in memory, and any IOException is reported as error 30011.
            throw TBException.getTBException(TBErrorConst.INTERNAL_ERROR, new String[] {
                    "peltanex.tbx.java.tuple.TBTuple"});
        }
        // The buffer is the type tuple, then the data tuple, then the 8-byte empty tuple.
        byte retval[] = new byte[typeTuple.length + dataTuple.length + empty.length];
        System.arraycopy(typeTuple, 0, retval, 0, typeTuple.length);
        System.arraycopy(dataTuple, 0, retval, typeTuple.length, dataTuple.length);
        System.arraycopy(empty, 0, retval, typeTuple.length + dataTuple.length, empty.length);
        return new TBTypeTb(retval);
    }
    /**
     * Writes zero bytes to the stream until startAddr is a multiple of align.
     * @param os is the stream the alignment bytes are written to
     * @param startAddr is the tuple buffer address where the attribute will be written to
     * @param align is a positive integer giving the number of bytes which the startAddr
     * 		must be aligned to.
     * Returns the address where the attribute should start to write to.
     * @exception java.io.IOException
     */
    private int align(OutputStream os, int startAddr, int align)
            throws IOException {
        // align must be positive, and 1 writes nothing. For example, startAddr 10 with align 4
        // writes two zeros and returns 12.
        while (startAddr % align != 0) {
            os.write((byte) 0);
            startAddr++;
        }
        return startAddr;
    }
}
