package com.evlarex.doooly.http.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Common envelope of every JSON reply: code "1000" means success, message is the server text and
 * data is the JSON text of the reply's "data" member, which callers parse again into their own
 * bean.
 */
public class CommResultBeanVo {

    private String code;
    private String message;
    /**
     * Without this adapter Gson would fail on an object or array "data", since the field is a
     * String.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Keeps the "data" member as text: an object or array becomes its JSON text, a string or
     * number its plain value.
     */
    static class RawJsonAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // Writes the text as a quoted JSON string, not as raw JSON, so an object is not
            // written back as an object.
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            // A JSON null gives a null field, so getData may return null.
            if (element.isJsonNull()) {
                return null;
            }
            if (element.isJsonPrimitive()) {
                // Example: "abc" gives abc and 12 gives "12". getAsString drops the quotes that
                // toString would keep.
                return element.getAsString();
            }
            return element.toString();
        }
    }
}
