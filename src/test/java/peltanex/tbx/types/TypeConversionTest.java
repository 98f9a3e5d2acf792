/*
 * Tests how each value type converts between Java values and its own form: parsing, truncation,
 * range checks, null handling and the errors for refused conversions. Values are built bare,
 * without a connection; char types get their encoding from a CharEncodingFactory. Errors are
 * checked by code: 30028 for text that is no number, 19003 for text that is no bool or date, 19004
 * for values out of range, and 30032 and 30033 for writes and reads with no conversion.
 */
package peltanex.tbx.types;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import peltanex.tbx.types.helpers.CharEncodingFactory;

class TypeConversionTest {

	static int code(Executable e) {
		return assertThrows(SQLException.class, e).getErrorCode();
	}

	@Test
	void integerTypesParseTruncateAndCheckRange() throws Exception {
		TBInteger i = new TBInteger();
		// Spaces are trimmed before parsing, while 4x2 is refused with 30028.
		i.setString(" 42 ");
		assertEquals(Integer.valueOf(42), i.getObject());
		assertEquals((short) 42, i.getShort());
		assertEquals(new BigDecimal(42), i.getBigDecimal());
		assertEquals(30028, code(() -> i.setString("4x2")));
		i.setInt(70000);
		// 70000 fits an int but not a short, so reading it as a short gives 19004. A smallint
		// refuses it already on write.
		assertEquals(19004, code(i::getShort));
		assertEquals(19004, code(() -> new TBSmallint().setInt(70000)));
		TBTinyint t = new TBTinyint();
		// -7.9 is truncated toward zero to -7, not rounded; 128 is one over the byte range.
		t.setDouble(-7.9);
		assertEquals(Byte.valueOf((byte) -7), t.getObject());
		assertEquals(19004, code(() -> t.setString("128")));
		i.setNull();
		// A null integer reads as 0 from getInt but as null from getString.
		assertEquals(0, i.getInt());
		assertNull(i.getString());
	}

	@Test
	void bitsGrowAndShrinkWithTheirHighestSetBit() throws Exception {
		TBBits b = new TBBits();
		// Bit n is character n of the string from the left: bits 1 and 9 give ten characters.
		// Deleting bit 9 shrinks the string to the highest bit left, 1.
		b.addSingleBit(9);
		b.addSingleBit(1);
		assertEquals("0100000001", b.getString());
		b.delSingleBit(9);
		assertEquals("01", b.getString());
	}

	@Test
	void unsupportedConversionsNameBothTypes() {
		SQLException r = assertThrows(SQLException.class, () -> new TBInteger().getDate());
		assertEquals(30033, r.getErrorCode());
		// Reads give 30033 and name the stored type first; writes give 30032 and name the Java
		// type first.
		assertTrue(r.getMessage().endsWith("cannot convert PeltaNex type INTEGER to java type Date"), r.getMessage());
		SQLException w = assertThrows(SQLException.class, () -> new TBDouble().setBytes(new byte[1]));
		assertEquals(30032, w.getErrorCode());
		assertTrue(w.getMessage().endsWith("cannot convert java type byte[] to PeltaNex type DOUBLE"), w.getMessage());
		assertEquals(30032, code(() -> new TBNulltyp().setInt(1)));
		assertEquals(0, new TBNulltyp().getInt()); // NULLTYP reads as null/0 instead
	}

	@Test
	void floatingTypes() throws Exception {
		TBDouble d = new TBDouble();
		// The exponent form parses, and getString gives Java's double form 1.5E10.
		d.setString("1.5e+10");
		assertEquals(1.5e10, d.getDouble());
		assertEquals("1.5E10", d.getString());
		assertEquals(15000000000L, d.getLong());
		d.setDouble(1e300);
		// 1e300 lies beyond float range, so getFloat gives 19004; NaN cannot be stored at all.
		assertEquals(19004, code(d::getFloat));
		assertEquals(19004, code(() -> d.setDouble(Double.NaN)));
		TBFloat f = new TBFloat();
		f.setDouble(0.1);
		// The float keeps 0.1f and prints as 0.1, not as its widened double 0.10000000149011612.
		assertEquals(Float.valueOf(0.1f), f.getObject());
		assertEquals("0.1", f.getString());
		assertEquals(19004, code(() -> f.setDouble(1e300)));
	}

	@Test
	void numericRoundsToThirtyDigits() throws Exception {
		TBNumeric n = new TBNumeric();
		// A double is taken by its decimal form, so 0.1 stays 0.1.
		n.setDouble(0.1);
		assertEquals(new BigDecimal("0.1"), n.getObject());
		// Forty digits of 1/3 are cut to 30.
		n.setBigDecimal(BigDecimal.ONE.divide(new BigDecimal(3), 40, java.math.RoundingMode.DOWN));
		assertEquals(30, n.getBigDecimal().precision());
		// The exponent form prints plainly: 1E+3 as 1000.
		n.setBigDecimal(new BigDecimal("1E+3"));
		assertEquals("1000", n.getString());
		// 1 followed by 30 zeros has 31 digits, one over the limit, which gives 19004.
		assertEquals(19004, code(() -> n.setString("1" + "0".repeat(30))));
		n.setString("2.75");
		// 2.75 truncates to 2, and the nonzero value reads as true.
		assertEquals(2, n.getInt());
		assertTrue(n.getBoolean());
	}

	@Test
	void boolTakesWordsAndNumbers() throws Exception {
		TBBool b = new TBBool();
		// Words are trimmed; 0 reads as false, -5 counts as true, and maybe gives 19003.
		b.setString(" TRUE ");
		assertEquals(Boolean.TRUE, b.getObject());
		assertEquals(1, b.getInt());
		b.setString("0");
		assertEquals("false", b.getString());
		b.setLong(-5);
		assertTrue(b.getBoolean());
		assertEquals(19003, code(() -> b.setString("maybe")));
	}

	@Test
	void charHoldsEncodedBytesAndParses() throws Exception {
		TBChar c = new TBChar();
		c.setCharEncoding(new CharEncodingFactory("UTF-8"));
		// The string is kept as bytes of the set encoding: ä is C3 A4 in UTF-8.
		c.setString("\u00e4");
		assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA4}, c.getBytes());
		// Changing the encoding reinterprets the same two bytes, now as two ISO-8859-1 characters.
		c.setCharEncoding(new CharEncodingFactory("ISO-8859-1"));
		assertEquals("\u00c3\u00a4", c.getString());
		c.setString(" 12 ");
		assertEquals(12, c.getInt());
		assertEquals(new BigDecimal("12"), c.getBigDecimal());
		c.setString("300");
		// 300 parses but exceeds the byte range, giving 19004; abc does not parse at all and gives
		// 30028.
		assertEquals(19004, code(c::getByte));
		c.setString("abc");
		SQLException e = assertThrows(SQLException.class, c::getInt);
		assertEquals(30028, e.getErrorCode());
		assertTrue(e.getMessage().endsWith("cannot convert value 'abc' to number while converting from CHAR to int"));
		// The same text asked for as a date or boolean gives 19003 instead.
		assertEquals(19003, code(c::getDate));
		assertEquals(19003, code(c::getBoolean));
		// A date and a boolean each round trip through the text.
		c.setDate(Date.valueOf("2024-02-29"));
		assertEquals(Date.valueOf("2024-02-29"), c.getDate());
		c.setBoolean(true);
		assertTrue(c.getBoolean());
	}

	@Test
	void charStreamsConvertEncodings() throws Exception {
		TBVarchar v = new TBVarchar();
		v.setCharEncoding(new CharEncodingFactory("UTF-8"));
		// Length -1 reads the UTF-16BE stream to its end; the emoji is a surrogate pair.
		v.setUnicodeStream(new ByteArrayInputStream("a\u00e4\ud83d\ude00".getBytes(StandardCharsets.UTF_16BE)), -1);
		assertEquals("a\u00e4\ud83d\ude00", v.getString());
		// UTF-8 takes 1 byte for a, 2 for ä and 4 for the emoji.
		assertEquals(1 + 2 + 4, v.getBytes().length);
		// Characters outside ASCII become ?, one per code point, so the surrogate pair gives a
		// single ?.
		assertArrayEquals("a??".getBytes(StandardCharsets.US_ASCII), v.getAsciiStream().readAllBytes());
		assertArrayEquals("a\u00e4\ud83d\ude00".getBytes(StandardCharsets.UTF_16BE), v.getUnicodeStream().readAllBytes());
		// A new ASCII stream replaces the value.
		v.setAsciiStream(new ByteArrayInputStream("xyz".getBytes(StandardCharsets.US_ASCII)), 3);
		assertEquals("xyz", v.getObject());
	}

	@Test
	void unknownEncodingAndTypeCode() {
		// An unknown encoding is refused with 30039 as the factory is built, and type code 99
		// gives 30036.
		assertEquals(30039, code(() -> new CharEncodingFactory("no-such-encoding")));
		assertEquals(30036, code(() -> TypeToClass.getInstance(99)));
	}
}
