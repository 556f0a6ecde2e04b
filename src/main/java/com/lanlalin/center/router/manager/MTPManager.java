/*
 * Parses the result text of the protection SDK. It pulls the cert_md5 value and the numeric id out
 * with regexes, checks that md5 against a comma-separated black list kept in shared preferences,
 * and maps the id to a short description. getApkSignMd5Str separately computes the MD5 of the
 * app's own signing certificate from the package manager.
 */
package com.lanlalin.center.router.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.utils.SharedUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the protection SDK's results ("id=N|cert_md5=..." text).
 */
public class MTPManager {

    public static final String KEY_BLACK_LIST = "key.mtp.black.list";

    /**
     * The value runs until the first pipe, comma, semicolon, ampersand or whitespace, so
     * "id=5|cert_md5=ab12|x" gives "ab12". A key with no value still matches and gives an empty
     * group.
     */
    private static final Pattern CERT_MD5 = Pattern.compile("cert_md5=([^|,;&\\s]*)");
    /**
     * Only the digits after the first "id=" are taken, so "id=12|cert_md5=ab" gives "12".
     */
    private static final Pattern ID = Pattern.compile("id=(\\d+)");

    /**
     * The result's cert_md5 value, "" if it has none.
     */
    public static String getMtpMd5(String result) {
        Matcher matcher = CERT_MD5.matcher(result);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * MD5 hex of the app's signing certificate, "" if it has none.
     */
    public static String getApkSignMd5Str() {
        Context context = BaseApplication.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signature is hashed. Each digest byte is written as two lowercase hex
            // digits, so the 16-byte MD5 gives 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Whether the result's cert md5 is in the stored, comma-separated black list.
     */
    public static boolean isInBlackList(String result) {
        String md5 = getMtpMd5(result);
        String blackList = SharedUtils.getString(BaseApplication.getContext(), KEY_BLACK_LIST, "");
        // The empty check is needed because splitting an empty black list yields one empty entry,
        // which would otherwise match a result that has no md5. Entries compare exactly, so a
        // space after a comma stops a match.
        return !md5.isEmpty() && Arrays.asList(blackList.split(",")).contains(md5);
    }

    /**
     * What the result's id tells of the device.
     */
    public static String getDescriptionById(String result) {
        Matcher matcher = ID.matcher(result);
        // A result with no id gives "", which falls through to the default description.
        String id = matcher.find() ? matcher.group(1) : "";
        switch (id) {
            case "1":
            case "5":
            case "6":
            case "8":
            case "12":
                return "illegal environment";
            default:
                return "environment info";
        }
    }
}
