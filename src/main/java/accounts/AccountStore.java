package accounts;

import java.util.ArrayList;
import java.util.List;

import app.errors.JsonParseException;
import json.JsonArray;
import parser.JsonParser;

/**
 * Stores a list of strings (the KEY_ACCOUNTS_LIST user names, recent searches, filtered
 * subreddits, store visits) in preferences as a JSON array, e.g. ["alice","bob"].
 */
public class AccountStore {

    /**
     * Reads a stored list. Returns null for null or text that is not a JSON array.
     */
    public static ArrayList<String> decode(String json) {
        if (json == null) {
            return null;
        }
        Object parsed;
        try {
            parsed = new JsonParser().parse(json);
        } catch (JsonParseException e) {
            return null;
        }
        if (!(parsed instanceof List)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (Object item : (List) parsed) {
            list.add(item == null ? null : item.toString());
        }
        return list;
    }

    /**
     * Writes a list as a JSON array text.
     */
    public static String encode(List<String> list) {
        return JsonArray.toJsonString(list);
    }

    public static ArrayList<String> parseAccounts(String json) {
        return decode(json);
    }

    public static ArrayList<String> parseAccountList(String json) {
        return decode(json);
    }

    public static ArrayList<String> parseList(String json) {
        return decode(json);
    }

    /** Reads a stored list; nothing stored reads as an empty list. */
    public static ArrayList<String> toList(String json) {
        ArrayList<String> list = decode(json);
        return list != null ? list : new ArrayList<>();
    }

    public static ArrayList<String> decodeList(String json) {
        return decode(json);
    }

    public static String serializeAccounts(List<String> list) {
        return encode(list);
    }

    public static String encodeList(List<String> list) {
        return encode(list);
    }
}
