/*
 * BOOL's type info gives only its code and maximum precision. Precision, searchability and the
 * rest come from TBInfoBase.
 */
package peltanex.tbx.types.info;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/** BOOL: precision 1, literals TRUE and FALSE. */
public class TBBoolInfo extends TBInfoBase
{
	public TBBoolInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__BOOL; }
	public int getMaxprec() { return TBConst.MAXPREC_BOOL; }
}
