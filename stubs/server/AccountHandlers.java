/*
 * Stand-in for the app's REST server: a small working server on 127.0.0.1 with in-memory state
 * (see StubServer).
 */
package server;

import static server.State.hasEmail;
import static server.State.isEmpty;
import static server.StubServer.fail;
import static server.StubServer.ok;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Part of the app's REST server stand-in: accounts. Sign-up codes (sendCode, sendsmscode),
 * registration (NewUser, NewNoConfirmUser), sign-in (auth, socauth), password recovery
 * (passRecovery), the profile (getUserNew2, UpdUser), the push token (updToken), account removal
 * (remove), premium (setAndroidPremiumNew) and picture upload (upload).
 */
final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register(StubServer s) {
        State st = s.state;

        // body: Email, text (the request type); the code goes back in "id", which the app compares
        s.route("sendCode", r -> {
            String email = r.bodyValue("Email");
            if (!hasEmail(email)) return fail("An e-mail address is needed");
            if (st.findByEmail(email) != null) return fail("This e-mail is already registered");
            return ok(st.newCode(email));
        });

        // body: destination_address, message (the request type)
        s.route("sendsmscode", r -> {
            String phone = r.bodyValue("destination_address");
            if (State.digits(phone).isEmpty()) return fail("A phone number is needed");
            if (st.findByPhone(phone) != null) return fail("This phone number is already registered");
            return ok(st.newCode(phone));
        });

        s.route("NewUser", r -> registerUser(st, r, true));
        s.route("NewNoConfirmUser", r -> registerUser(st, r, false));

        // body: Email (or "noemail") and PhNumber, pass
        s.route("auth", r -> {
            String phone = r.bodyValue("PhNumber");
            State.User u = !State.digits(phone).isEmpty() ? st.findByPhone(phone) : st.findByEmail(r.bodyValue("Email"));
            if (u == null) return withZeroId(fail("No user with this login"));
            if (r.bodyValue("pass") == null || !r.bodyValue("pass").equals(u.password)) {
                return withZeroId(fail("Wrong login or password"));
            }
            return ok(u.id);
        });

        // body: vkId or fbId, email, name, picUrl, gener, date, phone; finds or creates the user
        s.route("socauth", r -> {
            String vkId = r.bodyValue("vkId"), fbId = r.bodyValue("fbId"), email = r.bodyValue("email");
            if (isEmpty(vkId) && isEmpty(fbId) && !hasEmail(email)) return withZeroId(fail("No account to sign in with"));
            State.User u = null;
            for (State.User each : st.users.values()) {
                if ((!isEmpty(vkId) && vkId.equals(each.vkId)) || (!isEmpty(fbId) && fbId.equals(each.fbId))) {
                    u = each;
                    break;
                }
            }
            if (u == null) u = st.findByEmail(email);
            if (u == null) {
                u = st.newUser();
                u.name = r.bodyValue("name");
                u.picUrl = r.bodyValue("picUrl");
                u.gender = r.bodyValue("gener");
                u.birthDate = r.bodyValue("date");
            }
            if (!isEmpty(vkId)) u.vkId = vkId;
            if (!isEmpty(fbId)) u.fbId = fbId;
            if (u.email == null && hasEmail(email)) u.email = email;
            if (u.phone == null && !isEmpty(r.bodyValue("phone"))) u.phone = r.bodyValue("phone");
            return ok(u.id);
        });

        // query: email (or "noemail"), sign, phNum (digits, or "0")
        s.route("passRecovery", r -> {
            String email = r.queryValue("email"), phone = r.queryValue("phNum");
            State.User u = hasEmail(email) ? st.findByEmail(email) : st.findByPhone(phone);
            if (u == null) return fail("No user with this login");
            st.recoveries.add(hasEmail(email) ? email : phone);
            return ok(u.id);
        });

        // query: id (who asks), sign, userid (who is asked), version, lang
        s.route("getUserNew2", r -> {
            State.User u = st.user(r.queryValue("userid"));
            if (u == null) return fail("User not found");
            return s.userJson(u, r.queryValue("id"));
        });

        // body: Id, sign, pass, Name, DateOfBirth, Gener, Status, Desc, picUrl, VisFl; a missing
        // field stays as it was
        s.route("UpdUser", r -> {
            State.User u = st.user(r.bodyValue("Id"));
            if (u == null) return fail("User not found");
            if (!isEmpty(r.bodyValue("pass"))) u.password = r.bodyValue("pass");
            if (r.bodyValue("Name") != null) u.name = r.bodyValue("Name");
            if (r.bodyValue("DateOfBirth") != null) u.birthDate = r.bodyValue("DateOfBirth");
            if (r.bodyValue("Gener") != null) u.gender = r.bodyValue("Gener");
            if (r.bodyValue("Status") != null) u.status = r.bodyValue("Status");
            if (r.bodyValue("Desc") != null) u.description = r.bodyValue("Desc");
            if (r.bodyValue("picUrl") != null) u.picUrl = r.bodyValue("picUrl");
            if (r.bodyValue("VisFl") != null) u.visFl = r.bodyValue("VisFl");
            return ok(u.id);
        });

        // query: id, token, sign, version
        s.route("updToken", r -> {
            State.User u = st.user(r.queryValue("id"));
            if (u == null) return fail("User not found");
            u.fcmToken = r.queryValue("token");
            return ok(u.id);
        });

        // query: id, sign
        s.route("remove", r -> {
            State.User u = st.user(r.queryValue("id"));
            if (u == null) return fail("User not found");
            st.removeUser(u.id);
            return ok(u.id);
        });

        // query: id, purchaseToken, packageName, subscriptionId, sign, status
        s.route("setAndroidPremiumNew", r -> {
            State.User u = st.user(r.queryValue("id"));
            if (u == null) return fail("User not found");
            if (isEmpty(r.queryValue("purchaseToken")) || isEmpty(r.queryValue("subscriptionId"))) return fail("No purchase");
            State.Purchase p = new State.Purchase();
            p.userId = u.id;
            p.purchaseToken = r.queryValue("purchaseToken");
            p.packageName = r.queryValue("packageName");
            p.subscriptionId = r.queryValue("subscriptionId");
            p.status = r.queryValue("status");
            st.purchases.add(p);
            // levels of the app's subscription_type array: 3 Pro, 5 Premium
            u.premium = p.subscriptionId.contains("_pro") ? "3" : "5";
            return ok(u.id);
        });

        // the raw body is the picture; the reply is a JSON string whose text after its first
        // nine characters is the picture's URL
        s.route("upload", r -> {
            if (r.body.length == 0) return new JsonPrimitive("rejected:No picture was sent");
            return new JsonPrimitive(StubServer.UPLOAD_REPLY_PREFIX + s.fileUrl(st.addUpload(r.body)));
        });
    }

    /** body: name, Email (or "noemail"), PhNumber, pass, sign */
    private static JsonObject registerUser(State st, StubServer.Request r, boolean confirmed) {
        String email = r.bodyValue("Email"), phone = r.bodyValue("PhNumber"), pass = r.bodyValue("pass");
        if (!hasEmail(email) && State.digits(phone).isEmpty()) return fail("An e-mail or a phone number is needed");
        if (isEmpty(pass)) return fail("A password is needed");
        if (st.findByEmail(email) != null || st.findByPhone(phone) != null) return fail("This login is already registered");
        State.User u = st.newUser();
        u.name = r.bodyValue("name");
        u.email = hasEmail(email) ? email : null;
        u.phone = State.digits(phone).isEmpty() ? null : phone;
        u.password = pass;
        u.confirmed = confirmed;
        return ok(u.id);
    }

    private static JsonObject withZeroId(JsonObject reply) {
        reply.addProperty("id", "0");
        return reply;
    }
}
