// Stand-in for the TakePhoto library (org.devio.takephoto, not served): the picture taken.
package org.devio.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
