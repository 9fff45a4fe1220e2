package app.network;

import android.text.TextUtils;

import app.model.ApiResponse;
import app.model.Contact;
import app.model.ContactsEntity;
import app.model.FeedItem;
import app.model.TaggedEntity;
import app.model.UserDetails;
import app.model.event.Event;

import c.k.d.w;
import c.k.d.x;
import c.k.d.y;

import com.eldevan.map.App;
import com.eldevan.map.data_api.UpdateUserInfo;
import com.eldevan.map.utility_api.ApiService;

import common.util.CryptoUtils;

import f.c.a.a.b_2;
import f.c.l;

import h.M;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class ApiRepository {
    private static final String TAG = ApiRepository.class.getName();

    public static ApiRepository instance;
    public ApiService apiService;

    public static ApiRepository getInstance() {
        if (instance == null) {
            instance = new ApiRepository();
        }
        return instance;
    }

    public ApiRepository() {
        ApiClientFactory apiClientFactory = ApiClientFactory.getInstance();
        if (apiClientFactory.apiService != null) {
            apiService = apiClientFactory.apiService;
        } else {
            apiService = apiClientFactory.createService();
        }
    }

    public l<ApiResponse> sendEmailCode(String email, int code) {
        x params = new x();
        String sign = CryptoUtils.sign(email, "SIGN_KEY_PLACEHOLDER");
        if (!TextUtils.isEmpty(sign)) {
            params.a("sign", sign == null ? w.a : new y((Object) sign));
        }
        if (!TextUtils.isEmpty(email)) {
            params.a("Email", email == null ? w.a : new y((Object) email));
        }
        params.a("text", params.a(Integer.valueOf(code)));
        return apiService.sendEmailCode(params)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<ApiResponse> sendSmsCode(String phoneNumber, int code) {
        x params = new x();
        String sign = CryptoUtils.sign(phoneNumber, "SIGN_KEY_PLACEHOLDER");
        if (!TextUtils.isEmpty(sign)) {
            params.a("sign", sign == null ? w.a : new y((Object) sign));
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            params.a("destination_address", phoneNumber == null ? w.a : new y((Object) phoneNumber));
        }
        params.a("message", params.a(Integer.valueOf(code)));
        return apiService.sendSMSCode(params)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<ApiResponse> getNewMessageCount(String userId, String token) {
        return apiService.getNewMessageCount(userId, token)
                .subscribeOn(f.c.g.a_2.b())
                .observeOn(b_2.a());
    }

    public l<UserDetails> getUserInfo(String userId, String friendUserId, String token) {
        return apiService.getUserInfoNew2(
                userId,
                friendUserId,
                token,
                "FMP1.1.4",
                App.country)
                .compose(SchedulerTransformers.applySchedulers())
                .map(ResultChecker.instance);
    }

    public static UserDetails checkResult(UserDetails userDetails) throws Exception {
        if (userDetails.id == null) {
            throw new RuntimeException("Unknown error");
        }
        return userDetails;
    }

    public l<ApiResponse> sendMessage(String userIdFrom, String userIdTo, String body) {
        x bodyParams = new x();
        String sign = CryptoUtils.sign(userIdFrom, "SIGN_KEY_PLACEHOLDER");
        if (!TextUtils.isEmpty(sign)) {
            bodyParams.a("sign", bodyParams.a(sign));
        }
        if (!TextUtils.isEmpty(userIdFrom)) {
            bodyParams.a("userIdFrom", bodyParams.a(userIdFrom));
        }
        if (!TextUtils.isEmpty(userIdTo)) {
            bodyParams.a("userIdTo", bodyParams.a(userIdTo));
        }
        if (!TextUtils.isEmpty(body)) {
            bodyParams.a("body", bodyParams.a(body));
        }
        return apiService.sendMessage(bodyParams)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<ApiResponse> blockUser(String userId, String idBlock, String action) {
        x bodyParams = new x();
        bodyParams.a("id", bodyParams.a(userId));
        bodyParams.a("userid", bodyParams.a(idBlock));
        bodyParams.a("sign", bodyParams.a(action));
        return apiService.blockUser(bodyParams)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<ApiResponse> unblockUser(String userId, String idBlock, String action) {
        x bodyParams = new x();
        bodyParams.a("id", bodyParams.a(userId));
        bodyParams.a("userid", bodyParams.a(idBlock));
        bodyParams.a("sign", bodyParams.a(action));
        return apiService.unblockUser(bodyParams)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<ApiResponse> updateFcmToken(String id, String token, String fcmToken) {
        return apiService.updateFCMToken(id, token, fcmToken, "FMP1.1.4")
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<ApiResponse> setAndroidPremium(String id, String token,
            String productId, String purchaseTime, String purchaseToken) {
        String packageName = App.instance.getPackageName();
        return apiService.setAndroidPremiumNew(id, token, packageName,
                productId, purchaseTime, purchaseToken)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<FeedItem> getUserAlert(String id, String token, String idLocation) {
        return apiService.getUserAlert(id, token, idLocation)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<String> uploadFile(File file) {
        byte[] fileData = new byte[0];
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(file.getPath()));
            fileData = new byte[fileInputStream.available()];
            while (true) {
                if (!(fileInputStream.read(fileData) != -1)) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        M requestBody = M.create(null, fileData, 0, fileData.length);
        return apiService.uploadFile(requestBody)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<ApiResponse> sendCoordinates(String id, String token,
            String locationType, String radiusAlert, String latitude, String longitude) {
        String androidId = "3";
        return apiService.sendCoordinatesAndroid(id, token, locationType, radiusAlert,
                androidId, latitude, longitude)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<List<Event>> getMyPlaces(String id, String token) {
        return apiService.getMyPlaces(id, token)
                .compose(SchedulerTransformers.applyListSchedulers());
    }

    public l<ApiResponse> getLocationByPush(String id, String token, String userId) {
        return apiService.getLocationByPush(id, token, userId)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<ApiResponse> updateUser(UpdateUserInfo updateUserInfo) {
        // visibilityStatus is cleared before the update is sent
        updateUserInfo.setVisibilityStatus(null);
        return apiService.updateUser(updateUserInfo)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<List<UserDetails>> getFriends(String id, String token) {
        return apiService.getFriendsNew(id, token, "FMP1.1.4")
                .compose(SchedulerTransformers.applyListSchedulers());
    }

    public l<ApiResponse> delFriend(String id, String token, String friendId, String action) {
        TaggedEntity body = new TaggedEntity(id, token, friendId, action);
        return apiService.delFriend(body)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public l<List<UserDetails>> syncContacts(String id, String token, List<Contact> contacts) {
        ContactsEntity contactsEntity = new ContactsEntity(id, token, contacts);
        return apiService.syncContactsNew(contactsEntity)
                .compose(SchedulerTransformers.applyListSchedulers());
    }

    public l<ApiResponse> getUserLocationByName(String id, String token, String name,
            String userId, String email, String batteryLevel) {
        if (TextUtils.isEmpty(email)) {
            email = "noemail";
        }
        if (TextUtils.isEmpty(batteryLevel)) {
            batteryLevel = "0";
        }
        return apiService.getUserLocationByName(id, token, name, userId, email, batteryLevel)
                .compose(SchedulerTransformers.applySchedulers());
    }
}
