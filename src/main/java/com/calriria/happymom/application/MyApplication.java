/*
 * Holds process-wide state and configuration for the app. On startup it configures the global
 * ImageLoader singleton with memory and disk cache limits, and it builds a shared
 * DisplayImageOptions that other code reads from the static options field. The other static fields
 * form a shared store: the location receiver and the push receiver write them, and the chat
 * service reads them when it registers and sends messages. Every server endpoint is built by
 * appending a path to one of two base addresses. Either base can be overridden through a system
 * property, and changing a base changes every endpoint derived from it.
 */
package com.calriria.happymom.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calriria.happymom.R;

import java.io.File;

public class MyApplication extends Application {
    /**
     * Both sizes start at 0 and nothing in this class sets them, so readers must treat 0 as not
     * yet measured.
     */
    public static int screenWidth = 0; // 手机屏幕宽度
    public static int screenHeight = 0; // 手机屏幕高度


    // 定位回调坐标变量
    public static Double lati = 0.0;
    /**
     * These start at 0.0 and "" and are overwritten on every MyBroadcast location broadcast. loc
     * can become null there, because getStringExtra returns null when the extra is absent.
     */
    public static Double longi = 0.0;
    public static String loc = "";

    public static DisplayImageOptions options = null;

    /**
     * All session values start null. PushBroadcast fills targetId, id and projectName from the
     * user_info preferences, defaulting to empty strings. ChatService sends projectName, id and
     * token in its register message and uses targetId as the chat target of each sent message.
     */
    public static String token = null;
    public static String targetId = null;
    public static String id = null;
    public static String userHeadImg = null;
    public static String userName = null;
    public static String doctorId = null;
    public static String doctorName = null;
    public static String hospitalId = null;
    public static String projectName = null;
    public static String gestationalAge = null;


    /**
     * Runs once per process before any activity or service is created, so the loader is configured
     * before any screen can display images. options stays null until this method finishes.
     */
    @Override
    public void onCreate() {
        //imageLoader 内存缓存的配置
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "data/calriria/Cache");
        // Decoded bitmaps in memory are capped at 2 MB (2 * 1024 * 1024 = 2097152 bytes) and
        // evicted by lowest use frequency. Files on disk are capped at 50 MB in the cache
        // directory above. LIFO ordering loads the most recently requested image first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCacheExtraOptions(480, 800)
                        // max width, max height，即保存的每个缓存文件的最大长宽
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG,
                        75, null)
                        // -线程池内加载的数量
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                        // 自定义缓存路径
                .discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        // connectTimeout (5 s), readTimeout (30 s)超时时间
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs().build();
        // The singleton must be initialized with this configuration before images are loaded
        // through it, so this call has to stay ahead of any display request.
        ImageLoader.getInstance().init(configuration);
        // 显示图片的配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
                .resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
                .displayer(new FadeInBitmapDisplayer(100)) // 是否图片加载好后渐入的动画时间

                .build();
    }

    // 服务器交互链接
    public static final String baseUrl = System.getProperty("happymom.baseUrl", "https://203.0.113.10/klyb"); // 基础交互地址
    /**
     * Both bases are static finals, so the system property must be set before this class is first
     * loaded, or the default is used for the life of the process.
     */
    public static final String chatUrl = System.getProperty("happymom.chatUrl", "https://203.0.113.10:7080"); // 聊天
    /**
     * Go by the path, not the field name: loginUrl holds the registration path and signUrl holds
     * the login path.
     */
    public static final String loginUrl = baseUrl + "/remote/user/regist"; // 新用户注册接口
    public static final String signUrl = baseUrl + "/remote/user/login"; // 现有用户登录接口
    public static final String sendCodeUrl = baseUrl + "/remote/user/sendvalidate"; // 发送验证码
    public static final String homeUrl = baseUrl + "/remote/assets/home/index"; // 首页
    public static final String weekKnowledgeUrl = baseUrl + "/remote/assets/knowledge/index"; // 每周一知
    public static final String checkVersionUrl = baseUrl + "/remote/assets/userinfo/checkVersion"; // 检测版本
    public static final String updatePassword = baseUrl + "/remote/user/resetpwd"; // 找回密码
    public static final String userInfoUrl = baseUrl + "/remote/assets/userinfo/index"; // 用户信息读取
    public static final String updateUserInfoUrl = baseUrl + "/remote/assets/userinfo/merge"; // 用户信息修改
    public static final String userFirstCheckUrl = baseUrl + "/remote/assets/firstcheck/index"; // 初检表
    public static final String userReCheckUrl = baseUrl + "/remote/assets/recheck/index"; // 复检表
    public static final String reservationListUrl = baseUrl + "/remote/assets/subscribe/list"; // 预约消息列表
    public static final String reservationSendUrl = baseUrl + "/remote/assets/subscribe/publish"; // 预约消息发布
    public static final String eatSortUrl = baseUrl + "/remote/assets/goodstype/list"; // 营养餐分类
    public static final String eatListUrl = baseUrl + "/remote/assets/goodstype/goodslist"; // 营养餐列表
    public static final String eatContentUrl = baseUrl + "/remote/assets/goodstype/goods"; // 营养餐详情
    public static final String schoolListUrl = baseUrl + "/remote/assets/school/list"; // 母校列表
    public static final String schoolListContentUrl = baseUrl + "/remote/assets/school/detail"; // 母校列表详情
    public static final String userMakeCheckUrl = baseUrl + "/remote/assets/antencheck/index"; // 产检
    public static final String userEndCheckUrl = baseUrl + "/remote/assets/fminfo/index"; // 胎检
    public static final String hospitalListUrl = baseUrl + "/remote/assets/hospital/list"; // 医院列表
    public static final String hospitalInfoUrl = baseUrl + "/remote/assets/hospital/index"; // 医院信息
    public static final String commitLinkUrl = baseUrl + "/remote/assets/hospital/relation"; // 关联医院
    public static final String doctorListUrl = baseUrl + "/remote/assets/hospital/doctorlist"; // 医生列表
    public static final String doctorInfoUrl = baseUrl + "/remote/assets/hospital/doctor"; // 医生信息
    public static final String noteListUrl = baseUrl + "/remote/assets/diary/list"; // 获取妈妈笔记列表
    public static final String noteCompleteUrl = baseUrl + "/remote/assets/diary/publish"; // 发布妈妈笔记
    public static final String delNoteUrl = baseUrl + "/remote/assets/diary/del"; // 删除妈妈笔记
    public static final String noticeUrl = baseUrl + "/remote/assets/userinfo/notice"; // 系统消息列表
    public static final String noticeContentUrl = baseUrl + "/remote/assets/userinfo/shownotice"; // 系统消息详情
    public static final String feedbackUrl = baseUrl + "/remote/assets/userinfo/insertFeedBack"; // 意见反馈


    /**
     * Unlike the other endpoints, this one is built on chatUrl rather than baseUrl, and it ends
     * with a slash.
     */
    public static final String historyMessage = chatUrl + "/api/room/historydialogue/"; // 历史消息
    public static final String uploadFile = baseUrl + "/public/upload"; // 上传图片

    public static final String versionCode = "1.0.140918";
    /**
     * On page load, the script sets every img wider than 320 px to 90% width and prepends a
     * centered block style to its parent's existing style. For example, a 640 px image is scaled
     * to 90% of its container, while a 300 px image is left untouched.
     */
    public static final String SCRIPT_HTML = "<script type=\"text/javascript\">" +
            "function changePicSize(){" +
            "var imgs = document.getElementsByTagName(\"img\");" +
            "var im  = document.createElement(\"img\");" +
            "for(var i = 0;i<imgs.length;i++){" +
            "var img = imgs[i];" +
            "var w = img.width;" +
            "if(w > 320){" +
            "img.setAttribute(\"style\", \"width:90%;\");" +
            "var sty = img.parentNode.getAttribute(\"style\");" +
            "img.parentNode.setAttribute(\"style\",\"display:block;text-align:center;\"+sty);}" +
            "}}" +
            "window.onload = function(){changePicSize();}" +
            "</script>";
}
