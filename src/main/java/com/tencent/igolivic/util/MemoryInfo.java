package com.tencent.igolivic.util;

public class MemoryInfo {
    /**
     * Total RAM in bytes, from MemTotal of /proc/meminfo; 0 when unknown.
     */
    public static long getRamSize() {
        String kb = DeviceCpu.field("/proc/meminfo", "MemTotal", "0 kB").replaceAll("\\D", "");
        return Long.parseLong(kb) * 1024;
    }
}
