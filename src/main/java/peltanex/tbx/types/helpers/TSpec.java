package peltanex.tbx.types.helpers;

/**
 * Type specification of a column or parameter: the TB type code and the fields that qualify it
 * (low and high field for DATETIME and TIMESPAN, precision and scale for NUMERIC, string
 * precision for CHAR, VARCHAR, BINCHAR and BITS).
 */
public interface TSpec
{
	int getType();

	short getLowf();

	short getHighf();

	short getPrecision();

	short getScale();

	short getStrPrec();
}
