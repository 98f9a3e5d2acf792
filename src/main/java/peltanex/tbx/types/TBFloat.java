package peltanex.tbx.types;

import java.math.BigDecimal;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TBNumberBase;

/**
 * FLOAT value, a Java float: a value given is rounded to float. Its String form is
 * Float.toString (sent so in tuples).
 */
public class TBFloat extends TBNumberBase
{
	public int getTBType()
	{
		return TBConst.TB__FLOAT;
	}

	protected BigDecimal adapt(BigDecimal v) throws SQLException
	{
		return new BigDecimal(Float.toString(toFloat(v)));
	}

	public String getString() throws SQLException
	{
		return isNull() ? null : Float.toString(getFloat());
	}

	/** Float, or null for NULL. */
	public Object getObject() throws SQLException
	{
		return isNull() ? null : Float.valueOf(getFloat());
	}
}
