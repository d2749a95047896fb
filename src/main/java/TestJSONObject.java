/*
 * Builds a JSON message with two children under id "A" and a field on each level, prints its JSON
 * text, then parses that text into a fresh JSONMessage and prints it.
 */
import com.velvora.message.common.message.JSONField;
import com.velvora.message.common.message.JSONMessage;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;

public class TestJSONObject{

	public static void main(String[] args) {
		JSONMessage jsonMessage = new JSONMessage();
		jsonMessage.setMessageId("AAA");
		JSONMessage childmsg = new JSONMessage();
		JSONMessage childmsg1 = new JSONMessage();
		try {
			jsonMessage.setMessage("A", childmsg);
			// The second child is appended to the same "A" list and does not replace the first.
			jsonMessage.setMessage("A", childmsg1);
			InterfaceHelper.addField(childmsg, "t1", "123", JSONField.class);
			InterfaceHelper.addField(childmsg1, "t1", "123", JSONField.class);
			InterfaceHelper.addField(jsonMessage, "t1", "123", JSONField.class);
			System.out.println(jsonMessage);
			
			JSONMessage uppackMessage = new JSONMessage();
			System.out.println(uppackMessage.unpack(jsonMessage.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
