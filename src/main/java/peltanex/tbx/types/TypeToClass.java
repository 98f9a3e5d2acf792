/*
 * Maps a TB type code to a new, empty value object of the matching class and gives it a character
 * encoding before returning it. When no encoding is given, the platform encoding is used.
 */
package peltanex.tbx.types;

import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.CharEncodingFactory;
import peltanex.tbx.types.helpers.TBObject;

public class TypeToClass
{
		public static TBObject getInstance(int tbtype) throws SQLException
		{
			return getInstance(tbtype, CharEncodingFactory.getPlatformEncoding());
		}
		
		/** <i>Factory</i> Methode um ein passendes Objekt
		 * für einen Typen zu erhalten.
		 * */
		public static TBObject getInstance(int tbtype, CharEncodingFactory crf) throws SQLException
		{
			TBObject ret = null;
			switch (tbtype)
			{
				case TBConst.TB__BINCHAR: ret = new TBBinchar(); break;
				case TBConst.TB__BLOB: ret = new TBBlob(); break;
				case TBConst.TB__BOOL: ret = new TBBool(); break;
				case TBConst.TB__CHAR: ret = new TBChar();break;
				case TBConst.TB__DATETIME: ret = new TBDatetime(); break;
				case TBConst.TB__DOUBLE: ret = new TBDouble(); break;
				case TBConst.TB__FLOAT: ret = new TBFloat();break;
				case TBConst.TB__INTEGER: ret = new TBInteger();break;
				case TBConst.TB__NULLTYP: ret = new TBNulltyp(); break;
				case TBConst.TB__NUMERIC: ret = new TBNumeric(); break;
				case TBConst.TB__SMALLINT: ret = new TBSmallint();break;
				case TBConst.TB__TIMESPAN: ret = new TBTimespan();break;
				case TBConst.TB__TINYINT: ret = new TBTinyint();break;
				case TBConst.TB__VARCHAR: ret = new TBVarchar();break;
				case TBConst.TB__BITSS: ret = new TBBits(); break;
				// An unknown code is reported as TBX_UNKNOWN_TYPE_CODE, with the code as decimal
				// text.
				default: throw TBException.getTBException(TBErrorConst.TBX_UNKNOWN_TYPE_CODE, Integer.toString(tbtype));
			}
			// Applied to every new instance, because the string and stream conversions of these
			// types go through this encoding.
			ret.setCharEncoding(crf);
			return ret;
		}
}
