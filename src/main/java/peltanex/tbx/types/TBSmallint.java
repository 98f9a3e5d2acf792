package peltanex.tbx.types;

import java.math.BigDecimal;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TBNumberBase;

/**
 * SMALLINT (short) value, Short.MIN_VALUE .. Short.MAX_VALUE. A fraction given is dropped (toward zero);
 * a value outside the range raises 19004.
 */
public class TBSmallint extends TBNumberBase
{
	public int getTBType()
	{
		return TBConst.TB__SMALLINT;
	}

	protected BigDecimal adapt(BigDecimal v) throws SQLException
	{
		return integral(v, Short.MIN_VALUE, Short.MAX_VALUE);
	}

	/** Short, or null for NULL. */
	public Object getObject() throws SQLException
	{
		return isNull() ? null : Short.valueOf(getShort());
	}
}
