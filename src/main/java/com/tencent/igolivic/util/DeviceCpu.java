/*
 * Reports CPU details. The id, model and hardware come from /proc/cpuinfo through field, falling
 * back to Build.HARDWARE. The core count comes from Runtime, and the maximum frequency from cpu0's
 * cpufreq file.
 */
package com.tencent.igolivic.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;

/**
 * CPU details from /proc/cpuinfo and cpufreq, with Build as the fallback.
 */
public class DeviceCpu {
    private static final String CPU_INFO = "/proc/cpuinfo";

    public static String getCpuId() {
        // A missing Serial line gives Build.HARDWARE.
        return field(CPU_INFO, "Serial", Build.HARDWARE);
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getModel() {
        return field(CPU_INFO, "model name", Build.HARDWARE);
    }

    /**
     * The maximum frequency in kHz, 0 when unknown.
     */
    public static int getFrequency() {
        try (Scanner scanner = new Scanner(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // The file holds kHz, so 1800000 means 1.8 GHz.
            return scanner.nextInt();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getHardware() {
        return field(CPU_INFO, "Hardware", Build.HARDWARE);
    }

    /**
     * The value of the first "key : value" line of the file, or def.
     */
    static String field(String path, String key, String def) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines with no colon or a leading one, and keys match exactly,
                // case included. Example: "model name\t: X" matches "model name" and returns "X",
                // while "Serial\t: " returns "" rather than def.
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            // Read errors give def, as does reaching the end with no match below.
            return def;
        }
        return def;
    }
}
