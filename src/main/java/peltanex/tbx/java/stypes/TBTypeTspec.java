package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Type specification: precision/scale, field range or string precision,
 * depending on the type code.
 */
public class TBTypeTspec implements TSpec, TBType{
	private int  type; 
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
		case 8: 
			;
		case 9: 
			return this.val1;
		default:
			return 0;
		}
	}

	public short getHighf() {
		switch (type) {
		case 8: 
			;
		case 9: 
			return this.val2;
		default:
			return 0;
		}
	}

	public short getPrecision() {
		switch (type) {
		case 3:
			return this.val1;
		default:
			return 0;
		}
	}

	public short getScale() {
		switch (type) {
		case 3:
			return this.val2;
		default:
			return 0;
		}
	}

	public short getStrPrec() {
		switch (type) {
		case 4: 
			;
		case 12:
			;
		case 14: 
			;
		case 29: 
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
	    case 3: ;
	    case 8: ;
	    case 9:
	        String result="TSpec(";
	        result+=val1;
	        result+=", ";
	        result+=val2;
	        result+=")";
	        return result;
	    case 4: ;
	    case 12: ;
	    case 14: ;
	    case 29:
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
        case 3: ;
        case 8: ;
        case 9:
            val1=(short)stream.readUnsignedByte();
            val2=(short)stream.readUnsignedByte();
            break;
        case 4: ;
        case 12: ;
        case 14: ;
        case 29:
            TBShort shortVal=new TBShort();
            shortVal.readTBStream(stream,con);
            stringPrec=shortVal.getValue();
            break;
        default:
        }
    }


    public void writeTBStream(DataOutput stream, TBXJavaConnection con) throws SQLException,IOException {
        switch (type) {
        case 3: ;
        case 8: ;
        case 9:
            stream.write(val1);
            stream.write(val2);
            break;
        case 4: ;
        case 12: ;
        case 14: ;
        case 29:
            TBShort shortVal=new TBShort(stringPrec);
            shortVal.writeTBStream(stream,con);
            break;
        default:
        }
    }
}
