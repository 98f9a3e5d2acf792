/*
 * Hands out and takes back small integer ids from two shared static pools, one for database ids
 * and one for transaction ids, each with its own cap and overflow error code; get and free pick
 * the pool by the idType constant.
 */
package peltanex.tbx.java;

import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;

public class TBIdFactory {
	
	public static final int DBID = 0;
	public static final int TAID = 1;
	
	private static TBIdVector taids = new TBIdVector (TBConst.MAX_TA, TBErrorConst.TOO_MANY_TAS);
	private static TBIdVector dbids = new TBIdVector (TBConst.MAX_DB, TBErrorConst.TOO_MANY_DBS);
	
	public static int get(int idType) throws SQLException {
		switch(idType) {
			case DBID: return dbids.getId();
			case TAID: return taids.getId();
			default:
				throw TBException.getTBException(TBErrorConst.INTERNAL_ERROR, "TBIdFactory: Unknown idType");
		}
	}
	
	/**
	 * Freeing an id outside the chosen pool's current range throws, with the id as the message.
	 */
	public static void free(int id, int idType) throws SQLException {
		switch(idType) {
			case DBID: 
				if(!dbids.freeId(id)){
					throw new TBException(TBErrorConst.ILL_DB_ID, Integer.toString(id));
				}
				break;
			case TAID:
				if(!taids.freeId(id)){
					throw new TBException(TBErrorConst.ILL_TA_ID, Integer.toString(id));
				}
				break;
			default:
		}
	}
}
