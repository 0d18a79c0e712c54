/*
 * Pulls single typed fields, nested beans or lists out of JSON object text with fastjson. It also
 * turns whole JSON text into beans or lists, and objects back into JSON. The field readers parse
 * the whole text on every call, so reading several fields from one string parses it that many
 * times. On null or empty input, a parse error or a conversion failure, the field readers return
 * null or an empty list instead of throwing, and the scalar ones print the stack trace first. The
 * two-argument fromBean and fromList let exceptions reach the caller.
 */
package com.cyrevo.framework.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    public static String fromString(String json, String filed){
        try {
            if (json != null && json.length() > 0) {
                // A key absent from the object yields null rather than an exception.
                return JSONObject.parseObject(json).getString(filed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Boolean formBoolean(String json, String filed){
        try {
            if (json != null && json.length() > 0) {
                return JSONObject.parseObject(json).getBoolean(filed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Integer formInteger(String json, String filed){
        try {
            if (json != null && json.length() > 0) {
                // A value that cannot be converted to an integer, such as "abc", throws inside the
                // try, so the caller gets null after the stack trace is printed.
                return JSONObject.parseObject(json).getInteger(filed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BigDecimal formBigDecimal(String json, String filed){
        try {
            if (json != null && json.length() > 0) {
                return JSONObject.parseObject(json).getBigDecimal(filed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Double formDouble(String json, String filed){
        try {
            if (json != null && json.length() > 0) {
                return JSONObject.parseObject(json).getDouble(filed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Float formFloat(String json, String filed){
        try {
            if (json != null && json.length() > 0) {
                return JSONObject.parseObject(json).getFloat(filed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromBean(String json, String filed, Class<T> t){
        if (json != null && json.length() > 0) {
            try {
                JSONObject data = JSONObject.parseObject(json);
                return JSONObject.toJavaObject(data.getJSONObject(filed),t);
            }catch (Exception e){
                // Unlike the scalar readers, a failure here returns null without printing
                // anything.
                return null;
            }
        }else {
            return null;
        }
    }

    public static <T> ArrayList<T> fromList(String json, String filed, Class<T> t){
        ArrayList<T> dataList = new ArrayList<>();
        if (json != null && json.length() > 0) {
            try {
                // When the field is missing, getJSONArray returns null and data.size() throws,
                // which the catch turns into an empty list.
                JSONArray data = JSONObject.parseObject(json).getJSONArray(filed);
                for (int i = 0; i < data.size(); i++) {
                    dataList.add(JSONObject.toJavaObject(data.getJSONObject(i),t));
                }
            }catch (Exception e){
                // malformed input yields the items parsed so far
            }
        }
        return dataList;
    }

    /**
     * There is no empty-string check here, and parse errors are thrown to the caller.
     */
    public static <T> T fromBean(String json, Class<T> t) throws Exception{
        T bean = JSON.parseObject(json,t);
        return  bean;
    }

    public static <T> ArrayList<T> fromList(String json, Class<T> t) throws Exception {
        ArrayList<T> dataList = new ArrayList<>();
        if (json != null && json.length() > 0) {
            // Copying into a new ArrayList gives the declared return type; empty input skips
            // parsing and returns an empty list.
            List<T> list = JSON.parseArray(json,t);
            dataList.addAll(list);
        }
        return dataList;
    }

    public static <T> String ArrayToJson(ArrayList<T> list){
        return JSON.toJSONString(list);
    }

    public static  <T> String BeanToJson(Object o){
        return JSON.toJSONString(o);
    }

}
