/*
 * Stand-in server (not the real service): the KYC reports (an HTML page per report, e-mailed to
 * the outbox when asked), the dashboard's project summary, the latest app package (a placeholder
 * file: the stand-in builds no app) and the Play Store's page of the app, whose listed version is
 * the setting stub.store.version (by default the app's own); the setting stub.store.down takes the
 * store away.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ReportRoutes {

    /** The vendor sections each detail report shows, by the section tables' names. */
    private static final Map<String, String[]> SECTIONS = new LinkedHashMap<>();

    static {
        SECTIONS.put("GET_DASHBOARD_KYC_DETAILS", new String[]{"ADDRESS", "AADHAAR", "VOTERS", "PAN", "BANKS", "PARENTS"});
        SECTIONS.put("GET_DASHBOARD_FORM_E_DETAILS", new String[]{"FORM_E"});
        SECTIONS.put("GET_DASHBOARD_MUTATION_DETAILS", new String[]{"MUTATION"});
        SECTIONS.put("GET_DASHBOARD_FR_DETAILS", new String[]{"FRU"});
        SECTIONS.put("GET_DASHBOARD_TSR_DETAILS", new String[]{"TSR"});
    }

    private ReportRoutes() {
    }

    static void register(Map<String, StubServer.Route> routes, Store store) {
        // GET /ShareEmail/AWSShow.aspx?..&PROJECT_ID=&API_NAME=&EMAIL_ID=: the report as a page; an
        // EMAIL_ID other than "-" also gets it by e-mail.
        routes.put("/shareemail/awsshow.aspx", request -> {
            String name = request.q("API_NAME");
            String html = report(store, name, request.q("PROJECT_ID"));
            if (html == null) {
                request.send(404, "text/plain", "No such report: " + name);
                return;
            }
            String to = request.q("EMAIL_ID");
            if (!to.isEmpty() && !to.equals("-")) {
                StubServer.outbox("report-", ".eml",
                        "To: " + to + "\nSubject: " + name + "\nContent-Type: text/html; charset=utf-8\n\n" + html);
            }
            request.send(200, "text/html; charset=utf-8", html);
        });
        // GET /api/Get/GetDashboardProjectSummaryController: a row per project.
        routes.put("/api/get/getdashboardprojectsummarycontroller", request -> {
            JSONArray rows = summary(store, "");
            JSONObject answer = new JSONObject();
            answer.put("Status", "Success");
            answer.put("Messages", rows.length() + " projects");
            answer.put("Data", rows);
            request.json(answer);
        });
        // GET /api/Get/Updated: the latest app package.
        routes.put("/api/get/updated", request -> request.send(200, "application/vnd.android.package-archive",
                Files.readAllBytes(new File(System.getProperty("stub.data", "stubs/data"), "latest.apk").toPath())));
        // GET https://play.google.com/store/apps/details?id=: the store's page of the app, or 503
        // while the setting stub.store.down is "true".
        routes.put("/store/apps/details", request -> {
            if (Boolean.getBoolean("stub.store.down")) {
                request.send(503, "text/plain", "The store cannot be reached");
                return;
            }
            request.send(200, "text/html; charset=utf-8", "<html><body><h1>" + escape(request.q("id"))
                    + "</h1><div itemprop=\"softwareVersion\">"
                    + escape(System.getProperty("stub.store.version", "RMS V0.1.10")) + "</div></body></html>");
        });
    }

    /** The named report's page, or null for a report the service does not know. */
    private static String report(Store store, String name, String projectId) throws Exception {
        StringBuilder html = new StringBuilder("<html><body><h2>").append(escape(name)).append("</h2>");
        if (name.equals("KYC_DASHBOARD_PROJECT_SUMMARY")) {
            JSONArray rows = summary(store, projectId);
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                list.add(rows.getJSONObject(i));
            }
            table(html, list);
        } else if (SECTIONS.containsKey(name)) {
            for (String section : SECTIONS.get(name)) {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject vendor : vendors(store, projectId)) {
                    JSONArray rows = KycRoutes.rowsOf(store, section, vendor.optString("CONTACT_ID"));
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = new JSONObject().put("VENDOR",
                                vendor.optString("FIRST_NAME") + " " + vendor.optString("LAST_NAME"));
                        copy(rows.getJSONObject(i), row);
                        list.add(row);
                    }
                }
                html.append("<h3>").append(section).append("</h3>");
                table(html, list);
            }
        } else {
            return null;
        }
        return html.append("</body></html>").toString();
    }

    /** A row per project (of the given one, or all when empty) with its vendors' progress counted. */
    private static JSONArray summary(Store store, String projectId) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray projects = store.table("projects");
        for (int i = 0; i < projects.length(); i++) {
            JSONObject project = projects.getJSONObject(i);
            String id = project.optString("PROJECT_ID");
            if (!projectId.isEmpty() && !projectId.equals(id)) {
                continue;
            }
            JSONObject company = store.find("companies", "COMPANY_ID", project.optString("COMPANY_ID"));
            Set<String> kyc = done(store, "AADHAAR", id, "IS_APPROVED", "1");
            kyc.retainAll(done(store, "PAN", id, "IS_APPROVED", "1"));
            out.put(new JSONObject()
                    .put("PROJECT_NAME", project.optString("PROJECT_NAME"))
                    .put("PROJECT_TYPE", project.optString("PROJECT_TYPE"))
                    .put("COMPANY_NAME", company == null ? "" : company.optString("COMPANY_NAME"))
                    .put("CAPACITY_MW", project.optString("CAPACITY_MW"))
                    .put("LAND_REQUIRED_IN_ACRE", project.optString("LAND_REQUIRED"))
                    .put("LAND_PLANNED_IN_ACRE", project.optString("LAND_PLANNED"))
                    .put("TSR_DONE", String.valueOf(done(store, "TSR", id, "IS_APPROVED", "1").size()))
                    .put("FR_DONE", String.valueOf(done(store, "FRU", id, "IS_APPROVED", "1").size()))
                    .put("MUTATION_DONE", String.valueOf(done(store, "MUTATION", id, "IS_APPROVED", "1").size()))
                    .put("GET_STAMP_DUTY_EX", String.valueOf(done(store, "RSC", id, "STAMP_DUTY_EX", "Yes").size()))
                    .put("FORM_E", String.valueOf(done(store, "FORM_E", id, "IS_APPROVED", "1").size()))
                    .put("KYC_DONE", String.valueOf(kyc.size())));
        }
        return out;
    }

    /** The project's vendors (every vendor when the project is empty). */
    private static List<JSONObject> vendors(Store store, String projectId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray vendors = store.table("vendors");
        for (int i = 0; i < vendors.length(); i++) {
            if (projectId.isEmpty() || vendors.getJSONObject(i).optString("PROJECT_ID").equals(projectId)) {
                out.add(vendors.getJSONObject(i));
            }
        }
        return out;
    }

    /** The project's vendors (CONTACT_IDs) with a row in the section whose field holds the value. */
    private static Set<String> done(Store store, String section, String projectId, String field, String value)
            throws Exception {
        Set<String> contacts = new HashSet<>();
        for (JSONObject vendor : vendors(store, projectId)) {
            contacts.add(vendor.optString("CONTACT_ID"));
        }
        Set<String> out = new HashSet<>();
        JSONArray rows = store.table(section);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (contacts.contains(row.optString("CONTACT_ID")) && row.optString(field).equals(value)) {
                out.add(row.optString("CONTACT_ID"));
            }
        }
        return out;
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }

    /** An HTML table of the rows, a column for each field any of them has. */
    private static void table(StringBuilder html, List<JSONObject> rows) {
        if (rows.isEmpty()) {
            html.append("<p>No rows</p>");
            return;
        }
        Set<String> columns = new LinkedHashSet<>();
        for (JSONObject row : rows) {
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                columns.add(keys.next());
            }
        }
        html.append("<table border=\"1\"><tr>");
        for (String column : columns) {
            html.append("<th>").append(escape(column)).append("</th>");
        }
        html.append("</tr>");
        for (JSONObject row : rows) {
            html.append("<tr>");
            for (String column : columns) {
                html.append("<td>").append(escape(row.optString(column))).append("</td>");
            }
            html.append("</tr>");
        }
        html.append("</table>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
