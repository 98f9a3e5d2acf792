/*
 * Tests the driver's byte-level encoding of values and tuples, below JDBC: numeric digits,
 * datetime and timespan wire forms, whole tuples written by getTupleBuffer and read back by
 * TBTuple, a host record, and blobs read in parts through a cursor. connection opens a
 * TBXJavaConnection to the server StandIn starts. qd fills a query descriptor by reflection with
 * one field per type code, and bytes lays out a qualifier and up to seven fields. trickle hands
 * out one byte per read. Tuples are read back with the same type codes used to write them, so a
 * layout mismatch shows as a wrong value or leftover bytes.
 */
package peltanex.tbx.java.tuple;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import peltanex.jobs.StandIn;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBTypeA;
import peltanex.tbx.java.stypes.TBTypeF;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeTspec;
import peltanex.tbx.types.*;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.CharEncodingFactory;
import peltanex.tbx.types.helpers.TBObject;

class WireFormatTest {

	/** A connection to the stand-in server, opened as the driver opens it; its encoding is UTF-8. */
	static TBXJavaConnection connection() throws Exception {
		// Tuple tests take the character encoding factory from this connection.
		return new TBXJavaConnection(new TBURL(StandIn.url()), "UTF-8", new TBLog());
	}

	/**
	 * Sets the field name of class c on o by reflection, even when private; qd uses it to fill the
	 * field list and count of TBTypeQd.
	 */
	static void set(Object o, Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	static TBTypeQd qd(int... types) throws Exception {
		TBTypeQd qd = new TBTypeQd();
		Vector<TBTypeF> fields = new Vector<>();
		// Each field gets its type code, a type spec of the same code, a zero byte and the name c.
		for (int t : types) fields.add(new TBTypeF(t, new TBTypeTspec(t), (byte) 0, "c"));
		set(qd, TBTypeQd.class, "field", fields);
		set(qd, TBTypeQd.class, "qattrNo", (short) types.length);
		return qd;
	}

	static byte[] bytes(int qual, int width, int... fields) {
		// Room for the qualifier and seven fields: 18 bytes for width 2, 32 for width 4. Fields
		// not given stay zero.
		ByteBuffer b = ByteBuffer.allocate(4 + 7 * width).putInt(qual);
		// Width 2 writes each field as a short; any other width writes it as an int.
		for (int f : fields) if (width == 2) b.putShort((short) f); else b.putInt(f);
		return b.array();
	}

	static int code(org.junit.jupiter.api.function.Executable e) {
		return assertThrows(SQLException.class, e).getErrorCode();
	}

	@Test
	void numericBcd() throws Exception {
		TBNumeric n = new TBNumeric();
		n.setString("-12.345");
		assertArrayEquals(new byte[] {1, 3, 5, 0x12, 0x34, 0x50}, n.getBcdArray());
		// Each string must come back through its digit form as an equal BigDecimal, scale
		// included: 0.00 keeps scale 2, and the 30-digit value keeps every digit.
		for (String s : new String[] {"-12.345", "0.00", "0", "1234", "-0.007", "123456789012345678901234567890"}) {
			n.setString(s);
			TBNumeric back = new TBNumeric();
			back.setBcdArray(n.getBcdArray());
			assertEquals(new BigDecimal(s), back.getBigDecimal(), s);
		}
		n.setString("0.00");
		assertArrayEquals(new byte[] {0, 2, 1, 0}, n.getBcdArray());
		n.setBcdArray(new byte[] {0, 0, 2, 0x42, 0, 0}); // padding after the digits is ignored
		assertEquals(42, n.getInt());
		// An empty digit array stands for null and encodes back to no bytes.
		n.setBcdArray(new byte[0]);
		assertTrue(n.isNull());
		assertEquals(0, n.getBcdArray().length);
		assertEquals(30005, code(() -> n.setBcdArray(new byte[] {0, 0, 3, 0x12})));
	}

	@Test
	void datetimeWireAndStringForms() throws Exception {
		TBXJavaConnection con = connection();
		// Seven short fields follow the qualifier, 18 bytes in all.
		byte[] date = bytes(0x0604, 2, 0, 0, 0, 0, 31, 1, 2024);
		TBDatetime d = (TBDatetime) new TBAttrDatetime(con, date).getValue();
		assertEquals(Date.valueOf("2024-01-31"), d.getObject());
		assertEquals("2024-01-31", d.getString());
		assertEquals("DATETIME [YY:DD] (2024-1-31) ", d.getTBLiteral());
		// Writing the value back gives the same bytes it was read from.
		assertArrayEquals(date, new TBAttrDatetime(d).getInternalValue());
		// The value reads as a java.sql.Date, and asking it for a time gives 21003.
		assertEquals(21003, code(d::getTime));

		TBDatetime ts = new TBDatetime();
		// Surrounding spaces are trimmed. The date and time become the seven fields of the wire
		// form, milliseconds first and year last.
		ts.setString(" 2024-01-31 10:20:30.456 ");
		byte[] wire = new TBAttrDatetime(ts).getInternalValue();
		assertArrayEquals(bytes(0x0600, 2, 456, 30, 20, 10, 31, 1, 2024), wire);
		TBObject back = new TBAttrDatetime(con, wire).getValue();
		assertEquals(Timestamp.valueOf("2024-01-31 10:20:30.456"), back.getObject());

		TBDatetime t = new TBDatetime();
		t.setString("10:20:30");
		assertEquals(0x0301, t.getQual());
		assertEquals("10:20:30", t.getString());
		assertEquals(30034, code(() -> t.setString("2024-13-45")));
		assertEquals(30014, code(() -> TBDatetime.getFromLiteral("x", Types.DATE)));
		assertEquals(0, new TBAttrDatetime(new TBDatetime()).getInternalValue().length); // NULL
	}

	@Test
	void timespanWireAndStringForms() throws Exception {
		TBXJavaConnection con = connection();
		byte[] wire = bytes(0x020403, 4, 0, 0, 0, 5, 3, 0, 0); // negative, DD..HH
		// Four-byte fields here, so the array is 4 + 7 * 4 = 32 bytes.
		TBTimespan s = (TBTimespan) new TBAttrTimespan(con, wire).getValue();
		assertEquals(2, s.getSign());
		assertEquals("-3 5", s.getObject());
		assertArrayEquals(wire, new TBAttrTimespan(s).getInternalValue());
		// This qualifier is refused with 21003 already when the attribute is built from bytes.
		assertEquals(21003, code(() -> new TBAttrTimespan(con, bytes(0x0305, 4, 0, 0, 0, 0, 0, 0, 0))));
		// An unset timespan has a null object.
		assertNull(new TBTimespan().getObject());
	}

	@Test
	void tupleWrittenAndReadBack() throws Exception {
		TBXJavaConnection con = connection();
		CharEncodingFactory utf8 = con.getCharEncodingFactory();
		// Type codes of the columns, and the alignment each written value's address must have. 29
		// is written as 4 in the type table.
		int[] types = {4, 1, 2, 3, 6, 8, 9, 11, 7, 5, 29};
		int[] alignment = {1, 4, 8, 1, 2, 4, 4, 1, 8, 1, 1};
		// Values expected after the round trip. The two nulls are never set, and "-3 5" is how the
		// timespan built below reads back.
		Object[] values = {"ab\u00e4", 42, 1.5, new BigDecimal("-12.345"), null, Timestamp.valueOf("2024-01-31 10:20:30.456"),
				"-3 5", true, null, (byte) -3, "xyz"};
		TBTuple tuple = new TBTuple();
		for (int i = 0; i < types.length; i++) {
			TBObject v = TypeToClass.getInstance(types[i], utf8);
			// Strings set every type but 9, whose value is built from fields below; booleans only
			// ever set true.
			if (values[i] instanceof String && types[i] != 9) v.setString((String) values[i]);
			else if (values[i] instanceof Integer) v.setInt((Integer) values[i]);
			else if (values[i] instanceof Byte) v.setByte((Byte) values[i]);
			else if (values[i] instanceof Double) v.setDouble((Double) values[i]);
			else if (values[i] instanceof BigDecimal) v.setBigDecimal((BigDecimal) values[i]);
			else if (values[i] instanceof Timestamp) v.setTimestamp((Timestamp) values[i]);
			else if (values[i] instanceof Boolean) v.setBoolean(true);
			// The attribute class follows the type code. Type 6 with its null value falls to
			// TBAttrNull, while type 7 gets a float attribute around an unset value.
			TBAttribute a;
			switch (types[i]) {
				case 2: case 7: a = new TBAttrFloat(v); break;
				case 3: a = new TBAttrNumeric((TBNumeric) v); break;
				case 4: case 29: a = new TBAttrChar(v); break;
				case 8: a = new TBAttrDatetime((TBDatetime) v); break;
				// Uses the same qualifier and fields as timespanWireAndStringForms.
				case 9: a = new TBAttrTimespan(new TBTimespan(0x020403, new int[] {0, 0, 0, 5, 3, 0, 0})); break;
				case 11: a = new TBAttrBool((TBBool) v); break;
				default: a = values[i] == null ? new TBAttrNull(types[i]) : new TBAttrInteger(v);
			}
			tuple.setColumnValue(i + 1, a);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tuple.getTupleBuffer().writeTBStream(new DataOutputStream(out), con);
		byte[] buf = out.toByteArray();
		// The type table takes four bytes per column plus two, rounded up to a multiple of 8. For
		// 11 columns that is (44 + 2 + 7) / 8 * 8 = 48, so data starts at 14 + 48 = 62.
		int typeTuple = (types.length * 4 + 2 + 7) / 8 * 8;
		int data = 14 + typeTuple; // after eod, high, low, buffer length and the type tuple
		for (int i = 0; i < types.length; i++) {
			// Type codes are two bytes each, after the first types.length + 1 shorts of the table;
			// column 1 sits at 14 + 12 * 2 = 38.
			assertEquals(types[i] == 29 ? 4 : types[i], ByteBuffer.wrap(buf, 14 + (types.length + 1 + i) * 2, 2).getShort());
			// Each column's two-byte address is read from data on. It must be a multiple of the
			// alignment; the double 1.5, for example, needs a multiple of 8. Null columns are not
			// checked.
			int addr = ByteBuffer.wrap(buf, data + i * 2, 2).getShort();
			if (values[i] != null)
				assertEquals(0, addr % alignment[i], "column " + (i + 1));
		}
		// The reader gets the bytes from the address table on, one byte per read, so any place
		// that assumes a full read fails here.
		InputStream in = trickle(new ByteArrayInputStream(buf, data, buf.length - data));
		TBTuple back = new TBTuple(qd(types), in, con);
		for (int i = 0; i < types.length; i++) {
			assertEquals(values[i], back.getColumnValue(i + 1).getValue().getObject(), "column " + (i + 1));
		}
		// Reading on gives the empty tuple, and no byte is left over, so the first read consumed
		// exactly its own tuple.
		assertTrue(new TBTuple(qd(types), in, con).isEmptyTuple());
		assertEquals(0, in.available());
	}

	/** A stream that, like a socket, hands out at most one byte per read and skip. */
	static InputStream trickle(InputStream in) {
		return new java.io.FilterInputStream(in) {
			public int read(byte[] b, int off, int len) throws java.io.IOException {
				// Capping len makes callers loop until they have all they asked for.
				return super.read(b, off, Math.min(len, 1));
			}

			public long skip(long n) throws java.io.IOException {
				return super.skip(Math.min(n, 1));
			}
		};
	}

	/** The tuple of an INTEGER and a CHAR, followed by the empty tuple, as getTupleBuffer writes them. */
	@Test
	void tupleWithoutFloatsIsReadToItsPadding() throws Exception {
		TBXJavaConnection con = connection();
		TBTuple tuple = new TBTuple();
		TBObject i = TypeToClass.getInstance(1, con.getCharEncodingFactory()), c = TypeToClass.getInstance(4, con.getCharEncodingFactory());
		i.setInt(7);
		c.setString("ab");
		tuple.setColumnValue(1, new TBAttrInteger(i));
		tuple.setColumnValue(2, new TBAttrChar(c));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tuple.getTupleBuffer().writeTBStream(new DataOutputStream(out), con);
		byte[] buf = out.toByteArray();
		// Two columns give a type table of (8 + 2 + 7) / 8 * 8 = 16 bytes.
		InputStream in = new ByteArrayInputStream(buf, 14 + 16, buf.length - 14 - 16); // past the type tuple
		assertEquals("ab", new TBTuple(qd(1, 4), in, con).getColumnValue(2).getValue().getString());
		// The second read finds the empty tuple, so the first read stopped exactly at the end of
		// its tuple, padding included.
		assertTrue(new TBTuple(qd(1, 4), in, con).isEmptyTuple());

		// a float string cut off before its zero byte fails instead of reading on
		TBTuple f = new TBTuple();
		TBObject d = TypeToClass.getInstance(2, con.getCharEncodingFactory());
		d.setDouble(1.5);
		f.setColumnValue(1, new TBAttrFloat(d));
		out.reset();
		f.getTupleBuffer().writeTBStream(new DataOutputStream(out), con);
		// One column gives an 8-byte type table.
		InputStream cut = new ByteArrayInputStream(out.toByteArray(), 14 + 8, 16 + 2); // table, padding, 8 bytes, "1."
		// The timeout turns a reader that waits forever for the missing byte into a failure.
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> assertThrows(SQLException.class, () -> new TBTuple(qd(2), cut, con)));
	}

	@Test
	void hostRecordReadsItsFourByteAddress() throws Exception {
		// addrnet 192.168.1.2, addrlen 4, addrtype 2, addrnode, apId 77, then the next value
		ByteBuffer b = ByteBuffer.allocate(20).put(new byte[] {(byte) 192, (byte) 168, 1, 2, 4, 2, 0, 0, 0, 0, 0, 0}).putInt(77).putInt(99);
		java.io.DataInputStream in = new java.io.DataInputStream(new ByteArrayInputStream(b.array()));
		TBTypeA a = new TBTypeA();
		a.readTBStream(in, connection());
		assertEquals(77, a.getApId());
		assertEquals(0xC0A80102, a.getHostAddrAsInt());
		// Reading stopped right after apId, so the next int is 99.
		assertEquals(99, in.readInt());
	}

	@Test
	void serverBlobIsReadInParts() throws Exception {
		byte[] content = new byte[10000];
		for (int i = 0; i < content.length; i++) content[i] = (byte) i;
		List<Integer> offsets = new ArrayList<>();
		// The proxy answers every cursor call with args[2] bytes of content from offset args[1]
		// and records each offset. Each request must ask for 4090 bytes.
		TBXCursorIf cursor = (TBXCursorIf) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {TBXCursorIf.class},
				(p, m, args) -> {
					int off = (Integer) args[1], len = (Integer) args[2];
					offsets.add(off);
					assertEquals(4090, len);
					int end = Math.min(content.length, off + len);
					// Math.min(off, end) yields an empty part once off is past the end, instead of
					// an invalid range.
					return new ByteArrayInputStream(Arrays.copyOfRange(content, Math.min(off, end), end));
				});
		TBBlob blob = new TBBlob();
		// Declared size 10000: parts are read at 0, 4090 and 8180, and the last one is 1820 bytes.
		blob.setBlobStream(new BlobStream(10000, 7, (byte) 1, (byte) 2, 3, (short) 4));
		blob.setCursor(cursor);
		assertArrayEquals(content, blob.getBytes());
		assertEquals(List.of(0, 4090, 8180), offsets);
		assertArrayEquals(content, blob.getBinaryStream().readAllBytes()); // read again from the start

		offsets.clear();
		// The declared size is 12000 but the content holds 10000. The part at 8180 comes back
		// short and the one at 10000 empty, which stops reading, and the size becomes what was
		// read.
		BlobStream shorter = new BlobStream(12000, 7, (byte) 1, (byte) 2, 3, (short) 4);
		shorter.setCursor(cursor);
		assertEquals(10000, shorter.readAllBytes().length);
		assertEquals(List.of(0, 4090, 8180, 10000), offsets); // the empty part ends it
		assertEquals(-1, shorter.read());
		assertEquals(10000, shorter.getSize());

		TBBlob noCursor = new TBBlob();
		noCursor.setBlobStream(new BlobStream(5, 7, (byte) 1, (byte) 2, 3, (short) 4));
		// Without a cursor the parts cannot be fetched, which gives 30012.
		assertEquals(30012, code(noCursor::getBytes));
	}

	@Test
	void callerStreamIsCutAtItsLength() throws Exception {
		// Length 3 takes only the first three of five bytes; -1 reads to the end of the stream.
		BlobStream s = new BlobStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}), 3);
		assertArrayEquals(new byte[] {1, 2, 3}, s.getByteArray());
		assertEquals(5, new BlobStream(new ByteArrayInputStream(new byte[5]), -1).getByteArray().length);
	}
}
