/*
 * Declares the asynchronous eco-history fetch and the Callback that receives either the parsed
 * response or an exception.
 */
package app.eco;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * エコ履歴取得APIクライアントのインターフェイス
 */
public interface HistoryApi {

  interface Callback {

    void onSuccess(Serializable response);

    void onError(Exception e);
  }

  void getEcoHistory(@NonNull String url, @NonNull Callback callback);
}
