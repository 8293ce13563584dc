/*
 * Finds installed apps that can send rfc822 messages and keeps them in one shared list. It also
 * launches a chosen app with the feedback text followed by a device-info block. findMailApps
 * rescans, filters and sorts, while getMailApps returns the same list without scanning.
 * sendFeedbackEmail builds an explicit send intent for the chosen app.
 */
package com.tencent.igolivic.feedback;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.ludashi.framework.utils.AppUtils;
import com.ludashi.framework.utils.ContextUtils;
import com.ludashi.framework.utils.FormatUtils;
import com.ludashi.framework.utils.ScreenUtils;
import com.tencent.igolivic.application.SuperBoostApplication;
import com.tencent.igolivic.base.LocaleInfo;
import com.tencent.igolivic.util.DeviceCpu;
import com.tencent.igolivic.util.MemoryInfo;
import com.tencent.igolivic.util.StorageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ad.preload.AdAnalytics;
import ad.preload.ExceptionLogger;

public class MailAppFinder {
    private static final String FEEDBACK_EMAIL = "contact@mail.example";
    /**
     * volatile makes the instance written inside the lock visible to the unlocked first check in
     * getInstance.
     */
    private static volatile MailAppFinder instance = null;
    /**
     * Built once, when the class is initialised, so the version, locale and screen values are
     * captured at that moment. The leading blank lines and divider separate the device block from
     * the user's message, and lines end with CRLF.
     */
    private static
    String feedbackInfoTemplate = new StringBuffer()
            .append("\r\n\r\n\r\n\r\n")
            .append("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\r\n")
            .append("For fixing problem, please keep info below:\r\n")
            .append(String.format(Locale.ENGLISH, "Brand: %s\r\n", Build.BRAND))
            .append(String.format(Locale.ENGLISH, "Model: %s\r\n", Build.MODEL))
            .append(String.format(Locale.ENGLISH, "CPU: %s Cores %s\r\n",
                    DeviceCpu.getCoreCount(), FormatUtils.formatFrequency(DeviceCpu.getFrequency())))
            .append(String.format(Locale.ENGLISH, "RAM: %s\r\n", MemoryInfo.getRamSize()))
            .append(String.format(Locale.ENGLISH, "Storage: %s\r\n",
                    FormatUtils.formatSize(StorageInfo.getTotalSize(), false)))
            .append(String.format(Locale.ENGLISH, "Resolution: %dx%d\r\n",
                    ScreenUtils.getScreenWidth(ContextUtils.getContext()),
                    ScreenUtils.getScreenHeight(ContextUtils.getContext())))
            .append(String.format(Locale.ENGLISH, "System Language: %s\r\n", LocaleInfo.language))
            .append(String.format(Locale.ENGLISH, "Country: %s\r\n", LocaleInfo.country))
            .append(String.format(Locale.ENGLISH, "Android Version: %s\r\n", Build.VERSION.RELEASE))
            .append(String.format(Locale.ENGLISH, "From DualSpace %s(%s)",
                    AppUtils.getVersionName(), AppUtils.getVersionCode())).toString();
    /**
     * Package names that mark an app as recommended, which sorts it to the front.
     */
    private ArrayList<String> mailPackages = new ArrayList<>(5);

    /**
     * Shared with every caller of findMailApps and getMailApps, and cleared at the start of each
     * scan.
     */
    private ArrayList<MailAppInfo> mailApps = new ArrayList<>();


    private MailAppFinder() {

    }

    public static MailAppFinder getInstance() {
        if (instance == null) {
            // The second check inside the lock stops two threads that both saw null from creating
            // two instances.
            synchronized (MailAppFinder.class) {
                if (instance == null) {
                    instance = new MailAppFinder();
                }
            }
        }
        return instance;
    }

    public List<MailAppInfo> findMailApps() {

        mailApps.clear();
        mailPackages.add("com.google.android.gm");
        mailPackages.add("com.microsoft.office.outlook");
        mailPackages.add("com.samsung.android.email.provider");
        mailPackages.add("com.yahoo.mobile.client.android.mail");

        mailPackages.add("ru.mail.mailapp");

        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();

        Intent intent = new Intent(Intent.ACTION_SEND, null);
        // The message/rfc822 type limits the query to activities that accept email-style sends.
        intent.setType("message/rfc822");

        List<ResolveInfo> mailResolves = pm.queryIntentActivities(intent, 0);

        for (int ix = 0; ix < mailResolves.size(); ++ix) {
            ResolveInfo mailInfo = mailResolves.get(ix);

            // An app is kept if it is recommended or its package name ends with "mail"; for
            // example, "org.example.mail" passes, and a general sharing target is skipped.
            boolean isRecommended = mailPackages.contains(mailInfo.activityInfo.packageName);
            if (!isRecommended && !mailInfo.activityInfo.packageName.endsWith("mail")) {
                continue;
            }

            // Some mail apps expose several send targets; only their compose activity is kept
            boolean addToList = true;
            if (TextUtils.equals(mailInfo.activityInfo.packageName, "com.tencent.androidqqmail")) {
                if (!mailInfo.activityInfo.name.endsWith("LaunchComposeMail")) {
                    addToList = false;
                }
            }

            if (TextUtils.equals(mailInfo.activityInfo.packageName, "ru.mail.mailapp")) {
                if (!mailInfo.activityInfo.name.endsWith("SharingActivity")) {
                    addToList = false;
                }
            }

            if (addToList) {
                MailAppInfo appInfo = new MailAppInfo();
                appInfo.label = mailInfo.loadLabel(pm).toString();
                appInfo.icon = mailInfo.loadIcon(pm);
                appInfo.packageName = mailInfo.activityInfo.packageName;
                appInfo.activityName = mailInfo.activityInfo.name;
                appInfo.selected = false;
                appInfo.recommended = isRecommended;
                mailApps.add(appInfo);
            }
        }

        // Moves recommended apps first. Collections.sort is stable, so the query's order is kept
        // within each group.
        if (mailApps.size() > 1) {
            Collections.sort(mailApps, new Comparator<MailAppInfo>() {

                @Override
                public int compare(MailAppInfo lhs, MailAppInfo rhs) {
                    if (lhs.recommended != rhs.recommended) {
                        return lhs.recommended ? -1 : 1;
                    }
                    return 0;
                }
            });
        }

        return mailApps;
    }

    public List<MailAppInfo> getMailApps() {
        return mailApps;
    }

    public void sendFeedbackEmail(MailAppInfo ai, String message) {
        // Does nothing, without telling the user, if the app is no longer installed.
        if (AppUtils.isInstalled(ai.packageName)) {
            AdAnalytics.getInstance().track("FEEDBACK", "feedback_by_email", ai.packageName, false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
            // An explicit component sends the intent straight to the chosen activity instead of
            // showing a system chooser.
            intent.setComponent(new ComponentName(ai.packageName, ai.activityName));
            intent.setClassName(ai.packageName, ai.activityName);
            // The device-info block is appended right after the user's message.
            intent.putExtra(android.content.Intent.EXTRA_TEXT, message + feedbackInfoTemplate);
            // NEW_TASK is needed because the activity is started from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                SuperBoostApplication.getInstance().startActivity(intent);
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }
    }
}
