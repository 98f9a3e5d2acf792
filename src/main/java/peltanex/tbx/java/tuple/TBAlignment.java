package peltanex.tbx.java.tuple;

/**
 * Alignment of a value in a data tuple, relative to the tuple start (TBTuple.getDataTuple):
 * 1 INTEGER 4, 6 SMALLINT 2, 5 TINYINT 1, 2 DOUBLE and 7 FLOAT 8 (their 8-byte placeholder),
 * 8 DATETIME 4, 9 TIMESPAN 4, 12 BINCHAR 4, 14 BITS 4, all other types (NUMERIC, CHAR, VARCHAR,
 * BOOL, BLOB, NULLTYP) 1. A reader follows the tuple's address table, so only the writer aligns.
 */
public class TBAlignment
{
	public static int getRequiredAlignment(int tbType)
	{
		switch (tbType)
		{
			case 2:
			case 7:
				return 8;
			case 1:
			case 8:
			case 9:
			case 12:
			case 14:
				return 4;
			case 6:
				return 2;
			default:
				return 1;
		}
	}
}
