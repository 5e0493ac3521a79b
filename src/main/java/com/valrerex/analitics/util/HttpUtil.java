package com.valrerex.analitics.util;

import android.text.TextUtils;

import com.valrerex.analitics.bean.LaunchInfo;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * 上传数据到服务器；未送达的数据保存在应用自己的存储内，下次再上传。
 * Network work runs on one background thread, in the order it was asked for.
 */
public class HttpUtil {
    private static final String REPORT_DIR = "reportData";
    private static final int TIMEOUT = 10000;
    /**
     * Keeps file names unique when two records are saved in the same millisecond.
     */
    private static final AtomicLong sequence = new AtomicLong();
    private static HttpUtil httpUtil;
    /**
     * One thread runs every post, save and saved-file upload in submission order. The tests queue
     * a post after sendLocalDataToServer as a barrier.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    public static synchronized HttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    /**
     * 上传Json数据，失败时保存到本地
     */
    public void sendDataByPost(final JSONObject json) throws IOException {
        // The JSON is serialised on the worker thread, so changes made to it after submit still
        // reach what is sent.
        service.submit(new Runnable() {
            @Override
            public void run() {
                // A non-200 response and an IOException both count as failure and put the record
                // on disk.
                if (!post(SdkUtil.HTTP_DESTINATE, json.toString())) {
                    try {
                        saveReportedData(json);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 上传启动信息
     */
    public void sendLaunchInfo(final LaunchInfo launchInfo) {
        service.submit(new Runnable() {
            @Override
            public void run() {
                // The result is ignored, so failed launch info is dropped.
                post(SdkUtil.HTTP_LAUNCHINFO, launchInfo.toString());
            }
        });
    }

    /**
     * 上传本地保存的数据，每次最多 SdkUtil.MAX_REPORT_DATA 条，只删除服务器已收到的
     */
    public void sendLocalDataToServer() {
        service.submit(new Runnable() {
            @Override
            public void run() {
                File[] files = getReportDir().listFiles();
                if (files == null) {
                    return;
                }
                // Names start with a zero-padded 13-digit time and a 9-digit sequence, so name
                // order is save order and the oldest go first.
                Arrays.sort(files);
                // The test saves 12 records and sees 10 sent on the first call and 2 on the next.
                for (int i = 0; i < files.length && i < SdkUtil.MAX_REPORT_DATA; i++) {
                    try {
                        if (post(SdkUtil.HTTP_DESTINATE, new String(read(new FileInputStream(files[i])), "UTF-8"))) {
                            // A file is deleted only after a 200 response. A failed one stays on
                            // disk and is retried by a later call.
                            files[i].delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存一条数据到本地
     */
    public static void saveReportedData(JSONObject json) throws IOException {
        File dir = getReportDir();
        dir.mkdirs();
        // For example, time 1234567890123 and sequence 7 give 1234567890123-000000007.json.
        String name = String.format("%013d-%09d.json", System.currentTimeMillis(), sequence.incrementAndGet());
        OutputStream out = new FileOutputStream(new File(dir, name));
        try {
            out.write(json.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static File getReportDir() {
        return new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), REPORT_DIR);
    }

    /**
     * 服务器地址：设置了系统属性 nordetra.server 时，以它替换 scheme、host 和 port
     */
    private static String address(String url) {
        String server = System.getProperty("nordetra.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    private boolean post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Only 200 counts as delivered. Any other status makes callers save the record or keep
            // the file.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream it was given, even when reading fails.
            in.close();
        }
    }
}
