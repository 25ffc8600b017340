package apply2.demo04.lib.model;

/**
 * Key naming one model, e.g. an enum constant with a fixed string id.
 */
public interface ModelId {
    String getId();
}
