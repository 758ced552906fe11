package api;

import app.auth.JsonUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * APIレスポンスのクラス
 */
public class ApiResponse implements Serializable {
    /** body */
    private String body;
    /** statusCode */
    private int statusCode;
    /** エラーコード */
    private String code;
    /** エラーメッセージ */
    private String message;
    /** EXTRA エラーリスト詳細 */
    private List<ErrorDetail> extra;
    /** Retry-After */
    @SerializedName("Retry-After")
    private long retryAfter;

    /**
     * Getter
     *
     * @return String
     */
    public String getBody() {
        return body;
    }

    /**
     * Getter
     *
     * @return int
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Getter
     *
     * @return String
     */
    public String getCode() {
        return code;
    }

    /**
     * Getter
     *
     * @return List<ApiResponse.ErrorDetail>
     */
    public List<ErrorDetail> getExtra() {
        return extra;
    }

    /**
     * Getter
     *
     * @return String
     */
    public String getMessage() {
        return message;
    }

    /**
     * Getter
     *
     * @return long
     */
    public long getRetryAfter() {
        return retryAfter;
    }

    /**
     * Setter
     *
     * @param body String
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Setter
     *
     * @param statusCode int
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Setter
     *
     * @param code String
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Setter
     *
     * @param extra List<ApiResponse.ErrorDetail>
     */
    public void setExtra(List<ErrorDetail> extra) {
        this.extra = extra;
    }

    /**
     * Setter
     *
     * @param message String
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Retry-After is given in seconds. The polling client multiplies it by 1000 before sleeping.
     */
    public void setRetryAfter(long retryAfter) {
        this.retryAfter = retryAfter;
    }

    /**
     * Serializes this object as JSON through JsonUtils, so log lines show every field.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * エラーメッセージのクラス
     */
    public static class ErrorDetail implements Serializable {
        /** エラーコード */
        @SerializedName("err_key")
        private String key;
        /** エラーメッセージ */
        @SerializedName("err_value")
        private String value;

        /**
         * Getter
         *
         * @return String
         */
        public String getKey() {
            return key;
        }

        /**
         * Getter
         *
         * @return String
         */
        public String getValue() {
            return value;
        }

        /**
         * Setter
         *
         * @param key エラーコード
         */
        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Setter
         *
         * @param value エラーメッセージ
         */
        public void setValue(String value) {
            this.value = value;
        }
    }
}
