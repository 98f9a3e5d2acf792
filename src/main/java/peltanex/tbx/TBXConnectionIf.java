package peltanex.tbx;

import java.sql.SQLException;

/*

type: Java interface

purpose:	abstraction of a TB connection.

*/
public interface TBXConnectionIf {

	/**
	 * States run from 1 to 5, all derived from DB_DCONN. Changing it renumbers every state.
	 */
	public static final int DB_DCONN = 1;
	public static final int DB_CONN = DB_DCONN +1;
	public static final int DB_KILLED = DB_DCONN +2;
	public static final int DB_LOGGED = DB_DCONN +3;
	public static final int DB_CONTACTED = DB_DCONN +4;

	void close() throws SQLException;

	/* 
	 * get the current database connection state (one of DB_DCONN, DB_CONN, DB_KILLED, DB_LOGGED, DB_CONTACTED) 
	 */
	int getDbState() throws SQLException;
	
	void login(String username, String password) throws SQLException;
	
	/**
	 * Get the URL object associated with this connection
	 * @return the URL associated with this connection
	 */
	TBURL getUrl() throws SQLException;


	/**
	 * Return the database server version
	 * 
	 * @return	the database server version
	 */
	String getDatabaseVersionString() throws SQLException;
	
	String getDatabaseVersion() throws SQLException;

}
