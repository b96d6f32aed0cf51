// Stand-in for the tile library's Clickable proto message.
package unnamed;

/**
 * Only id (1) and on-click (2) can be set; an unset id reads as "" and an unset field 5 as false.
 */
public final class ClickEventBuilder extends ProtoMessage {
    public static final ClickEventBuilder DEFAULT_INSTANCE = new ClickEventBuilder();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setId(ClickEventBuilder message, String value) {
        message.set(1, value);
    }

    public static void setOnClick(ClickEventBuilder message, ActionBuilder value) {
        message.set(2, value);
    }

    public String getId() {
        return has(1) ? (String) get(1) : "";
    }

    public boolean hasOnClick() {
        return has(2);
    }

    public ActionBuilder getOnClick() {
        return (ActionBuilder) get(2);
    }

    public boolean hasMinimumClickableWidth() {
        return has(3);
    }

    public DimensionRef getMinimumClickableWidth() {
        return (DimensionRef) get(3);
    }

    public boolean hasMinimumClickableHeight() {
        return has(4);
    }

    public DimensionRef getMinimumClickableHeight() {
        return (DimensionRef) get(4);
    }

    public boolean hasDisableVisualFeedback() {
        return has(5);
    }

    public Boolean getDisableVisualFeedback() {
        return has(5) ? (Boolean) get(5) : false;
    }
}
