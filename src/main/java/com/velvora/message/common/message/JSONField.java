/*
 * Field stored in JSONMessage trees; its text form is String.valueOf of the value, with null shown
 * as an empty string rather than "null".
 */
package com.velvora.message.common.message;

import com.velvora.message.AbstractField;
import com.velvora.message.FieldAttr;

public class JSONField extends AbstractField {

	public JSONField() {
		super();
	}

	public JSONField(FieldAttr fieldAttr, String fieldName, Object fieldValue) {
		super(fieldAttr, fieldName, fieldValue);
	}
	
	public String toString(){
		if(getValue()==null){
			return "";
		}else{
			return String.valueOf(getValue());
		}
	}
}
