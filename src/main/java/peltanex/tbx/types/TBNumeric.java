package peltanex.tbx.types;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBNumberBase;

/**
 * NUMERIC value: a BigDecimal of at most TBConst.MAXPREC_NUMERIC (30) digits. A value given is
 * rounded (half up) to 30 significant digits; a negative scale becomes 0; more than 30 digits
 * before the point raise 19004.
 * <p>
 * BCD form (getBcdArray/setBcdArray, as sent in tuples):
 * byte 0 sign (0 positive or zero, 1 negative), byte 1 scale (digits after the decimal point),
 * byte 2 n = number of digits of the unscaled absolute value (at least 1; zero is the one
 * digit 0), then ceil(n/2) bytes of packed BCD, two digits a byte, high nibble first, most
 * significant digit first; if n is odd the low nibble of the last byte is 0.
 * Example: -12.345 is 01 03 05 12 34 50. NULL is the empty array; bytes after the digits are
 * ignored (alignment padding of the tuple).
 */
public class TBNumeric extends TBNumberBase
{
	public int getTBType()
	{
		return TBConst.TB__NUMERIC;
	}

	protected BigDecimal adapt(BigDecimal v) throws SQLException
	{
		BigDecimal r = v.round(new MathContext(TBConst.MAXPREC_NUMERIC, RoundingMode.HALF_UP));
		if (r.scale() < 0) r = r.setScale(0);
		if (r.precision() > TBConst.MAXPREC_NUMERIC)
			throw outOfRange(v.toPlainString(), getTypeName());
		return r;
	}

	/** BigDecimal, or null for NULL. */
	public Object getObject() throws SQLException
	{
		return getBigDecimal();
	}

	/** The BCD form, see the class comment; the empty array for NULL. */
	public byte[] getBcdArray() throws SQLException
	{
		if (isNull()) return new byte[0];
		String digits = value.unscaledValue().abs().toString();
		int n = digits.length();
		byte[] b = new byte[3 + (n + 1) / 2];
		b[0] = (byte) (value.signum() < 0 ? 1 : 0);
		b[1] = (byte) value.scale();
		b[2] = (byte) n;
		for (int i = 0; i < n; i++)
			b[3 + i / 2] |= (digits.charAt(i) - '0') << (i % 2 == 0 ? 4 : 0);
		return b;
	}

	/**
	 * Sets the value from its BCD form, see the class comment; null or empty sets NULL.
	 * @throws SQLException 30005 if the array is shorter than its digit count says
	 */
	public void setBcdArray(byte[] b) throws SQLException
	{
		if (b == null || b.length == 0)
		{
			setNull();
			return;
		}
		int n = b.length < 3 ? 0 : b[2] & 0xFF;
		if (n == 0 || b.length < 3 + (n + 1) / 2)
			throw TBException.getTBException(TBErrorConst.TUPLE_BUFFER_PARSE_ERROR, "TBNumeric");
		char[] digits = new char[n];
		for (int i = 0; i < n; i++)
			digits[i] = (char) ('0' + ((b[3 + i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F));
		BigInteger unscaled = new BigInteger(new String(digits));
		value = new BigDecimal(b[0] == 1 ? unscaled.negate() : unscaled, b[1] & 0xFF);
	}
}
