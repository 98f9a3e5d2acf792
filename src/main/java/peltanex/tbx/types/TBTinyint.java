package peltanex.tbx.types;

import java.math.BigDecimal;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TBNumberBase;

/**
 * TINYINT (byte) value, Byte.MIN_VALUE .. Byte.MAX_VALUE. A fraction given is dropped (toward zero);
 * a value outside the range raises 19004.
 */
public class TBTinyint extends TBNumberBase
{
	public int getTBType()
	{
		return TBConst.TB__TINYINT;
	}

	protected BigDecimal adapt(BigDecimal v) throws SQLException
	{
		return integral(v, Byte.MIN_VALUE, Byte.MAX_VALUE);
	}

	/** Byte, or null for NULL. */
	public Object getObject() throws SQLException
	{
		return isNull() ? null : Byte.valueOf(getByte());
	}
}
