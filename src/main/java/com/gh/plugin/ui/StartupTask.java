package com.gh.plugin.ui;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.gh.plugin.main.logic.model.IconImageConfigs;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Brings the icon images of the config (the logo and the three docked-edge images) to local
 * files, and stores their paths under the keys the icon reads ("iconImageFileName",
 * "topWeltFileName", "rightWeltFileName", "leftWeltFileName"). An image is fetched again when the
 * config's images changed or its file is gone or does not match its md5; an empty URL removes
 * the key, so the built-in image shows.
 */
public class StartupTask implements Callable<Object> {

    public StartupTask(NetworkTimeSyncTask owner) {
    }

    @Override
    public Object call() {
        PluginConfigHelper configHelper = AppContext.instance.configHelper;
        if (configHelper.config == null) {
            return null;
        }
        IconImageConfigs images = configHelper.config.iconImageConfigs;
        boolean changed = configHelper.hasIconImagesChanged();
        File dir = new File(AppContext.instance.storageDir.rootDir, "logo");
        fetchImage("iconImageFileName", images.iconImageUrl, images.iconImageMd5, new File(dir, "gh_logo"), changed);
        fetchImage("topWeltFileName", images.topWeltImageUrl, images.topWeltImageMd5, new File(dir, "top_welt_logo"), changed);
        fetchImage("rightWeltFileName", images.rightWeltImageUrl, images.rightWeltImageMd5, new File(dir, "right_welt_logo"), changed);
        fetchImage("leftWeltFileName", images.leftWeltImageUrl, images.leftWeltImageMd5, new File(dir, "left_welt_logo"), changed);
        return null;
    }

    private static void fetchImage(String key, String url, String md5, File file, boolean changed) {
        MMKV store = AppContext.instance.preferenceStore.getStore();
        if (TextUtils.isEmpty(url)) {
            store.remove(key);
            return;
        }
        if (!changed && file.isFile() && matches(file, md5)) {
            store.putString(key, file.getAbsolutePath());
            return;
        }
        Request request = new Request.Builder().get().url(url).build();
        try (Response response = AppContext.instance.httpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return;
            }
            File temp = new File(file.getPath() + ".tmp");
            if (FileIOUtils.writeFileFromIS(temp, body.byteStream()) && matches(temp, md5)
                    && (!file.exists() || file.delete()) && temp.renameTo(file)) {
                store.putString(key, file.getAbsolutePath());
            } else {
                temp.delete();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.toString();
        }
    }

    // An image without an md5 in the config is taken as it is.
    private static boolean matches(File file, String md5) {
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(EncryptUtils.encryptMD5File2String(file));
    }
}
