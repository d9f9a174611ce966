package json;

/**
 * JSON节点的基类。
 */
public abstract class JsonNode {
}
