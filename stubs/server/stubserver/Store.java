/*
 * The stand-in server's data (not the real service's database): named tables of JSON rows kept in
 * memory, seeded from stubs/data/seed.json when the server starts. Everything the app posts is
 * written here, and every answer is read from here.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Store {

    private final JSONObject tables;

    private Store(JSONObject tables) {
        this.tables = tables;
    }

    static Store load(File seed) throws Exception {
        return new Store(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
    }

    /** The rows of a table; an unknown table is created empty. */
    public JSONArray table(String name) throws JSONException {
        JSONArray rows = tables.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row whose field equals the value (compared as trimmed text, ignoring case), or null. */
    public JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString(field).trim().equalsIgnoreCase(value.trim())) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest numeric value of the field in the table. */
    public int nextId(String table, String field) throws JSONException {
        JSONArray rows = table(table);
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).optInt(field, 0));
        }
        return max + 1;
    }
}
