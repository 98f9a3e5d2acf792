package peltanex.tbx;

import java.io.PrintWriter;

/**
 TBLog class. Functionality for logging
 
 <b> This class is the EXCLUSIVE point of contact for 
     logging of actions and error messages </b>
     
     DON'T DEAL DIRECTLY WITH PRINTWRITERS!
 */
public class TBLog { 

  static protected final String prefix = "TB ";

  /** Stream used for logging */
  private static PrintWriter logStream;         



  /* ******** these are the flags that switch on and off logging methods ******** */

  public static final int LOG_TBX_REQUEST = 0;
	public static final int LOG_TBX_REQUEST_VALUES = 1;

  /* global flags */
  private static boolean TBXRequestLogging = false;
  private static boolean TBXRequestValuesLogging = false;

  /** local flags, initialized from the global flags on instantiation */	
  private boolean myTBXRequestLogging = TBLog.TBXRequestLogging ;
  /**
   * Instance flags copy the global flags once, at construction. Later calls to the static setters
   * do not change existing instances.
   */
  private boolean myTBXRequestValuesLogging = TBLog.TBXRequestValuesLogging ;

  

  public void setMyTBXRequestLogging(boolean value) { 
    this.myTBXRequestLogging = value; 
    logSwitchChanged(LOG_TBX_REQUEST,value);
  }
  
  public void setMyTBXRequestValuesLogging(boolean value) { 
    this.myTBXRequestValuesLogging = value; 
    logSwitchChanged(LOG_TBX_REQUEST_VALUES,value);
  }
  
  /**
   * Affects only TBLog instances created after the call.
   */
  public static void setTBXRequestLogging(boolean value) { 
    TBLog.TBXRequestLogging = value; 
  }
  
  public static void setTBXRequestValuesLogging(boolean value) { 
    TBLog.TBXRequestValuesLogging = value; 
  }
  
  /**
   * Returns the global flag, which can differ from this instance's own setting.
   */
  public boolean getTBXRequestLogging() {
    return TBLog.TBXRequestLogging; 
  }
  
  public boolean getTBXRequestValuesLogging() {
    return TBLog.TBXRequestValuesLogging; 
  }
  
  /** writes a message to the log stream, if one is set, and flushes it */	
  public void println(String value) { 
    // The stream is static and shared by all instances. Flushing after each line keeps output
    // current.
    if (TBLog.logStream != null) {
      TBLog.logStream.println(value); 
      TBLog.logStream.flush(); 
    }
  }
  
  /** sets a new log stream for logging */
  public void setLogStream(PrintWriter s) { 
    // The previous stream is flushed but not closed. Passing null turns off all output from
    // println.
    if (TBLog.logStream != null)
      TBLog.logStream.flush();   
    TBLog.logStream = s; 
  }
  
  /* returns current logStream */	
  public PrintWriter getLogStream() { 
    return TBLog.logStream; 
  }
  
  /* returns true if any kind of logging is enabled at all */
  public boolean loggingEnabled() { 
    return (TBLog.logStream != null);
  }	

  public void logSwitchChanged(int method, boolean value) {
    String s = "TB LOGMETHOD: ";
    // An unrecognized method code logs only the prefix, followed by "enabled" or "disabled".
    switch(method) {
      case LOG_TBX_REQUEST : s = s.concat("logging of TBX requests"); break;
      case LOG_TBX_REQUEST_VALUES : s = s.concat("logging of TBX Request data"); break;
    }
    if (value) 
      s = s.concat(" enabled");
    else 
      s = s.concat(" disabled");

    this.println(s);
  }
}
