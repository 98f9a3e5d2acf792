/*
 * Holds a bit string as a bit count plus a packed byte array, with bit 0 in the most significant
 * bit of byte 0. Setting a bit past the end grows both the array and the count. Clearing a bit
 * trims both back to the highest bit still set, so trailing zeros are dropped. getString turns the
 * bits into a string of '0' and '1' characters, one per counted bit.
 */
package peltanex.tbx.types;

import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TBObjectBase;

public class TBBits extends TBObjectBase
{
    /**
     * Number of valid bits; testBit and getString look at nothing beyond this.
     */
    private int     length  = 0;


    private byte[]  value   = new byte[0];
    /**
     * Kept apart from the array, because an empty bit string that is not NULL has to be possible.
     */
    private boolean isNull  = true;

    public TBBits() {}

    public TBBits(int bits, byte[] val) {
        super();
        length = bits;
        value  = new byte[val.length];
        System.arraycopy(val,0,value,0,val.length);
        isNull = false;
    }

    public boolean isNull() throws SQLException {
        return isNull;
    }

    public void setNull() throws SQLException {
        isNull = true;
        length = 0;
        value  = new byte[0];
    }


    /**
    Liefert den TBType der Instanz.
     @return den TBType der Instanz.
    */
    public int getTBType()
    {
        return TBConst.TB__BITSS;
    }

    public int getLength() {
        return length;
    }

    public byte[] getBitArray() {
        if (isNull)
            return null;
        else
            return value;
    }

    /**
     * Bit pos sits in byte pos/8 under mask 0x80>>(pos%8); pos 9 tests mask 0x40 in byte 1.
     * Positions at or past length read as 0.
     */
    public int testBit(int pos) {
        if (pos >= length)
            return 0;
        else
            return (value[pos/8] & (0x80 >> pos%8)) != 0 ? 1 : 0;
    }

    public void addSingleBit(int pos) {
        isNull   = false;
        if (pos >= length)  {
           // Makes room up to pos: pos 10 gives 18/8 = 2 bytes and a length of 11.
           byte grown[] = new byte[(pos+8)/8
                                 ];
           System.arraycopy(value,0,grown,0,value.length);
           value  = grown;
           length = pos + 1;
        }
        value[pos/8] |= (0x80 >> ( pos % 8));
    }

    public void delSingleBit(int pos) {
        // Clears NULL even when pos is past the end and nothing changes.
        isNull   = false;
        if (pos < length)   {
            value[pos/8] &= (~(0x80 >> (pos%8)));
            trimArray();
        }
    }

    public String getString() throws SQLException {
        if (isNull())
            return null;
        String  bitString  = "";

        for (int i = 0; i < length; i++)
        {
            bitString = bitString + testBit(i);
        }

        return  bitString;
    }

    public int getMaxBitPos() {
        // Scans from the last byte down and returns the highest set position; {0x80, 0x40} gives
        // 1*8+1 = 9, and all-zero bytes give -1.
        for (int i = value.length-1; i >= 0; i--)
            if (value[i] != 0)
                for (int j = 7; j >= 0; j--)
                    if ((value[i] & (0x80 >> j)) != 0)
                        return i*8+j;

        return -1;
    }

    private void trimArray()  {
        // With the highest set bit at 9, length becomes 10 and the array 2 bytes; with no bit set,
        // length becomes 0 and the array empty.
        length                = getMaxBitPos() + 1;
        byte trimmed[]        = new byte[(length + 7)/8];
        System.arraycopy(value,0, trimmed, 0, trimmed.length);
        value                 = trimmed;
    }

}
