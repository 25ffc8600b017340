// Stand-in for the unavailable com.MisaLio image-recognition library: thrown when the camera cannot start.
package com.MisaLio.exception;

public class CameraStartFailedException extends Exception {
}
