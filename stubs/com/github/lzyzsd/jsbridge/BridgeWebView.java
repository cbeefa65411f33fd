// Replacement for the JsBridge library's BridgeWebView (not served by any registry): a WebView with a handler registry; page and native exchange JSON messages through yy:// URLs and javascript: calls.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Protocol. The page sends {@code yy://<URL-encoded JSON>}: a call {handlerName, data, callbackId}
 * or an answer {responseId, responseData}. Native sends the same JSON objects to the page with
 * {@code javascript:WebViewJavascriptBridge._handleMessageFromNative('<json>');}.
 */
public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";
    private static final String TAG = "BridgeWebView";

    /** Page side of the protocol, loaded when a page finishes (see BridgeWebViewClient). */
    static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var hs={},cbs={},seq=0;"
            + "function send(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + SCHEME + "'+encodeURIComponent(JSON.stringify(m));document.documentElement.appendChild(f);"
            + "setTimeout(function(){f.parentNode.removeChild(f);},0);}"
            + "window.WebViewJavascriptBridge={registerHandler:function(n,h){hs[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){m.callbackId='cb_'+(++seq)+'_'+Date.now();cbs[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(j){var m=JSON.parse(j);"
            + "if(m.responseId){var cb=cbs[m.responseId];delete cbs[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=hs[m.handlerName];if(h)h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, CallBackFunction> callbacks = new ConcurrentHashMap<>();
    private final AtomicLong callbackSeq = new AtomicLong();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * Registers the native handler the page calls by name; a second registration replaces the
     * first. Lookup happens when a message arrives.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler; the page's answer goes to callback (may be null).
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            if (callback != null) {
                String callbackId = "JAVA_CB_" + callbackSeq.incrementAndGet() + "_" + System.currentTimeMillis();
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sendToPage(message);
    }

    /**
     * Handles one URL the page navigated to. Returns false when it is not a bridge URL.
     */
    public boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        JSONObject message;
        try {
            message = new JSONObject(URLDecoder.decode(url.substring(SCHEME.length()), "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.w(TAG, "bad bridge message: " + url, e);
            return true;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callback = callbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(asString(message.opt("responseData")));
            }
            return true;
        }
        String handlerName = message.optString("handlerName", null);
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler registered for " + handlerName);
            return true;
        }
        handler.handler(asString(message.opt("data")), answerTo(message.optString("callbackId", null)));
        return true;
    }

    /**
     * An anonymous class on purpose: Gson serialises it as null when the app logs it.
     */
    private CallBackFunction answerTo(final String callbackId) {
        return new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("responseId", callbackId);
                    answer.put("responseData", data == null ? JSONObject.NULL : data);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                sendToPage(answer);
            }
        };
    }

    private void sendToPage(JSONObject message) {
        // The JSON becomes a single-quoted JS string; '%' is escaped too, because WebView
        // URL-decodes javascript: URLs.
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\u0025")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        final String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "');";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            mainHandler.post(() -> loadUrl(js));
        }
    }

    private static String asString(Object value) {
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
