/*
 * Stand-in server (not the real service): the sign-in path, answered from the store's users.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Map;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(Map<String, StubServer.Route> routes, Store store) {
        // GET /api/getUsers?UserName=..&UPassword=..: "Successful" only for a known user with that password.
        routes.put("/api/getusers", request -> {
            JSONObject user = store.find("users", "UserName", request.q("UserName"));
            boolean ok = user != null && !request.q("UserName").isEmpty()
                    && user.getString("UPassword").equals(request.q("UPassword"));
            JSONObject answer = new JSONObject();
            answer.put("UserID", ok ? user.getString("UserID") : "");
            answer.put("FullName", ok ? user.getString("FullName") : "");
            answer.put("Email_ID", ok ? user.getString("Email_ID") : "");
            answer.put("userstatus", ok ? "Successful" : "Unsuccessful");
            request.json(answer);
        });
    }
}
