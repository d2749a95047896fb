import com.velvora.are.ARE;
import com.velvora.message.sms.send.SendSMSMessage;

import java.util.HashMap;

/**
 * Sends an SMS from a template: arguments are the template id, the phone number, then NAME=VALUE
 * pairs of the variables; prints the request that was sent and the log id.
 */
public class TestSendSMSMessage{

	public static void main(String[] args) {
		try {
			ARE.init();
			HashMap<String,Object> variables = new HashMap<String,Object>();
			// Arguments from index 2 on are variables, each split at its first "=", so "A=b=c"
			// sets A to "b=c".
			for(int i = 2;i < args.length;i++){
				int eq = args[i].indexOf("=");
				variables.put(args[i].substring(0, eq), args[i].substring(eq + 1));
			}
			SendSMSMessage sms = new SendSMSMessage();
			sms.execute(args[0], args[1], variables);
			System.out.println(sms.getRequestMessage());
			System.out.println(sms.getLogID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
