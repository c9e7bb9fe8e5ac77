/*
 * Builds and sends a multipart/form-data POST in one pass. The constructor opens the connection
 * and body stream. addFormField and addFilePart append parts to that stream in the order they are
 * called. finish writes the closing boundary, reads the reply and disconnects. Nothing can be
 * added after finish, because it closes the stream. When useedge is true the whole body,
 * boundaries included, is gzip-compressed and declared as such in Content-Encoding.
 */
package com.alralin.adclog;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class MultipartUploader {
    public final String boundary;
    public HttpURLConnection connection;
    public DataOutputStream output;
    public GZIPOutputStream gzipStream; // 用于压缩输出流


    public MultipartUploader(String url, String userAgent,boolean useedge)
            throws IOException {
        // Boundary is AAA, the current millis and AAA again; for example, a clock reading of 123
        // ms gives AAA123AAA.
        this.boundary = "AAA" + System.currentTimeMillis() + "AAA";
        URL urlObj = new URL(url);
        connection = (HttpURLConnection) ZeusTransformUtils.preCheckCast(urlObj.openConnection(),
                HttpURLConnection.class, "com.byted.dpsdkx");
        connection.setUseCaches(false);
        // Both timeouts are in milliseconds: 15 s to connect, 30 s between reads of the reply.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + boundary);

        // 根据参数决定是否启用GZIP压缩
        if (useedge) {
            connection.setRequestProperty("Content-Encoding", "gzip");
            // Every header is set above this line, because getOutputStream connects and a
            // setRequestProperty call after it throws IllegalStateException.
            gzipStream = new GZIPOutputStream(connection.getOutputStream());
            output = new DataOutputStream(gzipStream);
        } else {
            output = new java.io.DataOutputStream(connection.getOutputStream());
        }
    }

    public String finish() throws IOException {
        List<String> response = new ArrayList<>();
        // CRLF, two dashes, the boundary and two more dashes tell the server no parts follow.
        String finalBoundary = "\r\n--" + this.boundary + "--\r\n";
        output.write(finalBoundary.getBytes());
        output.flush();
        // Closing the DataOutputStream also closes the gzip wrapper, which writes its trailer;
        // without it a compressed body would be cut short.
        output.close();

        try {
            int status = connection.getResponseCode();
            // Only 200 counts as success; any other status, such as 204, throws, and the finally
            // still disconnects.
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                try {
                    String line = null;
                    while ((line = reader.readLine()) != null)
                        response.add(line);
                } finally {
                    reader.close();
                }
            } else
                throw new IOException("Server returned non-OK status: " + status);
        } finally {
            connection.disconnect();
        }

        // Lines are joined with no separator, so line breaks in the reply body are dropped.
        StringBuilder responseBuffer = new StringBuilder();
        for (String str : response) {
            responseBuffer.append((String) ZeusTransformUtils.preCheckCast(str, String.class, "com.byted.dpsdkx"));
        }
        return responseBuffer.toString();
    }

    /**
     * 以文件流作为数据段写入请求体
     */
    @SuppressWarnings("unchecked")
    public void addFilePart(String paramName, File file,
                            Map<String, String> extraMap) throws IOException {
        extraMap = (Map<String, String>) com.bytedance.pangle.transform.ZeusTransformUtils
                .wrapperContextForParams(extraMap, java.util.Map.class, "com.byted.dpsdkx");
        String fileName = file.getName();
        StringBuilder filePart = new StringBuilder(100);
        // Part header: boundary line, then Content-Disposition with name, filename and each
        // extraMap entry. For example, name file, a.log and {k=v} give form-data; name="file";
        // filename="a.log"; k="v".
        filePart.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"")
                .append(paramName).append("\"; filename=\"").append(fileName)
                .append("\"");
        for (java.util.Map.Entry<String, String> entry : extraMap.entrySet()) {
                entry = (Map.Entry<String, String>) ZeusTransformUtils.preCheckCast(entry,Map.Entry.class,"com.byted.dpsdkx");
                filePart.append("; ")
                        .append((String) ZeusTransformUtils.preCheckCast(entry.getKey(),java.lang.String.class,"com.byted.dpsdkx"))
                        .append("=\"")
                        .append((String) ZeusTransformUtils.preCheckCast(entry.getValue(),java.lang.String.class,"com.byted.dpsdkx"))
                        .append("\"");
            }
        filePart.append("\r\n").append("Content-Transfer-Encoding: binary")
                .append("\r\n").append("\r\n");
        output.write(filePart.toString().getBytes());

        // File bytes are copied in 8 KB chunks, and the file stream is closed even if a read or
        // write throws.
        FileInputStream fis = new FileInputStream(file);
        byte[] data = new byte[8192];
        int bytes;
        try {
            while ((bytes = fis.read(data)) != -1) {
                output.write(data, 0, bytes);
            }
        } finally {
            fis.close();
        }
        // CRLF ends the part data so the next boundary starts on its own line.
        output.write("\r\n".getBytes());
        output.flush();
    }

    public void addFormField(String name, String value) {
        StringBuilder formField = new StringBuilder(100);
        // Each text part is a boundary line, its Content-Disposition and Content-Type headers, a
        // blank line, the value and CRLF.
        formField.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"")
                .append("\r\n")
                .append("Content-Type: text/plain; charset=").append("UTF-8")
                .append("\r\n").append("\r\n").append(value).append("\r\n");
        try {
            output.write(formField.toString().getBytes());
        } catch (IOException e) {
            // Write errors are printed and not rethrown, unlike addFilePart, which declares
            // IOException.
            e.printStackTrace();
        }
    }
}
