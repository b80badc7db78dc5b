// Stand-in for the scanning SDK's camera callback: told when the scan view's camera has opened,
// with the preview size, or failed.
package at.bravalia.anyline.camera;

public interface CameraOpenListener {

    void onCameraOpened(CameraController cameraController, int width, int height);

    void onCameraError(Exception e);
}
