// Stand-in for the tile library's legacy ResourceBuilders.Resources wrapper that onResourcesRequest completes with.
package unnamed;

public final class ResourceHolder {
    public final ResourcesProto resource;

    public ResourceHolder(ResourcesProto resource) {
        this.resource = resource;
    }
}
