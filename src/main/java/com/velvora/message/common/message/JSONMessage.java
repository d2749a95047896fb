/*
 * Message tree that converts to and from JSON text. unpack walks a parsed JSON object recursively,
 * turning each array-valued key into repeated child messages with that key as id and every other
 * key into a JSONField. toString writes fields as plain values and each child list as an array,
 * and pack returns the object unchanged.
 */
package com.velvora.message.common.message;

import com.velvora.awe.util.json.JSONArray;
import com.velvora.awe.util.json.JSONObject;
import com.velvora.awe.util.json.JSONValue;
import com.velvora.message.AbstractMessage;
import com.velvora.message.Field;
import com.velvora.message.FieldAttr;
import com.velvora.message.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class JSONMessage extends AbstractMessage {
	
	

	/* (non-Javadoc)
	 * @see com.velvora.message.Message#pack()
	 */
	public Message pack() throws Exception {
		return this;
	}

	/* (non-Javadoc)
	 * @see com.velvora.message.Message#unpack(java.lang.Object)
	 */
	public Message unpack(Object message) throws Exception {
		parseJSON(String.valueOf(message));
		return this;
	}
	/**
	 * 解析Json
	 * @param jsonStr
	 * @throws Exception
	 */
	private void parseJSON(String jsonStr) throws Exception{
		// The text must parse to a JSON object; any other root value cannot pass this cast.
		JSONObject jsonObject = (JSONObject)JSONValue.parse(jsonStr); 
		parseJSON(jsonObject, this);
	}
	/**
	 * 解析Json对象
	 * @param obj json对象
	 * @param message 消息体对象
	 * @throws Exception
	 */
	private final void parseJSON(Object obj,Message message) throws Exception{
		JSONObject jm = (JSONObject)obj;
		Iterator it = jm.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry eit = (Map.Entry)it.next();
			String key = (String)eit.getKey();		
			Object value = eit.getValue();
			if(value instanceof JSONArray){
				JSONArray messageObject = (JSONArray)value;
				for(int i = 0;i<messageObject.size();i++){
					Object cObject = messageObject.get(i);
					// Each array element becomes its own child under the same key, so two objects
					// in an array under "A" give a two-item "A" list.
					Message cMessage = new JSONMessage();
					cMessage.setMessageId(key);
					message.setMessage(key, cMessage);
					parseJSON(cObject,cMessage);
				}
			}else{
				// A nested object outside any array is kept whole as the field value and is not
				// split into child messages.
				Field field = new JSONField(new FieldAttr(),key,jm.get(key));
				message.setField(field.getName(), field);
			}
		}
	}
	public String toString(){
		JSONObject jo = new JSONObject();
		Iterator<String> it = getChildField().keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			jo.put(key, getChildField().get(key).getValue());
		}
		Iterator<String> itm = getChildMessage().keySet().iterator();
		while(itm.hasNext()){
			String key = itm.next();
			JSONArray ja = new JSONArray();
			ArrayList<Message> array = getChildMessage().get(key);
			for(int i = 0;i < array.size();i++){
				// Children are added as Message objects, not as strings rendered here.
				ja.add(array.get(i));
			}
			jo.put(key, ja);
		}
		return jo.toString();
	}
}
