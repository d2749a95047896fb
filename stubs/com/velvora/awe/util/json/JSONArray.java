package com.velvora.awe.util.json;

/**
 * Stand-in for the AWE JSON array, handing on to json-simple.
 */
public class JSONArray extends org.json.simple.JSONArray {
}
