package com.velvora.awe.util.json;

import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Stand-in for the AWE JSON parser, handing on to json-simple; objects and arrays come back as
 * this package's JSONObject and JSONArray.
 */
public class JSONValue {

	private static final ContainerFactory containers = new ContainerFactory(){
		public Map createObjectContainer(){
			return new JSONObject();
		}
		public List creatArrayContainer(){
			return new JSONArray();
		}
	};

	public static Object parse(String text) throws ParseException {
		return new JSONParser().parse(text, containers);
	}
}
