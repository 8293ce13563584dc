/*
 * Checks the three getters of BillingConfig: a gives no in-app SKUs, b returns RemoteConfig's
 * subscription SKU list, and c returns a key that embeds the app_key resource with text on both
 * sides.
 */
package ad.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.igolivic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingConfigTest {
    @Test
    public void givesNoInAppSkusTheRemoteSubscriptionSkusAndTheAssembledKey() {
        BillingConfig config = new BillingConfig();
        assertTrue(config.a().isEmpty());
        // The static list is restored in finally so that later tests see the original value.
        List<String> saved = RemoteConfig.skuList;
        RemoteConfig.skuList = Arrays.asList("no_ads_month", "no_ads_year");
        try {
            assertEquals(RemoteConfig.skuList, config.b());
        } finally {
            RemoteConfig.skuList = saved;
        }
        String appKey = RuntimeEnvironment.getApplication().getString(R.string.app_key);
        String key = config.c();
        int at = key.indexOf(appKey);
        // at > 0 requires text before app_key, and the end check requires text after it.
        assertTrue(at > 0 && at + appKey.length() < key.length());
    }
}
