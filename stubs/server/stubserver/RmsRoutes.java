/*
 * Stand-in server (not the real service): the RMS paths (returns of material), answered from the
 * store's tables rms_projects, rms_customers, rms_parts, rma_selection (the part lines of the RMA
 * being built) and rmas. Every RMS row carries the code of its RMS project as BTW_ID; a BTW_ID of
 * the form "IN (a,b)" reads as the set of codes a and b. Share does not send mail: it writes the
 * message it would send to a file in the outbox folder (system property stub.outbox).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RmsRoutes {

    /** The lists by the names the app gives them: table, the field the number box matches, title. */
    private static final Map<String, String[]> LISTS = new HashMap<>();

    static {
        LISTS.put("MAIPU_RMA_TEMPLETE", new String[]{"rmas", "RMA_NUMBER", "RMA details"});
        LISTS.put("RMSCustomerDetails", new String[]{"rms_customers", "CUSTOMER_NAME", "Customer details"});
        LISTS.put("RMSPartMastersDetails", new String[]{"rms_parts", "PART_NUMBER", "Part master details"});
    }


    private RmsRoutes() {
    }

    static void register(Map<String, StubServer.Route> routes, Store store) {
        // The pick lists: RMS projects as "Name-Code", customers as "name-id", part numbers.
        routes.put("/api/get/rmsprojectname", request -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : rows(store, "rms_projects", request.q("BTW_ID"))) {
                out.put(new JSONObject().put("CUSTOMER_NAME", p.getString("PROJECT_NAME") + "-" + p.getString("BTW_ID")));
            }
            request.json(out);
        });
        routes.put("/api/get/rmscustomername", request -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : rows(store, "rms_customers", request.q("BTW_ID"))) {
                out.put(new JSONObject().put("CUSTOMER_NAME", c.getString("CUSTOMER_NAME") + "-" + c.getString("CUSTOMER_ID")));
            }
            request.json(out);
        });
        routes.put("/api/get/rmspartmasters", request -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : rows(store, "rms_parts", request.q("BTW_ID"))) {
                out.put(new JSONObject().put("PART_NUMBER", p.getString("PART_NUMBER")));
            }
            request.json(out);
        });

        routes.put("/api/post/creatermscustomername", request -> {
            JSONObject c = copy(request.json(), "BTW_ID", "CUSTOMER_NAME", "ADDRESS", "CONTACT_NAME", "CONTACT_NUMBER",
                    "EMAIL_ID", "GST_NUMBER", "CREATED_BY");
            String name = c.getString("CUSTOMER_NAME");
            if (c.getString("BTW_ID").isEmpty() || name.isEmpty()) {
                request.json(answer("Failed", "A customer needs a name and an RMS project", null));
            } else if (!matching(rows(store, "rms_customers", c.getString("BTW_ID")), "CUSTOMER_NAME", name).isEmpty()) {
                request.json(answer("Failed", "Customer " + name + " already exists", null));
            } else {
                c.put("CUSTOMER_ID", String.valueOf(store.nextId("rms_customers", "CUSTOMER_ID")));
                store.table("rms_customers").put(c);
                request.json(answer("Success", "Customer " + name + " created", new JSONArray().put(c)));
            }
        });
        routes.put("/api/post/creatermspartmaster", request -> {
            JSONObject p = copy(request.json(), "BTW_ID", "PART_NUMBER", "PART_DESCRIPTION", "PART_CATEGORY", "CREATED_BY");
            String number = p.getString("PART_NUMBER");
            if (p.getString("BTW_ID").isEmpty() || number.isEmpty()) {
                request.json(answer("Failed", "A part needs a number and an RMS project", null));
            } else if (!matching(rows(store, "rms_parts", p.getString("BTW_ID")), "PART_NUMBER", number).isEmpty()) {
                request.json(answer("Failed", "Part " + number + " already exists", null));
            } else {
                p.put("CREATED_ON", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()));
                store.table("rms_parts").put(p);
                request.json(answer("Success", "Part " + number + " created", new JSONArray().put(p)));
            }
        });

        // The RMA being built: Select adds a part line, Delete removes one; both answer its lines.
        routes.put("/api/post/creatermaselection", request -> {
            JSONObject line = copy(request.json(), "RMA_NUMBER", "PART_NUMBER", "MALFUNCTION_DESCRIPTION", "SERIAL_NUMBER",
                    "SHIPPED_DATE", "WARRANTY_TYPE");
            List<JSONObject> lines = matching(all(store, "rma_selection"), "RMA_NUMBER", line.getString("RMA_NUMBER"));
            if (!matching(lines, "SERIAL_NUMBER", line.getString("SERIAL_NUMBER")).isEmpty()) {
                request.json(answer("Failed", "Serial number " + line.getString("SERIAL_NUMBER") + " is already in RMA "
                        + line.getString("RMA_NUMBER"), null));
                return;
            }
            store.table("rma_selection").put(line);
            lines.add(line);
            request.json(answer("Success", "Part added", new JSONArray(lines)));
        });
        routes.put("/api/post/creatermadeleted", request -> {
            JSONObject in = request.json();
            String rma = in.optString("RMA_NUMBER").trim();
            String serial = in.optString("SERIAL_NUMBER").trim();
            JSONArray table = store.table("rma_selection");
            boolean removed = false;
            for (int i = table.length() - 1; i >= 0; i--) {
                JSONObject line = table.getJSONObject(i);
                if (line.getString("RMA_NUMBER").equalsIgnoreCase(rma) && line.getString("SERIAL_NUMBER").equalsIgnoreCase(serial)) {
                    table.remove(i);
                    removed = true;
                }
            }
            request.json(removed
                    ? answer("Success", "Part removed", new JSONArray(matching(all(store, "rma_selection"), "RMA_NUMBER", rma)))
                    : answer("Failed", "RMA " + rma + " has no part with serial number " + serial, null));
        });
        routes.put("/api/post/creatermacreation", request -> {
            JSONObject r = copy(request.json(), "BTW_ID", "CUSTOMER_ID", "RMA_NUMBER", "PART_NUMBER", "MALFUNCTION_DESCRIPTION",
                    "SERIAL_NUMBER", "SHIPPED_DATE", "WARRANTY_TYPE", "CREATED_BY");
            JSONObject customer = store.find("rms_customers", "CUSTOMER_ID", r.getString("CUSTOMER_ID"));
            JSONObject project = store.find("rms_projects", "BTW_ID", r.getString("BTW_ID"));
            if (customer == null || project == null) {
                request.json(answer("Failed", customer == null ? "Unknown customer" : "Unknown RMS project", null));
                return;
            }
            List<JSONObject> rma = matching(all(store, "rmas"), "RMA_NUMBER", r.getString("RMA_NUMBER"));
            if (!matching(rma, "SERIAL_NUMBER", r.getString("SERIAL_NUMBER")).isEmpty()) {
                request.json(answer("Failed", "RMA " + r.getString("RMA_NUMBER") + " already holds serial number "
                        + r.getString("SERIAL_NUMBER"), null));
                return;
            }
            r.put("CUSTOMER_NAME", customer.getString("CUSTOMER_NAME"));
            r.put("PROJECT_NAME", project.getString("PROJECT_NAME"));
            r.put("REPAIR_STATUS", "Received");
            store.table("rmas").put(r);
            rma.add(r);
            request.json(answer("Success", "RMA " + r.getString("RMA_NUMBER") + " created", new JSONArray(rma)));
        });

        // The reports: all rows of the project codes when RMA_NUMBER is "-", else the matching ones.
        routes.put("/api/get/getrmadetails", request -> report(request, store, "MAIPU_RMA_TEMPLETE"));
        routes.put("/api/get/rmscustomerdetails", request -> report(request, store, "RMSCustomerDetails"));
        routes.put("/api/get/rmspartmastersdetails", request -> report(request, store, "RMSPartMastersDetails"));
        StubServer.Route share = request -> {
            String[] list = LISTS.get(request.q("API_NAME"));
            List<JSONObject> rows = list == null ? new ArrayList<>() : listed(request, store, list);
            if (request.q("EMAIL_ID").isEmpty() || rows.isEmpty()) {
                request.json(answer("Failed", list == null ? "Unknown list " + request.q("API_NAME")
                        : rows.isEmpty() ? "No records found" : "No e-mail address to send to", null));
                return;
            }
            StringBuilder mail = new StringBuilder("To: " + request.q("EMAIL_ID") + "\nSubject: " + list[2] + "\n\n");
            for (JSONObject row : rows) {
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    mail.append(key).append(": ").append(row.getString(key)).append(keys.hasNext() ? ", " : "\n");
                }
            }
            StubServer.outbox("rms-", ".txt", mail.toString());
            request.json(answer("Success", "Sent to " + request.q("EMAIL_ID"), null));
        };
        routes.put("/api/get/getshare", share);
        routes.put("/api/get/getsharedetails", share);
    }

    private static void report(StubServer.Request request, Store store, String name) throws Exception {
        List<JSONObject> rows = listed(request, store, LISTS.get(name));
        request.json(rows.isEmpty() ? answer("Failed", "No records found", null)
                : answer("Success", rows.size() + " records", new JSONArray(rows)));
    }

    /** The rows of the list for the request's BTW_ID, and its RMA_NUMBER unless that is "-". */
    private static List<JSONObject> listed(StubServer.Request request, Store store, String[] list) throws JSONException {
        List<JSONObject> rows = rows(store, list[0], request.q("BTW_ID"));
        return request.q("RMA_NUMBER").equals("-") ? rows : matching(rows, list[1], request.q("RMA_NUMBER"));
    }

    /** The rows of the table whose BTW_ID is one of the codes that btwId names. */
    private static List<JSONObject> rows(Store store, String table, String btwId) throws JSONException {
        String codes = btwId.trim();
        if (codes.toUpperCase(Locale.ROOT).startsWith("IN")) {
            codes = codes.substring(2).replace("(", "").replace(")", "");
        }
        List<String> set = new ArrayList<>();
        for (String code : codes.split(",")) {
            set.add(code.trim());
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : all(store, table)) {
            if (set.contains(row.optString("BTW_ID").trim())) {
                out.add(row);
            }
        }
        return out;
    }

    private static List<JSONObject> all(Store store, String table) throws JSONException {
        JSONArray rows = store.table(table);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i));
        }
        return out;
    }

    private static List<JSONObject> matching(List<JSONObject> rows, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.optString(field).trim().equalsIgnoreCase(value.trim())) {
                out.add(row);
            }
        }
        return out;
    }

    /** A new row of the named fields of the posted object, as trimmed text ("" when absent). */
    private static JSONObject copy(JSONObject in, String... fields) throws JSONException {
        JSONObject row = new JSONObject();
        for (String field : fields) {
            row.put(field, in.optString(field).trim());
        }
        return row;
    }

    private static JSONObject answer(String status, String messages, JSONArray data) throws JSONException {
        JSONObject answer = new JSONObject().put("Status", status).put("Messages", messages);
        return data == null ? answer : answer.put("Data", data);
    }
}
