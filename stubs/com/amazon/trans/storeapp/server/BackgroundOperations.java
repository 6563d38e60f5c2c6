// Part of the stand-in for the outside services (see ReplacementServer) the app's background libraries call:
// - the weblab service the bundled weblab client calls (its base URL comes from the system property
//   weblab.endpoint.prod, which points it here at /weblab): GET /weblab/assignments answers each requested
//   weblab the state knows with the treatment it allocates to the customer (the login of the directed-id
//   parameter), POST /weblab/triggers records the triggers whose treatment and version match the allocation
//   and echoes the allocation of those that don't (the client's "allocation mismatch");
// - the crash-report server the crash manager stand-in uploads to (system property
//   crashmanager.endpoint.prod): POST /crashes/report keeps the report.
// Neither call carries the app's access token.
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.server.ServerState.CrashReport;
import com.amazon.trans.storeapp.server.ServerState.Weblab;
import com.amazon.trans.storeapp.server.ServerState.WeblabTrigger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BackgroundOperations {

    public static final String WEBLAB = "/weblab";
    public static final String CRASHES = "/crashes";

    private BackgroundOperations() {
    }

    /** The body of POST /weblab/triggers. */
    static final class Triggers {
        List<Map<String, String>> triggers = new ArrayList<Map<String, String>>();
    }

    static void register(final ReplacementServer server, final ServerState state) {
        server.register("GET", WEBLAB + "/assignments", new ReplacementServer.Operation() {
            @Override
            public Object answer(final ReplacementServer.Call call) throws IOException {
                final Map<String, List<String>> query = query(call.query);
                final String login = customer(query);
                final Map<String, Object> assignments = new LinkedHashMap<String, Object>();
                for (final String name : values(query, "weblab")) {
                    final Weblab weblab = state.weblabs.get(name);
                    if (weblab != null) {
                        assignments.put(name, assignment(weblab, login));
                    }
                }
                return assignments(state, assignments);
            }
        });
        server.register("POST", WEBLAB + "/triggers", new ReplacementServer.Operation() {
            @Override
            public Object answer(final ReplacementServer.Call call) throws IOException {
                final Map<String, List<String>> query = query(call.query);
                final String login = customer(query);
                final Map<String, Object> mismatches = new LinkedHashMap<String, Object>();
                for (final Map<String, String> trigger : call.request(Triggers.class).triggers) {
                    final Weblab weblab = state.weblabs.get(trigger.get("weblab"));
                    if (weblab == null) {
                        throw new ReplacementServer.Failure(400, "No weblab " + trigger.get("weblab"));
                    }
                    final Map<String, Object> allocated = assignment(weblab, login);
                    if (equal(allocated.get("treatment"), trigger.get("treatment"))
                            && equal(allocated.get("version"), trigger.get("version"))) {
                        final WeblabTrigger recorded = new WeblabTrigger();
                        recorded.login = login;
                        recorded.session = first(query, "session-id");
                        recorded.weblab = trigger.get("weblab");
                        recorded.treatment = trigger.get("treatment");
                        recorded.version = trigger.get("version");
                        state.weblabTriggers.add(recorded);
                    } else {
                        mismatches.put(trigger.get("weblab"), allocated);
                    }
                }
                return assignments(state, mismatches);
            }
        });
        server.register("POST", CRASHES + "/report", new ReplacementServer.Operation() {
            @Override
            public Object answer(final ReplacementServer.Call call) throws IOException {
                state.crashReports.add(call.request(CrashReport.class));
                return null;
            }
        });
    }

    /** The weblab's allocation for the login: its treatment (the login's own when it has one) and version. */
    private static Map<String, Object> assignment(final Weblab weblab, final String login) {
        final Map<String, Object> assignment = new LinkedHashMap<String, Object>();
        assignment.put("treatment", login != null && weblab.customers.containsKey(login)
                ? weblab.customers.get(login) : weblab.treatment);
        assignment.put("version", weblab.version);
        assignment.put("may_trigger", weblab.mayTrigger);
        return assignment;
    }

    private static Map<String, Object> assignments(final ServerState state, final Map<String, Object> assignments) {
        final Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if (state.weblabTtlSeconds != null) {
            answer.put("ttl", state.weblabTtlSeconds);
        }
        answer.put("assignments", assignments);
        return answer;
    }

    /** The login of the directed-id parameter; null when the client sent none (nobody signed in). */
    private static String customer(final Map<String, List<String>> query) {
        final String directedId = first(query, "directed-id");
        return directedId == null ? null : ServerState.loginOf(directedId);
    }

    private static boolean equal(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String first(final Map<String, List<String>> query, final String name) {
        final List<String> values = values(query, name);
        return values.isEmpty() ? null : values.get(0);
    }

    private static List<String> values(final Map<String, List<String>> query, final String name) {
        final List<String> values = query.get(name);
        return values == null ? new ArrayList<String>() : values;
    }

    /** The parameters of a raw query string; a name may come more than once. */
    private static Map<String, List<String>> query(final String raw) throws UnsupportedEncodingException {
        final Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
        if (raw == null) {
            return query;
        }
        for (final String pair : raw.split("&")) {
            final int eq = pair.indexOf('=');
            final String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            final String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!query.containsKey(name)) {
                query.put(name, new ArrayList<String>());
            }
            query.get(name).add(value);
        }
        return query;
    }
}
