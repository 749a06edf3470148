/*
 * Gson model for a list of APK entries under the apk key. Each ApkDigest carries a package name,
 * download URL, gh_version string and force flag.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PluginAppDigest {

    @SerializedName("apk")
    public List<ApkDigest> apkDigestList;

    /**
     * Non-static inner class: building one in Java code needs an enclosing PluginAppDigest
     * instance, for example outer.new ApkDigest().
     */
    public class ApkDigest {

        @SerializedName("force")
        public boolean force;

        /**
         * The field name keeps the JSON key spelling gh_version, unlike the other renamed fields.
         */
        @SerializedName("gh_version")
        public String gh_version;

        @SerializedName("package")
        public String packageName;

        @SerializedName("url")
        public String url;

        @Override
        public String toString() {
            return "packageName = " + packageName + ", url = " + url
                   + ", gh_version = " + gh_version + ", force = " + force;
        }
    }
}
