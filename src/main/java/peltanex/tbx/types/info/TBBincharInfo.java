package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/**
 * BINCHAR: bytes, create params as CHAR (e.g. BINCHAR(16), or BINCHAR(*)); no literal form,
 * not searchable with LIKE.
 */
public class TBBincharInfo extends TBCharInfo
{
	public TBBincharInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__BINCHAR; }
	public String getLiteralPrefix() { return ""; }
	public String getLiteralSuffix() { return ""; }
	public int getSearchable() { return DatabaseMetaData.typePredBasic; }
}
