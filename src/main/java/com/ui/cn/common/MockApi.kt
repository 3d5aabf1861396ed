/*
 * Produces a written description of the app's server interfaces from canned data, and also makes a
 * few real network calls whose results it wraps for UI callbacks. Each mock method takes data from
 * MockDataUtil, wraps it in a GlobalResultModel with code "0", serializes it with GsonProvider and
 * passes the text to output. Most of them then parse that JSON back into the typed result they
 * return. output logs every entry and, when the storage-write permission is held, appends it to
 * one shared file on external storage; printApiProtocol clears that file and then calls the mock
 * methods in a fixed order. The network methods all follow one pattern: a Retrofit call,
 * RxScheduler.io_main_obs(), AutoDispose tied to ON_DESTROY, and a BaseObserver that turns success
 * or error into a GlobalResultModel for the callback.
 */
package com.ui.cn.common

import android.os.Environment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.PermissionUtils
import com.elvishew.xlog.XLog
import com.google.gson.reflect.TypeToken
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.entity.ActionProfileModel
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.GlobalResultModel
import com.ui.cn.common.entity.InspDetailModel
import com.ui.cn.common.entity.MessageDetailModel
import com.ui.cn.common.entity.MsgFansModel
import com.ui.cn.common.entity.UTalkDetailModel
import com.ui.cn.common.entity.UTalkProfileModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.entity.WorkCommentModel
import com.ui.cn.common.entity.WorkDetailModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.network.GsonProvider
import com.ui.cn.modules.tabmesg.dynamic.DynamicModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import java.io.File

/**
 *  模拟 API 的返回数据，并让他按照构建的方法输出
 */
class MockApi private constructor(){
    /**
     * Prefix for some of the output entries; the list and profile methods further down write their
     * headers without it.
     */
    private val TAG = "MockApi"

    companion object {
        //输出路径是SD卡
        private val printFile = File(Environment.getExternalStorageDirectory().path+File.separator+"uiapp"+File.separator+"protocol.txt")

        /**
         * Created on the first g() call. Kotlin's lazy is synchronized by default, so every caller
         * of g() gets this same instance.
         */
        private val INSTANCE : MockApi by lazy { MockApi()}

        /**
         * The only way to reach the instance, since the constructor is private.
         */
        fun g() : MockApi= INSTANCE

        /**
         * Rebuilds the protocol file. Because output appends, the old file is removed first so
         * each export holds exactly one run, and the entries appear in the order of the calls
         * below.
         */
        fun printApiProtocol() {
            //清空文件
            if (printFile.exists()) printFile.delete()

            // apply makes the singleton the receiver, so the calls below are its methods. The mock
            // methods do not read their arguments, so the values passed here only pick an
            // overload.
            g().apply {
                // Written first, so the file opens with the note on the shared userId parameter.
                output("公共参数:\nuserId(当前登陆的用户id，空的话表示未登录)")
                // With a String, a null view and a null callback, this resolves to the network
                // overload. That overload returns at once when view is null, so this call sends no
                // request and writes nothing to the file.
                requestInspList("userid001",null,null)

                requestMessageDetail()
                requestUTalkDetail("")

                // Empty strings are enough: neither login mock looks at the credentials.
                loginByName("", "")
                loginByPhone("", "")
                sendVerifyCode("")
                setPassword("")
                bindPhone("","")
                improvePersonalInfo("", "", "")
                requestExprList("", "")
                requestDynamicList("", "")
                requestMsgFansList("")
                requestMatchList("", "")
                requestUTalkList("")
                requestUTalkOldList("", "")
                // Page 0 and tag "ALL", one of the tag values that requestFindList writes into its
                // entry.
                requestFindList(0, "ALL")

                requestRecommendCareList()
                requestRecommendDesignerList()

                // From here on, the user id and page arguments only choose the mock methods; none
                // of them reads those values.
                requestChatList("user_id_01")
                requestNoticeList(0)
                requestFansList(0)
                requestFollowList(0)
                requestUserInfo("user_id_01")
                requestWorkList("user_id_01",0, "my")
                // An Int page selects the String, Int, String mock overload, unlike the call at
                // the top of this block that goes to the network overload.
                requestInspList("user_id_01",0, "my")
                requestExperList("user_id_01",0, "my")
                // Shown once all calls are done, whether or not output could write them. When the
                // permission is missing, each entry has already shown its own toast.
                showToast("导出完成！")
            }
        }
    }

    /**
     * 请求灵感页数据
     */
    fun requestInspList(pn: String, view: LifecycleOwner?, callback: ((GlobalResultModel<InspDetailModel>) -> Unit)?) {
        //此处是真实的网络请求
        if (view!=null){
            // Runs only when a LifecycleOwner is given; with a null view nothing is requested and
            // the callback is never called. AutoDispose disposes the subscription at the owner's
            // ON_DESTROY, after which no callback arrives.
            RetrofitClient.getApi().getInspList(pn).compose(RxScheduler.io_main_obs())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<InspDetailModel>() {

                        override fun onHandleSuccess(t: InspDetailModel?) {
                            // A null payload on success is dropped: the callback is not called at
                            // all, unlike the Any-typed methods, which pass an empty string
                            // instead.
                            t?.let {
                                callback?.invoke(getWrapperSuccessResult(it))
                            }
                        }

                        override fun onHandleError(stateCode: String, msg: String?) {
                            // The error wrapper is typed GlobalResultModel<Any>. The cast is
                            // unchecked and passes at runtime through generic erasure, which works
                            // because data is null. A null message becomes an empty string.
                            callback?.invoke(getWrapperErrorResult(stateCode, msg?:"") as GlobalResultModel<InspDetailModel>)
                        }
                    })
        }
    }

    /**
     * 请求作品详情
     */
    fun requestWorkDetail(workId : String, view: LifecycleOwner, callback: ((GlobalResultModel<WorkDetailModel>) -> Unit)?) {
        //此处是真实的网络请求
        RetrofitClient.getApi().getWorkDetail(workId)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<WorkDetailModel>() {

                    // As in the list request, a null detail means the callback is never called.
                    override fun onHandleSuccess(t: WorkDetailModel?) {
                        t?.let {
                            callback?.invoke(getWrapperSuccessResult(it))
                        }
                    }

                    // Same unchecked cast of the Any-typed error wrapper; its data is always null,
                    // so no WorkDetailModel is ever read from it.
                    override fun onHandleError(stateCode: String, msg: String?) {
                        callback?.invoke(getWrapperErrorResult(stateCode, msg?:"") as GlobalResultModel<WorkDetailModel>)
                    }
                })
    }

    /**
     * Sends the keep state for a work. isInsp and isKeep go to the API as given, and the result is
     * typed Any because the body is not inspected.
     */
    fun commitKeep(workId : String, isInsp: String, isKeep: String, view: LifecycleOwner, callback: ((GlobalResultModel<Any>) -> Unit)?) {
        //此处是真实的网络请求
        RetrofitClient.getApi().commitKeep(workId, isInsp, isKeep)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {

                    override fun onHandleSuccess(t: Any?) {
                        // A success that carries no data still reaches the caller, with an empty body.
                        callback?.invoke(getWrapperSuccessResult(t ?: ""))
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // No cast is needed here, since the error wrapper is already
                        // GlobalResultModel<Any>, matching the callback type.
                        callback?.invoke(getWrapperErrorResult(stateCode, msg?:""))
                    }
                })
    }

    /**
     * 【请求关注用户】
     */
    fun commitFollow(userId : String, isFollow: String, view: LifecycleOwner, callback: ((GlobalResultModel<Any>) -> Unit)?) {
        //此处是真实的网络请求
        RetrofitClient.getApi().commitFollow(userId, isFollow)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {

                    override fun onHandleSuccess(t: Any?) {
                        // A success that carries no data still reaches the caller, with an empty body.
                        callback?.invoke(getWrapperSuccessResult(t ?: ""))
                    }

                    // The error code comes from BaseObserver's stateCode unchanged, so callers
                    // tell success from failure by comparing it with "0".
                    override fun onHandleError(stateCode: String, msg: String?) {
                        callback?.invoke(getWrapperErrorResult(stateCode, msg?:""))
                    }
                })
    }

    /**
     * 【请求点赞】
     */
    fun commitLike(workId : String, isInsp: String, isLike: String, view: LifecycleOwner, callback: ((GlobalResultModel<Any>) -> Unit)?) {
        //此处是真实的网络请求
        RetrofitClient.getApi().commitLike(workId, isInsp, isLike)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {

                    override fun onHandleSuccess(t: Any?) {
                        // A success that carries no data still reaches the caller, with an empty body.
                        callback?.invoke(getWrapperSuccessResult(t ?: ""))
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // Same error path as the other write calls: state code kept, null message
                        // turned into an empty string.
                        callback?.invoke(getWrapperErrorResult(stateCode, msg?:""))
                    }
                })
    }

    /**
     * 【请求评论列表】
     */
    fun requestComment(workId : String, pn: Int, view: LifecycleOwner?, callback: ((GlobalResultModel<WorkCommentModel>) -> Unit)?, loading: Runnable?) {
        //此处是真实的网络请求
        if (view!=null){
            // pn is converted with toString, so page 0 is sent as "0". Disposal at ON_DESTROY
            // stops results from reaching a destroyed screen.
            RetrofitClient.getApi().getCommentList(workId, pn.toString())
                    .compose(RxScheduler.io_main_obs())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<WorkCommentModel>() {

                        override fun onHandleSuccess(t: WorkCommentModel?) {
                            t?.let {
                                callback?.invoke(getWrapperSuccessResult(it))
                            }
                        }

                        override fun onHandleError(stateCode: String, msg: String?) {
                            callback?.invoke(getWrapperErrorResult(stateCode, msg?:"") as GlobalResultModel<WorkCommentModel>)
                        }
                    })
        }
    }

    /**
     * 【发表评论】
     */
    fun commitComment(workId: String, comment: String, replyTo: String, view: LifecycleOwner, callback: ((GlobalResultModel<Any>) -> Unit)?) {
        // The owner parameter is non-null here, so unlike requestComment there is no guard and the
        // request is always sent.
        RetrofitClient.getApi().postComment(workId, comment, replyTo)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        // A success that carries no data still reaches the caller, with an empty body.
                        callback?.invoke(getWrapperSuccessResult(t ?: ""))
                    }
                    override fun onHandleError(stateCode: String, msg: String?) {
                        callback?.invoke(getWrapperErrorResult(stateCode, msg?:""))
                    }
                })
    }

    /**
     * 【请求消息页数据】
     */
    fun requestMessageDetail(): GlobalResultModel<MessageDetailModel> {
        // The value returned is not this object but a new one parsed from the JSON written to the
        // file.
        val globalResultModel = GlobalResultModel("0", "", MockDataUtil.g().getMessageDetailModel()) //得到 mock 数据

        // Serialized once; the same string goes into the file and is parsed for the return value,
        // so the caller gets exactly what the protocol text shows.
        val json = GsonProvider.toJson(globalResultModel!!)

        output("$TAG:【请求消息页数据】：\n【参数:】workId(作品Id,只能是数字))\n【返回:】$json")
        // The anonymous TypeToken subclass keeps the full generic type, so Gson rebuilds a
        // MessageDetailModel inside the wrapper rather than generic maps.
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<MessageDetailModel>>() {}.type)
    }

    /**
    * 【请求UTalk详情页数据】
    */
    fun requestUTalkDetail(utalkId : String) : GlobalResultModel<UTalkDetailModel> {
        // utalkId is ignored; every call yields the same mock detail.
        val globalResultModel = GlobalResultModel("0", "", MockDataUtil.g().getUTalkDetailModel()) //得到 mock 数据

        val json = GsonProvider.toJson(globalResultModel!!)

        output("$TAG:【请求UTalk详情页数据】：\n【参数:】utalkId \n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<UTalkDetailModel>>() {}.type)
    }

    /**
     * 【账号密码登陆】
     */
    fun loginByName(userName: String, password: String) : GlobalResultModel<UserModel> {
        // Credentials are not checked; the user is whatever MockDataUtil.getOneRandomUser
        // supplies.
        val globalResultModel = GlobalResultModel("0", "", MockDataUtil.g().getOneRandomUser()) //得到 mock 数据

        val json = GsonProvider.toJson(globalResultModel!!)

        output("$TAG:【账号密码登录】：\n【参数:】userName, password\n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<UserModel>>() {}.type)
    }

    /**
     * 【验证码登陆】
     */
    fun loginByPhone(phone: String, code: String) : GlobalResultModel<UserModel> {
        // Same user source as loginByName, so the two entries share one response shape.
        val globalResultModel = GlobalResultModel("0", "", MockDataUtil.g().getOneRandomUser()) //得到 mock 数据

        val json = GsonProvider.toJson(globalResultModel!!)

        output("$TAG:【验证码登录】：\n【参数:】phone, code\n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<UserModel>>() {}.type)
    }

    /**
     * 【发送验证码】
     */
    fun sendVerifyCode(phone : String) : GlobalResultModel<String> {
        // A fixed code string comes back whatever phone is passed.
        val globalResultModel = GlobalResultModel("0", "", "1234") //得到 mock 数据

        val json = GsonProvider.toJson(globalResultModel!!)

        output("$TAG:【发送验证码】：\n【参数:】phone \n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<String>>() {}.type)
    }

    /**
     * 【设置密码】
     */
    fun setPassword(password : String) : GlobalResultModel<String> {
        // The explicit type argument is required because a null data value gives Kotlin nothing to
        // infer T from.
        val globalResultModel = GlobalResultModel<String>("0", "", null) //得到 mock 数据

        val json = GsonProvider.toJson(globalResultModel!!)

        output("$TAG:【设置密码】：\n【参数:】password \n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<String>>() {}.type)
    }

    /**
     * 【绑定手机号】
     */
    fun bindPhone(phone : String, code : String) : GlobalResultModel<String> {
        // Success with no data: code "0", an empty message and null data, parsed back as
        // GlobalResultModel<String>.
        val globalResultModel = GlobalResultModel<String>("0", "", null) //得到 mock 数据

        val json = GsonProvider.toJson(globalResultModel!!)

        output("$TAG:【绑定手机号】：\n【参数:】phone，code \n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<String>>() {}.type)
    }

    /**
     * 【完善个人信息】
     */
    fun improvePersonalInfo(image : String, userName: String, signature: String) : GlobalResultModel<String> {
        // Same empty success shape as bindPhone; the three arguments only appear as names in the
        // entry.
        val globalResultModel = GlobalResultModel<String>("0", "", null) //得到 mock 数据

        val json = GsonProvider.toJson(globalResultModel!!)

        output("$TAG:【完善个人信息】：\n【参数:】image，userName，signature \n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<String>>() {}.type)
    }

    /**
     * 【请求「经验页」列表数据接口】
     */
    fun requestExprList(page: String, tag: String): GlobalResultModel<List<WorkProfileModel>> {
        // page and tag are ignored, so every page and tag gives the same list.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getWorkProfiles())
        val json = GsonProvider.toJson(globalResultModel!!)
        // Has no TAG prefix; the text lists the tag values the real interface accepts.
        output("【请求「经验页」列表数据接口】：\n【参数:】page(请求的页数 从0开始)，\n\ttag(标签，枚举值：\n" +
                "\t\tRECOMD(推荐),\n" +
                "\t\tNEW(最新),\n" +
                "\t\tHOT(最热),\n" +
                "\t\tTUTORL(教程),\n" +
                "\t\tEXPR(经验/观点),\n" +
                "\t\tSTANDARD(规范/资料),\n" +
                "\t\tINTERVIEW(人物访谈),\n" +
                "\t\tINDUSTRY(行业资讯),\n" +
                "\t\tTREND(设计趋势),\n" +
                "【返回值:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<List<WorkProfileModel>>>() {}.type)
    }

    /**
     * 【请求「消息-赞/评论/收藏/动态页」列表数据接口】
     */
    fun requestDynamicList(page: String, tag: String): GlobalResultModel<List<DynamicModel>> {
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getDynamicModels())
        val json = GsonProvider.toJson(globalResultModel)

        // Besides the JSON, the note explains the numeric type field of each DynamicModel and when
        // userComment and targetComment carry values.
        output("【请求「消息-赞/评论/收藏/动态页列表」列表数据接口】：\n【参数:】page(请求的页数 从0开始)，\n\t" +
                "tag(标签，枚举值：\n" +
                "\t\tLIKE(消息-赞),\n" +
                "\t\tCOMMENT(消息-评论),\n" +
                "\t\tCOLLECT(消息-收藏),\n" +
                "\t\tDYNAMIC(消息-动态),\n" +
                "【返回值:】$json\n" +
                "【注:】返回值中的type: 0(赞), 1(关注), 2(收藏), 3(评论/回复)\n" +
                "\t\tuserComment: (用户的评论，只有type==3时才有值)\n" +
                "\t\ttargetComment: (我的评论，只有赞了我的评论和回复了我的评论时才有值),\n\n")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<List<DynamicModel>>>() {}.type)
    }

    /**
     * 【消息-粉丝页列表】
     */
    fun requestMsgFansList(page: String): GlobalResultModel<List<MsgFansModel>> {
        // The page argument does not change the mock list.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getMsgFans())
        val json = GsonProvider.toJson(globalResultModel)

        output("$TAG:【消息-粉丝页列表】：\n【参数:】page \n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<List<MsgFansModel>>>() {}.type)
    }

    /**
     * 【消息-设计大赛】赛事列表
     */
    fun requestMatchList(page: String, tag: String): GlobalResultModel<List<ActionProfileModel>> {
        // page and tag do not affect the returned match list.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getActionProfileModel())
        val json = GsonProvider.toJson(globalResultModel!!)

        output("$TAG:【消息-设计大赛】：\n【参数:】image \n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<List<ActionProfileModel>>>() {}.type)
    }

    /**
     * 【消息-UTalk】活动列表
     */
    fun requestUTalkList(page: String): GlobalResultModel<List<UTalkProfileModel>> {
        // Uses the same UTalk mock list as requestUTalkOldList, so both entries show identical
        // data.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getUTalkProfileModel())
        val json = GsonProvider.toJson(globalResultModel!!)

        output("$TAG:【消息-UTalk】：\n【参数:】image \n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<List<UTalkProfileModel>>>() {}.type)
    }

    /**
     * 【UTalk往期回顾】列表
     */
    fun requestUTalkOldList(page: String, utalkId: String) : GlobalResultModel<List<UTalkProfileModel>> {
        // utalkId is not used; the previous-UTalk list is the same data as the current one.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getUTalkProfileModel())
        val json = GsonProvider.toJson(globalResultModel)
        output("$TAG:【UTalk往期回顾】：\n【参数:】image, utalkId(表示从哪个utalk详情页跳过来，不一定有用，没用可以删去) \n【返回:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<List<UTalkProfileModel>>>() {}.type)
    }

    /**
     * 【请求「发现页」列表数据接口】
     */
    fun requestFindList(page: Int, tag: String): GlobalResultModel<List<BaseModel>> {
        // The return type is List<BaseModel>, so parsing back gives plain BaseModel elements;
        // subclass fields present in the JSON are not kept on the returned objects.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getFindList())
        val json = GsonProvider.toJson(globalResultModel!!)

        output("【请求「发现页」列表数据接口】：\n【参数:】page(请求的页数 从0开始)，\n\t" +
                "tag(标签，枚举值：\n" +
                "\t\tALL(全部推荐),\n" +
                "\t\tHOME(首页推荐),\n" +
                "\t\tEDITOR(编辑推荐),\n" +
                "\t\tNORMAL(普通推荐),\n" +
                "\t\tCARE(关注),\n" +
                "\t\tNEWS(最新),\n" +
                "\t\tSHARE(佳作分享))\n" +
                "【返回值:】$json")
        return GsonProvider.fromJson(json, object : TypeToken<GlobalResultModel<List<BaseModel>>>() {}.type)
    }

    /**
     * 【请求「发现页-关注-推荐关注」列表接口】
     */
    fun requestRecommendCareList() {
        // Builds and writes the entry but returns nothing. The designer list method writes the
        // same user-list mock.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getUserList())
        output("【请求「发现页-关注-推荐关注」列表接口】：\n【返回值:】${GsonProvider.toJson(globalResultModel)}")
    }

    /**
     * 【请求「发现页-关注-设计师」列表接口】
     */
    fun requestRecommendDesignerList() {
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getUserList())
        output("【请求「发现页-关注-设计师」列表接口】：\n【返回值:】${GsonProvider.toJson(globalResultModel)}")
    }

    /**
     * 【请求「私聊页面」数据】
     */
    fun requestChatList(userId: String) {
        // userId only appears as a parameter name in the entry; the chat data is fixed.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getChatList())
        output("【请求「私聊页面」数据】:\n【参数：】userId(对话的用户ID)\n【返回值:】${GsonProvider.toJson(globalResultModel)}")
    }

    /**
     * 【请求「系统通知」列表数据】
     */
    fun requestNoticeList(page: Int) {
        // page is not used; the notice list is the same on every call.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getNoticeList())
        output("【请求「系统通知」列表数据】：\n【参数:】page(请求的页数 从0开始)，\n【返回值:】${GsonProvider.toJson(globalResultModel)}")
    }

    /**
     * 【请求「我的粉丝」列表接口】
     */
    fun requestFansList(page: Int) {
        // Fans and follows both come from getUserList, so these entries share one data source.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getUserList())
        output("【请求「我的粉丝」列表接口】：\n【参数:】page(请求的页数 从0开始)，\n【返回值:】${GsonProvider.toJson(globalResultModel)}")
    }

    /**
     * 【请求「我的关注」列表接口】
     */
    fun requestFollowList(page: Int) {
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getUserList())
        output("【请求「我的关注」列表接口】：\n【参数:】page(请求的页数 从0开始)，\n【返回值:】${GsonProvider.toJson(globalResultModel)}")
    }

    /**
     * 【请求用户基础信息接口】
     */
    fun requestUserInfo(userId: String) {
        // Writes one user's info as the response; userId is not consulted.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getUserInfo())
        output("【请求用户基础信息接口】：\n【参数:】userId(用户ID)\n【返回值:】${GsonProvider.toJson(globalResultModel)}")
    }

    /**
     * 【请求作品列表接口】
     */
    fun requestWorkList(userId: String, page: Int, type: String) {
        // subList(0,5) takes the first five profiles and throws IndexOutOfBoundsException if
        // MockDataUtil supplies fewer than five. The view is serialized at once, so it is never
        // held.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getWorkProfiles().subList(0,5))
        output("【请求作品列表接口】：\n【参数:】userId(用户ID), page(请求的页数 从0开始), type(作品类型：枚举值\n" +
                "    my：我的作品\n" +
                "    like：点赞的作品\n" +
                "    collect：收藏的作品)\n【返回值:】${GsonProvider.toJson(globalResultModel)}")
    }

    /**
     * 【请求经验列表接口】
     */
    fun requestExperList(userId: String, page: Int, type: String) {
        // Same first five work profiles as requestWorkList, under the experience-list header.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getWorkProfiles().subList(0,5))
        output("【请求经验列表接口】：\n【参数:】userId(用户ID), page(请求的页数 从0开始), type(作品类型：枚举值\n" +
                "    my：我的作品\n" +
                "    like：点赞的作品\n" +
                "    collect：收藏的作品)\n【返回值:】${GsonProvider.toJson(globalResultModel)}")
    }

    /**
     * 【请求即刻列表接口】
     */
    fun requestInspList(userId: String, page: Int, type: String) {
        // subList(1,3) takes the elements at indices 1 and 2, so the entry shows two items and
        // needs at least three to exist.
        val globalResultModel = GlobalResultModel("0", "",  MockDataUtil.g().getInspirModel().subList(1,3))
        output("【请求即刻列表接口】：\n【参数:】userId(用户ID), page(请求的页数 从0开始), type(作品类型：枚举值\n" +
                "    my：我的作品\n" +
                "    like：点赞的作品\n" +
                "    collect：收藏的作品)\n【返回值:】${GsonProvider.toJson(globalResultModel)}")
    }

    /**
     * 【删除作品】
     */
    fun deleteWork(workId: String, view: LifecycleOwner?, callback: ((GlobalResultModel<Any>) -> Unit)?) {
        //此处是真实的网络请求
        if (view!=null){
            // Same null-owner rule as the other nullable-owner requests: with no owner there is no
            // request and no callback.
            RetrofitClient.getApi().deleteWork(workId).compose(RxScheduler.io_main_obs())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<Any>() {

                        override fun onHandleSuccess(t: Any?) {
                            // A success that carries no data still reaches the caller, with an empty body.
                            callback?.invoke(getWrapperSuccessResult(t ?: ""))
                        }

                        override fun onHandleError(stateCode: String, msg: String?) {
                            callback?.invoke(getWrapperErrorResult(stateCode, msg?:""))
                        }
                    })
        }
    }

    /**
     * 【隐藏作品】
     */
    fun hideWork(workId: String, view: LifecycleOwner?, callback: ((GlobalResultModel<Any>) -> Unit)?) {
        //此处是真实的网络请求
        if (view!=null){
            // Mirrors deleteWork, differing only in the API call made.
            RetrofitClient.getApi().hideWork(workId).compose(RxScheduler.io_main_obs())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<Any>() {

                        override fun onHandleSuccess(t: Any?) {
                            // A success that carries no data still reaches the caller, with an empty body.
                            callback?.invoke(getWrapperSuccessResult(t ?: ""))
                        }

                        override fun onHandleError(stateCode: String, msg: String?) {
                            callback?.invoke(getWrapperErrorResult(stateCode, msg?:""))
                        }
                    })
        }
    }

    /**
     * 封装 api 返回的数据
     */
    private fun <T> getWrapperSuccessResult(obj : T) : GlobalResultModel<T> = GlobalResultModel<T>("0", "success", obj)

    /**
     * Counterpart to the success wrapper, which always uses code "0" and message "success". This
     * one carries the server's state code and message with null data, and typed callers have to
     * cast it.
     */
    private fun getWrapperErrorResult(error : String, msg: String) : GlobalResultModel<Any> = GlobalResultModel(error, msg, null)

    /**
     * 输出文件
     */
    private fun output(protocol: String) {
        // Logging happens before the permission check, so every entry reaches XLog even when the
        // file cannot be written.
        XLog.i(protocol)

        // Checked on every call, so during an export without permission a toast appears for each
        // entry.
        if (!PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            showToast("请先打开写入存储权限")
            return
        }

        // Appends (true) and wraps each entry in a json code fence, which is why printApiProtocol
        // deletes the file before an export.
        FileIOUtils.writeFileFromString(printFile, "```json \n $protocol\n ```\n\n",true)
    }
}
