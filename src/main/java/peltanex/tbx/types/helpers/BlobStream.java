package peltanex.tbx.types.helpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.TBXCursorIf;

/**
 * The content of a BLOB as an InputStream. Three sources:
 * <ul>
 * <li>given bytes, {@link #BlobStream(byte[])};</li>
 * <li>a caller's stream, {@link #BlobStream(InputStream, int)}: at most length bytes are read
 * from it (all of it if length is negative);</li>
 * <li>a BLOB on the server, {@link #BlobStream(int, int, byte, byte, int, short)}, from the 18
 * bytes of a BLOB column in a tuple (TBAttrBlob). Its size is the first field, the BLOB length
 * (lseg). It is read through the cursor given by setCursor, in parts of at most 4090 bytes:
 * getNextBlobStreamPart(this, offset, 4090), offset = number of bytes read so far (0 first),
 * until size bytes are read or a part comes back empty. A part longer than asked for is read
 * to its end (a server of comm version 2 sends the whole BLOB at once); after an empty part
 * the size is the number of bytes read.</li>
 * </ul>
 * The descriptor goes back to the server as TBTypeBf(getSize(), getSegid(), getStype(),
 * getHaddr(), getLaddr(), getDev()), i.e. on the wire: int lseg; Si(byte esegDel,
 * byte mvBlob, int esegId); La(int strLowBd, short strHiDif).
 * <p>
 * A BLOB parameter is sent under its name (B&lt;n&gt; for parameter n), see setName.
 */
public class BlobStream extends InputStream
{
	private static final int PART = 4090;

	/** The whole content once known (given bytes, or read by getByteArray). */
	private byte[] bytes;
	/** Where read takes its bytes from: the content, the caller's stream or the current part. */
	private InputStream in;
	/** Bytes in the BLOB; negative if unknown (caller's stream of unknown length). */
	private int size;
	/** Bytes delivered by read so far. */
	private int pos = 0;
	private String name;

	private boolean onServer = false;
	private TBXCursorIf cursor;
	private int segid;
	private byte stype;
	private int haddr;
	private short laddr;
	private byte dev;

	public BlobStream(byte[] b)
	{
		bytes = b;
		size = b.length;
		in = new ByteArrayInputStream(b);
	}

	public BlobStream(InputStream is, int length)
	{
		in = is;
		size = length;
	}

	/**
	 * A BLOB on the server, with the fields of the tuple's BLOB descriptor.
	 * @param lseg BLOB length in bytes, the size
	 */
	public BlobStream(int lseg, int esegId, byte esegDel, byte mvBlob, int strLowBd, short strHiDif)
	{
		onServer = true;
		size = lseg;
		segid = esegId;
		stype = esegDel;
		dev = mvBlob;
		haddr = strLowBd;
		laddr = strHiDif;
		in = new ByteArrayInputStream(new byte[0]);
	}

	/** The cursor a server BLOB is read through. */
	public void setCursor(TBXCursorIf c)
	{
		cursor = c;
	}

	public int read() throws IOException
	{
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0) return 0;
		if (size >= 0 && pos >= size) return -1;
		if (size >= 0) len = Math.min(len, size - pos);
		int n = in.read(b, off, len);
		if (n < 0 && onServer)
		{
			if (cursor == null)
				throw new IOException("BlobStream: no cursor to read the BLOB from");
			try
			{
				in = cursor.getNextBlobStreamPart(this, pos, PART);
			}
			catch (SQLException e)
			{
				throw new IOException(e.getMessage(), e);
			}
			n = in.read(b, off, len);
			if (n < 0) size = pos; // an empty part ends the BLOB
		}
		if (n > 0) pos += n;
		return n;
	}

	/**
	 * The whole content. The first call reads what the stream has not delivered yet; from then
	 * on the stream reads the content from its start again.
	 */
	public byte[] getByteArray() throws IOException
	{
		if (bytes == null)
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buf = new byte[PART];
			int n;
			while ((n = read(buf, 0, buf.length)) > 0) os.write(buf, 0, n);
			bytes = os.toByteArray();
			onServer = false;
			size = bytes.length;
			in = new ByteArrayInputStream(bytes);
			pos = 0;
		}
		return bytes;
	}

	/** BLOB length in bytes; for a caller's stream the length given (negative if unknown). */
	public int getSize()
	{
		return size;
	}

	public void setName(String n)
	{
		name = n;
	}

	public String getName()
	{
		return name;
	}

	/** esegId of the descriptor. */
	public int getSegid()
	{
		return segid;
	}

	/** esegDel of the descriptor. */
	public byte getStype()
	{
		return stype;
	}

	/** strLowBd of the descriptor. */
	public int getHaddr()
	{
		return haddr;
	}

	/** strHiDif of the descriptor. */
	public short getLaddr()
	{
		return laddr;
	}

	/** mvBlob of the descriptor. */
	public byte getDev()
	{
		return dev;
	}
}
