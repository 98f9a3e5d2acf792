package peltanex.tbx.types.helpers;

import java.sql.SQLException;
import java.sql.Types;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;

/**
 * Base of TBDatetime and TBTimespan: seven fields and the qualifier that bounds them.
 * <p>
 * Fields (index into val): 0 millisecond, 1 second, 2 minute, 3 hour, 4 day, 5 month, 6 year.
 * The value holds the fields from the low field up to the high field; the others are 0.
 * <p>
 * Wire format of {@code qual} (an int, sent big-endian before the seven fields):
 * bits 0-7 low field, bits 8-15 high field, bits 16-23 sign (0 none/positive, 1 positive,
 * 2 negative). Example: DATETIME[YY:DD] has qual 0x0604, a negative TIMESPAN[HH:MI] 0x020302.
 * In a tuple DATETIME sends qual + 7 shorts, TIMESPAN qual + 7 ints, val[0] (ms) first.
 * <p>
 * A fresh instance is NULL; a constructor that takes a qual and values, or a setter, makes it
 * non-NULL.
 */
public abstract class TBTimeman extends TBObjectBase
{
	private static final String[] FIELD_QUAL = {"MS", "SS", "MI", "HH", "DD", "MO", "YY"};

	/** Qualifier as sent on the wire, see the class comment. */
	protected int qual = 0;
	/** The seven fields, index 0 millisecond ... 6 year. */
	protected int[] val = new int[7];

	private int lowField = 0;
	private int highField = 0;
	private int sign = 0;
	private boolean nullValue = true;

	/** The qualifier name of field f as written in TB literals: MS, SS, MI, HH, DD, MO, YY. */
	public static String getFieldQual(int f)
	{
		return FIELD_QUAL[f];
	}

	/** Clears all fields; the value is no longer NULL. qual is kept. */
	protected void initValArray()
	{
		val = new int[7];
		nullValue = false;
	}

	/**
	 * Takes low field, high field and sign from qual; the value is no longer NULL.
	 * @throws SQLException 21003 if the fields are no range inside 0..6
	 */
	protected void calculateQualFields() throws SQLException
	{
		int low = qual & 0xFF;
		int high = (qual >> 8) & 0xFF;
		if (low > high || high > TBConst.TB__YY)
			throw new TBException(TBErrorConst.RANGE_CONFLICT);
		lowField = low;
		highField = high;
		sign = (qual >> 16) & 0xFF;
		nullValue = false;
	}

	private void updateQual()
	{
		qual = (sign << 16) | (highField << 8) | lowField;
		nullValue = false;
	}

	public int getField(int f)
	{
		return val[f];
	}

	public void setField(int f, int v)
	{
		val[f] = v;
	}

	public int getLowField()
	{
		return lowField;
	}

	public void setLowField(int f)
	{
		lowField = f;
		updateQual();
	}

	public int getHighField()
	{
		return highField;
	}

	public void setHighField(int f)
	{
		highField = f;
		updateQual();
	}

	/** 0 none/positive, 1 positive, 2 negative. */
	public int getSign()
	{
		return sign;
	}

	public void setSign(int s)
	{
		sign = s;
		updateQual();
	}

	/** True if field f lies between the low and the high field. */
	public boolean isFieldContained(int f)
	{
		return f >= lowField && f <= highField;
	}

	public boolean isNull() throws SQLException
	{
		return nullValue;
	}

	public void setNull() throws SQLException
	{
		qual = lowField = highField = sign = 0;
		val = new int[7];
		nullValue = true;
	}

	/** The java.sql.Types value getObject returns; VARCHAR (a String) unless a subclass knows better. */
	public int getOptimalJavaType()
	{
		return Types.VARCHAR;
	}

	/** Date, Time or Timestamp as getOptimalJavaType says, otherwise the String form. */
	public Object getObject() throws SQLException
	{
		if (isNull()) return null;
		switch (getOptimalJavaType())
		{
			case Types.DATE : return getDate();
			case Types.TIME : return getTime();
			case Types.TIMESTAMP : return getTimestamp();
			default : return getString();
		}
	}
}
