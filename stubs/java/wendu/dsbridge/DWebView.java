// Stand-in for DSBridge's DWebView (wendu.dsbridge), written from the app's calls, not from the
// library maker's code. A WebView with JavaScript on that lets the page call the
// @JavascriptInterface methods of the objects given to addJsInterface(object, namespace):
// the page calls _dsbridge.call("name" or "namespace.name", '{"data":arg,"_dscbstub":"cb"}').
// A method (Object arg) answers at once with '{"code":0,"data":result}'; a method
// (Object arg, CompletionHandler handler) answers later by calling window.cb with that JSON.
// An unknown method answers '{"code":-1}'.
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
    }

    /** Registers the object's @JavascriptInterface methods; a null namespace means none. */
    public void addJsInterface(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    private String call(String methodName, String argStr) {
        int dot = methodName.lastIndexOf('.');
        // Only objects added through addJsInterface are looked up here. DSBridge's own built-in
        // _dsb methods, such as hasNativeMethod, therefore answer code -1 in this stub.
        Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
        String name = methodName.substring(dot + 1);
        try {
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object data = args.opt("data");
            final String callback = args.optString("_dscbstub", null);
            if (target != null) {
                for (Method method : target.getClass().getMethods()) {
                    // Any public annotated method with this name and one parameter of any type
                    // matches, and a mismatched argument fails in invoke and answers -1. DSBridge
                    // only looks up methods whose parameter is exactly Object, or Object followed
                    // by CompletionHandler.
                    if (!method.getName().equals(name) || method.getAnnotation(JavascriptInterface.class) == null) {
                        continue;
                    }
                    method.setAccessible(true);
                    Class<?>[] params = method.getParameterTypes();
                    if (params.length == 2 && params[1] == CompletionHandler.class) {
                        method.invoke(target, data, new CompletionHandler<Object>() {
                            @Override
                            public void complete(Object retValue) {
                                answer(callback, retValue);
                            }
                        });
                        return result(0, null);
                    }
                    if (params.length == 1) {
                        return result(0, method.invoke(target, data));
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.e("DWebView", "call " + methodName, e);
        }
        return result(-1, null);
    }

    private void answer(final String callback, Object retValue) {
        if (callback == null) {
            return;
        }
        final String json = result(0, retValue);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("try{window." + callback + "(" + json + ");delete window."
                        + callback + ";}catch(e){}", null);
            }
        });
    }

    private static String result(int code, Object data) {
        try {
            JSONObject result = new JSONObject().put("code", code);
            if (data != null) {
                result.put("data", data);
            }
            return result.toString();
        } catch (Exception e) {
            return "{\"code\":" + code + "}";
        }
    }
}
