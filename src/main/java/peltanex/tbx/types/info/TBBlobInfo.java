/*
 * BLOB's type info gets its code, a maximum precision of TBConst.MAXPREC_BLOB (which is also its
 * precision), case sensitivity and "not searchable" from its overrides. Every other answer comes
 * from TBInfoBase.
 */
package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/** BLOB: up to TBConst.MAXPREC_BLOB bytes, not searchable. */
public class TBBlobInfo extends TBInfoBase
{
	public TBBlobInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__BLOB; }
	public int getMaxprec() { return TBConst.MAXPREC_BLOB; }
	/**
	 * This overrides TBInfoBase, which reports every other number-like type as not case sensitive.
	 */
	public boolean getCaseSensitive() { return true; }
	public int getSearchable() { return DatabaseMetaData.typePredNone; }
}
