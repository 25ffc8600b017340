/*
 * Movie scene arguments: the shared AR context and the movie file path.
 */
package apply2.demo04.ar.presentation.fragment;

import apply2.demo04.ar.ArContext;

/** 動画表示シーンの引数. */
public class StFragmentMovieArgs {
    public ArContext context;
    /** 再生する動画ファイルのパス. */
    public String pathToContent;
}
