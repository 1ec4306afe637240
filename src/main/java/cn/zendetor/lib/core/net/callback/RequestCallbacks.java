/*
 * Adapts a Retrofit string callback into the app's success, error, failure and request-lifecycle
 * callbacks. onResponse picks a decoding path from the success handler's mType: raw body, a
 * RestResult envelope, a code/message/data envelope, or a plain Gson parse. Server code 200 goes
 * to onSuccess, 401 fires the global unauthorized callback, and other codes show a toast and go to
 * onError. Both onResponse and onFailure finish by calling onRequestEnd and stopping the loader
 * when a loader style was given.
 */
package cn.zendetor.lib.core.net.callback;

import static cn.zendetor.lib.core.net.common.Constant.SERVER_CODE_SUCCESS;
import static cn.zendetor.lib.core.net.common.Constant.SERVER_CODE_UNAUTHORIZED;

import cn.zendetor.lib.core.net.common.ClassUtils;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.ui.loader.AppLoader;
import cn.zendetor.lib.core.ui.loader.LoaderStyle;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;
import cn.zendetor.lib.core.util.callback.IGlobalCallback;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestCallbacks implements Callback<String> {
  private final IRequest IREQUEST;
  private final ISuccess ISUCCESS;
  private final IError IERROR;
  private final IFailure IFAILURE;
  private final LoaderStyle LOADERSTYLE;

  /**
   * Any argument may be null, since each callback is null-checked before use; a non-null
   * loaderStyle only means the global loader is stopped on completion.
   */
  public RequestCallbacks(IRequest request, ISuccess success, IError error, IFailure failure, LoaderStyle loaderStyle) {
    this.IREQUEST = request;
    this.ISUCCESS = success;
    this.IERROR = error;
    this.IFAILURE = failure;
    this.LOADERSTYLE = loaderStyle;
  }

  @Override
  public void onResponse(Call<String> call, Response<String> response) {
    if (response.isSuccessful()) {
      if (call.isExecuted()) {
        if (ISUCCESS != null) {
          Type type = ISUCCESS.mType;
          // With no declared type, or with String or Object, the body is passed through unchanged.
          if (type == null) {
            ISUCCESS.onSuccess(response.body());
          } else {
            if (type == String.class) {
              ISUCCESS.onSuccess(response.body());
            } else if (type == Object.class) {
              ISUCCESS.onSuccess(response.body());
            } else {
              try {
                Class<?> rawType = ClassUtils.getClass(type);
                if (rawType == RestResult.class) {
                  // The full body is parsed as the envelope with its generic argument, so data
                  // arrives typed; an empty body yields null, and then only the end hooks run.
                  RestResult rest = new Gson().fromJson(response.body(), ISUCCESS.mType);
                  if (rest != null) {
                    Integer code = rest.getCode();
                    String message = rest.getMessage();
                    Object data = rest.getData();
                    if (code == SERVER_CODE_SUCCESS) {
                      ISUCCESS.onSuccess(rest);
                    } else if (code == SERVER_CODE_UNAUTHORIZED) {
                      toLogin();
                    } else {
                      AppToast.show(message);
                      if (IERROR != null) {
                        IERROR.onError(new RException(code, message, data));
                      }
                    }
                  }
                } else {
                  // A body that is not a JSON object throws here and is reported through the catch
                  // below.
                  JSONObject jsObject = new JSONObject(response.body());
                  if (jsObject.has("code")) {
                    int code = jsObject.optInt("code");
                    String message = jsObject.optString("message");
                    // optString returns a nested object as JSON text, so data can be re-parsed
                    // into mType; for {"code":200,"data":{"id":1}}, onSuccess receives only the
                    // parsed data.
                    String data = jsObject.optString("data");
                    if (code == SERVER_CODE_SUCCESS) {
                      Object result = new Gson().fromJson(data, ISUCCESS.mType);
                      ISUCCESS.onSuccess(result);
                    } else if (code == SERVER_CODE_UNAUTHORIZED) {
                      toLogin();
                    } else {
                      AppToast.show(message);
                      if (IERROR != null) {
                        IERROR.onError(new RException(code, message, new Gson().fromJson(data, ISUCCESS.mType)));
                      }
                    }
                  } else {
                    Object result = new Gson().fromJson(response.body(), ISUCCESS.mType);
                    ISUCCESS.onSuccess(result);
                  }
                }
              } catch (Exception e) {
                if (IERROR != null) {
                  IERROR.onError(new RException(response.code(), "数据解析异常！"));
                }
              }
            }
          }
        }
      }
    } else {
      if (IERROR != null) {
        // For a non-2xx response the error body text becomes the message, and if reading it fails
        // a fixed server-error message is sent instead.
        try {
          IERROR.onError(new RException(response.code(), response.errorBody().string()));
        } catch (Exception e) {
          IERROR.onError(new RException(response.code(), "服务器异常！"));
          e.printStackTrace();
        }
      }
    }
    // Runs after every response branch, so listeners see the end even when no other callback
    // fired.
    if (IREQUEST != null) {
      IREQUEST.onRequestEnd();
    }
    if (LOADERSTYLE != null) {
      AppLoader.stopLoading();
    }
  }

  @Override
  public void onFailure(Call<String> call, Throwable t) {
    if (IFAILURE != null) {
      IFAILURE.onFailure();
    }
    if (IREQUEST != null) {
      IREQUEST.onRequestEnd();
    }
    if (LOADERSTYLE != null) {
      AppLoader.stopLoading();
    }
  }

  private void toLogin() {
    // The unauthorized callback receives only the argument 0, and nothing happens if none is
    // registered.
    IGlobalCallback<Integer> callback = CallbackManager.getInstance().getCallback(CallbackType.APP_UNAUTHORIZED);
    if (callback != null) {
      callback.executeCallback(0);
    }
  }
}
