/*
 * Carries the size details of one column type and picks which of them apply from the type code
 * fixed at construction. Numeric, datetime and timespan types use two small values (precision and
 * scale, or low and high field), character-like types use a string precision, and every other type
 * uses none. The getters, the log string and both stream methods switch on the same type groups,
 * so a value read as one kind is written back in the same layout.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Type specification: precision/scale, field range or string precision,
 * depending on the type code.
 */
public class TBTypeTspec implements TSpec, TBType{
	private int  type; 
	/**
	 * -1 marks a value that no constructor or read has set; a getter asked outside its type group
	 * returns 0 instead of this.
	 */
	private short   val1=(short)-1,val2=(short)-1,stringPrec=(short)-1;
	
	public TBTypeTspec(int mType) {
		super();
		this.type=mType;
	}

	public TBTypeTspec(int mType, short stringPrec) {
		super();
		this.type=mType;
		this.stringPrec=stringPrec;
	}
	
	public TBTypeTspec(int mType, short par1, short par2) {
		super();
		this.type=mType;
		this.val1=par1;
		this.val2=par2;
	}
	
	public short getLowf() {
		switch (type) {
		// The empty statement falls through, so DATETIME and TIMESPAN both return val1.
		case TBConst.TB__DATETIME: 
			;
		case TBConst.TB__TIMESPAN: 
			return this.val1;
		default:
			return 0;
		}
	}

	public short getHighf() {
		switch (type) {
		case TBConst.TB__DATETIME: 
			;
		case TBConst.TB__TIMESPAN: 
			return this.val2;
		default:
			return 0;
		}
	}

	public short getPrecision() {
		switch (type) {
		case TBConst.TB__NUMERIC:
			return this.val1;
		default:
			return 0;
		}
	}

	public short getScale() {
		switch (type) {
		case TBConst.TB__NUMERIC:
			return this.val2;
		default:
			return 0;
		}
	}

	public short getStrPrec() {
		switch (type) {
		case TBConst.TB__CHAR: 
			;
		case TBConst.TB__BINCHAR:
			;
		case TBConst.TB__BITSS: 
			;
		case TBConst.TB__VARCHAR: 
			return this.stringPrec;
		default:
			return 0;
		}
	}

	public int getType() {
		return type;
	}
	
	
	public String getLogString(TBXJavaConnection con) {
	    switch (type) {
	    case TBConst.TB__NUMERIC: ;
	    case TBConst.TB__DATETIME: ;
	    case TBConst.TB__TIMESPAN:
	        // result is declared in this case group, but the whole switch body is one scope, so
	        // the string-type cases below assign it again; NUMERIC with 10 and 2 gives "TSpec(10,
	        // 2)".
	        String result="TSpec(";
	        result+=val1;
	        result+=", ";
	        result+=val2;
	        result+=")";
	        return result;
	    case TBConst.TB__CHAR: ;
	    case TBConst.TB__BINCHAR: ;
	    case TBConst.TB__BITSS: ;
	    case TBConst.TB__VARCHAR:
	        result="TSpec(";
	        result+=stringPrec;
	        result+=")";
	        return result;
	    default:
	        return "";
	    }
    }


    public void readTBStream(DataInput stream, TBXJavaConnection con) throws SQLException,IOException {
        switch (type) {
        case TBConst.TB__NUMERIC: ;
        case TBConst.TB__DATETIME: ;
        case TBConst.TB__TIMESPAN:
            // Each value is one unsigned byte, 0 to 255, so it always fits in a short.
            val1=(short)stream.readUnsignedByte();
            val2=(short)stream.readUnsignedByte();
            break;
        case TBConst.TB__CHAR: ;
        case TBConst.TB__BINCHAR: ;
        case TBConst.TB__BITSS: ;
        case TBConst.TB__VARCHAR:
            // The string precision travels in TBShort's stream form rather than as a raw byte.
            TBShort shortVal=new TBShort();
            shortVal.readTBStream(stream,con);
            stringPrec=shortVal.getValue();
            break;
        default:
        }
    }


    public void writeTBStream(DataOutput stream, TBXJavaConnection con) throws SQLException,IOException {
        switch (type) {
        case TBConst.TB__NUMERIC: ;
        case TBConst.TB__DATETIME: ;
        case TBConst.TB__TIMESPAN:
            // DataOutput.write keeps only the low eight bits, so an unset -1 goes out as 0xFF and
            // is read back as 255.
            stream.write(val1);
            stream.write(val2);
            break;
        case TBConst.TB__CHAR: ;
        case TBConst.TB__BINCHAR: ;
        case TBConst.TB__BITSS: ;
        case TBConst.TB__VARCHAR:
            TBShort shortVal=new TBShort(stringPrec);
            shortVal.writeTBStream(stream,con);
            break;
        default:
        }
    }
}
