package peltanex.tbx.types.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;

/**
 * Converts between Java strings and the bytes of one character encoding, the connection's
 * (property "characterencoding"; null means the platform encoding). Characters the encoding
 * cannot hold become its replacement byte. The stream conversions work lazily: they read the
 * given stream or reader only while the returned stream is read.
 */
public class CharEncodingFactory
{
	private static CharEncodingFactory platformEncoding;

	private final Charset charset;

	/**
	 * @param encoding name of the character encoding, null for the platform encoding
	 * @throws SQLException 30039 if the platform does not support the encoding
	 */
	public CharEncodingFactory(String encoding) throws SQLException
	{
		if (encoding == null)
		{
			charset = Charset.defaultCharset();
			return;
		}
		try
		{
			charset = Charset.forName(encoding);
		}
		catch (IllegalArgumentException e) // illegal name, unsupported, or empty
		{
			throw TBException.getTBException(TBErrorConst.TBX_UNSUPPORTED_ENCODING, encoding);
		}
	}

	private CharEncodingFactory(Charset cs)
	{
		charset = cs;
	}

	/** The factory for the platform encoding. */
	public static synchronized CharEncodingFactory getPlatformEncoding()
	{
		if (platformEncoding == null)
			platformEncoding = new CharEncodingFactory(Charset.defaultCharset());
		return platformEncoding;
	}

	/** The canonical name of the encoding, e.g. "UTF-8" or "ISO-8859-1". */
	public String getEncoding()
	{
		return charset.name();
	}

	public String getString(byte[] b) throws SQLException
	{
		if (b == null) return null;
		return new String(b, charset);
	}

	public String getString(byte[] b, int off, int len) throws SQLException
	{
		if (b == null) return null;
		return new String(b, off, len, charset);
	}

	public byte[] getBytes(String s) throws SQLException
	{
		if (s == null) return null;
		return s.getBytes(charset);
	}

	/** Bytes in this encoding to ASCII bytes ('?' for what ASCII lacks). */
	public InputStream getASCIIStream(InputStream bytesInThisEncoding)
	{
		return new ReaderInputStream(getInputStreamReader(bytesInThisEncoding), StandardCharsets.US_ASCII);
	}

	/** Bytes in this encoding to UTF-16BE bytes without byte order mark (the JDBC unicode stream). */
	public InputStream getUnicodeStream(InputStream bytesInThisEncoding)
	{
		return new ReaderInputStream(getInputStreamReader(bytesInThisEncoding), StandardCharsets.UTF_16BE);
	}

	/** ASCII bytes to bytes in this encoding. */
	public InputStream getASCIIToByteStream(InputStream ascii)
	{
		return new ReaderInputStream(new InputStreamReader(ascii, StandardCharsets.US_ASCII), charset);
	}

	/** UTF-16BE bytes to bytes in this encoding. */
	public InputStream getUnicodeToByteStream(InputStream utf16be)
	{
		return new ReaderInputStream(new InputStreamReader(utf16be, StandardCharsets.UTF_16BE), charset);
	}

	/** Characters of bytes in this encoding. */
	public Reader getInputStreamReader(InputStream bytesInThisEncoding)
	{
		return new InputStreamReader(bytesInThisEncoding, charset);
	}

	/** Characters to bytes in this encoding. */
	public InputStream getCharToByteStream(Reader r)
	{
		return new ReaderInputStream(r, charset);
	}

	/**
	 * Encodes the characters of a reader, a chunk at a time. A chunk never ends between the two
	 * halves of a surrogate pair, so every chunk encodes on its own.
	 */
	private static class ReaderInputStream extends InputStream
	{
		private final Reader reader;
		private final Charset target;
		private final char[] chars = new char[1024];
		private byte[] buf = new byte[0];
		private int pos = 0;
		private boolean eof = false;

		ReaderInputStream(Reader r, Charset cs)
		{
			reader = r;
			target = cs;
		}

		/** Encodes the next chunk into buf; false at the end of the reader. */
		private boolean fill() throws IOException
		{
			while (pos >= buf.length && !eof)
			{
				int n = reader.read(chars, 0, chars.length - 1);
				if (n < 0)
				{
					eof = true;
					break;
				}
				if (n > 0 && Character.isHighSurrogate(chars[n - 1]))
				{
					int c = reader.read();
					if (c >= 0) chars[n++] = (char) c;
				}
				buf = new String(chars, 0, n).getBytes(target);
				pos = 0;
			}
			return pos < buf.length;
		}

		public int read() throws IOException
		{
			return fill() ? buf[pos++] & 0xFF : -1;
		}

		public int read(byte[] b, int off, int len) throws IOException
		{
			if (len == 0) return 0;
			if (!fill()) return -1;
			int n = Math.min(len, buf.length - pos);
			System.arraycopy(buf, pos, b, off, n);
			pos += n;
			return n;
		}

		public void close() throws IOException
		{
			reader.close();
		}
	}
}
