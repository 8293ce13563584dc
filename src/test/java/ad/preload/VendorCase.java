package ad.preload;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** Base of the tests that reach the vendor's hosts: one VendorMock a class, settled and cleared around each test. */
public abstract class VendorCase {
    protected static VendorMock vendor;

    @BeforeClass
    public static void startVendor() throws Exception {
        vendor = new VendorMock();
    }

    @AfterClass
    public static void stopVendor() throws Exception {
        vendor.close();
    }

    @Before
    public void settleVendor() throws Exception {
        VendorMock.settle();
        vendor.requests.clear();
    }

    @After
    public void clearAnswers() {
        vendor.answers.clear();
    }
}
