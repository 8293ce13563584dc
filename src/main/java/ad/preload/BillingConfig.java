/*
 * Implements the billing interface c with three answers: an empty list, a copy of the SKU list
 * held in RemoteConfig, and a key string that is built once from four segments and then cached on
 * the instance.
 */
package ad.preload;

import android.text.TextUtils;

import com.google.billing.c;
import com.tencent.igolivic.R;
import com.tencent.igolivic.application.SuperBoostApplication;

import java.util.ArrayList;
import java.util.List;

public class BillingConfig implements c {

    private static final String ENCODED_KEY = "stICHZN5ak+3KxX095GMr0nMuO+o5gC1qx2zR4Ig0QM8Uj9Gqnubu3wlMb4Zmd9VD5zb02T1HJX223pSD4SoVVTrW5Fznlv/u6ohvLy0m";
    private String cachedKey;

    @Override
    public List<String> a() {
        return new ArrayList<>();
    }

    @Override
    public List<String> b() {
        List<String> skuList = new ArrayList<>();
        // Copies element by element, so callers get their own list and cannot change
        // RemoteConfig.skuList through it.
        for (int i = 0; i < RemoteConfig.skuList.size(); i++) {
            skuList.add(RemoteConfig.skuList.get(i));
        }
        return skuList;
    }

    @Override
    public String c() {
        // Built on first use; TextUtils.isEmpty also treats an empty string as unset, so an empty
        // build result would be rebuilt on every call.
        if (TextUtils.isEmpty(cachedKey)) {
            cachedKey = buildKeyString();
        }
        return cachedKey;
    }

    // 公钥由多段拼接而成
    private String buildKeyString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Segment order is fixed: prefix literal, the app_key string resource, ENCODED_KEY, then
        // getKeyPartThree; reordering changes the result.
        stringBuffer.append(getKeyPartOne()).append(getAppKey()).append(getKeyPartTwo()).append(getKeyPartThree());
        return stringBuffer.toString();
    }

    private String getKeyPartOne() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsB09CxHEljDTrjd2vpwErAvVKgG7ShRlWED0V79e0WA5bSr08dbWrecqsTdt";
    }

    private String getAppKey() {
        return SuperBoostApplication.getInstance().getResources().getString(R.string.app_key);
    }

    private String getKeyPartTwo() {
        return ENCODED_KEY;
    }

    private StringBuffer getKeyPartThree() {
        // The int from getVersion is appended as its decimal text in front of the final literal.
        return new StringBuffer().append(getVersion()).append("0mWpu7q9jV3TS9Mlrh3EVgIGJqx+McTK8x6pHrzAzMWeCBH/iJFpUh0Ttzww9cnNgvNJwIDAQAB");
    }

    private int getVersion() {
        return 4;
    }

}
