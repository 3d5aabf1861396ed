/*
 * Builds fake model objects for the app's screens from fixed pools of texts, names and image URLs,
 * using kotlin.random.Random to pick entries so each call returns a different mix. The single
 * instance, reached through g(), holds these pools and the idPointer counter. Every builder that
 * creates a user, work or comment takes an id from idPointer, so ids keep growing across calls for
 * as long as the process runs. Small builders such as getOneRandomUser, getOneComment and
 * getOneWorkProfileModel are combined by the list builders into feeds, detail pages and profile
 * screens. No call has to run before another, but each user, work or comment built moves the
 * shared counter forward.
 */
package com.ui.cn.common

import com.ui.cn.common.entity.ActionProfileModel
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.ChatModel
import com.ui.cn.common.entity.CommentModel
import com.ui.cn.common.entity.GuestModel
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.common.entity.Latlon
import com.ui.cn.common.entity.MessageDetailModel
import com.ui.cn.common.entity.MessageModel
import com.ui.cn.common.entity.MsgFansModel
import com.ui.cn.common.entity.NoticeModel
import com.ui.cn.common.entity.OrganizerModel
import com.ui.cn.common.entity.RecentWorkModel
import com.ui.cn.common.entity.USelectWorkProfileModel
import com.ui.cn.common.entity.UTalkDetailModel
import com.ui.cn.common.entity.UTalkProfileModel
import com.ui.cn.common.entity.UserInfoModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.entity.WorkCommentModel
import com.ui.cn.common.entity.WorkDetailModel
import com.ui.cn.common.entity.WorkLabelModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.entity.WorkRichTextModel
import com.ui.cn.common.network.GsonProvider
import com.ui.cn.modules.tabinsp.list.entity.RecentInspItem
import com.ui.cn.modules.tabmesg.dynamic.DynamicModel

import java.util.Collections

import kotlin.random.Random

/**
 * The constructor is private, so the instance held by the companion is the only one. The pools are
 * read-only lists, and idPointer is the only field that changes.
 */
class MockDataUtil private constructor() {

    companion object {
        /**
         * by lazy creates the instance on the first g() call and returns that same object on every
         * later call. In lazy's default mode, that first creation is synchronized.
         */
        private val INSTANCE: MockDataUtil by lazy { MockDataUtil() }

        // Shared, lazily created instance
        fun g(): MockDataUtil = INSTANCE
    }

    /**
     * Holds the next id to hand out. Each builder turns it into a string and then increments it.
     * In getOneWorkProfileModel the arguments run left to right, so the work takes id n and its
     * author, built a few arguments later, takes n+1. getUserList does not use this counter, so
     * its ids 1 to 10 can repeat ids already handed out here.
     */
    private var idPointer = 0
    /**
     * Ten titles for work profiles. Each work draws its title on its own, so titles repeat across
     * a list.
     */
    private val workNames = listOf(
            "“末伏”节气插画小教程1",
            "“末伏”节气插画小教程2",
            "“末伏”节气插画小教程3",
            "“末伏”节气插画小教程4",
            "“末伏”节气插画小教程5",
            "“末伏”节气插画小教程6",
            "“末伏”节气插画小教程7",
            "“末伏”节气插画小教程8",
            "“末伏”节气插画小教程9",
            "“末伏”节气插画小教程10"
    )

    /**
     * Text bodies used both as rich-text paragraphs and as work descriptions. Several contain \n
     * breaks, so views that show them receive multi-line content.
     */
    private val longTexts = listOf(
            "一直说着要分享，结果还是从夏天拖到了冬天，其实也算不上拖吧，还是仔细的构思了一下要怎么去跟大家分享整个创作过程，所以如果觉得文章很啰嗦，还请见谅。",
            "莫笑农家腊酒浑，丰年留客足鸡豚。\n山重水复疑无路，柳暗花明又一村。\n箫鼓追随春社近，衣冠简朴古风存。\n从今若许闲乘月，拄杖无时夜叩门。",
            "独坐幽篁里，弹琴复长啸。\n深林人不知，明月来相照。",
            "见说蚕丛路，崎岖不易行。\n山从人面起，云傍马头生。\n芳树笼秦栈，春流绕蜀城。\n升沉应已定，不必问君平。",
            "十月之交，朔日辛卯。\n日有食之，亦孔之丑。\n彼月而微，此日而微。\n今此下民，亦孔之哀。",
            "日月告凶，不用其行。\n四国无政，不用其良。\n彼月而食，则维其常。\n此日而食，于何不臧。",
            "烨烨震电，不宁不令。\n百川沸腾，山冢崒崩。\n高岸为谷，深谷为陵。\n哀今之人，胡憯莫惩。",
            "皇父卿士，番维司徒。\n家伯维宰，仲允膳夫。\n棸子内史，蹶维趣马。\n楀维师氏，\u9198妻煽方处。",
            "抑此皇父，岂日不时。\n胡为我作，不卿我谋。\n彻我墙屋，田卒污莱。\n曰予不戕，礼则然矣。",
            "皇父孔圣，作都于向。\n择三有事，亶侯多藏。\n不慭遗一老，俾守我王。\n择有车马，以居徂向。",
            "黾勉从事，不敢告劳。\n无罪无辜，谗口嚣嚣。\n下民之孽，匪降自天。\n噂沓背憎，职竞由人。",
            "悠悠我里，亦孔之痗。\n四方有羡，我独居忧。\n民莫不逸，我独不敢休。\n天命不彻，我不敢效我友自逸。"
    )

    /**
     * Avatar URLs for users. getInspirModel reads the first five by fixed index, so this list must
     * keep at least five entries.
     */
    private val portraitList = listOf(
            "http://img1.imgtn.bdimg.com/it/u=2796651835,2041654306&fm=26&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=3942095907,1590426465&fm=26&gp=0.jpg",
            "http://img1.imgtn.bdimg.com/it/u=3971875115,477342108&fm=26&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=3690351121,3715559138&fm=26&gp=0.jpg",

            "http://img5.imgtn.bdimg.com/it/u=2110374320,3065268547&fm=26&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=1834635025,2278545549&fm=26&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=2125208681,3176435882&fm=26&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=4265141284,224717208&fm=26&gp=0.jpg",

            "http://img2.imgtn.bdimg.com/it/u=399600612,252901190&fm=26&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=2775354432,3721635619&fm=26&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=1848309182,2101530290&fm=26&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=1390296664,2395609848&fm=26&gp=0.jpg"
    )

    private val standardImageList = listOf(
            "https://img.gallery.example/data/singles/7148a3806212cc3f706214522b864c1f.png",
            "https://img.gallery.example/data/singles/24db1019db09b546e08ace365dd84f8e.jpg",
            "https://img.gallery.example/data/singles/1c64cdc5e012cf688b50687927cf6a2d.png",
            "https://img.gallery.example/data/singles/00614f8666606f78bf5152438fa6b18c.png",
            "https://img.gallery.example/data/singles/dd2f0b7d7795690987474dc093fddb89.png",
            "https://img.gallery.example/data/singles/6f5617d83ebdb7b0d0af5c651b79ad17.png",
            "https://img.gallery.example/data/singles/caf384bb74e27231dfe3273a7ad44b7e.png",
            "https://img.gallery.example/data/singles/b4fce23cddf1115d29799a6a7fe65b9e.png",
            "https://img.gallery.example/data/singles/dd2f0b7d7795690987474dc093fddb89.png",
            "https://img.gallery.example/data/singles/b4fce23cddf1115d29799a6a7fe65b9e.png"
    )

    private val workCoverList = listOf(
            "https://img.gallery.example/data/file/4/4/1/2486144.jpg",
            "https://img.gallery.example/data/vip/1507875512.jpeg",
            "https://img.gallery.example/data/file/5/7/1/2504175.png",
            "https://img.gallery.example/data/file/0/3/9/2502930.jpg",
            "https://img.gallery.example/data/file/9/0/0/2499009.gif",
            "https://img.gallery.example/data/file/1/9/5/2495591.png",
            "https://img.gallery.example/data/file/1/4/7/2492741.png",
            "https://img.gallery.example/data/file/7/8/9/2497987.jpg",
            "https://img.gallery.example/data/file/4/0/2/2436204.png",
            "https://img.gallery.example/data/file/7/3/8/2471837.jpg",
            "https://img.gallery.example/data/file/8/9/1/2462198.gif",
            "https://img.gallery.example/data/file/5/8/4/2466485.png"
    )

    /**
     * Supplies work covers in getOneWorkProfileModel and the image branch of getWorkRichTextModel.
     */
    private val inspCoverList = listOf(
            "https://img.gallery.example/data/singles/d4c6a9e777d14f4fbac4bb1cf84b48bf.jpg",
            "https://img.gallery.example/data/singles/d54e54f467c59e0a66e0da6dec285b27.png",
            "https://img.gallery.example/data/singles/255b5a8afbce0dcecba80789588dbf0e.png",
            "https://img.gallery.example/data/singles/93ca2be1c947bf26537da078ed158cf0.jpg",
            "https://img.gallery.example/data/singles/7f514d4c4d51734ddf499276bbcdd57b.jpg",
            "https://img.gallery.example/data/singles/9bce171c85c2982e87dab25957ff5933.jpg",
            "https://img.gallery.example/data/singles/2bbcb3b6c9618322793787697c0a2623.png"
    )

    /**
     * Covers for getActionProfileModel. Each of its twelve entries draws on its own, so covers
     * repeat.
     */
    private val actionCoverList = listOf(
            "https://img.gallery.example/data/upload/201903/1551755286_566.png",
            "https://img.gallery.example/data/upload/201904/1555672011_483.png",
            "https://img.gallery.example/data/upload/201811/1543475402_967.jpeg",
            "https://img.gallery.example/data/upload/201811/1541994780_234.jpeg",
            "https://img.gallery.example/data/upload/201809/1537412356_743.png",
            "https://img.gallery.example/data/upload/201808/1534760640_786.png",
            "https://img.gallery.example/data/upload/201809/1536307952_920.png",
            "https://img.gallery.example/data/upload/201712/1513595251_940.jpeg",
            "https://img.gallery.example/data/upload/201801/1515551778_509.jpeg")

    private val randomImageList = listOf(
            "https://img.gallery.example/data/upload/201903/1551755286_566.png",
            "http://sjbz.fd.zol-img.com.cn/t_s1080x1920c/g5/M00/00/02/ChMkJlfJVNuILrnqAHsSY_Kq2_QAAU90ACjgqkAexJ7571.jpg",
            "http://sjbz.fd.zol-img.com.cn/t_s1080x1920c/g5/M00/00/02/ChMkJ1fJVQaIeKn9ABTvTQRKzlMAAU91AOv5ykAFO9l287.jpg",
            "http://sjbz.fd.zol-img.com.cn/t_s1080x1920c/g5/M00/00/02/ChMkJ1fJVAaIUfHOABmDh0MYG44AAU9uQN4hasAGYOf772.jpg",
            "http://sjbz.fd.zol-img.com.cn/t_s1080x1920c/g5/M00/00/02/ChMkJlfJVAeIKY3RABujW2CdaI8AAU9uQPe_U4AG6Nz361.jpg",
            "http://sjbz.fd.zol-img.com.cn/t_s1080x1920c/g5/M00/00/02/ChMkJ1fJU_2IGGDiAAUT4QWSFLsAAU9uQBX9mEABRP5664.jpg",
            "https://img.gallery.example/data/singles/6f5617d83ebdb7b0d0af5c651b79ad17.png",
            "http://img5.imgtn.bdimg.com/it/u=530090170,1803130651&fm=26&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=530090170,1803130651&fm=26&gp=0.jpg",
            "http://www.xinshoucun.com/c/d/file/2018-06-17_f/61cddabf54c899e9a0eb89372a270f50.jpg",
            "https://pic1.zhimg.com/80/v2-820f41e6555c0515d8e488fe20587ed9_hd.jpg",
            "http://img5.imgtn.bdimg.com/it/u=530090170,1803130651&fm=26&gp=0.jpg",
            "http://img3.xiazaizhijia.com/walls/20170512/1440x900_72839b87e047c4d.jpg",
            "http://img5.imgtn.bdimg.com/it/u=530090170,1803130651&fm=26&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=530090170,1803130651&fm=26&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=530090170,1803130651&fm=26&gp=0.jpg",
            "http://img3.xiazaizhijia.com/walls/20170512/1440x900_72839b87e047c4d.jpg",
            "http://img5.imgtn.bdimg.com/it/u=530090170,1803130651&fm=26&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=530090170,1803130651&fm=26&gp=0.jpg"
    )

    /**
     * Display names. Each user picks one on its own, so two users in one list can share a name
     * while having different ids.
     */
    private val userNameList = listOf(
            "臭皮匠1号",
            "臭皮匠2号",
            "臭皮匠3号",
            "臭皮匠4号",
            "臭皮匠5号",
            "臭皮匠6号",
            "臭皮匠7号",
            "臭皮匠8号",
            "臭皮匠9号",
            "臭皮匠10号",
            "臭皮匠11号",
            "臭皮匠12号",
            "臭皮匠13号",
            "臭皮匠14号",
            "臭皮匠15号",
            "臭皮匠16号",
            "臭皮匠17号",
            "臭皮匠18号",
            "臭皮匠19号",
            "臭皮匠20号",
            "臭皮匠21号"
    )

    /**
     * Serves both as comment bodies and as the signature field of random users. Users and their
     * comments therefore draw from the same texts.
     */
    private val commentList = listOf(
            "牛逼",
            "好看",
            "66666",
            "咱也不懂",
            "咱也不敢问",
            "厉害了",
            "真是个人才",
            "老哥，稳",
            "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\ud83d\ude02",
            "今晚吃鸡，大吉大利",
            "好样的",
            "Test this English Comment!"
    )

    /**
     * Single-character values. getOneWorkProfileModel chooses one per profile.
     */
    private val recommendIdentiList = listOf(
            "普",
            "哈",
            "啦",
            "推",
            "中",
            "国"
    )

    /**
     * Badge URLs passed to getOneWorkProfileModel and getOneRandomUser. getOneRandomUserNotfollow
     * and getUserList pass an empty list instead.
     */
    private val userCertifList: ArrayList<String> = arrayListOf(
            "https://www.gallery.example/Public/img/badge.jpg",
            "https://www.gallery.example/Public/img/badge.jpg",
            "https://www.gallery.example/Public/img/badge.jpg"
    )


    /**
     * Flips a coin. On 0 the model carries an image URL with type "1"; otherwise it carries a text
     * body with type "0". A detail page therefore gets an unpredictable mix of images and
     * paragraphs.
     */
    fun getWorkRichTextModel(): WorkRichTextModel {
        return if (Random.nextInt(2) == 0) {
            WorkRichTextModel(inspCoverList[Random.nextInt(inspCoverList.size)], "1")
        } else {
            WorkRichTextModel(longTexts[Random.nextInt(longTexts.size)], "0")
        }
    }

    /**
     * Always returns twenty independent entries. Each entry takes ids through its work, its users
     * and its comments.
     */
    fun getDynamicModels(): List<DynamicModel> {
        val result = arrayListOf<DynamicModel>()
        for (i in 1..20) {
            result.add(getOneDynamicModel())
        }
        return result
    }

    /**
     * Builds twenty entries with the same fixed time label. The users come from
     * getOneRandomUserNotfollow, so they carry no badge URLs.
     */
    fun getMsgFans(): List<MsgFansModel> {
        val result = arrayListOf<MsgFansModel>()
        for (i in 1..20) {
            // g() returns this same instance, so this is the same as calling the method directly.
            result.add(MsgFansModel("1分钟前", g().getOneRandomUserNotfollow()))
        }
        return result
    }

    /**
     * Builds one feed entry around a newly generated work. It adds zero to nine extra users, a
     * type code and one or two comments.
     */
    fun getOneDynamicModel(): DynamicModel {
        // The type is 0, 3 or 2, each picked about a third of the time.
        val typeList = listOf(0, 3, 2)
        val userModelList = arrayListOf<UserModel>()
        // count runs from 0 to 9. At 0 the guard skips the loop and the entry gets an empty user
        // list; otherwise exactly count users are added. For example, 4 gives four users and four
        // more ids taken.
        val count = Random.nextInt(10)
        if (count >= 1) {
            for (i in 1..count) {
                userModelList.add(getOneRandomUser())
            }
        }
        // The first comment is always present. The second is null about half the time, so
        // consumers must handle a missing second comment.
        return DynamicModel(
                g().getOneWorkProfileModel(),
                userModelList,
                "1分钟前",
                typeList[Random.nextInt(typeList.size)],
                g().getOneComment(),
                if (Random.nextInt(2) == 0) g().getOneComment() else null
        )
    }

    /**
     * Builds one hundred profiles. Each takes two ids, one for the work and one for its author, so
     * a call moves idPointer forward by exactly 200. getFindList and getUserInfo slice the front
     * of this list and still pay for all hundred.
     */
    fun getWorkProfiles(): List<WorkProfileModel> {
        val result = arrayListOf<WorkProfileModel>()
        for (i in 1..100) {
            result.add(getOneWorkProfileModel())
        }
        return result
    }

    /**
     * Returns the same eight labels in the same order, in a new list on each call.
     */
    fun getWorkLabelModel(): WorkLabelModel {
        return WorkLabelModel(
                arrayListOf(
                        "插画",
                        "手绘",
                        "京东智能",
                        "小爱同学",
                        "小米平衡车",
                        "Ipad",
                        "Macbook Pro",
                        "Amazing"
                )
        )
    }

    /**
     * Wraps six profiles from getListOfWorkProfileModel. In the detail page this becomes the
     * recent-works block.
     */
    fun getRecentWork(): RecentWorkModel {
        return RecentWorkModel(getListOfWorkProfileModel(6))
    }

    /**
     * Adds one profile first and then n - 1 more, so n = 6 gives 1 + 5 = 6. For n of 0 or less the
     * loop range is empty, and the result still holds one profile.
     */
    fun getListOfWorkProfileModel(n: Int): ArrayList<WorkProfileModel> {
        val result = arrayListOf<WorkProfileModel>()
        result.add(getOneWorkProfileModel())
        for (i in 0 until n - 1) {
            result.add(getOneWorkProfileModel())
        }
        return result
    }

    fun getOneWorkProfileModel(): WorkProfileModel {
        // The cover is drawn once and passed in two argument slots, so both fields of the model
        // hold the same URL.
        val coverUrl = inspCoverList[Random.nextInt(inspCoverList.size)]
        // Arguments are evaluated in order, so the id is taken before getOneRandomUser runs. With
        // idPointer at 10, the work gets "10", its author gets "11", and the counter ends at 12.
        // Each numeric field is a separate getRandomNum draw from "0" to "999". The contest text
        // is empty half the time. The two "0"/"1" flags are independent coin flips.
        return WorkProfileModel(
                "${idPointer++}",
                workNames[Random.nextInt(workNames.size)],
                coverUrl,
                getRandomNum(),
                getOneRandomUser(),
                null,
                getRandomNum(),
                getRandomNum(),
                getRandomNum(),
                getRandomNum(),
                getRandomNum(),
                getRandomNum(),
                longTexts[Random.nextInt(longTexts.size)],
                Random.nextInt(2).toString(),
                "原创作品",
                recommendIdentiList[Random.nextInt(recommendIdentiList.size)],
                if (Random.nextInt(2) == 0) {""} else {"《示例App UI设计大赛》-参赛作品"},
                "插画设计",
                "0",
                userCertifList,
                "作品版权",
                if (Random.nextInt(2) == 0) "0" else "1",
                if (Random.nextInt(2) == 0) "0" else "1",
                "https://www.baidu.com",
                coverUrl,
                0
        )
    }


    /**
     * Wraps a newly generated profile. getInspirModel and getFindList use it for their work
     * entries.
     */
    fun getOneInspWorkModel(): InspWorkModel {
        return InspWorkModel(getOneWorkProfileModel())
    }

    /**
     * Pairs a profile with the detail page content. GsonProvider.toJson turns that content into a
     * string, so the page list is passed as text rather than as objects.
     */
    fun getWorkDetailModel(): WorkDetailModel {

        return WorkDetailModel(getOneWorkProfileModel(), GsonProvider.toJson(mockDetailPageModel()))
    }

    /**
     * Fills the page in a fixed order: six rich-text blocks, the label block, a recent-works block
     * of six profiles and a comments block of eleven comments. That makes nine items in all.
     */
    private fun mockDetailPageModel(): ArrayList<BaseModel> {
        val result = arrayListOf<BaseModel>()
        result.add(getWorkRichTextModel())
        result.add(getWorkRichTextModel())
        result.add(getWorkRichTextModel())
        result.add(getWorkRichTextModel())
        result.add(getWorkRichTextModel())
        result.add(getWorkRichTextModel())
        result.add(getWorkLabelModel())
        result.add(getRecentWork())
        result.add(getWorkCommentModel())
        return result
    }

    /**
     * Starts with one RecentInspItem header and then adds three rounds of six works, giving 1 + 18
     * = 19 items.
     */
    fun getInspirModel(): ArrayList<BaseModel> {
        val result = arrayListOf<BaseModel>()
        // The header's avatars are the first five entries of portraitList by fixed index, so they
        // stay the same on every call.
        result.add(
                RecentInspItem(
                        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1556949421763&di=5b5b53a3ed5a894e80d47bb5ef30d593&imgtype=0&src=http%3A%2F%2Fpic1.16pic.com%2F00%2F47%2F17%2F16pic_4717821_b.jpg",
                        arrayListOf(portraitList[0], portraitList[1], portraitList[2], portraitList[3], portraitList[4])
                )
        )
        // The range 0..2 includes both ends, so the body runs three times.
        for (i in 0..2) {
            result.add(getOneInspWorkModel())
            result.add(getOneInspWorkModel())
            result.add(getOneInspWorkModel())
            result.add(getOneInspWorkModel())
            result.add(getOneInspWorkModel())
            result.add(getOneInspWorkModel())
        }

        return result
    }

    /**
     * Always returns an empty list, so getMessageDetailModel carries no messages.
     */
    fun getMessageModel(): List<MessageModel> {
        return listOf()
    }

    /**
     * Each counter has an exclusive upper bound, giving 0–98, 0–1, 0–998 and 0–8.
     */
    fun getMessageDetailModel(): MessageDetailModel {
        return MessageDetailModel(
                Random.nextInt(99),
                Random.nextInt(2),
                Random.nextInt(999),
                Random.nextInt(9),
                getMessageModel()
        )
    }

    /**
     * Calls getUTalkProfileModel twice. One profile is picked from the first list, and the second
     * list of six, built separately, is attached whole. Statuses are drawn per build, so the
     * picked profile's status need not match the entry with the same id in the attached list.
     */
    fun getUTalkDetailModel(): UTalkDetailModel {
        val resultList = getUTalkProfileModel()
        return UTalkDetailModel(resultList[Random.nextInt(resultList.size)], getUTalkProfileModel())
    }

    /**
     * Two random users act as the two sides of the chat. Every message from two is tagged 1 and
     * every message from one is tagged 0, so the tag always matches the sender. All ten messages
     * share one date and keep a fixed order.
     */
    fun getChatModel(): List<ChatModel> {
        val one = getOneRandomUser()
        val two = getOneRandomUser()
        return listOf(
                ChatModel("\u6d4b\u8bd5\u6d88\u606f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f", "04-07", two, 1),
                ChatModel("测试消息1", "04-07", one, 0),
                ChatModel("测试消息2", "04-07", one, 0),
                ChatModel("测试消息3", "04-07", one, 0),
                ChatModel("\u6d4b\u8bd5\u6d88\u606f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f", "04-07", one, 0),
                ChatModel("Test message.", "04-07", one, 0),
                ChatModel("测试消息", "04-07", two, 1),
                ChatModel("测试消息", "04-07", one, 0),
                ChatModel("测试消息", "04-07", two, 1),
                ChatModel("测试消息", "04-07", one, 0)
        )
    }

    /**
     * Returns twelve entries that differ only in their randomly drawn cover and their link. The
     * first five use the activity URL. The remaining seven use other links, some written with a
     * scheme and some without.
     */
    fun getActionProfileModel(): List<ActionProfileModel> {
        return listOf(
                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "https://activity.gallery.example/uiapp"),
                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "https://activity.gallery.example/uiapp"),
                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "https://activity.gallery.example/uiapp"),
                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "https://activity.gallery.example/uiapp"),

                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "https://activity.gallery.example/uiapp"),
                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "www.baidu.com"),
                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "www.baidu.com"),
                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "https://www.baidu.com"),

                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "www.baidu.com"),
                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "www.baidu.com"),
                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "www.baidu.com"),
                ActionProfileModel("", "设计大赛", "设计大赛设计大赛", actionCoverList[Random.nextInt(actionCoverList.size)], "2019-01-01", "www.baidu.com")
        )
    }

    /**
     * Builds four profiles, each under a fixed date label, in the order listed.
     */
    fun getUSelectModel(): List<USelectWorkProfileModel> {
        return listOf(
                USelectWorkProfileModel("今天", getOneWorkProfileModel()),
                USelectWorkProfileModel("昨天", getOneWorkProfileModel()),
                USelectWorkProfileModel("前天", getOneWorkProfileModel()),
                USelectWorkProfileModel("9-20", getOneWorkProfileModel())
        )
    }

    /**
     * Builds six profiles with ids 0 to 5. Each one draws its status on its own from the three
     * UTalkProfileModel constants, so a list can mix states or hold one state throughout. Each
     * profile also gets its own new organizer logo list and guest list.
     */
    fun getUTalkProfileModel(): List<UTalkProfileModel> {
        return listOf(
                UTalkProfileModel(
                        0,
                        "\u6df1\u6cfd\u76f4\u4eba\u7279\u522b\u79c1\u4eab\u4f1a\u4e3b\u9898-\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f",
                        "https://img.gallery.example/data/file/6/5/5/2483556.png",
                        listOf(UTalkProfileModel.UTALK_STATUS_PRE, UTalkProfileModel.UTALK_STATUS_RUN, UTalkProfileModel.UTALK_STATUS_END).let { it[Random.nextInt(3)] },
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "UTalkUTalkUTalkUTalk",
                        "出门右转", Latlon.empty,
                        getOrganizerLogos(),
                        getGuestModel(),
                        "https://www.baidu.com",
                        "",
                        ""
                ),
                UTalkProfileModel(
                        1, "UTalk",
                        "https://img.gallery.example/data/file/6/5/5/2483556.png",
                        listOf(UTalkProfileModel.UTALK_STATUS_PRE, UTalkProfileModel.UTALK_STATUS_RUN, UTalkProfileModel.UTALK_STATUS_END).let { it[Random.nextInt(3)] },
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "UTalkUTalkUTalkUTalk",
                        "出门右转", Latlon.empty,
                        getOrganizerLogos(),
                        getGuestModel(),
                        "https://www.baidu.com",
                        "",
                        ""
                ),
                UTalkProfileModel(
                        2, "UTalk",
                        "https://img.gallery.example/data/file/4/0/2/2436204.png",
                        listOf(UTalkProfileModel.UTALK_STATUS_PRE, UTalkProfileModel.UTALK_STATUS_RUN, UTalkProfileModel.UTALK_STATUS_END).let { it[Random.nextInt(3)] },
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "UTalkUTalkUTalkUTalk",
                        "出门右转", Latlon.empty,
                        getOrganizerLogos(),
                        getGuestModel(),
                        "https://www.baidu.com",
                        "",
                        ""
                ),
                UTalkProfileModel(
                        3, "UTalk",
                        "https://img.gallery.example/data/file/6/5/5/2483556.png",
                        listOf(UTalkProfileModel.UTALK_STATUS_PRE, UTalkProfileModel.UTALK_STATUS_RUN, UTalkProfileModel.UTALK_STATUS_END).let { it[Random.nextInt(3)] },
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "UTalkUTalkUTalkUTalk",
                        "出门右转", Latlon.empty,
                        getOrganizerLogos(),
                        getGuestModel(),
                        "https://www.baidu.com",
                        "",
                        ""
                ),
                UTalkProfileModel(
                        4, "UTalk",
                        "https://img.gallery.example/data/file/4/0/2/2436204.png",
                        listOf(UTalkProfileModel.UTALK_STATUS_PRE, UTalkProfileModel.UTALK_STATUS_RUN, UTalkProfileModel.UTALK_STATUS_END).let { it[Random.nextInt(3)] },
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "UTalkUTalkUTalkUTalk",
                        "出门右转", Latlon.empty,
                        getOrganizerLogos(),
                        getGuestModel(),
                        "https://www.baidu.com",
                        "",
                        ""
                ),
                UTalkProfileModel(
                        5, "UTalk",
                        "https://img.gallery.example/data/file/6/5/5/2483556.png",
                        listOf(UTalkProfileModel.UTALK_STATUS_PRE, UTalkProfileModel.UTALK_STATUS_RUN, UTalkProfileModel.UTALK_STATUS_END).let { it[Random.nextInt(3)] },
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "2019-03-06",
                        "UTalkUTalkUTalkUTalk",
                        "出门右转", Latlon.empty,
                        getOrganizerLogos(),
                        getGuestModel(),
                        "https://www.baidu.com",
                        "",
                        ""
                )
        )
    }

    /**
     * Three fixed organizers that share one logo URL.
     */
    fun getOrganizerModels(): List<OrganizerModel> {
        return listOf(
                OrganizerModel("1", "百度", "https://img.gallery.example/zhiren.png"),
                OrganizerModel("2", "腾讯", "https://img.gallery.example/zhiren.png"),
                OrganizerModel("3", "阿里巴巴", "https://img.gallery.example/zhiren.png")
        )
    }

    /**
     * Three identical logo URLs, in a new list on each call.
     */
    fun getOrganizerLogos(): List<String> {
        return listOf(
                "https://img.gallery.example/zhiren.png",
                "https://img.gallery.example/zhiren.png",
                "https://img.gallery.example/zhiren.png"
        )
    }

    /**
     * Three fixed guests, each with an empty id.
     */
    fun getGuestModel(): List<GuestModel> {
        return listOf(
                GuestModel("", "小小", "https://img.gallery.example/zhiren.png", "小小小小小小", "小小小小小小", "小小小小小小"),
                GuestModel("", "达达", "https://img.gallery.example/zhiren.png", "达达达达达达", "小小小小小小", "小小小小小小"),
                GuestModel("", "呵呵", "https://img.gallery.example/zhiren.png", "呵呵呵呵呵呵", "小小小小小小", "小小小小小小")
        )
    }

    /**
     * Takes one id from the shared counter. Avatar, name and signature are separate picks, with
     * the signature taken from commentList. The string field is one of "0" to "3" with equal odds.
     */
    fun getOneRandomUser(): UserModel {
        return UserModel(
                "${idPointer++}",
                "",
                "",
                portraitList[Random.nextInt(portraitList.size)],
                userNameList[Random.nextInt(userNameList.size)],
                commentList[Random.nextInt(commentList.size)],
                listOf("0", "1", "2", "3")[Random.nextInt(4)],
                false,
                userCertifList,
                "",
                arrayListOf<String>(),
                false,
                0,
                0
        )
    }

    /**
     * Same shape as getOneRandomUser, but the string field is limited to "0" or "2" and the badge
     * list is empty.
     */
    fun getOneRandomUserNotfollow(): UserModel {
        return UserModel(
                "${idPointer++}",
                "",
                "",
                portraitList[Random.nextInt(portraitList.size)],
                userNameList[Random.nextInt(userNameList.size)],
                commentList[Random.nextInt(commentList.size)],
                listOf("0", "2")[Random.nextInt(2)],
                false,
                arrayListOf(),
                "",
                arrayListOf<String>(),
                false,
                0,
                0
        )
    }

    /**
     * Takes the comment's own id first and then its author's, plus a third id when the optional
     * second user is built. Random.nextInt() covers every Int, including negatives, and % keeps
     * the sign. So -3 % 2 is -1 and gives null, while 4 % 2 is 0 and gives a user, which splits
     * about evenly. The last field is "main" or "sub" with equal odds.
     */
    fun getOneComment(): CommentModel {
        return CommentModel(
                "${idPointer++}",
                "",
                getOneRandomUser(),
                commentList[Random.nextInt(commentList.size)],
                System.currentTimeMillis().toString(),
                if (Random.nextInt() % 2 == 0) getOneRandomUser() else null,
                getRandomNum(),
                "",
                if (Random.nextInt(2) == 0) "main" else "sub"
        )
    }

    /**
     * Same as getOneComment, except the last field is always "main". getMultiComments calls it so
     * every comment block starts with such an entry.
     */
    fun getOneMainComment(): CommentModel {
        return CommentModel(
                "${idPointer++}",
                "",
                getOneRandomUser(),
                commentList[Random.nextInt(commentList.size)],
                System.currentTimeMillis().toString(),
                if (Random.nextInt() % 2 == 0) getOneRandomUser() else null,
                getRandomNum(),
                "",

                "main"
        )
    }

    /**
     * Asks for ten comments and gets eleven back, because getMultiComments adds one main comment
     * in front.
     */
    fun getWorkCommentModel(): WorkCommentModel {
        return WorkCommentModel(getMultiComments(10))
    }

    /**
     * Puts one main comment first and then size mixed comments, giving size + 1 entries. A size of
     * 0 still returns the main comment alone.
     */
    private fun getMultiComments(size: Int): ArrayList<CommentModel> {
        val result = arrayListOf<CommentModel>()
        result.add(getOneMainComment())
        for (i in 0 until size) {
            result.add(getOneComment())
        }
        return result
    }

    /**
     * nextInt(0, 1000) excludes the upper bound, so the result is "0" to "999". getUserInfo parses
     * these back with toInt and toFloat, which always succeeds because the strings are plain
     * digits.
     */
    private fun getRandomNum(): String = Random.nextInt(0, 1000).toString()

    /**
     * Gathers four kinds of entries into one list and shuffles it.
     */
    fun getFindList(): List<BaseModel> {
        val result = arrayListOf<BaseModel>()
        // subList(0, 5) needs at least five items. The sources give 100, 6 and 12, so each cut
        // succeeds and the remaining items are dropped.
        result.addAll(getWorkProfiles().subList(0, 5))
        result.addAll(getUTalkProfileModel().subList(0, 5))
        result.addAll(getActionProfileModel().subList(0, 5))

        // Adds five more works wrapped as InspWorkModel, bringing the list to 20 entries before
        // the shuffle.
        result.add(getOneInspWorkModel())
        result.add(getOneInspWorkModel())
        result.add(getOneInspWorkModel())
        result.add(getOneInspWorkModel())
        result.add(getOneInspWorkModel())

        // Shuffles in place with Collections' default random source, so the order of kinds changes
        // on every call.
        Collections.shuffle(result)
        return result
    }

    /**
     * Builds ten users with ids "1" to "10" taken from the loop index rather than idPointer. Names
     * and signatures carry the same number, and only the avatar is random.
     */
    fun getUserList(): List<UserModel> {
        val result = arrayListOf<UserModel>()
        for (i in 1..10) {
            result.add(
                    UserModel(
                            "$i",
                            "",
                            "",
                            portraitList[Random.nextInt(portraitList.size)],
                            "用户$i",
                            "个性签名$i",
                            "0", false,
                            arrayListOf(),
                            "",
                            arrayListOf(),
                            false,
                            0,
                            0
                    )
            )
        }
        return result
    }

    /**
     * Builds ten messages numbered 1 to 10. Each comes from its own random user and all are tagged
     * 0.
     */
    fun getChatList(): List<ChatModel> {
        val result = arrayListOf<ChatModel>()
        for (i in 1..10) {
            result.add(
                    ChatModel("消息体$i", "05-22", getOneRandomUser(), 0)
            )
        }
        return result
    }

    /**
     * Puts one long multi-line notice first and then twenty numbered ones, 21 in all. Each notice
     * is tied to its own newly generated profile.
     */
    fun getNoticeList(): List<NoticeModel> {
        val result = arrayListOf<NoticeModel>()
        result.add(
                NoticeModel(
                        "\u516c\u544a\u5185\u5bb90\n" +
                                "\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\n" +
                                "\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\n" +
                                "\t\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f\u957f",
                        "05-25",
                        getOneWorkProfileModel()
                )
        )

        // This loop has no braces, so its body is only the add call that follows.
        for (i in 1..20)
            result.add(
                    NoticeModel(
                            "公告内容$i",
                            "05-25",
                            getOneWorkProfileModel()
                    )
            )
        return result
    }

    /**
     * The five counts and the float are independent getRandomNum draws. The float therefore ranges
     * from 0.0 to 999.0 in whole steps.
     */
    fun getUserInfo(): UserInfoModel {
        val followNum = getRandomNum().toInt()
        val contributeNum = getRandomNum().toInt()
        val beWinNum = getRandomNum().toInt()
        val favNum = getRandomNum().toInt()
        val likeNum = getRandomNum().toInt()
        val value = getRandomNum().toFloat()
        // subList returns a view backed by the newly built list of 100 profiles, so that whole
        // list stays reachable through the result.
        val result = getWorkProfiles().subList(0, 3)
        return UserInfoModel(followNum, contributeNum, beWinNum, favNum, likeNum, value, result)
    }
}
