package apply2.demo04;

/**
 * Implemented by the activity hosting the menu grid, so a fragment can turn pull-to-refresh off
 * while a tile is dragged.
 */
public interface MainContext {
    void enableRefresh(boolean enabled);
}
