// Stand-in for the TakePhoto library (org.devio.takephoto, not served): takes a photo or picks one.
package org.devio.takephoto.app;

import android.net.Uri;

public interface TakePhoto {
    void onPickFromGallery();

    void onPickFromCapture(Uri outPutUri);
}
