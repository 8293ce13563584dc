/*
 * Wraps an app's PackageInfo with list-state flags and a display label that is resolved once, at
 * construction. The icon and the source directory are looked up again from the package manager on
 * each call. getSerialInfo copies only the package name and the installed and recommended flags
 * into a Serializable holder, so the PackageInfo and the other flags are not carried along.
 */
package com.tencent.igolivic.dualspace.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.tencent.igolivic.application.SuperBoostApplication;

import java.io.Serializable;

import ad.preload.ExceptionLogger;

public class AppItemModel {

	public PackageInfo pkgInfo;
	public boolean installed;
	public boolean checked;
	public boolean isStart;
	public boolean isAddSymbol;
	public String appName;
	public boolean isRecommend;
	public boolean isNeedDown;
	
	public AppItemModel() {
		
	}
	
	/**
	 * The label is loaded here once, through the application's package manager, so pkgInfo and its
	 * applicationInfo must be non-null; the no-argument constructor skips this and leaves appName
	 * and pkgInfo null.
	 */
	public AppItemModel(PackageInfo pkgInfo, boolean installed) {
		this.pkgInfo = pkgInfo;
		this.installed = installed;
		this.isStart = false;
		this.isAddSymbol = false;
		this.isRecommend = false;
		this.isNeedDown = false;
		appName = this.pkgInfo.applicationInfo.loadLabel(SuperBoostApplication.getInstance().getPackageManager()).toString();
	}
	
	public String getPackageName() {
		return this.pkgInfo.packageName;
	}
	
	public String getName() {
		return appName;
	}
	
	/**
	 * Queries the package manager again by package name instead of reading pkgInfo, so an app
	 * removed since construction yields null after the lookup failure is logged.
	 */
	public Drawable getLogoDrawable() {
		Drawable d = null;
		PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(this.pkgInfo.packageName, 0);
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			d = appInfo.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			ExceptionLogger.log(e);
		}
		return d;
	}
	
	/**
	 * Uses the same fresh lookup as the icon and returns null when the package can no longer be
	 * found.
	 */
	public String getSourceDir() {
		PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
		PackageInfo packageInfo = null;
		String sourceDir = null;
		try {
			packageInfo = pm.getPackageInfo(this.pkgInfo.packageName, 0);
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			sourceDir = appInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			ExceptionLogger.log(e);
		}
		return sourceDir;
	}

	public SerialInfo getSerialInfo() {
		return new SerialInfo(getPackageName(), installed, isRecommend);
	}
	
	public static class SerialInfo implements Serializable{
		/**
		 * A fixed value lets stored instances be read back as long as the field set stays
		 * compatible.
		 */
		private static final long serialVersionUID = 461370158495910886L;
		public String pkgName;
		public boolean installed;
		public boolean isRecommend;
		public SerialInfo(String pkgName, boolean ins, boolean isRecommend) {
			this.pkgName = pkgName;
			this.installed = ins;
			this.isRecommend = isRecommend;
		}
		
	}
}
