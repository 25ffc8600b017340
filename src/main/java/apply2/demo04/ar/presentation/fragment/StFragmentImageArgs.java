/*
 * Arguments of the image scene: the shared AR context and the bitmap.
 */
package apply2.demo04.ar.presentation.fragment;

import android.graphics.Bitmap;

import apply2.demo04.ar.ArContext;

/** 画像表示シーンの引数. */
public class StFragmentImageArgs {
    public ArContext context;
    /** 表示する画像. */
    public Bitmap image;
}
