/*
 * Posts batches of request modules to one server endpoint and hands each module its part of the
 * reply. Device fields are gathered once into baseParams when the class loads; each post copies
 * them, adds a millisecond timestamp, nests each module's params under its API name inside
 * modules, encodes and Base64s the JSON, and signs it into the URL token. A reply counts as
 * success only on HTTP 2xx with a JSON body whose errno is 0, and its modules object is then split
 * back by API name. The sync methods run on the caller's thread; the async ones post on a
 * background thread and answer on the UI thread.
 */
package ad.preload;

import android.os.Build;
import android.text.TextUtils;

import com.ludashi.framework.utils.CryptUtils;
import com.ludashi.framework.utils.FormatUtils;
import com.ludashi.framework.utils.ThreadUtils;
import com.tencent.igolivic.base.LocaleInfo;
import com.tencent.igolivic.util.DeviceCpu;
import com.tencent.igolivic.util.DeviceInfo;
import com.tencent.igolivic.util.MemoryInfo;
import com.tencent.igolivic.util.StorageInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApiClient {
    private static final String TAG = "HttpClient";
    /**
     * One OkHttpClient reused by every request here and by DownloadManager, created on the first
     * getHttpClient call.
     */
    private static OkHttpClient sharedHttpClient;
    private static ServerApiClient instance = null;
    /**
     * JSON text of the device fields; stays null if building it throws JSONException, and then
     * buildBaseParams returns null and postModules fails inside its try block, so every post
     * returns null.
     */
    private static String baseParams;

    static {
        JSONObject jo = new JSONObject();
        try {
            jo.put("model", Build.MODEL);
            jo.put("brand", Build.BRAND);
            jo.put("appVer", 43);
            jo.put("channel", "multspace");
            jo.put("mid", DeviceInfo.getMid());
            jo.put("cpu_id", DeviceCpu.getCpuId());
            jo.put("ram_size", MemoryInfo.getRamSize());
            jo.put("rom_size", FormatUtils.formatSize(StorageInfo.getTotalSize()));
            jo.put("lang", LocaleInfo.language);
            jo.put("user_country", LocaleInfo.country);
            jo.put("area", "apse");

            baseParams = jo.toString();

        } catch (JSONException e) {
            AdLogger.warn(TAG, e);
        }
    }

    private ServerApiClient() {
    }

    public static ServerApiClient getInstance() {
        if (instance == null) {
            instance = new ServerApiClient();
        }
        return instance;
    }

    public static OkHttpClient getHttpClient() {
        if (sharedHttpClient == null) {
            sharedHttpClient = new OkHttpClient();
        }
        return sharedHttpClient;
    }

    public void requestModuleAsync(final HttpModule module) {

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final JSONObject jo = postModule(module);
                if (module != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success means the post returned a modules object; result is this
                            // module's entry and can still be null when the server left it out.
                            JSONObject result = jo != null ? jo.optJSONObject(module.getApiName()) : null;
                            module.onResponse(jo != null, result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the server's whole modules object, not just this module's entry, and does not call
     * onResponse.
     */
    public JSONObject requestModule(HttpModule module) {
        JSONObject expected = null;
        if(module != null) {
            List<HttpModule> list = new ArrayList<>(1);
            list.add(module);
            expected = postModules(list);
        }else{
            AdLogger.warn(TAG, "shit, module is null");
        }
        return expected;
    }

    public void requestModulesAsync(final List<HttpModule> moduleList) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final JSONObject jo = postModules(moduleList);
                if (moduleList != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every module gets a callback with the same success flag and its own
                            // sub-object keyed by getApiName.
                            for (HttpModule module : moduleList) {
                                JSONObject result = (jo != null) ? jo.optJSONObject(module.getApiName()) :
                                        null;
                                module.onResponse(jo != null, result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Blocking form of requestModulesAsync: callbacks run on the calling thread before the success
     * flag is returned.
     */
    public boolean requestModules(List<HttpModule> moduleList) {
        JSONObject result = postModules(moduleList);
        if (moduleList != null) {
            for (HttpModule module : moduleList) {
                module.onResponse(result != null, (result != null) ? result.optJSONObject(module.getApiName()) :
                        null);
            }
        }
        return result != null;
    }


    private JSONObject postModule(HttpModule module) {
        return postModules(CollectionUtils.toList(module));
    }

    private JSONObject postModules(List<HttpModule> moduleList) {
        // A null or empty list is rejected before any network work.
        if (CollectionUtils.isEmpty(moduleList)) {
            AdLogger.warn(TAG, "shit, module list is empty");
            return null;
        }
        JSONObject postField = buildBaseParams();
        try {
            JSONObject modules = new JSONObject();
            for (HttpModule module : moduleList) {
                // Modules with an empty API name or null params are logged and left out while the
                // post goes ahead with the rest; if all are skipped, modules is sent empty.
                if (!TextUtils.isEmpty(module.getApiName())) {
                    if (module.getParams() != null) {
                        modules.put(module.getApiName(), module.getParams());
                        AdLogger.info(TAG, module.getApiName(), module.getParams().toString());
                    } else {
                        AdLogger.warn(TAG, String.format("shit, module %s post null object", module.getApiName()));
                    }
                } else {
                    AdLogger.warn(TAG, String.format("shit, module %s got empty moduleName", module.getClass()
                            .getSimpleName()));
                }
            }
            postField.put("modules", modules);
        } catch (Throwable e) {
            AdLogger.warn(TAG, "shit, construct post data failed, module list: " + moduleList.toString(), e);
            return null;
        }

        // check token signed
        String base64Query = CryptUtils.base64Encode(CryptUtils.encode(postField.toString()));
        String url = String.format(ApiConfig.TOKEN_URL, signToken(base64Query));
        FormBody formBody = new FormBody.Builder()
                .add("data", base64Query)
                .build();
        Request request = new Request.Builder().url(url).post(formBody).build();

        try {
            Response response = getHttpClient().newCall(request).execute();
            // The body is read before the status check so it can be logged on failure.
            String data = response.body().string();
            if (response.isSuccessful() && !TextUtils.isEmpty(data)) {
                try {
                    JSONObject jo = new JSONObject(data);
                    // A missing errno counts as -1, a failure; only errno 0 returns the modules
                    // object, which is null when absent.
                    boolean isSuccess = jo.optInt("errno", -1) == 0;
                    AdLogger.info(TAG, String.format("success to get result from vendor server, errno=%d, " +
                            "msg=%s", jo.optInt("errno", -1), jo.optString("msg")));
                    if (isSuccess) {
                        return jo.optJSONObject("modules");
                    }
                } catch (Throwable e) {
                    AdLogger.warn(TAG, "invalid response: " + data, e);
                }
            } else {
                AdLogger.warn(TAG, "post failed, responseCode:" + response.code() + " str:" + data);
            }
        } catch (Throwable e) {
            AdLogger.warn(TAG, "post failed becoz of unknown reason", e);
        }
        return null;
    }

    public boolean executeCheck(final Request request) {
        try {
            Response response = getHttpClient().newCall(request).execute();
            // Only the status matters, so the body is closed unread to free the connection.
            response.body().close();
            if (response.isSuccessful()) {
                return true;
            }
        } catch (Throwable e) {
            AdLogger.error(TAG, e);
        }
        return false;
    }

    public String executeForBody(final Request request) {
        try {
            Response response = getHttpClient().newCall(request).execute();
            String body = response.body().string();
            if (response.isSuccessful()) {
                return body;
            }
        } catch (Throwable e) {
            AdLogger.error(TAG, e);
        }
        return null;
    }

    /**
     * 请求通用字段
     */
    public static JSONObject buildBaseParams() {
        JSONObject jo = null;
        try {
            jo = new JSONObject(baseParams);
            // Each call parses a fresh copy of baseParams, so the timestamp never reaches the
            // shared string.
            jo.put("t", System.currentTimeMillis()); // 请求数据的时间戳（以毫秒计）
        } catch (Throwable e) {
            AdLogger.error(TAG, "build base object failed", e);
            jo = null;
        }
        return jo;
    }

    /*
     * 签名二次加密
     */
    private static String signToken(String signed) {
        // Double hash: for Base64 text q the token is md5 of vendor_ + md5(q) + _mobile_sstart.
        return CryptUtils.md5("vendor_" + CryptUtils.md5(signed) + "_mobile_sstart");
    }

    interface ApiConfig {
        String TOKEN_URL = "https://apse-sstart.example/intf/index?token=%s";
    }
}
