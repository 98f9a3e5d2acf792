/*
 * Logs in on a connection by sending the request code, user name, password and a caller-supplied
 * TBTypeMt value, all inside the constructor under the connection lock. No reply values are
 * expected, so getValuesToReceive returns an empty array.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;

public class TBReqLogin extends TBRequest {

    private TBTypeR 	  request=new TBTypeR(Request.LOGIN_R);
    private TBTypeSt      username;
    private TBTypeSt	  password;
    private TBTypeMt 	  taid;

    public  TBReqLogin(TBXJavaConnection connection, String uname,
    			String pwd, TBTypeMt taid) throws SQLException {

	username=new TBTypeSt(uname);
	password=new TBTypeSt(pwd);
	// The caller's object is kept as is, not wrapped, and goes out as the fourth value.
	this.taid=taid;
	synchronized (connection) {
	  connection.send(this);
	  connection.receive(this);
	}
    }

    public TBTypeR      getRequestCode() {
	return request;
    }

    public TBType[] getValuesToSend(TBXJavaConnection connection) {
	TBType[] valuesToSend=new TBType[4];
	valuesToSend[0]=request;
	valuesToSend[1]=username;
	valuesToSend[2]=password;
	valuesToSend[3]=taid;
	return valuesToSend;
    }


    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
	return new TBType[0];
    }
}
