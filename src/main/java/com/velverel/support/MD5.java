package com.velverel.support;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {

    /** The hex MD5 of the file's bytes, or null when it cannot be read. */
    public static String md5sum(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the file's MD5 is md5, case ignored. */
    public static boolean checkMD5Sum(String path, String md5) {
        String sum = md5sum(path);
        return sum != null && sum.equalsIgnoreCase(md5);
    }
}
