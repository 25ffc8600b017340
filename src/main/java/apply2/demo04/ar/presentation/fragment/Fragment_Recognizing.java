/*
 * Scene shown while nothing is recognized yet; its factory sets only the scene id and context, and
 * the base class reports its resume and stop to the scene manager.
 */
package apply2.demo04.ar.presentation.fragment;

import apply2.demo04.ar.business.logic.EmSceneId;

/**
 * 未認識時の認識中画面を表示するクラス
 */
public class Fragment_Recognizing extends Fragment_Content {

    public static Fragment_Recognizing newInstance(StFragmentRecognizingArgs p_stFragmentRecognizingArgs) {

        Fragment_Recognizing fragment = new Fragment_Recognizing();

        fragment.setSceneId(EmSceneId.emRecognizing);
        fragment.setArContext(p_stFragmentRecognizingArgs.context);

        return fragment;
    }
}
