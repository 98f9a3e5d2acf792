package peltanex.tbx.java.tuple;

import peltanex.tbx.TBConst;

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
			case TBConst.TB__DOUBLE:
			case TBConst.TB__FLOAT:
				return 8;
			case TBConst.TB__INTEGER:
			case TBConst.TB__DATETIME:
			case TBConst.TB__TIMESPAN:
			case TBConst.TB__BINCHAR:
			case TBConst.TB__BITSS:
				return 4;
			case TBConst.TB__SMALLINT:
				return 2;
			default:
				return 1;
		}
	}
}
