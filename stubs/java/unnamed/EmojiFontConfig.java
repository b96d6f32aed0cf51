// Stand-in for emoji2's EmojiCompat.Config: the loader that fetches the emoji metadata.
package unnamed;

public final class EmojiFontConfig {
    public MetadataLoader metadataLoader;
}
