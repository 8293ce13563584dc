// Stand-in for the virtual-app engine's package record (com.lody.virtual.server.pm.PackageSetting).
package com.lody.virtual.server.pm;

import java.io.File;

public class PackageSetting {
    public int j;
    public int l;
    public boolean o;
    /** The installed APK (this stand-in's own field). */
    public File apk;
}
