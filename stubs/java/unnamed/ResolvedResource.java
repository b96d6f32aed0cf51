// Stand-in for the tile library's ResourceBuilders.Resources wrapper that the resources request completes with.
package unnamed;

public final class ResolvedResource {
    public final ResourcesProto resource;

    public ResolvedResource(ResourcesProto resource) {
        this.resource = resource;
    }
}
