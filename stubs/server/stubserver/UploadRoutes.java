/*
 * Stand-in server (not the real service): the document image uploads. A multipart/form-data POST
 * carries one file part named "url"; the file is kept in memory and served back by GET at the URL
 * that the answer gives. With CONTENT_TYPE and CONTACT_ID the URL becomes the IMAGE_URL of that
 * vendor's row in the section table the type names, as GetVendorDetails returns it.
 */
package stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UploadRoutes {

    /** The section table of each CONTENT_TYPE. */
    private static final Map<String, String> TABLES = new HashMap<>();

    static {
        TABLES.put("PAN", "PAN");
        TABLES.put("VOTER", "VOTERS");
        TABLES.put("AADHAAR", "AADHAAR");
    }

    /** The stored files by their path (lower case): their content types and bytes. */
    private static final Map<String, String> TYPES = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();

    private UploadRoutes() {
    }

    static void register(Map<String, StubServer.Route> routes, Store store) {
        // POST /api/FileUploading/AadhaarCardUpload?CONTACT_ID=&CONTENT_TYPE=&CREATED_BY= and
        // POST /api/FileUploading/PANCardUpload: stores the file, answers its URL; 400 without a file
        // or with an unknown vendor or type.
        StubServer.Route upload = request -> {
            String[] part = filePart(request);
            String type = request.q("CONTENT_TYPE").toUpperCase(Locale.ROOT);
            String table = TABLES.get(type);
            String id = request.q("CONTACT_ID");
            if (part == null) {
                request.send(400, "text/plain", "No file in the part \"url\"");
                return;
            }
            if (!type.isEmpty() && (table == null || id.isEmpty() || store.find("vendors", "CONTACT_ID", id) == null)) {
                request.send(400, "text/plain", "No vendor " + id + " or no such CONTENT_TYPE " + type);
                return;
            }
            String path = ("/uploads/" + (FILES.size() + 1) + "-" + part[0].replaceAll("[^A-Za-z0-9._-]", "_"))
                    .toLowerCase(Locale.ROOT);
            FILES.put(path, Arrays.copyOfRange(request.body, Integer.parseInt(part[2]), Integer.parseInt(part[3])));
            TYPES.put(path, part[1]);
            String url = "https://" + request.exchange.getRequestHeaders().getFirst("Host") + path;
            if (table != null) {
                JSONObject row = KycRoutes.sectionRow(store, table, id);
                row.put("IMAGE_URL", url);
            }
            request.send(200, "text/plain; charset=utf-8", url);
        };
        routes.put("/api/fileuploading/aadhaarcardupload", upload);
        routes.put("/api/fileuploading/pancardupload", upload);

        // GET /uploads/<name>: the stored file.
        routes.put("/uploads/", request -> {
            byte[] bytes = FILES.get(request.path);
            if (bytes == null) {
                request.send(404, "text/plain", "No such file: " + request.path);
            } else {
                request.send(200, TYPES.get(request.path), bytes);
            }
        });
    }

    /**
     * The file part named "url" of the multipart/form-data body: {file name, content type, start,
     * end} of its bytes in the body; null when there is none.
     */
    private static String[] filePart(StubServer.Request request) {
        String contentType = request.exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        // The first delimiter has no CRLF before it: start as if the body began with one.
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (at >= -2) {
            int start = at + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (name.find() && name.group(1).equals("url") && file.find() && next > headersEnd + 4) {
                return new String[]{file.group(1), type.find() ? type.group(1) : "application/octet-stream",
                        String.valueOf(headersEnd + 4), String.valueOf(next)};
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i + pattern.length <= data.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
