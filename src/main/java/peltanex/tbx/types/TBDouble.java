package peltanex.tbx.types;

import java.math.BigDecimal;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TBNumberBase;

/**
 * DOUBLE value, a Java double. Its String form is Double.toString (sent so in tuples).
 */
public class TBDouble extends TBNumberBase
{
	public int getTBType()
	{
		return TBConst.TB__DOUBLE;
	}

	protected BigDecimal adapt(BigDecimal v) throws SQLException
	{
		return BigDecimal.valueOf(toDouble(v));
	}

	public String getString() throws SQLException
	{
		return isNull() ? null : Double.toString(getDouble());
	}

	/** Double, or null for NULL. */
	public Object getObject() throws SQLException
	{
		return isNull() ? null : Double.valueOf(getDouble());
	}
}
