// Stand-in for the scanning SDK's barcode callback: receives the barcodes found in one camera
// frame.
package at.bravalia.anyline.modules.barcode;

import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;

public interface NativeBarcodeResultListener {

    void onBarcodesReceived(SparseArray<Barcode> barcodes);
}
