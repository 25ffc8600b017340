// Stand-in for the unavailable com.MisaLio image-recognition library: the engine's result callback.
package com.MisaLio.callback;

import com.MisaLio.data.GPImageRecognitionEngineResult;

public interface GPImageRecognitionEngineCallback {
    void ImageRecognitionResult(GPImageRecognitionEngineResult result);
}
