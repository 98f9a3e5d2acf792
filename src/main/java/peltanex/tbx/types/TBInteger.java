package peltanex.tbx.types;

import java.math.BigDecimal;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TBNumberBase;

/**
 * INTEGER (int) value, Integer.MIN_VALUE .. Integer.MAX_VALUE. A fraction given is dropped (toward zero);
 * a value outside the range raises 19004.
 */
public class TBInteger extends TBNumberBase
{
	public int getTBType()
	{
		return TBConst.TB__INTEGER;
	}

	protected BigDecimal adapt(BigDecimal v) throws SQLException
	{
		return integral(v, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/** Integer, or null for NULL. */
	public Object getObject() throws SQLException
	{
		return isNull() ? null : Integer.valueOf(getInt());
	}
}
