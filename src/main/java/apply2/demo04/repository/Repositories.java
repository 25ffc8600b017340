package apply2.demo04.repository;

import apply2.demo04.App;

/**
 * The app's repositories, made once in App.onCreate. Building them touches neither the network
 * nor ResourceManager2.
 */
public class Repositories {
    private final AppInfoRepository _appInfo;
    private final PachiSlotRepository _pachiSlot;
    private final GachaRepository _gacha;

    public Repositories(App app) {
        _appInfo = new AppInfoRepository(app);
        _pachiSlot = new PachiSlotRepository(app);
        _gacha = new GachaRepository(app);
    }

    public AppInfoRepository appInfo() {
        return _appInfo;
    }

    public PachiSlotRepository pachiSlot() {
        return _pachiSlot;
    }

    public GachaRepository gacha() {
        return _gacha;
    }
}
