/*
 * Reports one action to the sstart endpoint as an HTTP GET whose query carries fixed app fields,
 * device fields, locale fields and the caller's action and type. execute builds the URL through
 * getUrl and buildQuery and runs the request synchronously on the shared client. saveResult then
 * may record the outcome in PrefStore, either as dated success and failure timestamps for
 * service_alive or as a per-action boolean.
 */
package ad.preload;

import android.os.Build;
import android.text.TextUtils;

import com.ludashi.framework.utils.DateUtils;
import com.tencent.igolivic.base.LocaleInfo;
import com.tencent.igolivic.util.DeviceInfo;
import com.tencent.igolivic.util.pref.PrefStore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;

public class SstartReportTask extends ApiRequest {
    private static final String TYPE_NORMAL = "NormalType";
    private static final String BASE_URL = "https://apse.s.vendor.example/sstart";
    private static final String CHARSET = "UTF-8";
    private String action;
    private String type;
    /**
     * When false, execute only returns the outcome and writes nothing to PrefStore.
     */
    private boolean needsSave;
    /**
     * Optional. It is sent as ex1 when non-empty, and for type service_alive it must be a
     * yyyy-MM-dd date because saveResult parses it.
     */
    private String extra;

    public SstartReportTask(String action, String type, boolean needsSave) {
        this.action = action;
        this.type = type;
        this.needsSave = needsSave;
    }

    public SstartReportTask(String action, String type, String extra, boolean needsSave) {
        this.action = action;
        this.type = type;
        this.extra = extra;
        this.needsSave = needsSave;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Every value is UTF-8 URL-encoded in a fixed order. URLEncoder.encode throws
     * NullPointerException on null, so action, type, mid, language and region must be non-null
     * here.
     */
    private String buildQuery() {
        String query = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("action=");
            builder.append(URLEncoder.encode(action, CHARSET));
            builder.append("&appver=");
            builder.append(URLEncoder.encode("43", CHARSET));
            builder.append("&brand=");
            builder.append(URLEncoder.encode(Build.BRAND, CHARSET));
            builder.append("&channel=");
            builder.append(URLEncoder.encode("multspace", CHARSET));
            builder.append("&mid=");
            builder.append(URLEncoder.encode(DeviceInfo.getMid(), CHARSET));
            builder.append("&model=");
            builder.append(URLEncoder.encode(Build.MODEL, CHARSET));
            builder.append("&os=");
            builder.append(URLEncoder.encode(Build.VERSION.RELEASE, CHARSET));
            builder.append("&sdk_int=");
            builder.append(URLEncoder.encode(Build.VERSION.SDK_INT + "", CHARSET));
            builder.append("&type=");
            builder.append(URLEncoder.encode(type, CHARSET));

            builder.append("&area=");
            builder.append(URLEncoder.encode("apse", CHARSET));
            builder.append("&lang=");
            builder.append(URLEncoder.encode(LocaleInfo.language, CHARSET));
            builder.append("&user_country=");
            builder.append(URLEncoder.encode(LocaleInfo.region, CHARSET));

            if (!TextUtils.isEmpty(extra)) {
                builder.append("&ex1=");
                builder.append(URLEncoder.encode(extra, CHARSET));
            }
            query = builder.toString();
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.log(e);
        }
        return query;
    }

    @Override

    public String getUrl() {
        // The ? separator is added here, so buildQuery returns only the parameter list.
        String result = BASE_URL + '?' + buildQuery();
        AdLogger.i(TYPE_NORMAL, TYPE_NORMAL + " url :" + result);
        return result;
    }

    @Override
    public boolean execute() {
        String url = getUrl();
        Response response = null;
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            // Blocks the calling thread until the server answers, so execute has to run off the
            // Android main thread.
            response = ServerApiClient.getHttpClient().newCall(request).execute();
        } catch (IOException e) {
            ExceptionLogger.log(e);
        }
        // An IOException leaves response null, which counts as failure just like a non-2xx status.
        boolean result = response != null && response.isSuccessful();
        saveResult(result);
        return result;
    }

    private void saveResult(boolean result) {
        if (needsSave) {
            // A success stores the parsed day and resets the failed timestamp to 0. A failure
            // stores the day as failed and leaves the success timestamp unchanged.
            if (TextUtils.equals("service_alive", type)) {
                if (result) {
                    PrefStore.putLong("sp_report_daily_notify_succ_timestamp", DateUtils.parse(extra,
                            "yyyy-MM-dd").getTime());
                    PrefStore.putLong("sp_report_daily_notify_failed_timestamp", 0);
                } else {
                    PrefStore.putLong("sp_report_daily_notify_failed_timestamp", DateUtils.parse
                            (extra, "yyyy-MM-dd").getTime());
                }
            } else {
                // Other types keep one boolean per action; for example, action open is stored
                // under sp_cache_report_prefix_open.
                PrefStore.putBoolean("sp_cache_report_prefix_" + action, result);
            }
        }
    }
}
