package json;

import org.json.simple.JSONObject;

/**
 * A JSON object (json-simple's JSONObject, a HashMap). parser.JsonParser builds every parsed object
 * as this class, so a parsed value can be cast to it.
 */
public class JsonObject extends JSONObject {
}
