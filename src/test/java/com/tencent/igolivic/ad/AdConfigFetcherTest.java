/*
 * Checks fetchAdConfigs against the shared VendorMock: a single form post to /intf/index whose
 * data field is Base64 JSON naming the modules, the settings stored from each module's answer, and
 * the cache period that holds back a new request. answer() wraps the given module entries in an
 * errno 0 envelope. settle() after each fetch lets the background request and its main-looper work
 * finish before the asserts run.
 */
package com.tencent.igolivic.ad;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.concurrent.TimeUnit;

import ad.preload.AppSettings;
import ad.preload.SubscriptionPrefs;
import ad.preload.VendorCase;
import ad.preload.VendorMock;
import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdConfigFetcherTest extends VendorCase {

    private static void answer(String modules) {
        // modules is spliced in as is, so it must be comma-joined JSON members without the outer
        // braces.
        vendor.answers.put("/intf/index", new MockResponse().setBody("{\"errno\":0,\"modules\":{" + modules + "}}"));
    }

    /** One POST of all ten modules; each module's answer is stored. */
    @Test
    public void fetchStoresEachModulesAnswer() throws Exception {
        answer("\"getGuojiAdGlobalConfig\":{\"errno\":0,\"data\":{\"data_cache_time\":30,\"app_id\":\"fetched-app\"}},"
                + "\"getGuojiAdChaping\":{\"errno\":0,\"data\":{\"is_show\":true,\"source\":\"google\",\"ad_id\":\"fetched-main\"}},"
                + "\"getBaseConfig\":{\"errno\":0,\"data\":{\"recommended_sku\":\"sku.year\"}},"
                + "\"getExtraConfig\":{\"errno\":0,\"data\":{\"inner_ad_interval\":9}}");
        AdConfigFetcher.fetchAdConfigs();
        VendorMock.settle();

        // All ten modules go out in one request, not one per module.
        assertEquals(1, vendor.requests.size());
        String data = VendorMock.form(vendor.requests.get(0)).get("data");
        // The data field is Base64 of UTF-8 JSON, and its modules object must hold ten entries.
        assertEquals(10, new JSONObject(new String(Base64.getDecoder().decode(data), "UTF-8")).getJSONObject("modules").length());
        assertEquals(30, AppSettings.getHttpReqCacheTime());
        // The request time is stamped at roughly now; a minute of slack covers slow runs.
        assertTrue(System.currentTimeMillis() - AppSettings.getLastHttpReqTime() < 60000);
        assertEquals("fetched-app", AdConstants.AdmobAdIds.APP_ID);
        // The chaping source string is stored as the number 2; the argument is the fallback used
        // when nothing is stored.
        assertEquals(2, AppSettings.getMainInsertAdSource(0));
        assertEquals("fetched-main", AdConstants.AdmobAdIds.MAIN_INSERT_UNIT_ID);
        assertEquals("sku.year", SubscriptionPrefs.getRecommendedSku());
        assertEquals(9, AppSettings.getVaAppInnerAdInterval(0));
    }

    /** A non-zero errno or missing (for the WhatsApp module: empty) data leaves the settings. */
    @Test
    public void errnoOrMissingDataLeaveSettings() throws Exception {
        answer("\"getGuojiAdBanner\":{\"errno\":1,\"data\":{\"is_show\":false}},"
                + "\"getGuojiAdChaping\":{\"errno\":0},"
                + "\"getWhatsappUpdateConfig\":{\"errno\":0,\"data\":{}},"
                + "\"getGuojiAdGlobalConfig\":{\"errno\":2,\"data\":{\"data_cache_time\":30}},"
                + "\"getExtraConfig\":{\"errno\":3,\"data\":{\"inner_ad_interval\":9}}");
        // Preset so the test can show that the empty data object leaves it at 5.
        AppSettings.setUpdateWhatsappVersion(5);
        AdConfigFetcher.fetchAdConfigs();
        VendorMock.settle();

        assertEquals(1, vendor.requests.size());
        // The passed default comes back, so neither the errno 1 banner answer nor the chaping
        // answer without data stored anything.
        assertTrue(AppSettings.isMainBannerEnabled(true));
        assertTrue(AppSettings.isMainInsertAdEnabled(true));
        assertEquals(5, AppSettings.getUpdateWhatsappVersion());
        // 240 is the cache time before any value is stored; it stays because the global config
        // answer had errno 2.
        assertEquals(240, AppSettings.getHttpReqCacheTime());
        // Zero shows the request time is not stamped when the global config answer is refused.
        assertEquals(0, AppSettings.getLastHttpReqTime());
        // -1 is the fallback passed in, returned because errno 3 kept the interval from being
        // stored.
        assertEquals(-1, AppSettings.getVaAppInnerAdInterval(-1));
    }

    /** No request while the cache period lasts, one once it has passed. */
    @Test
    public void fetchWaitsForTheCachePeriod() throws Exception {
        AppSettings.setHttpReqCacheTime(30);
        // Cache time 30, last request 29 minutes ago: still inside the period, so no request goes
        // out.
        AppSettings.setLastHttpReqTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(29));
        AdConfigFetcher.fetchAdConfigs();
        VendorMock.settle();
        assertEquals(0, vendor.requests.size());

        // 31 minutes ago is past the 30-minute period, so exactly one request goes out.
        AppSettings.setLastHttpReqTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31));
        AdConfigFetcher.fetchAdConfigs();
        VendorMock.settle();
        assertEquals(1, vendor.requests.size());
    }
}
