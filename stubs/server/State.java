/*
 * Stand-in for the app's REST server: a small working server on 127.0.0.1 with in-memory state
 * (see StubServer).
 */
package server;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.security.SecureRandom;

/**
 * Part of the app's REST server stand-in: its in-memory state (users, friends, codes, messages,
 * places, location requests, pins, uploads) and the helpers that tests call. Every method that
 * reads or changes the state is synchronized on this object; the request handlers run under the
 * same lock.
 */
public class State {

    /**
     * The zone of the server's wall-clock times: the app reads "LastTime" and "StartDat" as
     * "yyyy-MM-dd HH:mm:ss" at UTC+4 (UserDetails.getLocalLastTime, Event.parseStartDate).
     */
    public static final ZoneOffset SERVER_ZONE = ZoneOffset.ofHours(4);
    public static final DateTimeFormatter WALL_CLOCK =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US).withZone(SERVER_ZONE);

    /** Digits of a sign-up code; the app compares the typed code with the reply's "id". */
    public int codeLength = 4;

    public static class User {
        public String id;
        public String name;
        public String email;
        public String phone;
        public String password;
        public String picUrl;
        public String status;
        public String description;
        public String gender;
        public String birthDate;
        /** Visibility: "all", "cnt" (friends) or "non" (app.privacy.Visibility codes). */
        public String visFl = "cnt";
        /** Subscription level, an index of the app's subscription_type array (0 = free). */
        public String premium = "0";
        public boolean confirmed = true;
        public String vkId;
        public String fbId;
        public String fcmToken;
        public Double latitude;
        public Double longitude;
        /** Epoch milliseconds of the last reported position, 0 if none. */
        public long lastTime;
        public String battery;
        public final Set<String> friends = new LinkedHashSet<>();
        /** Friend requests this user sent and the other user has not answered. */
        public final Set<String> outRequests = new LinkedHashSet<>();
        /** Users this one blocked. */
        public final Set<String> blocked = new LinkedHashSet<>();
        /** Friends this user hides from (who-sees-me: show 0). */
        public final Set<String> hiddenFrom = new LinkedHashSet<>();
        /** Every reported position, oldest first. */
        public final List<Point> track = new ArrayList<>();
    }

    public static class Point {
        public final double latitude;
        public final double longitude;
        public final long time;
        public final String battery;

        public Point(double latitude, double longitude, long time, String battery) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.time = time;
            this.battery = battery;
        }
    }

    public static class Message {
        public String id;
        public String from;
        public String to;
        public String body;
        /** Epoch milliseconds. */
        public long time;
        public boolean read;
    }

    public static class Place {
        public String id;
        public String ownerId;
        public String name;
        public String description;
        public String latitude;
        public String longitude;
        public String distance;
        public String pictureUrl;
        public String publicFlag = "1";
        /** Epoch milliseconds of creation. */
        public long startTime;
        public final Set<String> followers = new LinkedHashSet<>();
    }

    public static class LocationRequest {
        /** The user who asks. */
        public String fromId;
        /** The friend whose location is asked. */
        public String toId;
        public long time;
    }

    /** A find-a-location pin (userLocationbyName). */
    public static class Pin {
        public String ownerId;
        public String pin;
        public String name;
        public String email;
        public String phone;
        public long time;
    }

    /** A settable alert (getuseralert): its type names the dialog the app shows. */
    public static class Alert {
        public String type;
        public String title;
        public String body;
        public String link;
    }

    public static class Purchase {
        public String userId;
        public String purchaseToken;
        public String packageName;
        public String subscriptionId;
        public String status;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Codes sent per address (e-mail or phone as sent), oldest first. */
    public final Map<String, List<String>> codes = new HashMap<>();
    /** Addresses a password recovery was sent to. */
    public final List<String> recoveries = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, Place> places = new LinkedHashMap<>();
    public final List<LocationRequest> locationRequests = new ArrayList<>();
    public final List<Pin> pins = new ArrayList<>();
    public final Map<String, Alert> alerts = new HashMap<>();
    public final List<Purchase> purchases = new ArrayList<>();
    /** Uploaded pictures by file name (as in the URL after /files/). */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** History started: "ownerId>userId" pairs (newHistory). */
    public final Set<String> histories = new LinkedHashSet<>();

    private int nextUserId = 1001; // "10" is the app's own placeholder id for a non-user contact
    private int nextMessageId = 1;
    private int nextPlaceId = 1;
    private int nextUploadId = 1;
    private final SecureRandom random = new SecureRandom();

    // ---- lookups ----

    public synchronized User user(String id) {
        return id == null ? null : users.get(id);
    }

    public static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A real e-mail: not empty and not the app's "noemail" placeholder. */
    public static boolean hasEmail(String email) {
        return !isEmpty(email) && !"noemail".equalsIgnoreCase(email.trim());
    }

    public synchronized User findByEmail(String email) {
        if (!hasEmail(email)) return null;
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    public synchronized User findByPhone(String phone) {
        String d = digits(phone);
        if (d.isEmpty() || d.equals("0")) return null;
        for (User u : users.values()) {
            if (!digits(u.phone).isEmpty() && digits(u.phone).equals(d)) return u;
        }
        return null;
    }

    // ---- changes (also the helpers a test calls) ----

    /** Registers a user with an e-mail or a phone as login; returns the new id. */
    public synchronized String registerUser(String name, String login, String password) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = name;
        if (login != null && login.contains("@")) {
            u.email = login;
        } else {
            u.phone = login;
        }
        u.password = password;
        users.put(u.id, u);
        return u.id;
    }

    public synchronized User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        users.put(u.id, u);
        return u;
    }

    public synchronized void removeUser(String id) {
        users.remove(id);
        for (User u : users.values()) {
            u.friends.remove(id);
            u.outRequests.remove(id);
            u.blocked.remove(id);
            u.hiddenFrom.remove(id);
        }
        messages.removeIf(m -> id.equals(m.from) || id.equals(m.to));
        places.values().removeIf(p -> id.equals(p.ownerId));
        for (Place p : places.values()) p.followers.remove(id);
        alerts.remove(id);
    }

    public synchronized void makeFriends(String a, String b) {
        User ua = users.get(a), ub = users.get(b);
        if (ua == null || ub == null || a.equals(b)) return;
        ua.outRequests.remove(b);
        ub.outRequests.remove(a);
        ua.friends.add(b);
        ub.friends.add(a);
    }

    /**
     * A friend request from a to b; if b already asked a, they become friends. Returns the
     * friendship code as a then sees b.
     */
    public synchronized String requestFriend(String a, String b) {
        User ua = users.get(a), ub = users.get(b);
        if (ua == null || ub == null || a.equals(b)) return null;
        if (ub.outRequests.contains(a)) {
            makeFriends(a, b);
        } else if (!ua.friends.contains(b)) {
            ua.outRequests.add(b);
        }
        return friendCode(a, b);
    }

    /** Ends a friendship or a pending request in either direction. */
    public synchronized void removeFriend(String a, String b) {
        User ua = users.get(a), ub = users.get(b);
        if (ua != null) {
            ua.friends.remove(b);
            ua.outRequests.remove(b);
            ua.hiddenFrom.remove(b);
        }
        if (ub != null) {
            ub.friends.remove(a);
            ub.outRequests.remove(a);
            ub.hiddenFrom.remove(a);
        }
    }

    /** Stores a reported position (latitude, longitude) at the given epoch milliseconds. */
    public synchronized void setCoordinates(String id, double latitude, double longitude, long time, String battery) {
        User u = users.get(id);
        if (u == null) return;
        u.latitude = latitude;
        u.longitude = longitude;
        u.lastTime = time;
        if (battery != null) u.battery = battery;
        u.track.add(new Point(latitude, longitude, time, battery));
    }

    public synchronized void setCoordinates(String id, double latitude, double longitude) {
        setCoordinates(id, latitude, longitude, System.currentTimeMillis(), null);
    }

    /** Makes and keeps a sign-up code for an address. */
    public synchronized String newCode(String address) {
        int low = (int) Math.pow(10, codeLength - 1);
        String code = String.valueOf(low + random.nextInt(9 * low));
        codes.computeIfAbsent(address, k -> new ArrayList<>()).add(code);
        return code;
    }

    /** The last code sent to an address, or null. */
    public synchronized String lastCode(String address) {
        List<String> list = codes.get(address);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Sets (or, with a null type, clears) the alert getuseralert gives this user. */
    public synchronized void setAlert(String userId, String type, String title, String body, String link) {
        if (type == null) {
            alerts.remove(userId);
            return;
        }
        Alert a = new Alert();
        a.type = type;
        a.title = title;
        a.body = body;
        a.link = link;
        alerts.put(userId, a);
    }

    public synchronized Message addMessage(String from, String to, String body) {
        Message m = new Message();
        m.id = String.valueOf(nextMessageId++);
        m.from = from;
        m.to = to;
        m.body = body;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    public synchronized Place addPlace(String ownerId) {
        Place p = new Place();
        p.id = String.valueOf(nextPlaceId++);
        p.ownerId = ownerId;
        p.startTime = System.currentTimeMillis();
        places.put(p.id, p);
        return p;
    }

    /** Keeps an uploaded picture; returns its file name. */
    public synchronized String addUpload(byte[] bytes) {
        String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? ".png" : ".jpg";
        String name = (nextUploadId++) + ext;
        uploads.put(name, bytes);
        return name;
    }

    // ---- how one user sees another ----

    /** The code UserDetails.getFriendshipState reads: 0 none, 1 request sent, 2 request received, 3 friends. */
    public synchronized String friendCode(String viewerId, String otherId) {
        User v = users.get(viewerId), o = users.get(otherId);
        if (v == null || o == null) return "0";
        if (v.friends.contains(otherId)) return "3";
        if (v.outRequests.contains(otherId)) return "1";
        if (o.outRequests.contains(viewerId)) return "2";
        return "0";
    }

    /** Whether the viewer is shown the owner's position. */
    public synchronized boolean canSee(String viewerId, String ownerId) {
        if (viewerId != null && viewerId.equals(ownerId)) return true;
        User o = users.get(ownerId);
        if (o == null || viewerId == null) return false;
        if (o.blocked.contains(viewerId) || o.hiddenFrom.contains(viewerId)) return false;
        if ("non".equals(o.visFl)) return false;
        if ("all".equals(o.visFl)) return true;
        return o.friends.contains(viewerId);
    }

    public synchronized int unreadCount(String userId) {
        int n = 0;
        for (Message m : messages) {
            if (userId.equals(m.to) && !m.read) n++;
        }
        return n;
    }

    public static String wallClock(long millis) {
        return WALL_CLOCK.format(Instant.ofEpochMilli(millis));
    }
}
