/*
 * Abstract base for JSON nodes; each node's kind is fixed when it is constructed.
 */
package app.json;

/**
 * JSON文書の各要素を表すクラス
 */
public abstract class JsonElement implements JsonNode {

	private final JsonNode.NodeKind nodeKind;

	public JsonElement(JsonNode.NodeKind nodeKind) {
		this.nodeKind = nodeKind;
	}
}
