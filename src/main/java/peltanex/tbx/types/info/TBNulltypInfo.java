package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/** NULLTYP: the type of an untyped NULL; precision 0, not searchable. */
public class TBNulltypInfo extends TBInfoBase
{
	public TBNulltypInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__NULLTYP; }
	public int getMaxprec() { return 0; }
	public int getSearchable() { return DatabaseMetaData.typePredNone; }
}
