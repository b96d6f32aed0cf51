// Stand-in for the tile library's ResourceBuilders.ImageResource wrapper around its proto.
package unnamed;

public final class ImageResourceHolder {
    public final ImageResourceProto resource;

    // No fingerprint is kept for an image resource; the caller passes 0.
    public ImageResourceHolder(ImageResourceProto resource, int fingerprint) {
        this.resource = resource;
    }
}
