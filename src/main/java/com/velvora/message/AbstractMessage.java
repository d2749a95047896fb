/*
 * Shared tree storage for messages: each node keeps named fields, one per id, and named lists of
 * child messages in which repeated ids are kept in order. Lookup and removal take slash-separated
 * paths where every segment but the last is resolved through getSingleMessage, so each step
 * follows the first child with that id. Subclasses add pack, unpack and text rendering on top of
 * this storage.
 */
package com.velvora.message;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractMessage implements Message{

	/**消息名称**/
	private String messageId = "";
	/**父消息**/
	private Message parentMessage = null;
	/**子消息**/
	private HashMap<String,ArrayList<Message>> childMessage = new HashMap<String,ArrayList<Message>>();
	/**子字段**/
	private HashMap<String,Field> childField = new HashMap<String,Field>();
	/* (non-Javadoc)
	 * @see com.velvora.message.Message#setMessageId(java.lang.String)
	 */
	public void setMessageId(String messageId){
		this.messageId = messageId;
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Message#getMessageId()
	 */
	public String getMessageId(){
		return messageId;
	}
	
	public Field getField(String fieldId) throws Exception {
		return childField.get(fieldId);
	}
	public Message getSingleMessage(String messageId) throws Exception {
		ArrayList<Message> array = childMessage.get(messageId);
		if(array!=null){
			// Returns the first entry of the stored list; an absent id gives null.
			return array.get(0);
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Message#setMessage(java.lang.String, java.util.ArrayList)
	 */
	public void setMessage(String messageId, ArrayList<Message> array) throws Exception {
		childMessage.put(messageId, array);
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Message#setMessage(java.lang.String, com.velvora.message.Message)
	 */
	public void setMessage(String messageId, Message message) throws Exception {
		// Appends to the list already stored under this id or starts a new one, then stores it
		// through the list overload; calling this twice with "A" leaves "A" holding two messages
		// in call order.
		ArrayList<Message> childArray = null;
		if(childMessage.containsKey(messageId)){
			childArray = childMessage.get(messageId);
		}else{
			childArray = new ArrayList<Message>();
		}
		childArray.add(message);
		setMessage(messageId, childArray);
	}
	public Field getSingleField(String fieldId) throws Exception {
		String[] childArray = fieldId.split("/");
		Message parentMessage = this;
		// Walks every segment but the last: for "A/B/t1" it takes this node's first A, then that
		// node's first B, and reads field t1 from it; a missing step ends the walk with null.
		for(int i = 0;i<childArray.length-1;i++){
			if(parentMessage==null){
				return null;
			}
			parentMessage = parentMessage.getSingleMessage(childArray[i]);
		}
		if(parentMessage==null){
			return null;
		}
		return parentMessage.getField(childArray[childArray.length - 1]);
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Message#getParent()
	 */
	public Message getParent() throws Exception{
		return parentMessage;
	}
	/**
	 * 删除节点字段
	 * @param fieldId
	 */
	public void removeField(String fieldId) throws Exception {
		childField.remove(fieldId);
	}
	
	public void removeMessage(String messageId) throws Exception {
		String[] childArray = messageId.split("/");
		Message parentMessage = this;
		for(int i = 0;i<childArray.length-1;i++){
			if(parentMessage==null){
				return ;
			}
			parentMessage = parentMessage.getSingleMessage(childArray[i]);
		}
		if(parentMessage==null){
			return ;
		}
		// Removes the whole list under the last segment, every repeated child with that id; for
		// AbstractMessage nodes this works because getChildMessage returns the map field itself.
		parentMessage.getChildMessage().remove(childArray[childArray.length - 1]);
	}
	/**
	 * 设置子字段
	 * @param fieldId
	 * @param field
	 */
	public void setField(String fieldId,Field field){
		// put replaces any field already stored under this id, so the later field wins.
		this.childField.put(fieldId, field);
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Message#getParentMessage()
	 */
	public Message getParentMessage(){
		return parentMessage;
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Message#getChildMessage()
	 */
	public HashMap<String, ArrayList<Message>> getChildMessage() {
		return childMessage;
	}
	/**
	 * 获得子字段
	 * @return
	 */
	public HashMap<String, Field> getChildField() {
		return childField;
	}
	@Override
	public ArrayList<Message> getChildMessage(String messageId) throws Exception {
		String[] childArray = messageId.split("/");
		Message parentMessage = this;
		for(int i = 0;i<childArray.length-1;i++){
			if(parentMessage==null){
				return new ArrayList<Message>();
			}
			parentMessage = parentMessage.getSingleMessage(childArray[i]);
		}
		if(parentMessage==null){
			return new ArrayList<Message>();
		}
		// A missing intermediate step yields an empty list, but a missing last segment yields the
		// map's null.
		return parentMessage.getChildMessage().get(childArray[childArray.length - 1]);
	}	
}
