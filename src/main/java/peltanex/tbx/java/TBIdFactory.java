package peltanex.tbx.java;

import java.sql.SQLException;

import peltanex.tbx.TBException;

public class TBIdFactory {
	
	public static final int DBID = 0;
	public static final int TAID = 1;
	
	/**
	 * At most 10 transaction ids and 20 database ids. The second argument is the error code thrown
	 * when a pool is full.
	 */
	private static TBIdVector taids = new TBIdVector (10, 11033);
	private static TBIdVector dbids = new TBIdVector (20, 11031);
	
	public static int get(int idType) throws SQLException {
		switch(idType) {
			case DBID: return dbids.getId();
			case TAID: return taids.getId();
			default:
				throw TBException.getTBException(30011, "TBIdFactory: Unknown idType");
		}
	}
	
	public static void free(int id, int idType) throws SQLException {
		switch(idType) {
			case DBID: 
				if(!dbids.freeId(id)){
					throw new TBException(11011, Integer.toString(id));
				}
				break;
			case TAID:
				if(!taids.freeId(id)){
					throw new TBException(5007, Integer.toString(id));
				}
				break;
			// Unlike get, free silently ignores an unknown idType.
			default:
		}
	}
}
