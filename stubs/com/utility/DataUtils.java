// Stand-in for the com.utility library (DataUtils): written from this project's calls, not the real library.
package com.utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public final class DataUtils {

    private DataUtils() {
    }

    /** Parses a JSON array into a list of itemClass; an empty list when the text is not such an array. */
    public static <T> List<T> getListData(String json, Class<T> itemClass) {
        try {
            List<T> list = new Gson().fromJson(json, TypeToken.getParameterized(List.class, itemClass).getType());
            if (list != null) {
                return list;
            }
        } catch (RuntimeException e) {
            DebugLog.loge(e);
        }
        return new ArrayList<>();
    }
}
