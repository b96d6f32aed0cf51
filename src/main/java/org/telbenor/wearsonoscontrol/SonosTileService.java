/*
 * Builds a Wear tile for the speaker last opened in MainActivity, plus the icon resources that the
 * tile refers to. createIconButton nests an icon image in a round clickable box, and createAction
 * makes the click action that launches TileToggleActivity with an "extra_action" string; both
 * return a proto bundled with its Fingerprint. onTileRequest reads the saved speaker from
 * "SonosPrefs" and returns its future right away, while onResourcesRequest fills its future before
 * returning. Image ids given to createIconButton are looked up among the keys that
 * onResourcesRequest registers.
 */
package org.telbenor.wearsonoscontrol;

import unnamed.Modifiers;
import unnamed.ExtraProto;
import unnamed.WearTileService;
import unnamed.ContainerDimensionProto;
import unnamed.ImageProto;
import unnamed.StringExtraProto;
import unnamed.ImageResourceHolder;
import unnamed.ContainerListBuilder;
import unnamed.LaunchActionProto;
import unnamed.ErrorLogger;
import unnamed.LayoutElementProto;
import unnamed.DimensionRef;
import unnamed.DynamicStrings;
import unnamed.MessageBuilder;
import unnamed.BoxProto;
import unnamed.BackgroundProto;
import unnamed.AndroidResourceByResIdProto;
import unnamed.ImageDimensionProto;
import unnamed.ClickEventBuilder;
import unnamed.StringPropProto;
import unnamed.CornerProto;
import unnamed.ColorPropProto;
import unnamed.ImageResourceProto;
import unnamed.ComponentNode;
import unnamed.AndroidActivityProto;
import unnamed.SonosUrlUtils;
import unnamed.Fingerprint;
import unnamed.SizeFactory;
import unnamed.BackgroundTask;
import unnamed.PendingRequest;
import unnamed.ResourceHolder;
import unnamed.ResourcesProto;
import unnamed.SonosController;
import unnamed.Tile;
import unnamed.TileAuthFuture;
import unnamed.TileUpdateCallback;
import unnamed.TransportStateCallback;
import unnamed.UpnpUtils;

import java.util.Map;

/**
 * Tile layouts are built proto by proto. Each value set on a builder also adds a term to a
 * Fingerprint, and the two must change together.
 */
public class SonosTileService extends WearTileService {
    // Round button: an image inside a box with a rounded background and the given click modifier
    public static ComponentNode createIconButton(String resourceId, int size, ComponentNode clickable) {
        // The icon is 16 dp smaller than the button but never below 16: size 48 gives 32, size 24
        // gives 16, and size 10 gives 16, which is larger than the button.
        int iconSize = Math.max(16, size - 16);
        MessageBuilder imageBuilder = ImageProto.newBuilder();
        Fingerprint imageFingerprint = new Fingerprint(-48009959);
        MessageBuilder resourceIdBuilder = StringPropProto.newBuilder();
        // Each write to a builder's instance in this file comes right after copyOnWrite on that
        // builder; keep that pairing when adding fields.
        resourceIdBuilder.copyOnWrite();
        StringPropProto.setValue((StringPropProto) resourceIdBuilder.instance, resourceId);
        // The fingerprint term is taken from the raw string's hash, not from the built proto.
        int hashCode = resourceId.hashCode();
        // Only static values are accepted. A dynamic value without a static fallback is logged here,
        // and a dynamic resource id or radius further down; each returns null.
        if (((StringPropProto) resourceIdBuilder.instance).hasDynamicValue() && !((StringPropProto) resourceIdBuilder.instance).hasValue()) {
            ErrorLogger.fail("Static value is missing.");
            return null;
        }
        StringPropProto resourceIdProp = (StringPropProto) resourceIdBuilder.build();
        if ((resourceIdProp.hasDynamicValue() ? DynamicStrings.fromProto(resourceIdProp.getDynamicValue()) : null) == null) {
            imageBuilder.copyOnWrite();
            ImageProto.setResourceId((ImageProto) imageBuilder.instance, resourceIdProp);
            // Image property 1 is the resource id, so this term changes whenever the hash of the
            // id string changes.
            imageFingerprint.recordPropertyUpdate(1, (hashCode + 1572928956) * 31);
            float iconSizeDp = iconSize;
            // Width and height get the same dp value, so the icon is square. Each dimension
            // supplies its own fingerprint, recorded as properties 2 and 3.
            ContainerListBuilder widthDp = SizeFactory.dp(iconSizeDp);
            MessageBuilder widthBuilder = ImageDimensionProto.newBuilder();
            DimensionRef widthProto = (DimensionRef) widthDp.value;
            widthBuilder.copyOnWrite();
            ImageDimensionProto.setLinearDimension((ImageDimensionProto) widthBuilder.instance, widthProto);
            ImageDimensionProto width = (ImageDimensionProto) widthBuilder.build();
            imageBuilder.copyOnWrite();
            ImageProto.setWidth((ImageProto) imageBuilder.instance, width);
            Fingerprint widthFingerprint = (Fingerprint) widthDp.fingerprint;
            imageFingerprint.recordPropertyUpdate(2, widthFingerprint.aggregateValue());
            ContainerListBuilder heightDp = SizeFactory.dp(iconSizeDp);
            MessageBuilder heightBuilder = ImageDimensionProto.newBuilder();
            DimensionRef heightProto = (DimensionRef) heightDp.value;
            heightBuilder.copyOnWrite();
            ImageDimensionProto.setLinearDimension((ImageDimensionProto) heightBuilder.instance, heightProto);
            ImageDimensionProto height = (ImageDimensionProto) heightBuilder.build();
            imageBuilder.copyOnWrite();
            ImageProto.setHeight((ImageProto) imageBuilder.instance, height);
            Fingerprint heightFingerprint = (Fingerprint) heightDp.fingerprint;
            imageFingerprint.recordPropertyUpdate(3, heightFingerprint.aggregateValue());
            ImageProto image = (ImageProto) imageBuilder.build();
            MessageBuilder boxBuilder = BoxProto.newBuilder();
            Fingerprint boxFingerprint = new Fingerprint(-2113485818);
            // Property numbers are per message type: the box records width as 3 and height as 2,
            // the reverse of the image's numbering.
            float buttonSizeDp = size;
            ContainerListBuilder boxWidth = SizeFactory.dp(buttonSizeDp);
            ContainerDimensionProto boxWidthProto = boxWidth.toContainerDimension();
            boxBuilder.copyOnWrite();
            BoxProto.setWidth((BoxProto) boxBuilder.instance, boxWidthProto);
            Fingerprint boxWidthFingerprint = boxWidth.getFingerprint();
            boxFingerprint.recordPropertyUpdate(3, boxWidthFingerprint.aggregateValue());
            ContainerListBuilder boxHeight = SizeFactory.dp(buttonSizeDp);
            ContainerDimensionProto boxHeightProto = boxHeight.toContainerDimension();
            boxBuilder.copyOnWrite();
            BoxProto.setHeight((BoxProto) boxBuilder.instance, boxHeightProto);
            Fingerprint boxHeightFingerprint = boxHeight.getFingerprint();
            boxFingerprint.recordPropertyUpdate(2, boxHeightFingerprint.aggregateValue());
            MessageBuilder modifiersBuilder = Modifiers.newBuilder();
            // The clickable node carries the click proto in contents and its fingerprint in state.
            ClickEventBuilder clickableProto = (ClickEventBuilder) clickable.contents;
            modifiersBuilder.copyOnWrite();
            Modifiers.setClickable((Modifiers) modifiersBuilder.instance, clickableProto);
            Fingerprint clickableFingerprint = (Fingerprint) clickable.state;
            // clickableHash starts the modifiers' hash chain at 0 with field 1; the background is
            // folded in as field 5 further down.
            int clickableHash = SonosUrlUtils.combineHash(0, 31, 1, 31, clickableFingerprint.aggregateValue());
            MessageBuilder backgroundBuilder = BackgroundProto.newBuilder();
            MessageBuilder colorBuilder = ColorPropProto.newBuilder();
            colorBuilder.copyOnWrite();
            ColorPropProto.setArgb((ColorPropProto) colorBuilder.instance, -14997972);
            // Computed inline: (0 * 31 + 1) * 31 = 31, plus the ARGB value, gives 31 - 14997972 =
            // -14997941.
            int colorHash = (0 * 31 + 1) * 31 - 14997972;
            if (((ColorPropProto) colorBuilder.instance).hasDynamicValue() && !((ColorPropProto) colorBuilder.instance).hasArgb()) {
                ErrorLogger.fail("Static value is missing.");
                return null;
            }
            ColorPropProto color = (ColorPropProto) colorBuilder.build();
            backgroundBuilder.copyOnWrite();
            BackgroundProto.setColor((BackgroundProto) backgroundBuilder.instance, color);
            int backgroundHash = SonosUrlUtils.combineHash(0, 31, 1, 31, (-1955659823 * 31 + colorHash) * 31 + 0);
            MessageBuilder cornerBuilder = CornerProto.newBuilder();
            // A radius of half the button size on a square box of that size rounds the background
            // into a circle: size 48 gives a 48 × 48 box with radius 24.
            ContainerListBuilder radius = SizeFactory.dp(buttonSizeDp / 2.0F);
            if (radius.getDynamicValue() == null) {
                DimensionRef radiusProto = (DimensionRef) radius.value;
                cornerBuilder.copyOnWrite();
                CornerProto.setRadius((CornerProto) cornerBuilder.instance, radiusProto);
                Fingerprint radiusFingerprint = (Fingerprint) radius.fingerprint;
                int radiusHash = SonosUrlUtils.combineHash(0, 31, 1, 31, radiusFingerprint.aggregateValue());
                CornerProto corner = (CornerProto) cornerBuilder.build();
                backgroundBuilder.copyOnWrite();
                BackgroundProto.setCorner((BackgroundProto) backgroundBuilder.instance, corner);
                // The corner is folded into the background's hash as field 2, after the color's
                // field 1.
                int cornerHash = SonosUrlUtils.combineHash(backgroundHash, 31, 2, 31, (-532589910 * 31 + radiusHash) * 31 + 0);
                BackgroundProto background = (BackgroundProto) backgroundBuilder.build();
                modifiersBuilder.copyOnWrite();
                Modifiers.setBackground((Modifiers) modifiersBuilder.instance, background);
                // The finished background joins the clickable's hash as modifiers field 5, and the
                // whole modifiers term becomes box property 6 below.
                int modifiersHash = SonosUrlUtils.combineHash(clickableHash, 31, 5, 31, (-1234051555 * 31 + cornerHash) * 31 + 0);
                Modifiers modifiers = (Modifiers) modifiersBuilder.build();
                boxBuilder.copyOnWrite();
                BoxProto.setModifiers((BoxProto) boxBuilder.instance, modifiers);
                boxFingerprint.recordPropertyUpdate(6, (-1165106749 * 31 + modifiersHash) * 31 + 0);
                MessageBuilder elementBuilder = LayoutElementProto.newBuilder();
                elementBuilder.copyOnWrite();
                LayoutElementProto.setImage((LayoutElementProto) elementBuilder.instance, image);
                LayoutElementProto element = (LayoutElementProto) elementBuilder.build();
                boxBuilder.copyOnWrite();
                // The image is the box's only child; adding its fingerprint as a child node keeps
                // the box fingerprint in step with the contents.
                BoxProto.addContents((BoxProto) boxBuilder.instance, element);
                boxFingerprint.addChildNode(imageFingerprint);
                // The node pairs the box proto with its fingerprint, the same shape in which the
                // clickable argument arrives.
                return new ComponentNode((BoxProto) boxBuilder.build(), 0, boxFingerprint);
            }
            ErrorLogger.failArgument("Corner.Builder.setRadius doesn't support dynamic values.");
            return null;
        }
        ErrorLogger.failArgument("Image.Builder.setResourceId doesn't support dynamic values.");
        return null;
    }

    /**
     * Wraps an Android drawable id in an ImageResourceProto with no fingerprint;
     * onResourcesRequest keeps only its resource field.
     */
    public static ImageResourceHolder imageResource(int resId) {
        MessageBuilder resourceBuilder = ImageResourceProto.newBuilder();
        MessageBuilder resIdBuilder = AndroidResourceByResIdProto.newBuilder();
        resIdBuilder.copyOnWrite();
        AndroidResourceByResIdProto.setResourceId((AndroidResourceByResIdProto) resIdBuilder.instance, resId);
        AndroidResourceByResIdProto byResId = (AndroidResourceByResIdProto) resIdBuilder.build();
        resourceBuilder.copyOnWrite();
        ImageResourceProto.setAndroidResourceByResId((ImageResourceProto) resourceBuilder.instance, byResId);
        ImageResourceProto resource = (ImageResourceProto) resourceBuilder.build();
        return new ImageResourceHolder(resource, 0);
    }

    // Launch action that opens TileToggleActivity with the given "extra_action" value
    public final ContainerListBuilder createAction(String action) {
        MessageBuilder launchBuilder = LaunchActionProto.newBuilder();
        Fingerprint launchFingerprint = new Fingerprint(2004803940);
        MessageBuilder activityBuilder = AndroidActivityProto.newBuilder();
        // The package name comes from this service's own context, so the action targets this app.
        String packageName = getPackageName();
        activityBuilder.copyOnWrite();
        AndroidActivityProto.setPackageName((AndroidActivityProto) activityBuilder.instance, packageName);
        int componentHash = SonosUrlUtils.combineHash(0, 31, 1, 31, packageName.hashCode());
        // getName gives the fully qualified class name, which follows the class if it is moved or
        // renamed.
        String activityName = TileToggleActivity.class.getName();
        activityBuilder.copyOnWrite();
        AndroidActivityProto.setClassName((AndroidActivityProto) activityBuilder.instance, activityName);
        int componentHash2 = SonosUrlUtils.combineHash(componentHash, 31, 2, 31, activityName.hashCode());
        MessageBuilder stringExtraBuilder = StringExtraProto.newBuilder();
        stringExtraBuilder.copyOnWrite();
        StringExtraProto.setValue((StringExtraProto) stringExtraBuilder.instance, action);
        int actionHash = action.hashCode();
        StringExtraProto stringExtra = (StringExtraProto) stringExtraBuilder.build();
        MessageBuilder extraBuilder = ExtraProto.newBuilder();
        extraBuilder.copyOnWrite();
        ExtraProto.setStringValue((ExtraProto) extraBuilder.instance, stringExtra);
        ExtraProto extra = (ExtraProto) extraBuilder.build();
        activityBuilder.copyOnWrite();
        // TileToggleActivity reads this key in onCreate and switches on its value, for example
        // "action_toggle" or "action_vol_up".
        AndroidActivityProto.getMutableExtras((AndroidActivityProto) activityBuilder.instance).put("extra_action", extra);
        // The extras term mixes in action.hashCode, so each action string yields a different
        // fingerprint.
        int extrasHash = SonosUrlUtils.combineHash(componentHash2, 31, 888943941, 31, (actionHash - 122881926) * 31);
        AndroidActivityProto activity = (AndroidActivityProto) activityBuilder.build();
        launchBuilder.copyOnWrite();
        LaunchActionProto.setAndroidActivity((LaunchActionProto) launchBuilder.instance, activity);
        // The activity term becomes launch property 1; the returned node pairs the action proto
        // with this fingerprint.
        launchFingerprint.recordPropertyUpdate(1, (-1799520061 * 31 + extrasHash) * 31 + 0);
        return new ContainerListBuilder((LaunchActionProto) launchBuilder.build(), 0, launchFingerprint);
    }

    /**
     * Builds the tile of the zone last opened in MainActivity: its play state (BackgroundTask 9),
     * then its track (BackgroundTask 14) into TileUpdateCallback, which completes the future. With
     * no zone saved, the tile reads "Not Playing" under an empty label.
     */
    @Override
    protected PendingRequest onTileRequest() {
        // Both keys are written by MainActivity.openZone, and both default to empty strings.
        String ip = getSharedPreferences("SonosPrefs", MODE_PRIVATE).getString("last_speaker_ip", "");
        String label = getSharedPreferences("SonosPrefs", MODE_PRIVATE).getString("last_speaker_name", "");
        TileAuthFuture future = new TileAuthFuture();
        SonosController controller = new SonosController(future);
        // With no saved IP nothing touches the network; the callback is invoked on this thread
        // with null track fields.
        if (ip.isEmpty()) {
            new TileUpdateCallback(this, label, false, controller).onTrackMetadata(null, null, null);
            return future;
        }
        TransportStateCallback stateCallback = state -> {
            // PLAYING and TRANSITIONING, in any letter case, count as playing. PAUSED_PLAYBACK,
            // STOPPED or a null state count as not playing, since equalsIgnoreCase(null) returns
            // false.
            boolean playing = "PLAYING".equalsIgnoreCase(state) || "TRANSITIONING".equalsIgnoreCase(state);
            // run() is called directly, so the track query runs on the thread that delivered the
            // state rather than being queued again.
            new BackgroundTask(ip, 14, new TileUpdateCallback(this, label, playing, controller)).run();
        };
        // The first query runs on UpnpUtils.executor, so the future is returned before any network
        // reply arrives.
        UpnpUtils.executor.execute(new BackgroundTask(ip, 9, stateCallback));
        return future;
    }

    // The six icons that the tile's buttons name, under the tile's resources version.
    @Override
    protected PendingRequest onResourcesRequest() {
        MessageBuilder resourcesBuilder = ResourcesProto.newBuilder();
        resourcesBuilder.copyOnWrite();
        // The tile must report this same version string for the host to use these images.
        ResourcesProto.setVersion((ResourcesProto) resourcesBuilder.instance, Tile.RESOURCES_VERSION);
        Map<String, Object> idToImage = ResourcesProto.getMutableIdToImage((ResourcesProto) resourcesBuilder.instance);
        // Each key is a resource id that a button passes to createIconButton; an id missing from
        // this map has no image to show.
        idToImage.put("icon_prev", imageResource(R.drawable.icon_prev).resource);
        idToImage.put("icon_play", imageResource(R.drawable.icon_play).resource);
        idToImage.put("icon_pause", imageResource(R.drawable.icon_pause).resource);
        idToImage.put("icon_next", imageResource(R.drawable.icon_next).resource);
        idToImage.put("icon_volume_down", imageResource(R.drawable.icon_volume_down).resource);
        idToImage.put("icon_volume_up", imageResource(R.drawable.icon_volume_up).resource);
        TileAuthFuture future = new TileAuthFuture();
        // This future is completed before it is returned, unlike the one from onTileRequest.
        future.set(new ResourceHolder((ResourcesProto) resourcesBuilder.build()));
        return future;
    }
}
