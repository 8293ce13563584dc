// Stand-in for the virtual-app engine's install result (com.lody.virtual.remote.InstallResult).
package com.lody.virtual.remote;

public class InstallResult {
    /** Success. */
    public boolean a;
    /** The error text. */
    public String d;
}
