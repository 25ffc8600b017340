package apply2.demo04.ar.content;

/**
 * What a content shows when its scan image is recognised: an image, a movie file or a URL.
 */
public abstract class Resource {
    /**
     * Frees what the resource holds.
     */
    public abstract void release();
}
