/*
 * VARCHAR's type info changes only the type code, so length, create params and searchability are
 * TBCharInfo's.
 */
package peltanex.tbx.types.info;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/** VARCHAR: as CHAR, e.g. VARCHAR(20). */
public class TBVarcharInfo extends TBCharInfo
{
	public TBVarcharInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__VARCHAR; }
}
