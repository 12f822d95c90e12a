/*
 * Holds one image built from a numbered resource, with its width and height as shorts; each load
 * clears the previous result first.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class LoadedImage
{
    public Image image;
    public short width;
    public short height;
    
    public LoadedImage() {
        this.reset();
    }
    
    private void reset() {
        this.image = null;
        this.width = 0;
        this.height = 0;
    }
    
    /**
     * Reads resource n, passes its bytes to BaseCanvas.decode before createImage, and returns true
     * only when an image was built; on failure the fields stay null and zero.
     */
    public final boolean loadImage(final int n) {
        this.reset();
        final byte[] data;
        BaseCanvas.decode(data = ImageLoader.readResource(n));
        this.image = ImageLoader.createImage(n, data);
        if (this.image != null) {
            this.width = (short)this.image.getWidth();
            this.height = (short)this.image.getHeight();
            return true;
        }
        return false;
    }
}
