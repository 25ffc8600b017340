package apply2.demo04.ar.content;

/**
 * Where contents go: register makes a content known once its scan image is ready, show presents
 * a recognised content.
 */
public interface ContentPlayer {
    void register(Content content);

    void show(Content content);
}
