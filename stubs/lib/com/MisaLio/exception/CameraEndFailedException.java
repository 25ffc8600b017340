// Stand-in for the unavailable com.MisaLio image-recognition library: thrown when the camera cannot stop.
package com.MisaLio.exception;

public class CameraEndFailedException extends Exception {
}
