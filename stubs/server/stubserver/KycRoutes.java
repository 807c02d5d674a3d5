/*
 * Stand-in server (not the real service): the KYC paths of projects and vendors, answered from
 * the store's companies, projects and vendors (one row per vendor: its contact), and the
 * vendor's section tables, named as GetVendorDetails names them, whose rows carry CONTACT_ID
 * (each section's save writes the vendor's row of its table).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

final class KycRoutes {

    /** The vendor's sections besides its contact: each a table of rows carrying CONTACT_ID. */
    static final String[] SECTIONS = {"ADDRESS", "LAD_DETAILS", "AADHAAR", "VOTERS", "PAN", "BANKS",
            "PARENTS", "RSC", "FRU", "CLU", "MUTATION", "FORM_E", "TSR"};

    /** The sections' save paths (lower case, after /api/post/createcustomer) and their tables. */
    private static final String[][] SECTION_SAVES = {{"address", "ADDRESS"}, {"banksdetails", "BANKS"},
            {"parentsdetails", "PARENTS"}, {"aadhaardetails", "AADHAAR"}, {"pandetails", "PAN"},
            {"voteriddetails", "VOTERS"}, {"rscdetails", "RSC"}, {"formedetails", "FORM_E"},
            {"frudetails", "FRU"}, {"tsrdetails", "TSR"}, {"cludetails", "CLU"}, {"landdetails", "LAD_DETAILS"},
            {"mutationdetails", "MUTATION"}};

    private KycRoutes() {
    }

    static void register(Map<String, StubServer.Route> routes, Store store) {
        // GET /api/Get/ProjectName: every project as {PROJECT_NAME: "name-id"}.
        routes.put("/api/get/projectname", request -> {
            JSONArray answer = new JSONArray();
            JSONArray projects = store.table("projects");
            for (int i = 0; i < projects.length(); i++) {
                JSONObject p = projects.getJSONObject(i);
                answer.put(new JSONObject().put("PROJECT_NAME", p.getString("PROJECT_NAME") + "-" + p.getString("PROJECT_ID")));
            }
            request.json(answer);
        });

        // GET /api/Get/CompanyName: every company as {COMPANY_NAME: "id-name"}.
        routes.put("/api/get/companyname", request -> {
            JSONArray answer = new JSONArray();
            JSONArray companies = store.table("companies");
            for (int i = 0; i < companies.length(); i++) {
                answer.put(new JSONObject().put("COMPANY_NAME", companyName(companies.getJSONObject(i))));
            }
            request.json(answer);
        });

        // GET /api/Get/ProjectDetails?PROJECT_ID=: that project's fields (COMPANY_NAME as the
        // company list gives it), or an empty array.
        routes.put("/api/get/projectdetails", request -> {
            JSONArray answer = new JSONArray();
            JSONObject project = store.find("projects", "PROJECT_ID", request.q("PROJECT_ID"));
            if (project != null) {
                JSONObject row = copy(project);
                JSONObject company = store.find("companies", "COMPANY_ID", project.optString("COMPANY_ID"));
                row.put("COMPANY_NAME", company == null ? "" : companyName(company));
                answer.put(row);
            }
            request.json(answer);
        });

        // POST /api/Post/CreateProjectDetails: stores the posted project under a new PROJECT_ID.
        routes.put("/api/post/createprojectdetails", request -> {
            JSONObject posted = request.json();
            String missing = missing(posted, "PROJECT_NAME", "COMPANY_ID");
            if (missing == null && store.find("companies", "COMPANY_ID", posted.getString("COMPANY_ID")) == null) {
                missing = "COMPANY_ID";
            }
            if (missing != null) {
                request.json(new JSONObject().put("Status", "Error").put("Messages", missing + " is required"));
                return;
            }
            JSONObject row = copy(posted);
            row.put("PROJECT_ID", String.valueOf(store.nextId("projects", "PROJECT_ID")));
            store.table("projects").put(row);
            request.json(new JSONObject().put("Status", "Success")
                    .put("Messages", "Project " + row.getString("PROJECT_NAME") + " saved"));
        });

        // GET /api/Get/CustomerName?PROJECT_ID=: that project's vendors as {CUSTOMER_NAME: "name-id"}.
        routes.put("/api/get/customername", request -> {
            JSONArray answer = new JSONArray();
            JSONArray vendors = store.table("vendors");
            for (int i = 0; i < vendors.length(); i++) {
                JSONObject v = vendors.getJSONObject(i);
                if (v.optString("PROJECT_ID").equals(request.q("PROJECT_ID"))) {
                    String name = (v.optString("FIRST_NAME") + " " + v.optString("LAST_NAME")).trim();
                    answer.put(new JSONObject().put("CUSTOMER_NAME", name + "-" + v.getString("CONTACT_ID")));
                }
            }
            request.json(answer);
        });

        // GET /api/Get/GetVendorDetails?CONTACT_ID=&PROJECT_ID=: the vendor's contact and the rows
        // of each section stored for it; no vendor for an unknown CONTACT_ID.
        routes.put("/api/get/getvendordetails", request -> {
            JSONArray found = new JSONArray();
            JSONObject contact = store.find("vendors", "CONTACT_ID", request.q("CONTACT_ID"));
            if (contact != null && !request.q("CONTACT_ID").isEmpty()) {
                JSONObject vendor = new JSONObject().put("CONTACTS", new JSONArray().put(contact));
                for (String section : SECTIONS) {
                    vendor.put(section, rowsOf(store, section, contact.getString("CONTACT_ID")));
                }
                found.put(vendor);
            }
            request.json(new JSONObject().put("VENDORS", found));
        });

        // POST /api/Post/CreateCustomerName: the contact's save. A contact without CONTACT_ID is a
        // new vendor and gets one; otherwise the vendor's contact row takes the posted fields.
        routes.put("/api/post/createcustomername", request -> {
            JSONObject posted = request.json();
            String missing = missing(posted, "PROJECT_ID", "FIRST_NAME");
            String id = posted.optString("CONTACT_ID").trim();
            JSONObject row = id.isEmpty() ? null : store.find("vendors", "CONTACT_ID", id);
            if (missing != null || (!id.isEmpty() && row == null)) {
                request.json(new JSONObject().put("Status", "Error")
                        .put("Messages", missing != null ? missing + " is required" : "No vendor " + id));
                return;
            }
            if (row == null) {
                row = new JSONObject().put("CONTACT_ID", String.valueOf(store.nextId("vendors", "CONTACT_ID")));
                store.table("vendors").put(row);
            }
            for (Iterator<String> keys = posted.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("CONTACT_ID")) {
                    row.put(key, posted.get(key));
                }
            }
            request.json(new JSONObject().put("Status", "Success")
                    .put("Messages", "Vendor " + row.optString("FIRST_NAME") + " saved")
                    .put("Data", new JSONArray().put(row)));
        });

        for (String[] save : SECTION_SAVES) {
            String table = save[1];
            routes.put("/api/post/createcustomer" + save[0], request -> saveSection(store, table, request));
        }
    }

    /**
     * POST /api/Post/CreateCustomer<Section>: the posted fields become the vendor's row of that
     * section (the row it had takes them). The vendor is named by CONTACT_ID (P_CONTACT_ID on the
     * parents' form).
     */
    private static void saveSection(Store store, String table, StubServer.Request request) throws Exception {
        JSONObject posted = request.json();
        String id = posted.has("CONTACT_ID") ? posted.optString("CONTACT_ID") : posted.optString("P_CONTACT_ID");
        if (id.trim().isEmpty() || store.find("vendors", "CONTACT_ID", id) == null) {
            request.json(new JSONObject().put("Status", "Error").put("Messages", "No vendor " + id));
            return;
        }
        JSONObject row = sectionRow(store, table, id.trim());
        for (Iterator<String> keys = posted.keys(); keys.hasNext(); ) {
            String key = keys.next();
            row.put(key, posted.get(key));
        }
        row.put("CONTACT_ID", id.trim());
        // A row always has its CREATED_BY column, empty when the app posts none (a phone without a number).
        row.put("CREATED_BY", posted.optString("CREATED_BY"));
        request.json(new JSONObject().put("Status", "Success").put("Messages", table + " details saved")
                .put("Data", rowsOf(store, table, id.trim())));
    }

    /**
     * The vendor's row of a section table; a vendor without one gets a new row with every column of
     * its table, null until written, as a database's would.
     */
    static JSONObject sectionRow(Store store, String table, String contactId) throws Exception {
        JSONArray rows = rowsOf(store, table, contactId);
        if (rows.length() > 0) {
            return rows.getJSONObject(0);
        }
        JSONObject row = new JSONObject();
        for (int i = 0; i < store.table(table).length(); i++) {
            for (Iterator<String> keys = store.table(table).getJSONObject(i).keys(); keys.hasNext(); ) {
                row.put(keys.next(), JSONObject.NULL);
            }
        }
        row.put("CONTACT_ID", contactId);
        store.table(table).put(row);
        return row;
    }

    /** The rows of a section table stored for the vendor. */
    static JSONArray rowsOf(Store store, String table, String contactId) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray all = store.table(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("CONTACT_ID").equals(contactId)) {
                rows.put(all.getJSONObject(i));
            }
        }
        return rows;
    }

    /** The first of the fields that the posted object lacks or leaves blank, or null. */
    static String missing(JSONObject posted, String... fields) {
        for (String field : fields) {
            if (posted.optString(field).trim().isEmpty()) {
                return field;
            }
        }
        return null;
    }

    private static String companyName(JSONObject company) throws Exception {
        return company.getString("COMPANY_ID") + "-" + company.getString("COMPANY_NAME");
    }

    private static JSONObject copy(JSONObject row) throws Exception {
        return new JSONObject(row.toString());
    }
}
