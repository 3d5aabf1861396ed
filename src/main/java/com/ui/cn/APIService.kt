/*
 * Declares the app's server calls as Retrofit methods that return RxJava Observables of
 * BaseResponseBody, so each call is a single POST whose reply wraps an errCode, a message and a
 * typed content. Callers chain getDefault and request from the kt_extension helpers, where
 * BaseObserver splits errCode "0" from every other code. Methods typed BaseResponseBody<Any> give
 * the caller nothing to read beyond success or failure, while the rest carry one model or a list
 * of models as content.
 */
package com.ui.cn

import com.ui.cn.base.BaseResponseBody
import com.ui.cn.common.entity.ActionProfileModel
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.ChatModel
import com.ui.cn.common.entity.GuideModel
import com.ui.cn.common.entity.InspDetailModel
import com.ui.cn.common.entity.MessageDetailModel
import com.ui.cn.common.entity.NoticeModel
import com.ui.cn.common.entity.UTalkDetailModel
import com.ui.cn.common.entity.UTalkProfileModel
import com.ui.cn.common.entity.UploadMobileModel
import com.ui.cn.common.entity.UserInfoModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.entity.WorkCommentModel
import com.ui.cn.common.entity.WorkCountModel
import com.ui.cn.common.entity.WorkDetailModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.modules.tabdisc.tabs.tabCare.entity.DiscFollowModel
import com.ui.cn.modules.tabmesg.dynamic.DynamicModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app's API: every call is a form POST to api/<method name>; RetrofitClient adds the userId
 * and token headers. Pages are sent as strings counting from "0".
 */
interface APIService {

    /**
     * userIds travels as one form field, so several ids must already be joined into that single
     * String by the caller; the Any content leaves only errCode to check.
     */
    @FormUrlEncoded
    @POST("api/batchFollow")
    fun batchFollow(@Field("userIds") userIds: String, @Field("isFollow") isFollow: String): Observable<BaseResponseBody<Any>>

    /**
     * The flag is a String field, not a Boolean, so the caller must pass the exact text the server
     * expects; nothing but errCode is read from the reply.
     */
    @FormUrlEncoded
    @POST("api/changeCommentLike")
    fun changeCommentLike(@Field("commentId") commentId: String, @Field("isLike") isLike: String): Observable<BaseResponseBody<Any>>

    /** The content is the new relation code, "0" to "3". */
    @FormUrlEncoded
    @POST("api/commitFollow")
    fun commitFollow(@Field("userId") userId: String, @Field("isFollow") isFollow: String): Observable<BaseResponseBody<String>>

    /**
     * isInsp goes with every keep or unkeep along with workId, so the work id alone is not enough
     * to call this.
     */
    @FormUrlEncoded
    @POST("api/commitKeep")
    fun commitKeep(@Field("workId") workId: String, @Field("isInsp") isInsp: String, @Field("isKeep") isKeep: String): Observable<BaseResponseBody<Any>>

    /**
     * Same three fields as commitKeep, with isLike in place of isKeep.
     */
    @FormUrlEncoded
    @POST("api/commitLike")
    fun commitLike(@Field("workId") workId: String, @Field("isInsp") isInsp: String, @Field("isLike") isLike: String): Observable<BaseResponseBody<Any>>

    /**
     * Only the work id is posted, and the untyped content carries nothing to read.
     */
    @FormUrlEncoded
    @POST("api/deleteWork")
    fun deleteWork(@Field("workId") workId: String): Observable<BaseResponseBody<Any>>

    @POST("api/discFollow")
    fun discFollow(): Observable<BaseResponseBody<DiscFollowModel>>

    /**
     * Sends the password and its repeat as two separate fields next to phone and SMS code, whereas
     * findPwd names the account by userId and token instead.
     */
    @FormUrlEncoded
    @POST("api/editPwd")
    fun editPwd(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String, @Field("passwordAgain") passwordAgain: String): Observable<BaseResponseBody<Any>>

    @FormUrlEncoded
    @POST("api/findPwd")
    fun findPwd(@Field("userId") userId: String, @Field("token") token: String, @Field("password") password: String): Observable<BaseResponseBody<Any>>

    /**
     * Returns the whole conversation with toUser as one flat list, with no page field, unlike most
     * list calls here.
     */
    @FormUrlEncoded
    @POST("api/getChatDetail")
    fun getChatDetail(@Field("toUser") toUser: String): Observable<BaseResponseBody<List<ChatModel>>>

    /**
     * Content is one WorkCommentModel per page, not a List.
     */
    @FormUrlEncoded
    @POST("api/getCommentList")
    fun getCommentList(@Field("workId") workId: String, @Field("page") page: String): Observable<BaseResponseBody<WorkCommentModel>>

    /** type: my, like or collect. */
    @FormUrlEncoded
    @POST("api/getExpList")
    fun getExpList(@Field("toUser") toUser: String, @Field("type") type: String): Observable<BaseResponseBody<List<WorkProfileModel>>>

    /**
     * Paged and filtered by type, unlike getExpList, which takes a toUser and no page.
     */
    @FormUrlEncoded
    @POST("api/getExperienceList")
    fun getExperienceList(@Field("type") type: String, @Field("page") page: String): Observable<BaseResponseBody<List<WorkProfileModel>>>

    /**
     * Posts no fields, so it is not form-encoded; the content is a single GuideModel.
     */
    @POST("api/getGuidePage")
    fun getGuidePage(): Observable<BaseResponseBody<GuideModel>>

    /**
     * Content is a List of BaseModel, so one page may mix item kinds that adapters tell apart
     * through getItemType.
     */
    @FormUrlEncoded
    @POST("api/getHomePageList")
    fun getHomePageList(@Field("tag") tag: String, @Field("page") page: String): Observable<BaseResponseBody<List<BaseModel>>>

    /**
     * Returns one InspDetailModel per page rather than a list.
     */
    @FormUrlEncoded
    @POST("api/getInspList")
    fun getInspList(@Field("page") page: String): Observable<BaseResponseBody<InspDetailModel>>

    /**
     * Same field pair and list type as getExpList and getWorkList; only the path differs.
     */
    @FormUrlEncoded
    @POST("api/getInspirList")
    fun getInspirList(@Field("toUser") toUser: String, @Field("type") type: String): Observable<BaseResponseBody<List<WorkProfileModel>>>

    /**
     * Paged list of DynamicModel, the same item type getMessageSys returns.
     */
    @FormUrlEncoded
    @POST("api/getMessageFactive")
    fun getMessageFactive(@Field("page") page: String): Observable<BaseResponseBody<List<DynamicModel>>>

    /** type: like, comment or collect. */
    @FormUrlEncoded
    @POST("api/getMessageSys")
    fun getMessageSys(@Field("type") type: String, @Field("page") page: String): Observable<BaseResponseBody<List<DynamicModel>>>

    @FormUrlEncoded
    @POST("api/getMsgDesignList")
    fun getMsgDesignList(@Field("page") page: String): Observable<BaseResponseBody<List<ActionProfileModel>>>

    /**
     * getMsgFansList, getMyConcernsList and getMyFansList share one shape: a page in, a List of
     * UserModel out.
     */
    @FormUrlEncoded
    @POST("api/getMsgFansList")
    fun getMsgFansList(@Field("page") page: String): Observable<BaseResponseBody<List<UserModel>>>

    @FormUrlEncoded
    @POST("api/getMyConcernsList")
    fun getMyConcernsList(@Field("page") page: String): Observable<BaseResponseBody<List<UserModel>>>

    @FormUrlEncoded
    @POST("api/getMyFansList")
    fun getMyFansList(@Field("page") page: String): Observable<BaseResponseBody<List<UserModel>>>

    /**
     * Posts no fields, so it is not form-encoded; the whole NoticeModel list comes in one reply
     * with no paging.
     */
    @POST("api/getSysMessage")
    fun getSysMessage(): Observable<BaseResponseBody<List<NoticeModel>>>

    /**
     * Here userId is a form field naming whose profile to fetch, separate from the header userId.
     */
    @FormUrlEncoded
    @POST("api/getUserInfo")
    fun getUserInfo(@Field("userId") userId: String): Observable<BaseResponseBody<UserInfoModel>>

    /**
     * uTalkId is the only Int field in this interface; Retrofit turns it into text with toString,
     * so the form body looks the same as for a String id.
     */
    @FormUrlEncoded
    @POST("api/getUtalkDetail")
    fun getUtalkDetail(@Field("uTalkId") uTalkId: Int, @Field("page") page: String): Observable<BaseResponseBody<UTalkDetailModel>>

    /**
     * getUtalkReview and getUtalkmsgList both return a paged List of UTalkProfileModel.
     */
    @FormUrlEncoded
    @POST("api/getUtalkReview")
    fun getUtalkReview(@Field("page") page: String): Observable<BaseResponseBody<List<UTalkProfileModel>>>

    @FormUrlEncoded
    @POST("api/getUtalkmsgList")
    fun getUtalkmsgList(@Field("page") page: String): Observable<BaseResponseBody<List<UTalkProfileModel>>>

    /** type: "" (mine), collect or priase. */
    @FormUrlEncoded
    @POST("api/getWorkCount")
    fun getWorkCount(@Field("type") type: String): Observable<BaseResponseBody<WorkCountModel>>

    @FormUrlEncoded
    @POST("api/getWorkDetail")
    fun getWorkDetail(@Field("workId") workId: String): Observable<BaseResponseBody<WorkDetailModel>>

    @FormUrlEncoded
    @POST("api/getWorkList")
    fun getWorkList(@Field("toUser") toUser: String, @Field("type") type: String): Observable<BaseResponseBody<List<WorkProfileModel>>>

    /**
     * Like deleteWork, takes only workId and returns untyped content.
     */
    @FormUrlEncoded
    @POST("api/hideWork")
    fun hideWork(@Field("workId") workId: String): Observable<BaseResponseBody<Any>>

    /** account: the user name or the phone number. */
    @FormUrlEncoded
    @POST("api/login")
    fun login(@Field("account") account: String, @Field("password") password: String): Observable<BaseResponseBody<UserModel>>

    /** Only the fields given are changed: the name edit sends userName, the intro edit signature. */
    @FormUrlEncoded
    @POST("api/perfect")
    fun perfect(@Field("userName") userName: String? = null, @Field("signature") signature: String? = null, @Field("portraitUrl") portraitUrl: String? = null, @Field("gender") gender: String? = null): Observable<BaseResponseBody<Any>>

    /**
     * replyTo is a non-null String, so a field is posted for it on every call and the caller must
     * always pass some value.
     */
    @FormUrlEncoded
    @POST("api/postComment")
    fun postComment(@Field("workId") workId: String, @Field("comment") comment: String, @Field("replyTo") replyTo: String): Observable<BaseResponseBody<Any>>

    /**
     * Unlike getChatDetail this is paged, and each page comes as one MessageDetailModel instead of
     * a list.
     */
    @FormUrlEncoded
    @POST("api/privateMessage")
    fun privateMessage(@Field("page") page: String): Observable<BaseResponseBody<MessageDetailModel>>

    /**
     * Returns the same UserModel content as login and thirdLogin, so the result can go straight to
     * AccountManager.setLoginUser.
     */
    @FormUrlEncoded
    @POST("api/quickLogin")
    fun quickLogin(@Field("phone") phone: String, @Field("code") code: String): Observable<BaseResponseBody<UserModel>>

    /**
     * content is sent as a plain form field that Retrofit URL-encodes, so any text can be passed.
     */
    @FormUrlEncoded
    @POST("api/sendPrivateMessage")
    fun sendPrivateMessage(@Field("toUser") toUser: String, @Field("content") content: String): Observable<BaseResponseBody<Any>>

    /** type: login or bind; the content is the code sent. */
    @FormUrlEncoded
    @POST("api/sendSms")
    fun sendSms(@Field("type") type: String, @Field("phone") phone: String): Observable<BaseResponseBody<String>>

    /** Signs in with a platform's auth code or token (platform: wechat, qq or weibo); a logged-in caller binds it. */
    @FormUrlEncoded
    @POST("api/thirdLogin")
    fun thirdLogin(@Field("platform") platform: String, @Field("code") code: String): Observable<BaseResponseBody<UserModel>>

    /** platform: wechat, qq or weibo. */
    @FormUrlEncoded
    @POST("api/unBind")
    fun unBind(@Field("platform") platform: String): Observable<BaseResponseBody<Any>>

    /** image: a "data:image/jpeg;base64,..." data URI. */
    @FormUrlEncoded
    @POST("api/upavater")
    fun upavater(@Field("image") image: String): Observable<BaseResponseBody<Any>>

    /**
     * The UploadMobileModel content is what AccountManager.updateUserInfo copies into the saved
     * user.
     */
    @FormUrlEncoded
    @POST("api/upmobile")
    fun upmobile(@Field("phone") phone: String, @Field("code") code: String): Observable<BaseResponseBody<UploadMobileModel>>
}
