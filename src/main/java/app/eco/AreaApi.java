/*
 * Fetches eco history and area information over HTTP on a background executor and reports the
 * parsed result or an error through a Callback on the callback executor. Each public entry point
 * checks its arguments and then queues a fetch. The fetch builds the URL from a string resource
 * and the URL-encoded argument and hands it to sendGetRequest. sendGetRequest runs the request,
 * parses the JSON body into the requested response class and posts onSuccess or onError. If
 * building the URL fails, an error built from the context is posted instead.
 */
package app.eco;

import util.ObjectUtils;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.JsonUtils;
import app.auth.AppUtils;

import com.zennolor.SmartRAC.pocky.model.response.AreaResponse;
import com.zennolor.SmartRAC.pocky.model.response.EcoHistoryResponse;

import java.io.Serializable;
import java.net.URLEncoder;

import api.ApiRequest;
import api.ApiResponse;

import logging.Logger;

public class AreaApi implements HistoryApi {

  private static final String TAG = "h";

  private final model.OperatingRatioModel executors;

  private static AreaApi instance;

  private ApiRequest httpClient;

  private static String charset = "utf-8";

  private Context context;


  private AreaApi(model.OperatingRatioModel executor, Context context, ApiRequest httpClient) {
    this.executors = executor;
    this.httpClient = httpClient;
    this.context = context;
  }

  /**
   * Only the first call's executor, context and client are kept; the arguments of later calls are
   * ignored.
   */
  public static AreaApi getInstance(model.OperatingRatioModel executor, Context context, ApiRequest httpClient) {
    if (instance == null) {
      instance = new AreaApi(executor, context, httpClient);
    }
    return instance;
  }

  @Override
  public void getEcoHistory(@NonNull String url, @NonNull Callback callback) {
    Logger.debug(TAG, "getEcoHistory START");
    ObjectUtils.checkNotNull(url);
    ObjectUtils.checkNotNull(callback);
    // Returns on the caller's thread right away; the callback runs later on the callback executor.
    executors.backgroundExecutor().execute(() -> fetchEcoHistory(url, callback));
    Logger.debug(TAG, "getEcoHistory END");
  }

  private void fetchEcoHistory(String url, Callback callback) {
    final Context c = context;
    try {

      String fullUrl = c.getString(2131820681, URLEncoder.encode(url, charset));
      sendGetRequest(fullUrl, EcoHistoryResponse.class, callback);
    } catch (Exception e) {
      // An exception from encoding the URL or formatting the resource is replaced by an error
      // built from the context; the original exception is not passed on.
      executors.callbackExecutor().execute(() -> deliverEcoFallback(callback, c));
    }
  }

  private static void deliverEcoFallback(Callback callback, Context c) {
    // ここで必ず callback を完了させる
    callback.onError(new AppUtils().buildErrorForContext(c));
  }

  public void getAreaInfo(@NonNull String url, @NonNull Callback callback) {
    Logger.debug(TAG, "getAreaInfo START");
    ObjectUtils.checkNotNull(url);
    ObjectUtils.checkNotNull(callback);
    System.out.println("aa11");
    executors.backgroundExecutor().execute(() -> fetchAreaInfo(url, callback));
    Logger.debug(TAG, "getAreaInfo END");
  }

  private void fetchAreaInfo(String url, Callback callback) {
    System.out.println("aa12");
    final Context c = context;
    try {
      String fullUrl = c.getString(2131820679, URLEncoder.encode(url, charset));
      System.out.println("url = " + fullUrl);
      sendGetRequest(fullUrl, AreaResponse.class, callback);
    } catch (Exception e) {
      executors.callbackExecutor().execute(() -> deliverAreaFallback(callback, c));
    }
  }

  private static void deliverAreaFallback(Callback callback, Context c) {
    callback.onError(new AppUtils().buildErrorForContext(c));
  }

  private static void deliverError(Callback callback, Exception e) {
    callback.onError(e);
  }

  private static void deliverSuccess(Callback callback, Serializable response) {
    callback.onSuccess(response);
  }

  /**
   * Runs on the background thread. The body is parsed into clazz through JsonUtils, and only the
   * delivery of the result moves to the callback executor. Any exception from the request or from
   * parsing goes to onError instead.
   */
  private <T extends Serializable> void sendGetRequest(String url, Class<T> clazz, Callback callback) {
    final Context c = context;
    System.out.println("sendGetRequest");
    final ApiRequest client = httpClient;
    try {
      Serializable response;
      System.out.println("before call httpClient.sendGetRequest");
      ApiResponse httpResponse = client.get(c, url);
      System.out.println("after call httpClient.sendGetRequest");
      if (httpResponse != null) {
        System.out.println("response.body =" + httpResponse.getBody());
      }
      Logger.debug(TAG, httpResponse.getBody());
      response = JsonUtils.fromJson(c, httpResponse.getBody(), clazz);
      System.out.println("sendGetRequest 1");
      // response is assigned once, so the lambda can capture it.
      executors.callbackExecutor().execute(()-> deliverSuccess(callback, response));
      System.out.println("sendGetRequest 2");
    } catch (Exception e) {
      executors.callbackExecutor().execute(() -> deliverError(callback, e));
    }

  }

}
