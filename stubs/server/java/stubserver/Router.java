// Backend stand-in: the route table, keyed by method + path pattern ("activity/{id}").
// Paths are compared without leading/trailing slashes.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Router {
    public interface Action {
        Object handle(Call c) throws Fail;
    }

    static class Route {
        final String method;
        final String[] parts;
        final Action action;

        Route(String method, String pattern, Action action) {
            this.method = method;
            this.parts = normalise(pattern).split("/");
            this.action = action;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals("*") && !this.method.equalsIgnoreCase(method)) return null;
            if (path.length != parts.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<Action> guards = new ArrayList<>();

    public static String normalise(String path) {
        String p = path == null ? "" : path.trim();
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** method: GET/POST/PUT/DELETE or "*" for any. */
    public Router add(String method, String pattern, Action action) {
        routes.add(new Route(method, pattern, action));
        return this;
    }

    /** A check run before every action: it refuses a request by throwing Fail, else returns null. */
    public Router guard(Action check) {
        guards.add(check);
        return this;
    }

    /** Finds the action for a request and puts the path variables into vars; null if none fits. */
    public Action find(String method, String path, Map<String, String> vars) {
        String[] parts = normalise(path).split("/");
        for (Route r : routes) {
            Map<String, String> m = r.match(method, parts);
            if (m != null) {
                vars.putAll(m);
                return c -> {
                    for (Action g : guards) g.handle(c);
                    return r.action.handle(c);
                };
            }
        }
        return null;
    }
}
