/*
 * Holds the pair of scene ids for a transition, "from" and "to". Both start as emNone until set,
 * and the setters apply no checks.
 */
package apply2.demo04.ar.business.logic;

public class SceneManager {
    private EmSceneId m_fromId = EmSceneId.emNone;
    private EmSceneId m_toId = EmSceneId.emNone;

    public static SceneManager create() {
        return new SceneManager();
    }

    public void setFromSceneId(EmSceneId emSceneId) {
        m_fromId = emSceneId;
    }

    public void setToSceneId(EmSceneId emSceneId) {
        m_toId = emSceneId;
    }

    public EmSceneId getFromSceneId() {
        return m_fromId;
    }

    public EmSceneId getToSceneId() {
        return m_toId;
    }
}
