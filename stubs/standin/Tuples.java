/*
 * Stand-in for the PeltaNex database server, backed by H2 in memory (test support only).
 * Type mapping between H2 and the TB type codes, tuple encoding for result rows and decoding of
 * the parameter tuple buffer the driver sends (TBTuple.getTupleBuffer).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.util.Map;

import org.h2.api.Interval;

final class Tuples {

	/** The tuple that ends a result and stands for "no columns". */
	static final byte[] EMPTY = {0, 8, 0, 0, 0, 0, 0, 0};

	private Tuples() {
	}

	/** A column or parameter description: TB type, the two TSpec fields (or the string precision in a), name. */
	static final class Col {
		final int type;
		final int a, b;
		final String name;

		Col(int type, int a, int b, String name) {
			this.type = type;
			this.a = a;
			this.b = b;
			this.name = name;
		}
	}

	/** Maps an H2 column or parameter type to a TB type and its TSpec. */
	static Col col(int jdbcType, String typeName, long prec, int scale, String name) {
		String tn = typeName == null ? "" : typeName.toUpperCase();
		if (tn.startsWith("INTERVAL")) {
			int[] lh = intervalFields(tn);
			return new Col(9, lh[0], lh[1], name);
		}
		int sp = (int) Math.min(Math.max(prec, 0), Short.MAX_VALUE);
		switch (jdbcType) {
			case Types.INTEGER: return new Col(1, 0, 0, name);
			case Types.SMALLINT: return new Col(6, 0, 0, name);
			case Types.TINYINT: return new Col(5, 0, 0, name);
			case Types.BIGINT: return new Col(3, 19, 0, name);
			case Types.NUMERIC:
			case Types.DECIMAL:
				return new Col(3, (int) Math.min(Math.max(prec, 1), 255), Math.min(Math.max(scale, 0), 255), name);
			case Types.DOUBLE:
			case Types.FLOAT: return new Col(2, 0, 0, name);
			case Types.REAL: return new Col(7, 0, 0, name);
			case Types.CHAR:
			case Types.NCHAR: return new Col(4, sp, 0, name);
			case Types.BOOLEAN:
			case Types.BIT: return new Col(11, 0, 0, name);
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY: return new Col(12, sp, 0, name);
			case Types.BLOB: return new Col(13, 0, 0, name);
			case Types.DATE: return new Col(8, 4, 6, name);
			case Types.TIME:
			case Types.TIME_WITH_TIMEZONE: return new Col(8, 1, 3, name);
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE: return new Col(8, 0, 6, name);
			case Types.NULL: return new Col(15, 0, 0, name);
			default: return new Col(29, sp, 0, name); // VARCHAR, CLOB and everything else as text
		}
	}

	/** Low and high field of an H2 interval type name or qualifier, e.g. "INTERVAL DAY TO SECOND" gives 0, 4. */
	static int[] intervalFields(String s) {
		String[] names = {"SECOND", "MINUTE", "HOUR", "DAY", "MONTH", "YEAR"};
		int low = 99, high = -1;
		for (String w : s.toUpperCase().split("[^A-Z]+")) {
			for (int i = 0; i < names.length; i++)
				if (names[i].equals(w)) {
					low = Math.min(low, i == 0 ? 0 : i + 1);
					high = Math.max(high, i + 1);
				}
		}
		return high < 0 ? new int[] {0, 4} : new int[] {low, high};
	}

	static void writeTspec(DataOutputStream o, Col c) throws IOException {
		switch (c.type) {
			case 3: case 8: case 9:
				o.write(c.a);
				o.write(c.b);
				break;
			case 4: case 12: case 14: case 29:
				o.writeShort(c.a);
				break;
			default:
		}
	}

	static int alignment(int type) {
		switch (type) {
			case 1: case 8: case 9: case 12: case 14: return 4;
			case 6: return 2;
			case 2: case 7: return 8;
			default: return 1;
		}
	}

	/** Registers the bytes of a BLOB value and answers the handle put into its descriptor. */
	interface BlobSink {
		int register(byte[] content);
	}

	/**
	 * Encodes the current row of rs (columns first..first+cols.length-1) as a data tuple that
	 * TBTuple.constructFromStream reads: a table of 2-byte addresses (column starts and the end
	 * address), the values at their aligned addresses (a value's bytes run to the next address,
	 * padding included), NULL as zero length at the next column's address; if the first value
	 * sits behind alignment padding, the last padding slot holds the column count. Float values
	 * are strings after the end address, and then the tuple is padded to 8 bytes.
	 */
	static byte[] encodeRow(ResultSet rs, int first, Col[] cols, Charset cs, BlobSink blobs)
			throws SQLException, IOException {
		int n = cols.length;
		byte[][] vals = new byte[n][];
		ByteArrayOutputStream floats = new ByteArrayOutputStream();
		for (int i = 0; i < n; i++)
			vals[i] = value(rs, first + i, cols[i], cs, blobs, floats);
		int table = (n + 1) * 2;
		int[] addr = new int[n + 1];
		int pos = table;
		for (int i = 0; i < n; i++)
			if (vals[i] != null) {
				int al = alignment(cols[i].type);
				addr[i] = pos = (pos + al - 1) / al * al;
				pos += vals[i].length;
			}
		addr[n] = pos;
		for (int i = n - 1; i >= 0; i--) // NULL: zero length at the next column's (aligned) address
			if (vals[i] == null)
				addr[i] = addr[i + 1];
		int len = (pos + floats.size() + 7) / 8 * 8;
		if (len > 0xFFFF)
			throw new StandInServer.Refusal(StandInServer.E_INTERNAL, "stand-in: row of " + len + " bytes exceeds a tuple");
		byte[] t = new byte[len];
		for (int i = 0; i <= n; i++)
			putShort(t, i * 2, addr[i]);
		if (addr[0] > table)
			putShort(t, addr[0] - 2, n);
		for (int i = 0; i < n; i++)
			if (vals[i] != null)
				System.arraycopy(vals[i], 0, t, addr[i], vals[i].length);
		System.arraycopy(floats.toByteArray(), 0, t, pos, floats.size());
		return t;
	}

	private static byte[] value(ResultSet rs, int i, Col c, Charset cs, BlobSink blobs, ByteArrayOutputStream floats)
			throws SQLException, IOException {
		byte[] v;
		switch (c.type) {
			case 1: { int x = rs.getInt(i); v = rs.wasNull() ? null : be(x, 4); break; }
			case 5: { byte x = rs.getByte(i); v = rs.wasNull() ? null : new byte[] {x}; break; }
			case 6: { short x = rs.getShort(i); v = rs.wasNull() ? null : be(x, 2); break; }
			case 3: { BigDecimal x = rs.getBigDecimal(i); v = x == null ? null : bcd(x); break; }
			case 2:
			case 7: {
				double x = rs.getDouble(i);
				boolean nul = rs.wasNull();
				String s = nul ? "" : c.type == 7 ? Float.toString((float) x) : Double.toString(x);
				floats.write(s.getBytes(Charset.forName("US-ASCII")));
				floats.write(0);
				v = nul ? null : new byte[8];
				break;
			}
			case 4:
			case 29: { String x = rs.getString(i); v = x == null ? null : zeroTerminated(x.getBytes(cs)); break; }
			case 11: { boolean x = rs.getBoolean(i); v = rs.wasNull() ? null : new byte[] {(byte) (x ? 1 : 0)}; break; }
			case 12: {
				byte[] x = rs.getBytes(i);
				if (x == null) { v = null; break; }
				v = new byte[4 + x.length];
				System.arraycopy(be(x.length, 4), 0, v, 0, 4);
				System.arraycopy(x, 0, v, 4, x.length);
				break;
			}
			case 13: {
				// BLOB descriptor (TBAttrBlob/BlobStream): int lseg = length, int esegId = handle,
				// byte esegDel, byte mvBlob, 2 unused, int strLowBd, short strHiDif (all 0).
				byte[] x = rs.getBytes(i);
				if (x == null) { v = null; break; }
				v = new byte[18];
				System.arraycopy(be(x.length, 4), 0, v, 0, 4);
				System.arraycopy(be(blobs.register(x), 4), 0, v, 4, 4);
				break;
			}
			case 8: v = datetime(rs.getObject(i), c); break;
			case 9: v = timespan((Interval) rs.getObject(i)); break;
			default: v = null; // 15: NULL column
		}
		return v;
	}

	private static byte[] datetime(Object o, Col c) throws SQLException {
		if (o == null)
			return null;
		LocalDateTime t;
		if (o instanceof java.sql.Timestamp) t = ((java.sql.Timestamp) o).toLocalDateTime();
		else if (o instanceof java.sql.Date) t = ((java.sql.Date) o).toLocalDate().atStartOfDay();
		else if (o instanceof java.sql.Time) t = ((java.sql.Time) o).toLocalTime().atDate(LocalDate.of(1970, 1, 1));
		else if (o instanceof LocalDateTime) t = (LocalDateTime) o;
		else if (o instanceof LocalDate) t = ((LocalDate) o).atStartOfDay();
		else if (o instanceof LocalTime) t = ((LocalTime) o).atDate(LocalDate.of(1970, 1, 1));
		else if (o instanceof OffsetDateTime) t = ((OffsetDateTime) o).toLocalDateTime();
		else if (o instanceof OffsetTime) t = ((OffsetTime) o).toLocalTime().atDate(LocalDate.of(1970, 1, 1));
		else throw new SQLException("stand-in: no DATETIME form for " + o.getClass().getName());
		int[] f = {t.getNano() / 1000000, t.getSecond(), t.getMinute(), t.getHour(), t.getDayOfMonth(),
				t.getMonthValue(), t.getYear()};
		byte[] v = new byte[18];
		System.arraycopy(be(c.a | (c.b << 8), 4), 0, v, 0, 4);
		for (int k = c.a; k <= c.b; k++)
			putShort(v, 4 + 2 * k, f[k]);
		return v;
	}

	private static byte[] timespan(Interval iv) {
		if (iv == null)
			return null;
		int[] lh = intervalFields(iv.getQualifier().name());
		long[] f = {iv.getNanosOfSecond() / 1000000, iv.getSeconds(), iv.getMinutes(), iv.getHours(), iv.getDays(),
				iv.getMonths(), iv.getYears()};
		byte[] v = new byte[32];
		System.arraycopy(be(lh[0] | (lh[1] << 8) | ((iv.isNegative() ? 2 : 0) << 16), 4), 0, v, 0, 4);
		for (int k = 0; k < 7; k++)
			System.arraycopy(be((int) Math.abs(f[k]), 4), 0, v, 4 + 4 * k, 4);
		return v;
	}

	/** TBNumeric BCD: sign, scale, digit count, packed digits (high nibble first). */
	static byte[] bcd(BigDecimal d) {
		if (d.scale() < 0)
			d = d.setScale(0);
		String digits = d.unscaledValue().abs().toString();
		int n = digits.length();
		byte[] b = new byte[3 + (n + 1) / 2];
		b[0] = (byte) (d.signum() < 0 ? 1 : 0);
		b[1] = (byte) d.scale();
		b[2] = (byte) n;
		for (int i = 0; i < n; i++)
			b[3 + i / 2] |= (digits.charAt(i) - '0') << (i % 2 == 0 ? 4 : 0);
		return b;
	}

	static BigDecimal fromBcd(byte[] b) {
		int n = b[2] & 0xFF;
		StringBuilder s = new StringBuilder(n + 1);
		for (int i = 0; i < n; i++)
			s.append((char) ('0' + ((b[3 + i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0xF)));
		BigDecimal d = new BigDecimal(new BigInteger(n == 0 ? "0" : s.toString()), b[1] & 0xFF);
		return b[0] != 0 ? d.negate() : d;
	}

	/**
	 * Binds the parameter tuple buffer (type tuple, data tuple, empty tuple) to ps; answers the
	 * number of parameters bound. Type 29 arrives as 4, a BLOB (13) as 27 whose value is the
	 * zero-terminated name of a BLOB sent by MKBLOB_R.
	 */
	static int bind(PreparedStatement ps, byte[] buf, Charset cs, Map<String, byte[]> made) throws SQLException {
		int[] ptr = offsets(buf, 0);
		int n = ptr.length - 1;
		if (n <= 0)
			return 0;
		int[] types = new int[n];
		for (int i = 0; i < n; i++)
			types[i] = (short) getShort(buf, ptr[i]);
		int d = (4 * n + 2 + 7) / 8 * 8; // the type tuple is padded to 8 bytes
		int[] addr = new int[n + 1];
		for (int i = 0; i <= n; i++)
			addr[i] = getShort(buf, d + 2 * i);
		int fp = d + addr[n]; // float strings follow the end address, in column order
		for (int i = 0; i < n; i++) {
			int t = types[i], s = d + addr[i], len = addr[i + 1] - addr[i];
			String fs = null;
			if (t == 2 || t == 7) {
				int e = fp;
				while (buf[e] != 0)
					e++;
				fs = new String(buf, fp, e - fp, Charset.forName("US-ASCII")).trim();
				fp = e + 1;
			}
			if (len <= 0 || (fs != null && fs.isEmpty())) {
				ps.setNull(i + 1, Types.NULL);
				continue;
			}
			switch (t) {
				case 1: ps.setInt(i + 1, getInt(buf, s)); break;
				case 5: ps.setByte(i + 1, buf[s]); break;
				case 6: ps.setShort(i + 1, (short) getShort(buf, s)); break;
				case 3: ps.setBigDecimal(i + 1, fromBcd(slice(buf, s, len))); break;
				case 2: ps.setDouble(i + 1, Double.parseDouble(fs)); break;
				case 7: ps.setFloat(i + 1, Float.parseFloat(fs)); break;
				case 4: case 29: ps.setString(i + 1, new String(cString(buf, s, len), cs)); break;
				case 11: ps.setBoolean(i + 1, buf[s] != 0); break;
				case 12: ps.setBytes(i + 1, slice(buf, s + 4, getInt(buf, s))); break;
				case 14: ps.setBytes(i + 1, slice(buf, s + 4, (getInt(buf, s) + 7) / 8)); break;
				case 8: ps.setObject(i + 1, toDatetime(buf, s)); break;
				case 9: ps.setObject(i + 1, toInterval(buf, s)); break;
				case 13:
				case 27: {
					String name = new String(cString(buf, s, len), cs);
					byte[] blob = made.get(name);
					if (blob == null)
						throw new StandInServer.Refusal(StandInServer.E_UNKNOWN_ID, "stand-in: no BLOB made under the name " + name);
					ps.setBytes(i + 1, blob);
					break;
				}
				default: ps.setNull(i + 1, Types.NULL);
			}
		}
		return n;
	}

	private static Object toDatetime(byte[] b, int s) {
		int qual = getInt(b, s), low = qual & 0xFF, high = (qual >> 8) & 0xFF;
		int[] f = new int[7];
		for (int k = 0; k < 7; k++)
			f[k] = (k >= low && k <= high) ? (short) getShort(b, s + 4 + 2 * k) : 0;
		if (low >= 4)
			return LocalDate.of(high >= 6 ? f[6] : 1970, high >= 5 ? Math.max(f[5], 1) : 1, Math.max(f[4], 1));
		LocalTime t = LocalTime.of(f[3], f[2], f[1], f[0] * 1000000);
		if (high <= 3)
			return t;
		return LocalDateTime.of(LocalDate.of(high >= 6 ? f[6] : 1970, high >= 5 ? Math.max(f[5], 1) : 1,
				Math.max(f[4], 1)), t);
	}

	private static Interval toInterval(byte[] b, int s) {
		int qual = getInt(b, s), low = qual & 0xFF;
		boolean neg = ((qual >> 16) & 0xFF) == 2;
		long[] f = new long[7];
		for (int k = 0; k < 7; k++)
			f[k] = getInt(b, s + 4 + 4 * k);
		if (low >= 5) {
			long m = f[6] * 12 + f[5];
			return Interval.ofMonths(neg ? -m : m);
		}
		long ms = (((f[4] * 24 + f[3]) * 60 + f[2]) * 60 + f[1]) * 1000 + f[0];
		return Interval.ofNanos((neg ? -ms : ms) * 1000000L);
	}

	/** The address table of the tuple at off, by the rule TBTuple.constructFromStream applies. */
	private static int[] offsets(byte[] b, int off) {
		int first = getShort(b, off);
		int[] p = new int[first / 2];
		for (int i = 0; i < p.length; i++)
			p[i] = getShort(b, off + 2 * i);
		int n = p[0] > p[p.length - 1] ? p[p.length - 1] : p.length - 1;
		int[] r = new int[n + 1];
		System.arraycopy(p, 0, r, 0, n + 1);
		return r;
	}

	private static byte[] cString(byte[] b, int s, int len) {
		int e = s;
		while (e < s + len && b[e] != 0)
			e++;
		return slice(b, s, e - s);
	}

	private static byte[] slice(byte[] b, int s, int len) {
		byte[] r = new byte[len];
		System.arraycopy(b, s, r, 0, len);
		return r;
	}

	static byte[] zeroTerminated(byte[] x) {
		byte[] v = new byte[x.length + 1];
		System.arraycopy(x, 0, v, 0, x.length);
		return v;
	}

	static byte[] be(int x, int len) {
		byte[] v = new byte[len];
		for (int k = 0; k < len; k++)
			v[k] = (byte) (x >> (8 * (len - 1 - k)));
		return v;
	}

	private static void putShort(byte[] b, int at, int v) {
		b[at] = (byte) (v >> 8);
		b[at + 1] = (byte) v;
	}

	private static int getShort(byte[] b, int at) {
		return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
	}

	private static int getInt(byte[] b, int at) {
		return (getShort(b, at) << 16) | getShort(b, at + 2);
	}
}
