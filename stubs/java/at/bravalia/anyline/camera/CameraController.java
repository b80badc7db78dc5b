// Stand-in for the scanning SDK's camera controller: a handle that the scan view hands to its
// CameraOpenListener. No camera is driven here.
package at.bravalia.anyline.camera;

public class CameraController {
}
