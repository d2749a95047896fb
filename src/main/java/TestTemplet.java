/*
 * Minimal AbstractTemplet subclass whose connection, feedback and status hooks do nothing or
 * return null or false, while sendRequest prints the request and returns it unchanged as the
 * response.
 */
import com.velvora.message.Message;
import com.velvora.message.load.MessageTransaction;
import com.velvora.message.templet.AbstractTemplet;

public class TestTemplet extends AbstractTemplet{

	@Override
	public void close() throws Exception {

	}

	@Override
	public void connect() throws Exception {
		
	}

	@Override
	public String getFeedBackCode() throws Exception {
		return null;
	}

	@Override
	public String getFeedBackMsg() throws Exception {
		return null;
	}

	@Override
	public String getLogId() {
		return null;
	}

	@Override
	public boolean isSuccess() throws Exception {
		// Reports failure whatever sendRequest did.
		return false;
	}

	@Override
	public Message sendRequest(Message message, MessageTransaction mTransaction) throws Exception {
		System.out.println(message);
		return message;
	}

}
