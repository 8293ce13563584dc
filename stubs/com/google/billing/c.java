// Stand-in for the billing library's config interface (com.google.billing.c) that BillingConfig implements.
package com.google.billing;

import java.util.List;

public interface c {
    List<String> a();

    List<String> b();

    String c();
}
