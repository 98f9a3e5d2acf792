package peltanex.tbx.types;

import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.CharEncodingFactory;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Maps TB type codes to value classes, using the same codes that getTBType returns.
 */
public class TypeToClass
{
		public static TBObject getInstance(int tbtype) throws SQLException
		{
			// Without an explicit encoding, the platform encoding is used.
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
				case 12    : ret = new TBBinchar(); break;
				case 13    : ret = new TBBlob(); break;
				case 11    : ret = new TBBool(); break;
				case 4     : ret = new TBChar();break;
				case 8     : ret = new TBDatetime(); break;
				case 2     : ret = new TBDouble(); break;
				case 7     : ret = new TBFloat();break;
				case 1     : ret = new TBInteger();break;
				case 15    : ret = new TBNulltyp(); break;
				case 3     : ret = new TBNumeric(); break;
				case 6     : ret = new TBSmallint();break;
				case 9     : ret = new TBTimespan();break;
				case 5     : ret = new TBTinyint();break;
				case 29    : ret = new TBVarchar();break;
				// Code 14 is mapped here, although TypeInfo rejects it.
				case 14    : ret = new TBBits(); break;
				default: throw TBException.getTBException(30036, Integer.toString(tbtype));
			}
			// Every instance gets its encoding before it is returned; an unknown code has already
			// thrown 30036.
			ret.setCharEncoding(crf);
			return ret;
		}
}
