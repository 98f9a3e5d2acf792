package peltanex.tbx.java.requests;

/**
 * General class for TRX java requests. This class also contains constant 
 * variables for requests:
 * <P>
 * <TABLE BORDER CELLSPACING=3><TR><TD><B>Request</B></TD>
 * <TD><B>Value</B></TR>
 * <TR><TD>APID_R</TD><TD ALIGN=CENTER>1</TD></TR>
 * <TR><TD>RET_REQ</TD><TD ALIGN=CENTER>5</TD></TR>
 * <TR><TD>LOGIN_R</TD><TD ALIGN=CENTER>9</TD></TR>
 * <TR><TD>CONN_R</TD><TD ALIGN=CENTER>10</TD></TR>
 * <TR><TD>DCONN_R</TD><TD ALIGN=CENTER>11</TD></TR>
 * <TR><TD>BT_R</TD><TD ALIGN=CENTER>12</TD></TR>
 * <TR><TD>CT_R</TD><TD ALIGN=CENTER>13</TD></TR>
 * <TR><TD>AT_R</TD><TD ALIGN=CENTER>14</TD></TR>
 * <TR><TD>PT_R</TD><TD ALIGN=CENTER>15</TD></TR>
 * <TR><TD>MKZ_R</TD><TD ALIGN=CENTER>16</TD></TR>
 * <TR><TD>DML_R</TD><TD ALIGN=CENTER>17</TD></TR>
 * <TR><TD>RU_DDL_R</TD><TD ALIGN=CENTER>22</TD></TR>
 * <TR><TD>RU_LCK_R</TD><TD ALIGN=CENTER>24</TD></TR>
 * <TR><TD>CLOSE_R</TD><TD ALIGN=CENTER>25</TD></TR>
 * <TR><TD>EVAL_R</TD><TD ALIGN=CENTER>26</TD></TR>
 * <TR><TD>DELPOS_R</TD><TD ALIGN=CENTER>27</TD></TR>
 * <TR><TD>UPDPOS_R</TD><TD ALIGN=CENTER>28</TD></TR>
 * <TR><TD>EXCL_R</TD><TD ALIGN=CENTER>29</TD></TR>
 * <TR><TD>TSTMP_R</TD><TD ALIGN=CENTER>30</TD></TR>
 * <TR><TD>VERSION_R</TD><TD ALIGN=CENTER>31</TD></TR>
 * <TR><TD>UPDSTO_R</TD><TD ALIGN=CENTER>35</TD></TR>
 * <TR><TD>DELSTO_R</TD><TD ALIGN=CENTER>36</TD></TR>
 * <TR><TD>OPSTO_R</TD><TD ALIGN=CENTER>37</TD></TR>
 * <TR><TD>RUNSTO_R</TD><TD ALIGN=CENTER>38</TD></TR>
 * <TR><TD>STORE_R</TD><TD ALIGN=CENTER>39</TD></TR>
 * <TR><TD>DROPSTO_R</TD><TD ALIGN=CENTER>40</TD></TR>
 * <TR><TD>GTBLOB_R</TD><TD ALIGN=CENTER>44</TD></TR>
 * <TR><TD>MKBLOB_R</TD><TD ALIGN=CENTER>45</TD></TR>
 *
 * </TABLE>
 */
public class Request {
	/** 
	 * Request code to get the application identifier of this application.
	 */
	static public final int APID_R      = 1;
	/**
	 * Request code to get the result set of a query evaluation. 
	 */
	static public final int RET_REQ     = 5;
  /**
   * Request code to log in to the databas.
   */
	static public final int LOGIN_R 	  = 9;
  /**
   * Request code to connect to the database.
   */
  static public final int CONN_R      = 10;
  /**
   * Request code to close the connection to the database.
   */
  static public final int DCONN_R     = 11;
  /**
   * Request code to begin a transaction.
   */
  static public final int BT_R        = 12;
  /**
   * Request code to commit a transaction.
   */
  static public final int CT_R        = 13;
  /**
   * Request code to abort a transaction.
   */
  static public final int AT_R        = 14;
  /**
   * Request code to suspend the current transaction of the current client.
   */
  static public final int PT_R        = 15;
  /**
   * Request code to execute a DDL statment.
   */
  static public final int MKZ_R       = 16;
  /**
   * Request code to execute a DML statement.
   */
  static public final int DML_R       = 17;
  /**
   * Request code to execute a DDL statement.
   */
  static public final int RU_DDL_R    = 22;
  /**
   * Request code to execute MQL-code.
   */
  static public final int RU_MQL_R    = 23;
  /**
   * Request code to execute a lock statement.
   */
  static public final int RU_LCK_R    = 24;
  /**
   * Request code to close a query.
   */
  static public final int CLOSE_R     = 25;
  /**
   * Request code to evaluate a query.
   */
  static public final int EVAL_R      = 26;
  /**
   * Request code to delete a tuple. 
   */
  static public final int DELPOS_R    = 27;
  /**
   * Request code to update a tuple.
   */
  static public final int UPDPOS_R    = 28;
  /**
   * Request code to get an exclusive locked database.
   */
  static public final int EXCL_R      = 29;
  /**
   * Request code to get a date string of the actual date of the database server.
   */
  static public final int TSTMP_R     = 30;
  /**
   * Request code 31. It has a row in requestNames, so getRequestName(31) returns "VERSION_R".
   * These numbers go to the server as they are, so renumbering a constant changes the request the
   * server sees.
   */
  static public final int VERSION_R   = 31;
  /**
   * Request code to update a function or stored prodecure.
   */
  static public final int UPDSTO_R    = 35;
  /**
   * Request code to delete a function or stored procedure.
   */
  static public final int DELSTO_R    = 36;
  /**
   * Request code to open a stored procedure.
   */
  static public final int OPSTO_R     = 37;
  /**
   * Request code to execute a stored procedure.
   */
  static public final int RUNSTO_R    = 38;
  /**
   * Request code to store a procedure.
   */
  static public final int STORE_R     = 39;
  /**
   * Request code to drop a function or stored procedure.
   */
  static public final int DROPSTO_R   = 40;
  
  /**
   * Request code to import a file as a table.
   */
  static public final int RU_LOAD_R   = 43;
  /**
   * Request code to return a part of a blob. 
   */
  static public final int GTBLOB_R    = 44;
  /**
   * Request code to create a blob descriptor for blob transfer to the server.
   */
  static public final int MKBLOB_R    = 45;
  
  /**
   * Request code to create run context for SQL runs. 
   */
  static public final int RUN_CONTEXT_R= 55;
  
  /**
   * Request code to delete application data during shutdown. 
   */
  static public final int DEL_APPL_R=56;
  
  /**
   * Request code to get the communication version.
   */
  static public final int COMMVERS_R=60;
  
  /**
   * Request code to get a blob segment.
   */
  static public final int GETBLOBPART_R=65;
  
	/* (Integer)ID -> name of the request */
  private static Object[][] requestNames = {
      {new Integer( APID_R     ),     "APID_R"},
      {new Integer( RET_REQ    ),     "RET_REQ"},
      {new Integer( LOGIN_R    ),     "LOGIN_R"},
      {new Integer( CONN_R     ),     "CONN_R"},
      {new Integer( DCONN_R    ),     "DCONN_R"},
      {new Integer( BT_R       ),     "BT_R"},
      {new Integer( CT_R       ),     "CT_R"},
      {new Integer( AT_R       ),     "AT_R"},
      {new Integer( PT_R       ),     "PT_R"},
      {new Integer( MKZ_R      ),     "MKZ_R"},
      {new Integer( DML_R      ),     "DML_R"},
      {new Integer( RU_DDL_R   ),     "RU_DDL_R"},
      {new Integer( RU_MQL_R   ),     "RU_MQL_R"},
      {new Integer( RU_LCK_R   ),     "RU_LCK_R"},
      {new Integer( CLOSE_R    ),     "CLOSE_R"},
      {new Integer( EVAL_R     ),     "EVAL_R"},
      {new Integer( DELPOS_R   ),     "DELPOS_R"},
      {new Integer( UPDPOS_R   ),     "UPDPOS_R"},
      {new Integer( EXCL_R     ),     "EXCL_R"},
      {new Integer( TSTMP_R    ),     "TSTMP_R"},
      {new Integer( VERSION_R  ),     "VERSION_R"},
      {new Integer( UPDSTO_R   ),     "UPDSTO_R"},
      {new Integer( DELSTO_R   ),     "DELSTO_R"},
      {new Integer( OPSTO_R    ),     "OPSTO_R"},
      {new Integer( RUNSTO_R   ),     "RUNSTO_R"},
      {new Integer( STORE_R    ),     "STORE_R"},
      {new Integer( DROPSTO_R  ),     "DROPSTO_R"},
      {new Integer( RU_LOAD_R  ),     "RU_LOAD_R"},
      {new Integer( GTBLOB_R   ),     "GTBLOB_R"},
      {new Integer( MKBLOB_R   ),     "MKBLOB_R"},
			{new Integer( RUN_CONTEXT_R),   "RUN_CONTEXT_R"},
			{new Integer( DEL_APPL_R ),     "DEL_APPL_R"},
      {new Integer( COMMVERS_R ),     "COMMVERS_R"},
			{new Integer( GETBLOBPART_R ),     "GETBLOBPART_R"}
	};
  
	/**
	 * Determines the name of a request code.
	 * @param requestCode request code to determine the name of
	 * @return the name the request code represents or null,  if
	 *             no name is defined
	 */
	static public String getRequestName( int requestCode ){
		// Linear scan of requestNames. A constant without a row there still works as a request
		// code, but its name comes back as null. If two rows carried the same code, the first
		// row's name would win.
		int length = requestNames.length;
		// Boxed once so every row is compared with Integer.equals, which compares values.
		// Comparing the boxed objects with == would depend on object identity instead.
		Integer newInt = new Integer(requestCode);
		// At most requestNames.length comparisons. With the 34 rows above, an unknown code costs
		// 34 equals calls.
		for( int i=0; i<length; i++ )
			if(((Integer)requestNames[i][0]).equals(newInt))
				return ((String)requestNames[i][1]);
		// Reached for any code without a row, for example 2, 41 or a negative value. Callers that
		// print the name must allow for null.
		return null;
	}

}
