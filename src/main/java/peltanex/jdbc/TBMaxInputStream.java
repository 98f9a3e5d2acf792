/*
 * Wraps an InputStream so that at most maxBytes bytes are handed out, counting each delivered byte
 * in read and returning -1 for end of stream once the count reaches the limit.
 */
package peltanex.jdbc;

import java.io.IOException;
import java.io.InputStream;

public class TBMaxInputStream extends java.io.InputStream {
	private InputStream		inStream;
	private int				maxBytes;
	private int				read = 0;

	public TBMaxInputStream(InputStream in, int max) {
		this.inStream = in;
		this.maxBytes = max;
	}

	public int	available() throws IOException {
		int i = inStream.available();
		if (i > (maxBytes - read)) i = (maxBytes - read);
		return i;
	}

	public void close() throws IOException {
		inStream.close();
	}

	public int	read() throws IOException {
		if (read >= maxBytes)
			return -1;
		else {
			read++;
			return inStream.read();
		}
	}

	public int	read(byte buf[]) throws IOException {
		int l = -1;

		// limit reached: report end of stream
		if (buf.length > 0 && read >= maxBytes)
			return -1;

		// Shrinks the request to the bytes left: with a limit of 10, 7 already read and a 16-byte
		// buffer, only 3 are asked for.
		if (buf.length > (maxBytes - read)) {
			l = inStream.read(buf, 0, maxBytes - read);
		} else {
			l = inStream.read(buf);
		}

		// A -1 or 0 from the wrapped stream leaves the count unchanged.
		if (l > 0) read += l;
		return l;
	}

	public int	read(byte buf[], int offset, int nbytes) throws IOException {
		int l = -1;

		// limit reached: report end of stream
		if (nbytes > 0 && read >= maxBytes)
			return -1;

		if (nbytes > (maxBytes - read)) {
			l = inStream.read(buf, offset, maxBytes - read);
		} else {
			l = inStream.read(buf, offset, nbytes);
		}

		if (l > 0) read += l;
		return l;
	}
}
