// Stand-in for the scanning SDK's cutout callback: told the cutout and watermark rectangles, in
// view pixels, whenever the scan view lays them out.
package at.bravalia.anyline.camera;

import android.graphics.Rect;

public interface CutoutUpdateListener {

    void onCutoutUpdate(Rect cutoutRect, Rect watermarkRect);
}
