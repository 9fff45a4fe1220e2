/*
 * Wraps each server endpoint of ApiService in a method that assembles its parameters, often as a
 * JsonObject body. Each method returns an Observable that subscribes on the io scheduler and
 * delivers on the Android main thread. The service comes from ApiClientFactory, so every call
 * shares one client, one Gson and one base URL. List endpoints go through applyListSchedulers,
 * which drops entries with no resultId. getUserInfo runs its single result through ResultChecker.
 * All other responses are passed back unchecked.
 */
package app.network;

import android.text.TextUtils;

import app.model.ApiResponse;
import app.model.Contact;
import app.model.ContactsEntity;
import app.model.FeedItem;
import app.model.TaggedEntity;
import app.model.UserDetails;
import app.model.event.Event;

import com.google.gson.JsonObject;

import com.eldevan.map.App;
import com.eldevan.map.data_api.UpdateUserInfo;
import com.eldevan.map.utility_api.ApiService;

import common.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import java.io.File;
import java.nio.file.Files;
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
        // Reuses the service that the factory's constructor already built; createService is only a
        // fallback for when that field is null.
        ApiClientFactory apiClientFactory = ApiClientFactory.getInstance();
        if (apiClientFactory.apiService != null) {
            apiService = apiClientFactory.apiService;
        } else {
            apiService = apiClientFactory.createService();
        }
    }

    public Observable<ApiResponse> sendEmailCode(String email, int code) {
        JsonObject params = new JsonObject();
        // Only the email is signed. The sign and the email are each added only when non-empty,
        // while the code is always sent as a JSON number.
        String sign = CommonUtils.sign(email, "SIGN_KEY_PLACEHOLDER");
        if (!TextUtils.isEmpty(sign)) {
            params.addProperty("sign", sign);
        }
        if (!TextUtils.isEmpty(email)) {
            params.addProperty("Email", email);
        }
        params.addProperty("text", Integer.valueOf(code));
        return apiService.sendEmailCode(params)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<ApiResponse> sendSmsCode(String phoneNumber, int code) {
        JsonObject params = new JsonObject();
        // Same shape as sendEmailCode, but the phone number goes under destination_address and the
        // code under message.
        String sign = CommonUtils.sign(phoneNumber, "SIGN_KEY_PLACEHOLDER");
        if (!TextUtils.isEmpty(sign)) {
            params.addProperty("sign", sign);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            params.addProperty("destination_address", phoneNumber);
        }
        params.addProperty("message", Integer.valueOf(code));
        return apiService.sendSMSCode(params)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<ApiResponse> getNewMessageCount(String userId, String token) {
        // Applies the same io/main-thread pair as applySchedulers, written out inline.
        return apiService.getNewMessageCount(userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UserDetails> getUserInfo(String userId, String sign, String friendUserId) {
        return apiService.getUserInfoNew2(
                userId,
                sign,
                friendUserId,
                "FMP1.1.4",
                App.country)
                .compose(SchedulerTransformers.applySchedulers())
                .map(ResultChecker.instance);
    }

    /**
     * Only a null resultId fails here. An empty string passes, unlike the list filter in
     * SchedulerTransformers, which also drops empty ids.
     */
    public static UserDetails checkResult(UserDetails userDetails) throws Exception {
        if (userDetails.resultId == null) {
            throw new RuntimeException("Unknown error");
        }
        return userDetails;
    }

    public Observable<ApiResponse> sendMessage(String userIdFrom, String userIdTo, String body) {
        JsonObject bodyParams = new JsonObject();
        // Only the sender id is signed. Each field is omitted when empty, so if every input is
        // empty the body holds at most the sign.
        String sign = CommonUtils.sign(userIdFrom, "SIGN_KEY_PLACEHOLDER");
        if (!TextUtils.isEmpty(sign)) {
            bodyParams.addProperty("sign", sign);
        }
        if (!TextUtils.isEmpty(userIdFrom)) {
            bodyParams.addProperty("userIdFrom", userIdFrom);
        }
        if (!TextUtils.isEmpty(userIdTo)) {
            bodyParams.addProperty("userIdTo", userIdTo);
        }
        if (!TextUtils.isEmpty(body)) {
            bodyParams.addProperty("body", body);
        }
        return apiService.sendMessage(bodyParams)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<ApiResponse> blockUser(String userId, String idBlock, String sign) {
        JsonObject bodyParams = new JsonObject();
        // Unlike sendMessage, all three fields are always added. A null String becomes a JSON null
        // in the body rather than being left out.
        bodyParams.addProperty("id", userId);
        bodyParams.addProperty("userid", idBlock);
        bodyParams.addProperty("sign", sign);
        return apiService.blockUser(bodyParams)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<ApiResponse> unblockUser(String userId, String idBlock, String sign) {
        JsonObject bodyParams = new JsonObject();
        bodyParams.addProperty("id", userId);
        bodyParams.addProperty("userid", idBlock);
        bodyParams.addProperty("sign", sign);
        return apiService.unblockUser(bodyParams)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<ApiResponse> updateFcmToken(String id, String token, String sign) {
        // The same fixed version string is sent by getUserInfo and getFriends.
        return apiService.updateFCMToken(id, token, sign, "FMP1.1.4")
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<ApiResponse> setAndroidPremium(String id, String token,
            String productId, String purchaseTime, String purchaseToken) {
        // The running app's package name is sent along with the purchase data.
        String packageName = App.instance.getPackageName();
        return apiService.setAndroidPremiumNew(id, token, packageName,
                productId, purchaseTime, purchaseToken)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<FeedItem> getUserAlert(String id, String token, String alertType) {
        return apiService.getUserAlert(id, token, alertType)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<String> uploadFile(File file) {
        byte[] fileData = new byte[0];
        try {
            // The whole file is read into memory. A read failure comes back as an error
            // Observable, and no network call is made.
            fileData = Files.readAllBytes(new File(file.getPath()).toPath());
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }

        // No media type is given, so the request's only Content-Type is the form-urlencoded value
        // set by the header interceptor.
        RequestBody requestBody = RequestBody.create(null, fileData, 0, fileData.length);
        return apiService.uploadFile(requestBody)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<ApiResponse> sendCoordinates(String id, String longitude,
            String latitude, String timestamp, String sign, String batteryLevel) {
        String appName = "3";
        return apiService.sendCoordinatesAndroid(id, longitude, latitude, timestamp,
                appName, sign, batteryLevel)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<List<Event>> getMyPlaces(String id, String token) {
        // The type bound of applyListSchedulers requires Event to extend ApiResponse. Entries
        // without a resultId are removed, and a non-empty list with none left becomes an error.
        return apiService.getMyPlaces(id, token)
                .compose(SchedulerTransformers.applyListSchedulers());
    }

    public Observable<ApiResponse> getLocationByPush(String id, String ownerId, String sign) {
        return apiService.getLocationByPush(id, ownerId, sign)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<ApiResponse> updateUser(UpdateUserInfo updateUserInfo) {
        // visibilityStatus is cleared before the update is sent
        updateUserInfo.setVisibilityStatus(null);
        return apiService.updateUser(updateUserInfo)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<List<UserDetails>> getFriends(String id, String token) {
        return apiService.getFriendsNew(id, token, "FMP1.1.4")
                .compose(SchedulerTransformers.applyListSchedulers());
    }

    public Observable<ApiResponse> delFriend(String id, String friendId, String sign, String code) {
        // TaggedEntity carries the id, friend id, sign and code as the request body.
        TaggedEntity body = new TaggedEntity(id, friendId, sign, code);
        return apiService.delFriend(body)
                .compose(SchedulerTransformers.applySchedulers());
    }

    public Observable<List<UserDetails>> syncContacts(String id, String token, List<Contact> contacts) {
        ContactsEntity contactsEntity = new ContactsEntity(id, token, contacts);
        // The reply is filtered as in getFriends: only entries with a non-empty resultId reach the
        // subscriber.
        return apiService.syncContactsNew(contactsEntity)
                .compose(SchedulerTransformers.applyListSchedulers());
    }

    public Observable<ApiResponse> getUserLocationByName(String id, String name, String secretKey,
            String sign, String email, String phoneNumber) {
        // Empty email and phone are replaced with fixed fallback values, so these two parameters
        // are never sent empty.
        if (TextUtils.isEmpty(email)) {
            email = "noemail";
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "0";
        }
        return apiService.getUserLocationByName(id, name, secretKey, sign, email, phoneNumber)
                .compose(SchedulerTransformers.applySchedulers());
    }
}
