package peltanex.tbx.types;

import java.math.BigDecimal;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBNumberBase;

/**
 * BOOL value, kept as 1 (true) or 0 (false): any number not 0 is true. As a String it is
 * "true" or "false"; setString takes these (any case) or a number, anything else raises 19003.
 */
public class TBBool extends TBNumberBase
{
	public int getTBType()
	{
		return TBConst.TB__BOOL;
	}

	protected BigDecimal adapt(BigDecimal v)
	{
		return v.signum() == 0 ? BigDecimal.ZERO : BigDecimal.ONE;
	}

	public String getString() throws SQLException
	{
		return isNull() ? null : String.valueOf(getBoolean());
	}

	public void setString(String s) throws SQLException
	{
		if (s == null)
		{
			setNull();
			return;
		}
		String t = s.trim();
		if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
		{
			setBoolean(t.equalsIgnoreCase("true"));
			return;
		}
		try
		{
			set(new BigDecimal(t));
		}
		catch (NumberFormatException e)
		{
			throw TBException.getTBException(TBErrorConst.STRING_CAST_NOT_APPLICABLE, new String[] {s, getTypeName()});
		}
	}

	/** Boolean, or null for NULL. */
	public Object getObject() throws SQLException
	{
		return isNull() ? null : Boolean.valueOf(getBoolean());
	}
}
