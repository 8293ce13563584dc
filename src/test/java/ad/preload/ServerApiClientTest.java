/*
 * Tests ServerApiClient's module protocol against VendorMock. A module's params are wrapped under
 * modules by API name together with the channel, Base64-encoded into the form field data, and
 * posted to /intf/index with a token. Each module then receives its own entry from the modules
 * object of the reply. A failed post hands every module (false, null). Plain requests return the
 * body or null, and executeCheck returns false on failure.
 */
package ad.preload;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.Collections;

import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerApiClientTest extends VendorCase {
    private static final String URL = "https://apse-sstart.example/intf/index";

    /** The module is posted signed and encoded, gets its part of the answer; a plain request gets the body. */
    @Test
    public void moduleIsPostedSignedAndAnswered() throws Exception {
        // Canned reply for the index path; getEcho must receive only its own entry, {"v":1}.
        vendor.answers.put("/intf/index", new MockResponse().setBody("{\"errno\":0,\"modules\":{\"getEcho\":{\"v\":1}}}"));
        Module module = new Module();
        ServerApiClient.getInstance().requestModuleAsync(module);
        // After settle, the outcome of the async request is expected on the module.
        VendorMock.settle();

        assertTrue(module.status);
        assertEquals("{\"v\":1}", module.response.toString());
        RecordedRequest post = vendor.requests.get(0);
        String data = VendorMock.form(post).get("data");
        // The token is md5("vendor_" + md5(data) + "_mobile_sstart"), computed over the encoded
        // form field.
        assertEquals(VendorMock.md5("vendor_" + VendorMock.md5(data) + "_mobile_sstart"),
                VendorMock.url(post).queryParameter("token"));
        // The decoded data must hold this module's params under its API name and the channel
        // multspace.
        JSONObject json = new JSONObject(new String(Base64.getDecoder().decode(data), "UTF-8"));
        assertEquals("{\"getEcho\":{\"q\":\"x\"}}", json.getJSONObject("modules").toString());
        assertEquals("multspace", json.getString("channel"));
        // A plain request returns the raw reply body unchanged.
        assertEquals("{\"errno\":0,\"modules\":{\"getEcho\":{\"v\":1}}}",
                ServerApiClient.getInstance().executeForBody(new Request.Builder().url(URL).build()));
    }

    /** A failed post hands each module (false, null). */
    @Test
    public void failedPost() throws Exception {
        // A 500 status counts as a failure even though the body would parse.
        vendor.answers.put("/intf/index", new MockResponse().setResponseCode(500).setBody("{\"errno\":0,\"modules\":{}}"));
        Module module = new Module();
        // Set to true first so that the assertion proves onResponse was called with false.
        module.status = true;
        assertFalse(ServerApiClient.getInstance().requestModules(Collections.<HttpModule>singletonList(module)));
        assertFalse(module.status);
        assertNull(module.response);
        assertNull(ServerApiClient.getInstance().executeForBody(new Request.Builder().url(URL).build()));
        // Both plain calls report the 500 as a failure: null for the body, false for the check.
        assertFalse(ServerApiClient.getInstance().executeCheck(new Request.Builder().url(URL).build()));
    }

    /**
     * Records what onResponse receives and accepts every answer.
     */
    private static class Module implements HttpModule {
        boolean status;
        JSONObject response;

        @Override
        public String getApiName() {
            return "getEcho";
        }

        @Override
        public JSONObject getParams() {
            // Sends {"q":"x"}, which must appear under getEcho in the posted data.
            return new JSONObject(Collections.singletonMap("q", "x"));
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            this.status = status;
            this.response = response;
            return true;
        }
    }
}
