/*
 * Loads the app's ad configuration JSON. It chooses between a bundled asset and a copy stored in
 * the app's files directory. readAssest picks an asset by device memory and OS country, caches its
 * decrypted text in mAssetsData, and seeds files/AdzConfig.json from that asset when the file is
 * missing or on first launch. getConfigContant returns the stored copy only when that copy has the
 * same appId as the asset and contains "country"; otherwise it returns the asset text.
 * modifyNetConfig replaces the stored file through a temp file and keeps the previous file as a
 * backup, and the singleton holds the cache and the first-launch flag.
 */
package com.jh.configmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CryptUtil;
import com.google.gson.Gson;
import com.jh.utils.DeviceUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.TestPlatSelector;
import com.jh.sdk.SdkConfigStore;

import gson.config.bean.local.AdzConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AdzConfigManager {
    public static final String ADZ_CONFIG = "AdzConfig_";
    public static final String JSON_NAME = ".json";
    public static final String ADZ_CONFIG_FILE_CN = ADZ_CONFIG + "CN" + JSON_NAME;
    public static final String ADZ_CONFIG_FILE = "AdzConfig.json";
    public static final String ADZ_CONFIG_FILE_LOW_MEMORY = ADZ_CONFIG + "OTHER_MEMORY" + JSON_NAME;
    public static final String ADZ_CONFIG_FILE_TEMP = "AdzConfigtemp.json";
    public static final String ADZ_CONFIG_FILE_BK = "AdzConfigbk.json";
    public static final String ADZ_CONFIG_FILE_OTHER = ADZ_CONFIG + "OTHER" + JSON_NAME;
    private static final String ADZ_CONFIG_FILE_MD5KEY = "ADZ_CONFIG_FILE_MD5";
    private static AdzConfigManager instance;
    /**
     * Key passed to CryptUtil.decrypt for any non-empty config text that has no appId field.
     */
    private static String API_KEY = "YOUR_CONFIG_KEY";
    /**
     * Set by the first getConfigContant call made while the launch count is zero or below; until
     * then, readAssest copies the asset over the stored file on each call and getConfigContant
     * returns the asset text.
     */
    private boolean firstLuncherAssest = false;
    /**
     * Decrypted asset text, cached once non-empty; an empty result is not cached, so the whole
     * asset lookup runs again on the next call.
     */
    private String mAssetsData;

    public static AdzConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdzConfigManager.class) {
                if (instance == null) {
                    instance = new AdzConfigManager();
                }
            }
        }
        return instance;
    }

    private AdzConfigManager() {
    }

    /**
     * Streams the named asset into file in 1 KB chunks, overwriting the file, and returns false on
     * IOException; the asset is opened before the file, so a missing asset throws before the file
     * is created.
     */
    private boolean copyAssets(Context context, String assetsName, File file) {
        AssetManager assetManager = context.getAssets();
        boolean ret = false;
        try (InputStream open = assetManager.open(assetsName);
             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int hasRead = 0;
            while ((hasRead = open.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, hasRead);
            }
            open.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private String readAssest(Context context) {
        // 若有缓存，则返回缓存的assets数据
        if (!TextUtils.isEmpty(mAssetsData)) {
            return mAssetsData;
        }
        String resultAsset = "";
        String asset_name = "";
        long devMemory = DeviceUtil.getDevMemory();
        // Devices reporting at most 2048 from getDevMemory try the OTHER_MEMORY asset first; for
        // example, 1536 takes this branch, while 3072 goes straight to the country lookup.
        if(devMemory <= 2 * 1024){
            asset_name=ADZ_CONFIG_FILE_LOW_MEMORY;
            resultAsset =  getCountryAsset(context, asset_name);
        }

        String country = UserAppHelper.getOsCountryCode(context);
        // With the no-CN test setting on, a CN country code is swapped for US, so
        // AdzConfig_US.json is tried instead of the CN asset.
        if(TestPlatSelector.getInstance().getAdNoCN(context) && !TextUtils.isEmpty(country) && country.equalsIgnoreCase("CN")){
            country = "US";
        }
        // Each fallback runs only while the text is still empty; the order is low-memory, then the
        // country asset (for example AdzConfig_DE.json for "de"), then OTHER, then CN.
        if(TextUtils.isEmpty(resultAsset) && !TextUtils.isEmpty(country)){
            asset_name =ADZ_CONFIG+ country.toUpperCase()+JSON_NAME;
            resultAsset =  getCountryAsset(context, asset_name);
        }
        if(TextUtils.isEmpty(resultAsset)){
            asset_name=ADZ_CONFIG_FILE_OTHER;
            resultAsset =  getCountryAsset(context, asset_name);
        }
        if(TextUtils.isEmpty(resultAsset)){
            asset_name=ADZ_CONFIG_FILE_CN;
            resultAsset =  getCountryAsset(context, asset_name);
        }
        // asset_name ends as the last name tried, even when that asset was empty, and that name is
        // what gets copied below.
        LogUtil.LogDForConfig(String.format("assetName: %s",asset_name));

        File adzConfigFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        int userLauncherCount = BaseActivityHelper.getUserLauncherCount();
        // Seeds the stored file from the chosen asset when the file is missing, and on every call
        // before the first-launch flag is set while the launch count is zero or below.
        if (!adzConfigFile.exists() || (userLauncherCount <= 0 && !firstLuncherAssest)) {
            LogUtil.LogDForConfig("readAsset copyAssets for first or update config");
            copyAssets(context, asset_name, adzConfigFile);
        }
        // The copied file keeps the raw asset bytes; only this cached string is decrypted.
        mAssetsData = getDecryptConfig(resultAsset);
        return mAssetsData;
    }

    /**
     * Joins the asset's lines with no separators; on a missing asset or read error it returns
     * whatever was read, which may be the empty string that drives the fallbacks in readAssest.
     */
    private String getCountryAsset(Context context,String assetName){
        StringBuilder textBuild = new StringBuilder();
        BufferedReader bf = null;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(assetName));
            bf = new BufferedReader(isr);
            String line ;
            while ((line = bf.readLine()) != null) {
                textBuild.append(line);
            }
            bf.close();
            isr.close();
        } catch (IOException e) {
            try {
                if (bf != null) {
                    bf.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try{
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }finally {
            try {
                if (bf != null) {
                    bf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try{
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return textBuild.toString();
    }

    /**
     * Parses with Gson and returns appId; returns null for null or empty input, a parse exception,
     * a null result or an empty appId.
     */
    private String getAppid(String adconfig) {
        if (adconfig == null || adconfig.length() == 0) {
            return null;
        }

        try {
            Gson gson = new Gson();
            AdzConfig adzConfig = gson.fromJson(adconfig, AdzConfig.class);
            if (adzConfig != null) {
                if (!TextUtils.isEmpty(adzConfig.getAppId())) {
                    return adzConfig.getAppId();
                }
            }
        }catch (Exception e){
            LogUtil.LogDForConfig("Exception e : " +adconfig);
        }

        return null;
    }

    /**
     * A plain substring check, so "country" appearing anywhere in the text, even inside a value,
     * counts.
     */
    private boolean hasCountry(String adconfig) {
        if (adconfig == null ) {
            return false;
        }
        return adconfig.contains("country");
    }

    /**
     * Returns the file's lines trimmed and concatenated with no separators, or null if the file
     * cannot be opened or read.
     */
    private String readConfigContant(File configFile) {
        String laststr = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8"))) {
            StringBuffer sb = new StringBuffer();
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                tempString = tempString.trim();
                tempString = tempString.replaceAll("\r|\n", "");
                sb.append(tempString);
            }
            reader.close();
            laststr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            laststr = null;
        }
        return laststr;
    }

    /**
     * Text containing "appId" is taken as plain JSON and returned as is; other non-empty text goes
     * to CryptUtil.decrypt, and if that throws, the input is returned unchanged.
     */
    public String getDecryptConfig(String content) {

        if (!TextUtils.isEmpty(content) && !content.contains("appId")) {
            try {
                content = CryptUtil.decrypt(content,
                        API_KEY, null);
            } catch (Exception e) {
                LogUtil.LogDForConfig("getDecryptConfig e : " + e.getMessage());
                e.printStackTrace();
            }
        }

        return content;
    }

    public String getConfigContant(Context context) {
        // readAssest runs before the flag is set below, so its first-launch copy into the files
        // directory still happens on this call.
        String assetsContant = readAssest(context);
        int userLauncherCount = BaseActivityHelper.getUserLauncherCount();
        // The first call with a launch count of zero or below returns the asset text without
        // reading the stored file.
        if (userLauncherCount <= 0 && !firstLuncherAssest) {
            firstLuncherAssest = true;
            return assetsContant;
        }
        File adzConfigFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        String content = readConfigContant(adzConfigFile);
        content = getDecryptConfig(content);
        LogUtil.noRemoveLogE(" 广告配置id : " + getAppid(assetsContant) + " meta appId ：" + CommonUtil.getAdzConfigAppId());

        // The stored copy is used only when its appId equals the asset's and it contains
        // "country". For example, if asset and stored appId are both A and a country field is
        // present, the stored text is returned; if the stored appId is B or the file is
        // unreadable, the asset text is returned. Two null appIds compare as equal under
        // TextUtils.equals.
        if(TextUtils.equals(getAppid(assetsContant), getAppid(content)) && hasCountry(content)){

        }else {
            //非法配置，采用assets中的配置，因assets对的它相对安全
            return assetsContant;
        }

        return content;
    }


    /**
     * Replaces the file with content plus a line separator; returns false on IOException.
     */
    public boolean writeConfigContant(Context context, File file, String content) {
        // A null config writes nothing and counts as a failure.
        if (content == null) {
            return false;
        }
       
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
            out.write(content);
            out.newLine();
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }

    /**
     * Writes to AdzConfigtemp.json first, so a failed write leaves AdzConfig.json as it was; after
     * a good write the current file is renamed to AdzConfigbk.json and the temp file takes its
     * name. The returned value is the write result.
     */
    public boolean modifyNetConfig(Context context, String newConfig) {
        File file = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        File file1 = new File(context.getFilesDir(), ADZ_CONFIG_FILE_TEMP);
        boolean isSuccess = writeConfigContant(context, file1, newConfig);
        if (isSuccess) {
            File fileBk = new File(context.getFilesDir(), ADZ_CONFIG_FILE_BK);
            file.renameTo(fileBk);
            file1.renameTo(file);
        }

        return isSuccess;
    }
    
    /**
     * Prefers an appId already set in SdkConfigStore; otherwise it parses one from the asset text,
     * returning "" when that text is empty and null when the text has no usable appId.
     */
    public static String getAdzConfigAppId(Context context){
        LogUtil.LogDForConfig("getAdzConfigAppId DAUAdzManager.getInstance().appId :" + SdkConfigStore.getInstance().appId);
        if(!TextUtils.isEmpty(SdkConfigStore.getInstance().appId)){
            return SdkConfigStore.getInstance().appId;
        }

        String content = AdzConfigManager.getInstance().readAssest(context);
        if(!TextUtils.isEmpty(content)){
            return AdzConfigManager.getInstance().getAppid(content);
        }
        return "";
    }

}
