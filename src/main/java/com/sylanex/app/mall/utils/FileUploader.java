/*
 * Posts local files to a URL as one multipart/form-data request over HttpURLConnection and
 * converts the response body to the caller's type. uploadFile wraps a single path for uploadFiles.
 * uploadFiles writes each existing file as its own part, closes the body with the end boundary,
 * and reads the whole response through readStream. A String result type returns the raw body; any
 * other type is parsed from JSON with the shared Gson instance.
 */
package com.sylanex.app.mall.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FileUploader {
    protected final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T uploadFile(String url, String filePath, Type resultType) throws IOException {
        List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);

        return uploadFiles(url, filePaths, resultType);
    }

    protected <T> T uploadFiles(String url, List<String> filePaths, Type resultType) throws IOException {
        // A random UUID as the boundary makes a clash with bytes inside the files very unlikely.
        String boundary = UUID.randomUUID().toString();
        URL urlObj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false); // 不允许使用缓存
        con.setRequestMethod("POST");
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Charset", "UTF-8");
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        con.setRequestProperty("Accept", "application/json");

        DataOutputStream ds = new DataOutputStream(con.getOutputStream());

        String contentDisposition = "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"" + "\r\n";
        String contentType = "Content-Type:application/octet-stream" + "\r\n";
        String enterReturn = "\r\n";
        int maxBufferSize = 2 * 1024;
        //写入文件数据
        byte[] buffer = new byte[maxBufferSize];
        // Missing paths are skipped silently, but the index still advances, so part names follow
        // list positions: paths [a, missing, c] produce parts file0 and file2.
        for (int i = 0; i < filePaths.size(); i++) {
            String filePathObj = filePaths.get(i);
            File file = new File(filePathObj);
            if (file.exists()) {
                // Each part is the dashed boundary, the headers, a blank line, the raw bytes, then
                // a CRLF that belongs to the next delimiter rather than to the file.
                ds.writeBytes("--" + boundary + "\r\n");
                ds.writeBytes(String.format(contentDisposition, "file" + i, file.getName()));
                ds.writeBytes(contentType);
                ds.writeBytes(enterReturn);
                FileInputStream fStream = new FileInputStream(filePathObj);
                try {
                    int length = -1;
                    while ((length = fStream.read(buffer)) > 0) {
                        ds.write(buffer, 0, length);
                    }
                    ds.writeBytes(enterReturn);
                } finally {
                    fStream.close();
                }
            }
        }

        ds.writeBytes("--" + boundary + "--" + "\r\n");
        ds.flush();

        String result = "";
        try {
            // getInputStream throws IOException for error status codes. That exception propagates
            // once the finally block has closed the stream and disconnected.
            result = readStream(con.getInputStream());
        } finally {
            ds.close();
            con.disconnect();
        }
        // Comparing against TypeToken<String>'s type detects a request for the raw body, which
        // then skips JSON parsing.
        if (resultType.equals(new com.google.gson.reflect.TypeToken<String>() {
        }.getType())) {
            return (T) result;
        }

        return gson.fromJson(result, resultType);
    }

    /**
     * Reads until read stops returning positive counts, then decodes the bytes with the platform
     * default charset, which is UTF-8 on Android.
     */
    protected String readStream(InputStream inputStream) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(bo);
        int len = 0;
        byte[] buffer = new byte[1024];
        while ((len = bufferedInputStream.read(buffer)) > 0) {
            bufferedOutputStream.write(buffer, 0, len);
        }
        bufferedOutputStream.flush();
        byte[] data = bo.toByteArray();
        bufferedOutputStream.close();
        bufferedInputStream.close();

        return new String(data);
    }
}
