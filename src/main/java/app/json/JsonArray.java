/*
 * Passes ARRAY as the node kind to JsonElement's constructor; subclasses supply the rest.
 */
package app.json;

/**
 * JSON文書の、配列を表すクラス
 */
public abstract class JsonArray extends JsonElement {

	public JsonArray() {
		super(JsonNode.NodeKind.ARRAY);
	}
}
