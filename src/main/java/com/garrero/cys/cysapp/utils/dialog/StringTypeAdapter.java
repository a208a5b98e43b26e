/*
 * Gson adapter for strings: serialize writes a null String as an empty JSON string rather than
 * JSON null, and deserialize returns the element's primitive value as text.
 */
package com.garrero.cys.cysapp.utils.dialog;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StringTypeAdapter
        implements JsonDeserializer, JsonSerializer<String>
{
    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
            throws JsonParseException
    {
        return deserializeString(jsonElement, type, context);
    }

    public String deserializeString(JsonElement jsonElement, Type type, JsonDeserializationContext context)
            throws JsonParseException
    {
        // Numbers and booleans come back as their text, so 42 gives "42"; an object or array makes
        // getAsJsonPrimitive throw IllegalStateException.
        return jsonElement.getAsJsonPrimitive().getAsString();
    }

    public JsonElement serialize(String value, Type type, JsonSerializationContext context)
    {
        return value == null ? new JsonPrimitive("") : new JsonPrimitive(value.toString());
    }
}
