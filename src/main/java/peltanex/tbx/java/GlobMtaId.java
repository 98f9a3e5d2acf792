package peltanex.tbx.java;

import peltanex.tbx.java.stypes.TBTypeMt;

/**
 * This class holds a TBTypeMt. Since only one GlobMtaId is necessary,
 * all members are static. To determine if the (single) instance of this class
 * has been initialized, one has to use isInitialized().
 */
public class GlobMtaId {

	private static TBTypeMt globMtaId = new TBTypeMt();
	private static Object semaphore = new Object();
	private static int ta_ln = 0;
	
	/**
	 * @return true if an application id has been assigned
	 */
	public static boolean isInitialized(){
		// An application id of 0 counts as not initialized.
		return globMtaId.getTaApIdent().getApId() != 0;
		
	};

	
	/**
	 * Assigns the Application ID of globMtaId to a TBTypeMt 
	 * @param mt
	 */
	public static void assignApId(TBTypeMt mt){
		mt.setApId(globMtaId.getApId());
		mt.setHostAddr(globMtaId.getHostAddr());
		
	};


	public static TBTypeMt getGlobMtaId() {
		return globMtaId;
	}
	
	/**
	 * Returns the semaphore used for synchronization within this class
	 * @return
	 */
	public static Object getSemaphore(){
		return semaphore;
	}
	
	public static void init(byte[] ipAddr, int applicationNumber){
		globMtaId.setHostAddr(ipAddr);
		globMtaId.setApId(applicationNumber);
	};

	public static int getNextTaLn() {
		synchronized(semaphore){
			// Wraps before int overflow: after 2000000000 the next number is 0, then 1, 2 and so
			// on.
			if (ta_ln < 2000000000)
					ta_ln++;
			else 
				ta_ln = 0;
			return ta_ln;
		}
	}
	
	public static void updateMtaLn(){
		synchronized(semaphore){
			// The monitor is reentrant, so getNextTaLn taking it again is fine. Holding it keeps
			// the new number and its store in one step.
			globMtaId.setMtaLn(getNextTaLn());
		}
	}
	
}
