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

/**
 * Part of the app's REST server stand-in: places. Adding (newPlace), changing (updPlace), the
 * own places (getMyPlaces), another user's public places (getUserPlaces) and their followers
 * (followPlace, unfollowPlace). Places go out with the keys of app.model.event.Event.
 */
final class PlaceHandlers {

    private PlaceHandlers() {
    }

    static JsonObject placeJson(StubServer s, State.Place p) {
        JsonObject o = ok(p.id);
        o.addProperty("Name", p.name);
        o.addProperty("Desc", p.description);
        o.addProperty("X", p.latitude);
        o.addProperty("Y", p.longitude);
        o.addProperty("dist", p.distance);
        o.addProperty("picUrl", p.pictureUrl);
        o.addProperty("publc", p.publicFlag);
        o.addProperty("StartDat", State.wallClock(p.startTime));
        JsonArray followers = new JsonArray();
        for (String id : p.followers) {
            State.User u = s.state.user(id);
            if (u != null) followers.add(s.userJson(u, p.ownerId));
        }
        o.add("followers", followers);
        return o;
    }

    /** Copies the Event keys the body has onto the place. */
    static void fill(State.Place p, StubServer.Request r) {
        if (r.bodyValue("Name") != null) p.name = r.bodyValue("Name");
        if (r.bodyValue("Desc") != null) p.description = r.bodyValue("Desc");
        if (r.bodyValue("X") != null) p.latitude = r.bodyValue("X");
        if (r.bodyValue("Y") != null) p.longitude = r.bodyValue("Y");
        if (r.bodyValue("dist") != null) p.distance = r.bodyValue("dist");
        if (r.bodyValue("picUrl") != null) p.pictureUrl = r.bodyValue("picUrl");
        if (r.bodyValue("publc") != null) p.publicFlag = r.bodyValue("publc");
    }

    static void register(StubServer s) {
        State st = s.state;

        // body: an Event; its "id" names the owner
        s.route("newPlace", r -> {
            State.User owner = st.user(r.bodyValue("id"));
            if (owner == null) return fail("Unknown owner");
            if (isEmpty(r.bodyValue("Name"))) return fail("A name is needed");
            State.Place p = st.addPlace(owner.id);
            fill(p, r);
            return ok(p.id);
        });

        // body: an Event; its "id" names the place
        s.route("updPlace", r -> {
            State.Place p = st.places.get(r.bodyValue("id"));
            if (p == null) return fail("Place not found");
            fill(p, r);
            return ok(p.id);
        });

        // query: userId, sign
        s.route("getMyPlaces", r -> {
            State.User u = st.user(r.queryValue("userId"));
            if (u == null) return FriendHandlers.failList("User not found");
            JsonArray list = new JsonArray();
            for (State.Place p : st.places.values()) {
                if (u.id.equals(p.ownerId)) list.add(placeJson(s, p));
            }
            return list;
        });

        // query: userId (whose places), sign; the public ones
        s.route("getUserPlaces", r -> {
            State.User u = st.user(r.queryValue("userId"));
            if (u == null) return FriendHandlers.failList("User not found");
            JsonArray list = new JsonArray();
            for (State.Place p : st.places.values()) {
                if (u.id.equals(p.ownerId) && "1".equals(p.publicFlag)) list.add(placeJson(s, p));
            }
            return list;
        });

        // query: userId (the follower), sign, eventId
        s.route("followPlace", r -> {
            State.User u = st.user(r.queryValue("userId"));
            State.Place p = st.places.get(r.queryValue("eventId"));
            if (u == null || p == null) return fail(u == null ? "User not found" : "Place not found");
            p.followers.add(u.id);
            return ok(p.id);
        });

        s.route("unfollowPlace", r -> {
            State.User u = st.user(r.queryValue("userId"));
            State.Place p = st.places.get(r.queryValue("eventId"));
            if (u == null || p == null) return fail(u == null ? "User not found" : "Place not found");
            p.followers.remove(u.id);
            return ok(p.id);
        });
    }
}
