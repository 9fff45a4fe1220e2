/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method names a path relative to
 * the Retrofit base URL, and Retrofit builds the request from the annotations. GET methods put
 * their arguments in the query string under the keys given in @Query, and those keys often differ
 * from the Java parameter names. POST methods send one @Body object through the configured
 * converter, or, for uploadImage, one multipart part. Every method returns an RxJava Observable,
 * so calling it only describes the request; the network exchange runs when the Observable is
 * subscribed, and failures arrive through onError.
 */
package com.eldevan.map.utility_api;

import app.model.ApiResponse;
import app.model.ChatMessage;
import app.model.ChatSummary;
import app.model.ContactsEntity;
import app.model.DetailedEntity;
import app.model.FeedItem;
import app.model.MapMarker;
import app.model.PairEntity;
import app.model.TaggedEntity;
import app.model.UserDetails;
import app.model.event.Event;

import com.google.gson.JsonObject;

import com.eldevan.map.data_api.AuthRegUserInfo;
import com.eldevan.map.data_api.SocAuthUserInfo;
import com.eldevan.map.data_api.UpdateUserInfo;
import com.eldevan.map.data_api.UpdateVisibilityUser;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Registration sends the whole AuthRegUserInfo as the body. registrationWithoutConfirm below
     * takes the same type and differs only in path.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("NewUser")
    Observable<ApiResponse> registration(@Body AuthRegUserInfo authRegUserInfo);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("NewNoConfirmUser")
    Observable<ApiResponse> registrationWithoutConfirm(@Body AuthRegUserInfo authRegUserInfo);

    /**
     * Account removal is a GET whose reply is parsed as UserDetails rather than ApiResponse, so
     * callers must read the outcome from that type.
     */
    @GET("remove")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<UserDetails> removeAccount(@Query("id") String userId,
                                             @Query("sign") String sign);

    /**
     * Social sign-in posts a SocAuthUserInfo body, while the plain authorization below reuses the
     * registration type AuthRegUserInfo.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("socauth")
    Observable<ApiResponse> authorizationSocial(@Body SocAuthUserInfo socAuthUserInfo);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("auth")
    Observable<ApiResponse> authorization(@Body AuthRegUserInfo authRegUserInfo);

    /**
     * The push token goes out as a query value beside id, sign and version, so it appears in the
     * request URL.
     */
    @GET("updToken")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> updateFCMToken(@Query("id") String userId,
                                               @Query("token") String token,
                                               @Query("sign") String sign,
                                               @Query("version") String version);

    /**
     * The prefixCode argument travels under the key phNum, not under a key matching its Java name.
     */
    @GET("passRecovery")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> recoveryPassword(@Query("email") String userEmail,
                                                 @Query("sign") String sign,
                                                 @Query("phNum") String prefixCode);


    /**
     * This is the shortest profile lookup. Unlike getUserNew, it sends no userid or lang key, so
     * it can only describe the caller.
     */
    @GET("getUser")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<UserDetails> getUserInfo(@Query("id") String userId,
                                            @Query("sign") String sign,
                                            @Query("version") String version);

    /**
     * id carries the caller and userid carries the user being looked up; userVersion fills version
     * and language fills lang.
     */
    @GET("getUserNew")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<UserDetails> getUserInfoNew(@Query("id") String userId,
                                               @Query("sign") String sign,
                                               @Query("userid") String friendUserId,
                                               @Query("version") String userVersion,
                                               @Query("lang") String language);


    /**
     * Same query keys as getUserNew on a different path. The argument friendUserId fills userid.
     */
    @GET("getUserNew2")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<UserDetails> getUserInfoNew2(@Query("id") String userId,
                                                @Query("sign") String sign,
                                                @Query("userid") String friendUserId,
                                                @Query("version") String version,
                                                @Query("lang") String language);


    /**
     * Premium state comes back inside a UserDetails body rather than the generic ApiResponse.
     */
    @GET("checkPremium")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<UserDetails> checkPremium(@Query("id") String id,
                                             @Query("sign") String sign);

    /**
     * Takes no arguments, so the request is the bare path with no query string and no caller
     * identity.
     */
    @GET("getAndroidStatus")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<UserDetails> getAndroidStatus();


    /**
     * Returns a single FeedItem rather than a list, and alertType is sent under the key view.
     */
    @GET("getuseralert")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<FeedItem> getUserAlert(@Query("id") String id,
                                                     @Query("sign") String sign,
                                                     @Query("view") String alertType);

    /**
     * Sets premium from a status string alone, with none of the store purchase fields that the two
     * setAndroidPremium calls below send.
     */
    @GET("setPremium")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<UserDetails> setPremium(@Query("id") String userId,
                                           @Query("status") String status,
                                           @Query("sign") String sign);

    /**
     * Sends the same keys as setAndroidPremium plus status. packageId goes out under packageName,
     * and sign comes before status in the query.
     */
    @GET("setAndroidPremiumNew")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<UserDetails> setAndroidPremiumNew(@Query("id") String id,
                                                     @Query("purchaseToken") String purchaseToken,
                                                     @Query("packageName") String packageId,
                                                     @Query("subscriptionId") String subscriptionId,
                                                     @Query("sign") String sign,
                                                     @Query("status") String status);

    @GET("setAndroidPremium")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<UserDetails> setAndroidPremium(@Query("id") String id,
                                                  @Query("purchaseToken") String purchaseToken,
                                                  @Query("packageName") String packageId,
                                                  @Query("subscriptionId") String subscriptionId,
                                                  @Query("sign") String sign);

    /**
     * Profile edits post an UpdateUserInfo body, while visibility changes below use their own
     * UpdateVisibilityUser type and path.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("UpdUser")
    Observable<ApiResponse> updateUser(@Body UpdateUserInfo updateUserInfo);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("updateUserVis")
    Observable<ApiResponse> updateUserVisibility(@Body UpdateVisibilityUser updateVisibilityUser);


    /**
     * The place follow and unfollow calls key the caller as userId, not id as most user calls do,
     * and name the place by eventId.
     */
    @GET("followPlace")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> followPlace(@Query("userId") String userId,
                                            @Query("sign") String sign,
                                            @Query("eventId") String eventId);

    @GET("unfollowPlace")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> unfollowPlace(@Query("userId") String userId,
                                              @Query("sign") String sign,
                                              @Query("eventId") String eventId);

    /**
     * x carries longitude and y latitude. All seven values are strings, so the caller decides
     * number formatting, for example how many decimal places a coordinate keeps.
     */
    @GET("setcoord")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> sendCoordinates(@Query("id") String userId,
                                                @Query("x") String longitude,
                                                @Query("y") String latitude,
                                                @Query("timestamp") String timestamp,
                                                @Query("app") String appName,
                                                @Query("sign") String sign,
                                                @Query("battery") String batteryLevel);

    /**
     * Takes the same parameters with the same key mapping as sendCoordinates; only the path
     * differs.
     */
    @GET("setcoordandroid")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> sendCoordinatesAndroid(@Query("id") String userId,
                                                       @Query("x") String longitude,
                                                       @Query("y") String latitude,
                                                       @Query("timestamp") String timestamp,
                                                       @Query("app") String appName,
                                                       @Query("sign") String sign,
                                                       @Query("battery") String batteryLevel);

    /**
     * Sends both the caller id and ownerid. The answer is the generic ApiResponse, with no
     * location data typed here.
     */
    @GET("startLiveUpdating")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> startLiveUpdating(@Query("id") String userId,
                                                  @Query("ownerid") String ownerId,
                                                  @Query("sign") String sign);

    @POST("uploadImage")
    @Multipart
    Observable<String> uploadImage(@Part MultipartBody.Part file);

    /**
     * The RequestBody is sent as given, with whatever media type it was built with, because no
     * Content-Type header is declared on this method.
     */
    @POST("upload")
    Observable<String> uploadFile(@Body RequestBody file);

    /**
     * Both place lists send the same two keys, userId and sign, and differ only in path; each
     * decodes a JSON array into a List of Event.
     */
    @GET("getMyPlaces")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<Event>> getMyPlaces(@Query("userId") String userId,
                                            @Query("sign") String sign);

    @GET("getUserPlaces")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<Event>> getUserPlaces(@Query("userId") String userId,
                                              @Query("sign") String sign);

    /**
     * User search posts a PairEntity body and decodes the matches as a list of UserDetails.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("search")
    Observable<List<UserDetails>> searchUser(@Body PairEntity pairEntity);

    /**
     * The same Event type serves both updating and creating a place, so only the chosen path
     * decides which of the two happens.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("updPlace")
    Observable<ApiResponse> updatePlace(@Body Event event);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("newPlace")
    Observable<ApiResponse> newPlace(@Body Event event);

    /**
     * userId and ownerId map to id1 and id2, naming the two sides of a conversation. pageId
     * selects which page of messages comes back.
     */
    @GET("getUserMessage")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<ChatMessage>> getChatMessages(@Query("id1") String userId,
                                                      @Query("id2") String ownerId,
                                                      @Query("page") String pageId,
                                                      @Query("sign") String sign);

    /**
     * Uses the same id1 and id2 pair as getChatMessages to name the dialog to delete, with no page
     * key.
     */
    @GET("delUserMessage")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> deleteUserDialog(@Query("id1") String userId,
                                                 @Query("id2") String ownerId,
                                                 @Query("sign") String sign);

    /**
     * Here the caller's id goes under the lower-case key userid, not id, and the count comes back
     * inside ApiResponse.
     */
    @GET("getnewmessage")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> getNewMessageCount(@Query("userid") String userId,
                                                     @Query("sign") String sign);

    /**
     * Marks the caller's messages as read using only id and sign, so it never names a single
     * dialog.
     */
    @GET("setold")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> setOldMessage(@Query("id") String userId,
                                              @Query("sign") String sign);

    /**
     * The dialog list keys the caller as userId and decodes each entry as a ChatSummary.
     */
    @GET("getDialogs")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<ChatSummary>> getUserDialogs(@Query("userId") String userId,
                                                     @Query("sign") String sign);

    /**
     * Map events are posted as MapMarker, a different type from the Event used by the place calls
     * above.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("newEvent")
    Observable<ApiResponse> addEvent(@Body MapMarker mapMarker);

    /**
     * Uses the same userId and sign keys as the place lists, but decodes MapMarker entries.
     */
    @GET("getUserEvent")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<MapMarker>> getUserEvents(@Query("userId") String userId,
                                                  @Query("sign") String sign);

    /**
     * The four bounds form a search box, named with the same x and y letters that sendCoordinates
     * uses for longitude and latitude.
     */
    @GET("getNearUser")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<UserDetails>> getNearUsers(@Query("id") String userId,
                                                   @Query("sign") String sign,
                                                   @Query("xmin") String xmin,
                                                   @Query("ymin") String ymin,
                                                   @Query("xmax") String xmax,
                                                   @Query("ymax") String ymax);

    /**
     * Needs no bounds, unlike getNearUsers. It sends only id and sign to the path getContMapUser.
     */
    @GET("getContMapUser")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<UserDetails>> getNearFriends(@Query("id") String userId,
                                                     @Query("sign") String sign);

    /**
     * Takes the same six keys as getNearUsers, but decodes map events as MapMarker.
     */
    @GET("getNearEvent")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<MapMarker>> getNearEvent(@Query("id") String userId,
                                                 @Query("sign") String sign,
                                                 @Query("xmin") String xmin,
                                                 @Query("ymin") String ymin,
                                                 @Query("xmax") String xmax,
                                                 @Query("ymax") String ymax);

    /**
     * Takes the same box keys again, but decodes places as Event. Callers fetching users, events
     * and places for one view send the box three times.
     */
    @GET("getNearPlaces")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<Event>> getNearPlaces(@Query("id") String userId,
                                              @Query("sign") String sign,
                                              @Query("xmin") String xmin,
                                              @Query("ymin") String ymin,
                                              @Query("xmax") String xmax,
                                              @Query("ymax") String ymax);

    /**
     * getFriends and getFriendsNew share all three keys and differ only in path, so swapping them
     * changes nothing on the client side.
     */
    @GET("getContUser")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<UserDetails>> getFriends(@Query("id") String userId,
                                                 @Query("sign") String sign,
                                                 @Query("version") String version);

    @GET("getContUserNew")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<UserDetails>> getFriendsNew(@Query("id") String userId,
                                                    @Query("sign") String sign,
                                                    @Query("version") String version);

    /**
     * Both contact syncs post a ContactsEntity and get back a list of UserDetails; only the path
     * differs.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("syncCont")
    Observable<List<UserDetails>> syncContacts(@Body ContactsEntity contactsEntity);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("syncContNew")
    Observable<List<UserDetails>> syncContactsNew(@Body ContactsEntity contactsEntity);

    /**
     * Adding and removing a friend post the same TaggedEntity type, so the path alone selects the
     * action.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("newContact")
    Observable<ApiResponse> addFriend(@Body TaggedEntity taggedEntity);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("delContact")
    Observable<ApiResponse> delFriend(@Body TaggedEntity taggedEntity);

    /**
     * History entries are posted as a DetailedEntity body with a generic ApiResponse reply.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("newHistory")
    Observable<ApiResponse> newHistory(@Body DetailedEntity detailedEntity);

    /**
     * Identifies the event only by eventId and sign; no user id key is sent.
     */
    @GET("delEvent")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> deleteEvent(@Query("eventId") String id,
                                            @Query("sign") String sign);

    /**
     * Block and unblock take a JsonObject built by the caller, so the field names the server reads
     * are set where that object is filled, not here.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("block")
    Observable<ApiResponse> blockUser(@Body JsonObject userIdEntity);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("unblock")
    Observable<ApiResponse> unblockUser(@Body JsonObject userIdEntity);

    /**
     * Sends the caller under id, while the AfterAds and New variants below send the same Java
     * argument under userid.
     */
    @GET("getUserHistory")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<UserDetails>> getUserHistory(@Query("id") String userId,
                                                     @Query("sign") String sign,
                                                     @Query("ownerid") String ownerId);

    @GET("getUserHistoryAfterAds")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<UserDetails>> getUserHistoryAfterAds(@Query("userid") String userId,
                                                             @Query("sign") String sign,
                                                             @Query("ownerid") String ownerId);

    @GET("getUserHistoryNew")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<List<UserDetails>> getUserHistoryNew(@Query("userid") String userId,
                                                        @Query("sign") String sign,
                                                        @Query("ownerid") String ownerId);

    /**
     * The email-code, message and SMS-code calls all post a caller-built JsonObject, so their
     * field names are not checked by this interface.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("sendCode")
    Observable<ApiResponse> sendEmailCode(@Body JsonObject emailEntity);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("NewMessage")
    Observable<ApiResponse> sendMessage(@Body JsonObject sendMessageEntity);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("sendsmscode")
    Observable<ApiResponse> sendSMSCode(@Body JsonObject phoneEntity);

    /**
     * Sends the caller id and ownerid with sign; the reply is the generic ApiResponse.
     */
    @GET("getLocationbyPush")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> getLocationByPush(@Query("id") String userId,
                                                  @Query("ownerid") String ownerId,
                                                  @Query("sign") String sign);

    /**
     * Looks a user up by name alongside secretKey, email and phNumber. Any of these passed as null
     * is dropped from the query rather than sent empty.
     */
    @GET("userLocationbyName")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<ApiResponse> getUserLocationByName(@Query("id") String userId,
                                                      @Query("name") String name,
                                                      @Query("secretKey") String secretKey,
                                                      @Query("sign") String sign,
                                                      @Query("email") String email,
                                                      @Query("phNumber") String phNumber);
}
