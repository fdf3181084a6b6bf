/*
 * Posts the app's identifiers and the device fields collected by AdsContext as a JSON body to
 * serverUrl on a new thread, then hands the outcome back to the listener through a Handler. The
 * worker thread never calls the listener directly. It packs either the response text (what 0) or
 * an error code and message (what 1) into a Message, and the Handler created in postRequest
 * delivers it on the calling thread. readStream joins the reply body into one string.
 */
package com.elvitro.adslib.config;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elvitro.adslib.MosError;
import com.elvitro.adslib.NetListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class NetRequest {
    /**
     * The config server's address.
     */
    public static String serverUrl = "https://adapi.example/v3";

    public static void postRequest(final String appId, final String channelId, final String versionCode, final String packageName, final String secretKey, final NetListener listener) {

        // The no-argument Handler binds to the calling thread's Looper, so postRequest must be
        // called from a thread that has one, such as the main thread; otherwise this constructor
        // throws before any request starts.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what values 0 and 1 are ever sent; anything else would be ignored.
                switch (msg.what) {
                    case 0:
                        Bundle data = msg.getData();
                        String result = data.getString("data");
                        listener.onSuccess(result);
                        break;
                    case 1:
                        Bundle errData = msg.getData();
                        int code = errData.getInt("code");
                        String mesg = errData.getString("errMsg");
                        MosError error = new MosError(code, mesg);
                        listener.onFail(error);
                        break;
                }
            }
        };

        // All network I/O runs here, off the calling thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    // serverUrl is read when the thread runs, not when postRequest is called.
                    URL con = new URL(serverUrl);
                    httpURLConnection = (HttpURLConnection) con.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    // Exceeding the 3 s connect or 4 s read limit raises SocketTimeoutException,
                    // which is reported as code 900.
                    httpURLConnection.setConnectTimeout(3000);
                    httpURLConnection.setReadTimeout(4000);
                    // Device fields are the empty defaults, and osVersion is 0, unless
                    // AdsContext.init ran before this.
                    JSONObject root = new JSONObject();
                    root.put("channelId", channelId);
                    root.put("versionCode", versionCode);
                    root.put("packageName", packageName);
                    root.put("appId", appId);
                    root.put("secretkey", secretKey);
                    root.put("utdid", AdsContext.utdid);
                    root.put("IMEI", AdsContext.imei);
                    root.put("serialNumber", AdsContext.serialNumber);
                    root.put("androidID", AdsContext.androidId);
                    root.put("mobilemodel", AdsContext.mobileModel);
                    root.put("mobilecarrier", AdsContext.manufacturer);
                    root.put("MobileSysVer", AdsContext.osVersion);
                    String paramStr = root.toString();
                    // The body carries the secret key, so only its length is logged.
                    Log.d("AdsLog", "body length:" + paramStr.length());
                    // Content-Length must be the encoded byte count, not the character count,
                    // because non-ASCII text takes several bytes each.
                    byte[] body = paramStr.getBytes();
                    httpURLConnection.setRequestProperty("Content-Length", String.valueOf(body.length));
                    httpURLConnection.setRequestProperty("Content-Type", " application/json");
                    // Output must be enabled before getOutputStream, or the connection will not
                    // send a body.
                    httpURLConnection.setDoOutput(true);
                    OutputStream os = httpURLConnection.getOutputStream();
                    os.write(body);
                    // getResponseCode sends the request and waits. Only 200 counts as success; any
                    // other status, such as 404, goes to the listener as that code.
                    int code = httpURLConnection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        //返回
                        InputStream inputStream = httpURLConnection.getInputStream();
                        String result = readStream(inputStream);
                        Log.d("AdsLog", "返回 服务器返回的信息 result len：" + result.length() + ", result:" + result);
                        // A reply longer than 110 characters, for example 500, is logged as
                        // characters 0 to 69 plus 470 to 499.
                        if (result.length() > 110) {
                            Log.d("AdsLog", "返回11 result len：" + result.length() + ", subresult:" + result.substring(0, 70) + "-*******-" + result.substring(result.length() - 30, result.length()));
                        } else {
                            Log.d("AdsLog", "返回22 result len：" + result.length() + ", result:" + result);
                        }
                        // The Bundle key "data" must match what handleMessage reads in case 0.
                        Message msg = new Message();
                        msg.what = 0;
                        Bundle data = new Bundle();
                        data.putString("data", result);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else {
                        Log.d("AdsLog", "返回33 网络失败  code：" + code);
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle data = new Bundle();
                        data.putInt("code", code);
                        data.putString("errMsg", "mos 网络失败");
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                    httpURLConnection.disconnect();
                } catch (SocketTimeoutException e) {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle data = new Bundle();
                    data.putInt("code", 900);
                    data.putString("errMsg", "mos 网络失败 网络超时异常请，检查网络！ SocketTimeoutException ");
                    msg.setData(data);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle data = new Bundle();
                    data.putInt("code", 901);
                    data.putString("errMsg", "mos 网络失败 网址解析异常，请检查网络！ UnknownHostException ");
                    msg.setData(data);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.d("AdsLog", "44 Exception 网络失败");
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle data = new Bundle();
                    data.putInt("code", 910);
                    data.putString("errMsg", "mos 网络失败 报错 Exception ");
                    msg.setData(data);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so the connection is also released after an exception.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        };

        // Each call starts its own thread with no cancellation, so results from overlapping calls
        // may reach their listeners in any order.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * readLine strips line breaks, so a reply "a\nb" comes back as "ab". An IOException discards
     * any partial text and returns "".
     */
    public static String readStream(InputStream is) {
        String result = "";
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            result = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("========服务器返回的信息：inputStream2String：解析失败");
        }
        return result;
    }
}
