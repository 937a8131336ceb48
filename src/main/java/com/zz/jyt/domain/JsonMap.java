/*
 * Copies each top-level value of a JSONObject into a private map as text and serves getString and
 * getJSONArray from that map, so a missing key gives "" instead of throwing.
 */
package com.zz.jyt.domain;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个以服务器JSONObject为基础数据，模拟JSONObject对象的类
 */
public class JsonMap extends JSONObject{

    /**
     * The data lives only in this map; the inherited JSONObject contents stay empty, so only the
     * overridden getters see it.
     */
    private HashMap<String,Object> map = new HashMap<String, Object>();

    public JsonMap(JSONObject jsonobject){
        try {
            Iterator iterator = jsonobject.keys();
            String key ;
            String value;
            while (iterator.hasNext()){
                key = (String) iterator.next();
                // getString turns any value into text, so nested arrays and objects are kept as
                // their JSON text.
                value = jsonobject.getString(key);
                map.put(key,value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getString(String key){
        String s = (String)map.get(key);
        if(s == null)
            s = "";
        return s;
    }

    @Override
    public JSONArray getJSONArray(String key) throws JSONException {
        // The stored text is parsed again on each call; for a missing key it parses "", which
        // throws JSONException.
        return  new JSONArray(getString(key));
    }
}
