// Stand-in for the scanning SDK's energy result: the recognised text with its scan mode and the
// cutout and full camera images.
package at.bravalia.anyline.modules.energy;

import at.bravalia.anyline.models.AnylineImage;

public class EnergyResult {

    private final AnylineImage cutoutImage;
    private final AnylineImage fullImage;
    private final EnergyScanView.ScanMode scanMode;
    private final String result;

    /**
     * The app's skip code passes null and 0 for the first two values (the frame's outline and the
     * confidence), which nothing reads back.
     */
    public EnergyResult(Object outline, int confidence, AnylineImage cutoutImage, AnylineImage fullImage,
                        EnergyScanView.ScanMode scanMode, String result) {
        this.cutoutImage = cutoutImage;
        this.fullImage = fullImage;
        this.scanMode = scanMode;
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public EnergyScanView.ScanMode getScanMode() {
        return scanMode;
    }

    public AnylineImage getCutoutImage() {
        return cutoutImage;
    }

    public AnylineImage getFullImage() {
        return fullImage;
    }
}
