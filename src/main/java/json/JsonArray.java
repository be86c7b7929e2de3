package json;

import java.util.List;

import org.json.simple.JSONArray;

/**
 * A JSON array (json-simple's JSONArray, an ArrayList). parser.JsonParser builds every parsed array
 * as this class, so a parsed value can be cast to it.
 */
public class JsonArray extends JSONArray {

    /**
     * Serializes the list as JSON text, e.g. ["a",1].
     */
    public static String toJsonString(List list) {
        return JSONArray.toJSONString(list);
    }
}
