/*
 * Base for each scene's fragment: it holds a scene id and the shared ArContext and reports resume
 * and stop to the scene manager. Subclass factories set both before the fragment resumes.
 */
package apply2.demo04.ar.presentation.fragment;

import android.support.v4.app.Fragment;

import apply2.demo04.ar.ArContext;
import apply2.demo04.ar.business.logic.EmSceneId;

import timber.log.Timber;

/**
 * シーンごとのクラスの抽象クラス
 */
public abstract class Fragment_Content extends Fragment {

    private EmSceneId m_sceneId = EmSceneId.emNone;
    private ArContext m_arContext;

    void setSceneId(EmSceneId p_sceneId) {
        m_sceneId = p_sceneId;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume this scene becomes the target scene; on stop it is recorded as the scene being
        // left.
        m_arContext.getSceneManager().setToSceneId(m_sceneId);

        Timber.d(m_sceneId.name(),"onResume");
    }

    @Override
    public void onStop() {

        m_arContext.getSceneManager().setFromSceneId(m_sceneId);

        super.onStop();

        Timber.d(m_sceneId.name(),"onStop");
    }

    protected void setArContext(ArContext p_arContext) {
        m_arContext = p_arContext;
    }

    protected ArContext getArContext() {
        return m_arContext;
    }

}
