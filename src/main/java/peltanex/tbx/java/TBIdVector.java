/*
 * Keeps a growable list of Boolean in-use flags in which each id is its index; getId reuses the
 * lowest free slot before appending, and a negative maxId means no cap.
 */
package peltanex.tbx.java;

import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBException;

public class TBIdVector extends Vector {
	private int mMaxId;
	private int mMaxErrorCode;
	
	public TBIdVector(int maxId, int maxErrorCode) {
		super(0, 1);
		mMaxId = maxId;
		mMaxErrorCode = maxErrorCode;
	}
	
	public synchronized int getId() throws SQLException {
		int size = this.size();
		for (int idx = 0; idx < size; idx ++) {
			if (!(Boolean) this.elementAt(idx)) {
				setElementAt(new Boolean(true), idx);
				return idx;
			}
		}
		// With maxId 3 and flags [true, true, true], a fourth request throws the stored error code
		// instead of appending.
		if ((mMaxId >= 0) && (size == mMaxId))
			throw new TBException(mMaxErrorCode);
		this.addElement(new Boolean(true));
		return this.size() - 1;
	}
	
	public synchronized boolean freeId(int id) {
		if ((id < 0) || (id >= this.size()))
			return false;
		this.setElementAt(new Boolean(false), id);
		if (mMaxId < 0)
			this.trimToSize();
		return true;
	}
}
