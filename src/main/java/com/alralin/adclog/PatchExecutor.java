package com.alralin.adclog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Fetches a patch file into the patch directory and checks its md5; a file whose md5 differs is
 * deleted. Applying it is left to the host's patch loader, which is not part of this SDK.
 */
public class PatchExecutor {

    private final File dir;
    private String url;
    private String md5;

    public PatchExecutor(File dir) {
        this.dir = dir;
    }

    public void setPatch(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    public Result execute() {
        return fetch(url, md5, new File(dir, md5 + ".patch"));
    }

    /**
     * Downloads url to file; fails with code 1 (download) or 2 (md5 differs).
     */
    static Result fetch(String url, String md5, File file) {
        try {
            file.getParentFile().mkdirs();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    digest.update(buf, 0, n);
                    out.write(buf, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            String actual = String.format("%032x", new BigInteger(1, digest.digest()));
            if (!actual.equalsIgnoreCase(md5)) {
                file.delete();
                return new Result(false, 2, "md5不一致");
            }
            return new Result(true, 0, null);
        } catch (Exception e) {
            file.delete();
            return new Result(false, 1, "下载失败: " + e.getMessage());
        }
    }
}
