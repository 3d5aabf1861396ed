/*
 * Builds the Retrofit APIService used for network calls and caches it in a static field. getApi
 * creates it lazily under a class-level lock, and refreshApi rebuilds it under the same lock so
 * that getHost reads the stored settings again. Each build makes a new OkHttpClient with 10-second
 * timeouts, a header interceptor and a body-level logger, then points Retrofit at the chosen host
 * with a Gson converter and an RxJava2 call adapter. LogInterceptor instead writes userId and
 * token into the request itself.
 */
package com.ui.cn.utils;

import com.blankj.utilcode.util.SPUtils;
import com.elvishew.xlog.XLog;
import com.ui.cn.APIService;
import com.ui.cn.common.AccountManager;
import com.ui.cn.common.network.retrofit.CommonParam;
import com.ui.cn.common.network.retrofit.GsonConverter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit请求客户端
 */
public class RetrofitClient {
    /**
     * volatile lets the first, unlocked null check in getInstance see a fully built object.
     */
    private volatile static RetrofitClient instance;
    private static APIService apiService;

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    private RetrofitClient() {

    }

    // 设置公共header头
    private static Interceptor getHeaderInterceptor() {
        return chain -> {
            Request.Builder ongoing = chain.request().newBuilder();
            // Headers are added only for non-empty values, so an empty id or token sends no header
            // at all.
            if (!AccountManager.Companion.g().getUserId().isEmpty()) {
                ongoing.addHeader("userId", AccountManager.Companion.g().getUserId());
            }
            if (!AccountManager.Companion.g().getUserToken().isEmpty()) {
                ongoing.addHeader("token", AccountManager.Companion.g().getUserToken());
            }

            // The header name and value come from the first and second parts of the same pair.
            ongoing.addHeader(CommonParam.getAppVersion().getFirst(), CommonParam.getAppVersion().getSecond());
            ongoing.addHeader("Content-Type", "application/json;charset=UTF-8");
            return chain.proceed(ongoing.build());
        };
    }

    //打印请求参数
    private static Interceptor getLoggingInterceptor() {
        // At BODY level each header is logged as its own line, so the token header line is masked.
        // A line starting with <-- END closes a logged response and is followed by a separator.
        return new HttpLoggingInterceptor(msg -> {
            // 不在日志中输出token
            XLog.tag("NetLog").i(msg.startsWith("token:") ? "token: ****" : msg);
            if (msg.startsWith("<-- END")) {
                XLog.tag("NetLog").e("****************************************");
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    public static OkHttpClient getOkHttpClient() {
        // Interceptors run in the order they are added, so the logger sees the headers the header
        // interceptor has already set.
        return new OkHttpClient().newBuilder()
                // 设置连接超时时间
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                // 设置读取数据超时时间
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                // 添加header参数拦截器
                .addInterceptor(getHeaderInterceptor())
                // 设置日志
                .addInterceptor(getLoggingInterceptor())
                .build();
    }

    public static Retrofit getRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(getHost())
                // 设置json转换器
                .addConverterFactory(GsonConverter.create())
                // rxJava响应
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * A stored host comes first, then the test flag, then the production address. For example, an
     * empty key_api_host with key_is_test_env true yields the test URL.
     */
    private static String getHost() {
        // 设置了服务器地址时优先使用
        String host = SPUtils.getInstance().getString("key_api_host", "");
        if (!host.isEmpty()){
            return host;
        }
        // 是否为测试环境
        boolean env_test = SPUtils.getInstance().getBoolean("key_is_test_env", false);
        if (env_test){
            return "https://uiapi.longpickup.com/";
        }
        return "https://app.ui.cn/";
    }

    public static APIService getApi() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two services.
        if (null == apiService) {
            synchronized (RetrofitClient.class) {
                if (null == apiService) {
                    apiService = getRetrofit(getOkHttpClient()).create(APIService.class);
                }
            }
        }
        return apiService;
    }

    /**
     * Rebuilds every time, with a fresh OkHttpClient; callers that kept the earlier APIService
     * still use the old client and host.
     */
    public static void refreshApi() {
        synchronized (RetrofitClient.class) {
            apiService = getRetrofit(getOkHttpClient()).create(APIService.class);
        }
    }

    /**
     * A null body gives an empty string and a write failure gives the text did not work, so the
     * caller always gets a string to join.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }
    }

    public static class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder;
            // POST bodies are read back as text and joined with the new form fields. For example,
            // a=1 becomes a=1&userId=...&token=..., while an empty body gives only the new fields.
            if ("POST".equals(request.method())) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("userId", AccountManager.Companion.g().getUserId());
                formBuilder.add("token", AccountManager.Companion.g().getUserToken());
                requestBuilder = request.newBuilder();
                FormBody newFormBody = formBuilder.build();
                String oldParamsJson = bodyToString(request.body());
                String newParamsJson = oldParamsJson + (oldParamsJson.length() > 0 ? "&" : "")
                        + bodyToString(newFormBody);
                // The rebuilt body is always sent as form-urlencoded, whatever type the original
                // body had.
                requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8")
                        , newParamsJson));
            } else {
                // Requests other than POST get the account fields as query parameters; scheme and
                // host are set to their existing values.
                HttpUrl.Builder urlBuilder = request.url().newBuilder()
                        .scheme(request.url().scheme())
                        .host(request.url().host())
                        .addQueryParameter("userId", AccountManager.Companion.g().getUserId())
                        .addQueryParameter("token", AccountManager.Companion.g().getUserToken());
                requestBuilder = request.newBuilder()
                        .method(request.method(), request.body()).url(urlBuilder.build());
            }

            Request newRequest = requestBuilder
                    .addHeader("Accept", "application/json")
                    .addHeader("Accept-Language", "zh")
                    .build();
            Response response = chain.proceed(newRequest);
            MediaType mediaType = response.body().contentType();
            // A response body can be read only once, so it is read fully into a string and a new
            // body is built from it for later readers.
            String string = response.body().string();
            return response.newBuilder()
                    .body(ResponseBody.create(mediaType,string))
                    .build();
        }
    }
}
