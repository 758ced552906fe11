/*
 * Declares the node kinds that JsonArray and JsonObject pass to JsonElement, and requires every
 * node to report its type as a string.
 */
package app.json;

/**
 * JSON文書の各要素が持つインターフェース
 */
public interface JsonNode {
    // JSON文書の各要素がは以下の３つのいずれか
    enum NodeKind {
        /**
         * オブジェクト
         */
        OBJECT,
        /**
         * 配列
         */
        ARRAY,
        /**
         * 値
         */
        VALUE
    }

    public String getNodeType();
}
