package peltanex.tbx.types;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TSpec;
import peltanex.tbx.types.info.TBBincharInfo;
import peltanex.tbx.types.info.TBBlobInfo;
import peltanex.tbx.types.info.TBBoolInfo;
import peltanex.tbx.types.info.TBCharInfo;
import peltanex.tbx.types.info.TBDatetimeInfo;
import peltanex.tbx.types.info.TBDoubleInfo;
import peltanex.tbx.types.info.TBFloatInfo;
import peltanex.tbx.types.info.TBIntegerInfo;
import peltanex.tbx.types.info.TBNulltypInfo;
import peltanex.tbx.types.info.TBNumericInfo;
import peltanex.tbx.types.info.TBSmallintInfo;
import peltanex.tbx.types.info.TBTimespanInfo;
import peltanex.tbx.types.info.TBTinyintInfo;
import peltanex.tbx.types.info.TBVarcharInfo;

/**
 * Base for type metadata, with one subclass per TB type code.
 */
public abstract class TypeInfo
{
	// 	Spezifikation des Typs
	protected TSpec mTypeSpec;

	//	Konstruktor
	protected TypeInfo (TSpec typeSpec){mTypeSpec = typeSpec;}

	//  Factory-Methode:
	public static TypeInfo createTypeInfo (int type, TSpec typeSpec) throws SQLException
	{
		// The codes match the getTBType values of the value classes, for example 12 BINCHAR, 8
		// DATETIME, 9 TIMESPAN. Code 14 (TBBits) has no info class and ends in 30036.
		switch (type) {
		case TBConst.TB__BINCHAR: return new TBBincharInfo(typeSpec);
		case TBConst.TB__BLOB: return new TBBlobInfo(typeSpec);
		case TBConst.TB__BOOL: return new TBBoolInfo(typeSpec);
		case TBConst.TB__CHAR: return new TBCharInfo(typeSpec);
		case TBConst.TB__DATETIME: return new TBDatetimeInfo(typeSpec);
		case TBConst.TB__DOUBLE: return new TBDoubleInfo(typeSpec);
		case TBConst.TB__FLOAT: return new TBFloatInfo(typeSpec);
		case TBConst.TB__INTEGER: return new TBIntegerInfo(typeSpec);
		case TBConst.TB__NULLTYP: return new TBNulltypInfo(typeSpec);
		case TBConst.TB__NUMERIC: return new TBNumericInfo(typeSpec);
		case TBConst.TB__SMALLINT: return new TBSmallintInfo(typeSpec);
		case TBConst.TB__TIMESPAN: return new TBTimespanInfo(typeSpec);
		case TBConst.TB__TINYINT: return new TBTinyintInfo(typeSpec);
		case TBConst.TB__VARCHAR: return new TBVarcharInfo(typeSpec);
		// TODO: TBBITS not yet supported
		default: throw TBException.getTBException(TBErrorConst.TBX_UNKNOWN_TYPE_CODE, Integer.toString(type));
		}
	}

	public static TypeInfo createTypeInfo (TSpec typeSpec) throws SQLException {
		// Takes the type code from the spec itself.
		return createTypeInfo(typeSpec.getType(), typeSpec);
	}

	/** TBType dieses types.*/
	public abstract int getTypeCode();

	public String getTypeName () { return TBConst.getTBTypeName(getTypeCode());}

	/** Nicht unterstuetzte Methode.
	 * <br/><b>Dummy Implementation: </b> {@link #getTypeName()}
	 */
	public String getLocalTypeName () { return getTypeName();}

	/** <b>Dummy Implementation: </b> Nicht unterstuetzt. false wird zurueckgegeben */
	public boolean getAutoIncrement () { return false;}

	/** Name+CreateParams. */
	public String getFullTypeDesc () { return getTypeName() + getCreateParams();}
	
	/** Maximale Genauigkeit des Typs.
	 * in SQL Columnsize, "precision" semantik.
	 * 	 	 */
	public abstract int getPrecision ();


	/** Prefix einer Literaldarstellung */
	public abstract String getLiteralPrefix   ();

	/** Suffix einer literaldarstellung. */
	public abstract String getLiteralSuffix   ();	

	/** Parameterkommando das erforderlich ist um entsprechende CreateParams
	 * Kommando zu erzeugen	  */
	public abstract String getCreateParams    ();

	/** Immer nullable.
	 * DatabaseMetaData.typeNullable*/
	public int getNullable () { return DatabaseMetaData.typeNullable;}

	/** Ja/Nein */
	public abstract boolean getCaseSensitive ();

	/** Typisches Searchable-Kriterium.
	* DatabaseMetaData.typePred* */
	public abstract int getSearchable ();
	
	/** Vorzeichenbehaftetheit */
	public abstract boolean getUnsignedAttribute ();
	
	/** Feste Genauigkeit und Scale. */
	public abstract boolean getFixedPrecScale ();
	public abstract int getMinimumScale ();
	public abstract int getMaximumScale ();
	/**
	 * Scale defaults to the maximum scale.
	 */
	public int getScale () { return getMaximumScale();}
	
	public abstract int getNumPrecRadix ();


	/* HELPER */
	/** Maximale Genauigkeit, die erzeugbar ist. */
	public abstract int getMaxprec ();

	/**
	 * Liefert einen LIKE-Ausdruck, der den Typ der Spalte colName prueft.
	 */
	 public String getTypeLikeExpr(String colName)
	 {
			String p = null;
			// Without a spec, any type name starting with this name matches through '%'. With a
			// spec, the full description, name plus create params, must match.
			if (mTypeSpec == null)
				p = getTypeName()+"%";
			else p = getFullTypeDesc();

			return colName + " like '" + p + "' ";
	 }

	/** ColumnSize-Definition */
	 public String getTypeColSizeExpr(String colName)
	{
		// The column size is the precision, written as a literal.
		return Integer.toString(getPrecision());
	}

	/** Dezimalstellen, immer "0". */
	public String getTypeDecDigitExpr(String colName)
	{
	 // Decimal digits are always "0".
	 return "0";
	};

/** Oktettlaenge, entspricht der ColumnSize-Definition. */
	public String getTypeOctLenExpr(String colName)
	{
		// Octet length is defined as equal to the column size.
		return getTypeColSizeExpr(colName);
	};
}
