/*
 * A plain holder for one mail app's send target, filled by findMailApps and rendered by the grid
 * adapters.
 */
package com.tencent.igolivic.feedback;

import android.graphics.drawable.Drawable;

public class MailAppInfo {
    /**
     * 应用程序包名
     */
    public String packageName;
    /**
     * 应用程序启动的activity名
     */
    public String activityName;
    /**
     * 应用程序名称
     */
    public String label;
    /**
     * 应用程序图标
     */
    public Drawable icon;
    
    public boolean selected;
    
    /**
     * True when the package is in the known list, which places it first after sorting.
     */
    public boolean recommended;
}
