/*
 * Passes OBJECT as the node kind to JsonElement's constructor; subclasses supply the rest.
 */
package app.json;

/**
 * JSON文書の、オブジェクトを表すクラス
 */
public abstract class JsonObject extends JsonElement {

	public JsonObject() {
		super(JsonNode.NodeKind.OBJECT);
	}
}
