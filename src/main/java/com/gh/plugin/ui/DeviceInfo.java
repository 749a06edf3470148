/*
 * Holds device, app and build details as public mutable fields, most defaulting to empty strings,
 * plus an APK digest computed on demand. toString joins the string fields as label:value pairs,
 * and getPackageMd5 fills packageMd5 on its first call.
 */
package com.gh.plugin.ui;

public class DeviceInfo {
    public int versionCode;
    public String appName = "";
    public String gamePackageName = "";
    public String packageName = "";
    public String versionName = "";
    public String pluginVersion = "";
    public String manufacturer = "";
    public String androidVersion = "";
    public String androidId = "";
    public String model = "";
    public String romVersion = "";
    public String os = "";
    public String channel = "";
    public String network = "";
    public String mac = "";
    public String imei = "";
    public String deviceId = "";
    public String uuid = "";
    public String nbzipMd5 = "";
    /**
     * Starts as null, unlike the other strings, because null is what marks the digest as not yet
     * computed; assigning the field directly skips the file hash.
     */
    public String packageMd5;

    /**
     * MD5 of the game's installed APK (the package the plug-in runs in), worked out on first use.
     */
    public String getPackageMd5() {
        if (packageMd5 == null) {
            String md5 = com.blankj.utilcode.util.EncryptUtils.encryptMD5File2String(
                    new java.io.File(com.blankj.utilcode.util.Utils.getApp().getPackageCodePath()));
            // Locale.ROOT keeps the lowercase hex the same under any device locale, and later
            // calls return this stored value without hashing again.
            packageMd5 = md5.toLowerCase(java.util.Locale.ROOT);
        }
        return packageMd5;
    }

    @Override
    public String toString() {
        // versionCode, channel and packageMd5 are not part of this string, and several labels use
        // snake_case where the fields use camelCase.
        StringBuilder sb = new StringBuilder("appName:").append(this.appName).append(", gamePackageName:").append(this.gamePackageName).append(", packageName:").append(this.packageName).append(", versionName:").append(this.versionName).append(", os:").append(this.os).append(", manufacturer:").append(this.manufacturer).append(", rom_version:").append(this.romVersion).append(", android_version:").append(this.androidVersion).append(", android_id:").append(this.androidId).append(", model:").append(this.model).append(", plugin_version:").append(this.pluginVersion).append(", network:").append(this.network).append(", mac:").append(this.mac).append(", imei:").append(this.imei).append(", device_id:").append(this.deviceId).append(", uuid:").append(this.uuid).append(", nbzip_md5:").append(this.nbzipMd5);
        return sb.toString();
    }
}
