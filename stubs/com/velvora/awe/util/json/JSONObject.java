package com.velvora.awe.util.json;

/**
 * Stand-in for the AWE JSON object, handing on to json-simple.
 */
public class JSONObject extends org.json.simple.JSONObject {
}
