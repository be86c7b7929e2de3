package parser;

import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import app.errors.JsonParseException;
import json.JsonArray;
import json.JsonObject;

/**
 * Parses JSON text with json-simple. Objects become json.JsonObject and arrays json.JsonArray;
 * numbers are Long or Double, as json-simple gives them.
 */
public class JsonParser {

    private static final ContainerFactory CONTAINERS = new ContainerFactory() {
        @Override
        public Map createObjectContainer() {
            return new JsonObject();
        }

        @Override
        public List creatArrayContainer() {
            return new JsonArray();
        }
    };

    /**
     * Returns a JsonObject, a JsonArray, a String, a Long, a Double, a Boolean or null.
     */
    public Object parse(String text) throws JsonParseException {
        try {
            return new JSONParser().parse(text, CONTAINERS);
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
