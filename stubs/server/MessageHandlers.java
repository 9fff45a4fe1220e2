/*
 * Stand-in for the app's REST server: a small working server on 127.0.0.1 with in-memory state
 * (see StubServer).
 */
package server;

import static server.State.isEmpty;
import static server.StubServer.fail;
import static server.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the app's REST server stand-in: messages. Sending (NewMessage), the conversations
 * (getDialogs), one conversation (getUserMessage), read marks (setold), the unread count
 * (getnewmessage) and deleting a conversation (delUserMessage). Message times go out as epoch
 * seconds.
 */
final class MessageHandlers {

    /** Messages per page of getUserMessage, counted back from the newest. */
    static final int PAGE_SIZE = 50;

    private MessageHandlers() {
    }

    static boolean between(State.Message m, String a, String b) {
        return (a.equals(m.from) && b.equals(m.to)) || (b.equals(m.from) && a.equals(m.to));
    }

    static void register(StubServer s) {
        State st = s.state;

        // body: userIdFrom, userIdTo, body, sign
        s.route("NewMessage", r -> {
            State.User from = st.user(r.bodyValue("userIdFrom")), to = st.user(r.bodyValue("userIdTo"));
            if (from == null || to == null) return fail("User not found");
            if (isEmpty(r.bodyValue("body"))) return fail("The message is empty");
            if (to.blocked.contains(from.id)) return fail("The user blocked you");
            return ok(st.addMessage(from.id, to.id, r.bodyValue("body")).id);
        });

        // query: userId, sign; one ChatSummary per conversation, the newest first
        s.route("getDialogs", r -> {
            State.User u = st.user(r.queryValue("userId"));
            if (u == null) return fail("User not found");
            Map<String, State.Message> last = new LinkedHashMap<>();
            Map<String, Integer> unread = new LinkedHashMap<>();
            for (State.Message m : st.messages) {
                String other = u.id.equals(m.from) ? m.to : u.id.equals(m.to) ? m.from : null;
                if (other == null) continue;
                last.put(other, m);
                if (u.id.equals(m.to) && !m.read) unread.merge(other, 1, Integer::sum);
            }
            List<String> order = new ArrayList<>(last.keySet());
            order.sort((a, b) -> Long.compare(last.get(b).time, last.get(a).time));
            JsonArray list = new JsonArray();
            for (String other : order) {
                State.User o = st.user(other);
                State.Message m = last.get(other);
                JsonObject d = new JsonObject();
                d.addProperty("id", other);
                d.addProperty("userid", other);
                d.addProperty("username", o == null ? null : o.name);
                d.addProperty("picUrl", o == null ? null : o.picUrl);
                d.addProperty("lastmessage", m.body);
                d.addProperty("newCount", String.valueOf(unread.getOrDefault(other, 0)));
                d.addProperty("lasttime", m.time / 1000);
                list.add(d);
            }
            return list;
        });

        // query: id1 (who reads), id2 (the other user), page, sign; oldest first
        s.route("getUserMessage", r -> {
            State.User a = st.user(r.queryValue("id1")), b = st.user(r.queryValue("id2"));
            if (a == null || b == null) return fail("User not found");
            List<State.Message> all = new ArrayList<>();
            for (State.Message m : st.messages) {
                if (between(m, a.id, b.id)) all.add(m);
            }
            int page = 0;
            try {
                page = Integer.parseInt(r.queryValue("page"));
            } catch (RuntimeException ignored) {
                // page 0
            }
            int end = Math.max(0, all.size() - page * PAGE_SIZE);
            int start = Math.max(0, end - PAGE_SIZE);
            JsonArray list = new JsonArray();
            for (State.Message m : all.subList(start, end)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", m.id);
                o.addProperty("userIdFrom", m.from);
                o.addProperty("userIdTo", m.to);
                o.addProperty("body", m.body);
                o.addProperty("timestamp", m.time / 1000);
                o.addProperty("readFl", m.read ? "1" : "0");
                list.add(o);
            }
            return list;
        });

        // query: id (a message id), sign
        s.route("setold", r -> {
            for (State.Message m : st.messages) {
                if (m.id.equals(r.queryValue("id"))) {
                    m.read = true;
                    return ok(m.id);
                }
            }
            return fail("Message not found");
        });

        // query: userid, sign; the unread count goes back in "id"
        s.route("getnewmessage", r -> {
            State.User u = st.user(r.queryValue("userid"));
            if (u == null) return fail("User not found");
            return ok(String.valueOf(st.unreadCount(u.id)));
        });

        // query: id1, id2, sign; the whole conversation goes
        s.route("delUserMessage", r -> {
            State.User a = st.user(r.queryValue("id1")), b = st.user(r.queryValue("id2"));
            if (a == null || b == null) return fail("User not found");
            if (!st.messages.removeIf(m -> between(m, a.id, b.id))) return fail("No such conversation");
            return ok(b.id);
        });
    }
}
