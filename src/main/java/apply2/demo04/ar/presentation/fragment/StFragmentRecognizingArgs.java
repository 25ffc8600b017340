/*
 * Arguments of the recognizing scene, which carry only the shared AR context.
 */
package apply2.demo04.ar.presentation.fragment;

import apply2.demo04.ar.ArContext;

/** 認識中シーンの引数. */
public class StFragmentRecognizingArgs {
    public ArContext context;
}
