package peltanex.tbx.types;

import peltanex.tbx.TBConst;

/**
 * VARCHAR value; behaves as CHAR (see TBChar), only its type code differs.
 */
public class TBVarchar extends TBChar
{
	public int getTBType()
	{
		return TBConst.TB__VARCHAR;
	}
}
