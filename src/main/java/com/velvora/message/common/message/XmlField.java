/*
 * Field that renders itself as one XML element named after the field, with the value's text passed
 * through InterfaceHelper.escapeXMLEntities as its content.
 */
package com.velvora.message.common.message;

import com.velvora.message.AbstractField;
import com.velvora.message.FieldAttr;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;

public class XmlField extends AbstractField {

	public XmlField() {
		super();
	}

	public XmlField(FieldAttr fieldAttr, String fieldName, Object fieldValue) {
		super(fieldAttr, fieldName, fieldValue);
	}
	
	public String toString(){
		if(getValue()!=null){
			return new StringBuilder("<").append(getName()).append(">").
					append(InterfaceHelper.escapeXMLEntities(String.valueOf(getValue()))).
					append("</").append(getName()).append(">").toString();
		}else{
			// A null value yields an empty element pair such as <t1></t1>, never the text "null".
			return new StringBuilder("<").append(getName()).
					append("></").
					append(getName()).append(">").toString();
		}
	}
}
