/*
 * Parses a server reply into ResultData with the shared Gson. Both public methods build the full
 * parameterized type ResultData of the data type with TypeToken and pass it to one private parser.
 * That parser turns a JSON syntax or shape error into null.
 */
package com.brirolor.global;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.global.result.ResultData;

import java.lang.reflect.Type;

/**
 * 解析服务器返回的 {@link ResultData} 结构，解析失败时返回 null
 */
public class JsonUtil {

    public static <T> ResultData<T> toResultData(String json, Class<T> cls) {
        // Example: cls User builds ResultData<User>, so Gson fills data as a User instead of a
        // generic map.
        return toResultData(json, TypeToken.getParameterized(ResultData.class, cls).getType());
    }

    /**
     * 用于 data 为泛型数据（如 List）的情况
     */
    public static <T> ResultData<T> toResultData(String json, TypeToken<T> token) {
        // For List<User>, pass new TypeToken<List<User>>(){} so the element type survives erasure.
        return toResultData(json, TypeToken.getParameterized(ResultData.class, token.getType()).getType());
    }

    private static <T> ResultData<T> toResultData(String json, Type type) {
        try {
            // Gson also returns null for a null or empty json string.
            return GsonUtil.getGson().fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
