package org.telbenor.wearsonoscontrol;

import unnamed.ModifiersProto;
import unnamed.ExtraProto;
import unnamed.BaseTileService;
import unnamed.ContainerDimensionProto;
import unnamed.ImageProto;
import unnamed.StringExtraProto;
import unnamed.ImageResourceHolder;
import unnamed.ComponentHolder;
import unnamed.LaunchActionProto;
import unnamed.Errors;
import unnamed.LayoutElementProto;
import unnamed.DpProto;
import unnamed.DynamicStrings;
import unnamed.MessageBuilder;
import unnamed.BoxProto;
import unnamed.BackgroundProto;
import unnamed.AndroidResourceByResIdProto;
import unnamed.ImageDimensionProto;
import unnamed.ClickableProto;
import unnamed.StringPropProto;
import unnamed.CornerProto;
import unnamed.ColorPropProto;
import unnamed.DimensionSource;
import unnamed.ImageResourceProto;
import unnamed.ElementHolder;
import unnamed.AndroidActivityProto;
import unnamed.SonosUrlUtils;
import unnamed.LayoutFingerprint;
import unnamed.Dimensions;

/**
 * Tile layouts are built proto by proto. Each value set on a builder also adds a term to a
 * LayoutFingerprint, and the two must change together.
 */
public class SonosTileService extends BaseTileService {

    // Round button: an image inside a box with a rounded background and the given click modifier
    public static ElementHolder createIconButton(String resourceId, int size, ElementHolder clickable) {
        // The icon is 16 dp smaller than the button but never below 16 dp. Size 48 gives 32, and
        // size 20 gives 16.
        int iconSize = Math.max(16, size - 16);
        MessageBuilder imageBuilder = ImageProto.newBuilder();
        LayoutFingerprint imageFingerprint = new LayoutFingerprint(-48009959);
        MessageBuilder resourceIdBuilder = StringPropProto.newBuilder();
        // Each direct write to a builder's instance is preceded by copyOnWrite(); keep that
        // pairing for every setter added.
        resourceIdBuilder.copyOnWrite();
        StringPropProto.setValue((StringPropProto) resourceIdBuilder.instance, resourceId);
        int hashCode = resourceId.hashCode();
        // Only static values are accepted. A dynamic value without a static fallback raises here,
        // and a dynamic resource id or radius raises further down.
        if (((StringPropProto) resourceIdBuilder.instance).hasDynamicValue() && !((StringPropProto) resourceIdBuilder.instance).hasValue()) {
            Errors.throwIllegalState("Static value is missing.");
            return null;
        }
        StringPropProto resourceIdProp = (StringPropProto) resourceIdBuilder.build();
        if ((resourceIdProp.hasDynamicValue() ? DynamicStrings.fromProto(resourceIdProp.getDynamicValue()) : null) == null) {
            imageBuilder.copyOnWrite();
            ImageProto.setResourceId((ImageProto) imageBuilder.instance, resourceIdProp);
            // The image fingerprint records the resource id as 1, width as 2 and height as 3. The
            // box records height as 2, width as 3 and modifiers as 6.
            imageFingerprint.recordProperty(1, (hashCode + 1572928956) * 31);
            float iconSizeDp = iconSize;
            ComponentHolder widthDp = Dimensions.dp(iconSizeDp);
            MessageBuilder widthBuilder = ImageDimensionProto.newBuilder();
            DpProto widthProto = (DpProto) widthDp.proto;
            widthBuilder.copyOnWrite();
            ImageDimensionProto.setLinearDimension((ImageDimensionProto) widthBuilder.instance, widthProto);
            ImageDimensionProto width = (ImageDimensionProto) widthBuilder.build();
            imageBuilder.copyOnWrite();
            ImageProto.setWidth((ImageProto) imageBuilder.instance, width);
            LayoutFingerprint widthFingerprint = (LayoutFingerprint) widthDp.fingerprint;
            imageFingerprint.recordProperty(2, widthFingerprint.aggregate());
            ComponentHolder heightDp = Dimensions.dp(iconSizeDp);
            MessageBuilder heightBuilder = ImageDimensionProto.newBuilder();
            DpProto heightProto = (DpProto) heightDp.proto;
            heightBuilder.copyOnWrite();
            ImageDimensionProto.setLinearDimension((ImageDimensionProto) heightBuilder.instance, heightProto);
            ImageDimensionProto height = (ImageDimensionProto) heightBuilder.build();
            imageBuilder.copyOnWrite();
            ImageProto.setHeight((ImageProto) imageBuilder.instance, height);
            LayoutFingerprint heightFingerprint = (LayoutFingerprint) heightDp.fingerprint;
            imageFingerprint.recordProperty(3, heightFingerprint.aggregate());
            ImageProto image = (ImageProto) imageBuilder.build();
            MessageBuilder boxBuilder = BoxProto.newBuilder();
            LayoutFingerprint boxFingerprint = new LayoutFingerprint(-2113485818);
            // The box is size by size dp. A radius of half the size makes it round, so size 48
            // gives radius 24.
            float buttonSizeDp = size;
            DimensionSource boxWidth = Dimensions.dp(buttonSizeDp);
            ContainerDimensionProto boxWidthProto = boxWidth.toContainerDimension();
            boxBuilder.copyOnWrite();
            BoxProto.setWidth((BoxProto) boxBuilder.instance, boxWidthProto);
            LayoutFingerprint boxWidthFingerprint = boxWidth.getFingerprint();
            boxFingerprint.recordProperty(3, boxWidthFingerprint.aggregate());
            DimensionSource boxHeight = Dimensions.dp(buttonSizeDp);
            ContainerDimensionProto boxHeightProto = boxHeight.toContainerDimension();
            boxBuilder.copyOnWrite();
            BoxProto.setHeight((BoxProto) boxBuilder.instance, boxHeightProto);
            LayoutFingerprint boxHeightFingerprint = boxHeight.getFingerprint();
            boxFingerprint.recordProperty(2, boxHeightFingerprint.aggregate());
            MessageBuilder modifiersBuilder = ModifiersProto.newBuilder();
            ClickableProto clickableProto = (ClickableProto) clickable.proto;
            modifiersBuilder.copyOnWrite();
            ModifiersProto.setClickable((ModifiersProto) modifiersBuilder.instance, clickableProto);
            LayoutFingerprint clickableFingerprint = (LayoutFingerprint) clickable.fingerprint;
            // Clickable, background colour and corner hashes are folded into one modifiers hash.
            // Changing any of these settings also needs its hash term changed.
            int clickableHash = SonosUrlUtils.hashCombine(0, 31, 1, 31, clickableFingerprint.aggregate());
            MessageBuilder backgroundBuilder = BackgroundProto.newBuilder();
            MessageBuilder colorBuilder = ColorPropProto.newBuilder();
            colorBuilder.copyOnWrite();
            // colorHash repeats this ARGB value, so the two lines must change together.
            ColorPropProto.setArgb((ColorPropProto) colorBuilder.instance, -14997972);
            int colorHash = (0 * 31 + 1) * 31 - 14997972;
            if (((ColorPropProto) colorBuilder.instance).hasDynamicValue() && !((ColorPropProto) colorBuilder.instance).hasArgb()) {
                Errors.throwIllegalState("Static value is missing.");
                return null;
            }
            ColorPropProto color = (ColorPropProto) colorBuilder.build();
            backgroundBuilder.copyOnWrite();
            BackgroundProto.setColor((BackgroundProto) backgroundBuilder.instance, color);
            int backgroundHash = SonosUrlUtils.hashCombine(0, 31, 1, 31, (-1955659823 * 31 + colorHash) * 31 + 0);
            MessageBuilder cornerBuilder = CornerProto.newBuilder();
            ComponentHolder radius = Dimensions.dp(buttonSizeDp / 2.0F);
            if (radius.getDynamicValue() == null) {
                DpProto radiusProto = (DpProto) radius.proto;
                cornerBuilder.copyOnWrite();
                CornerProto.setRadius((CornerProto) cornerBuilder.instance, radiusProto);
                LayoutFingerprint radiusFingerprint = (LayoutFingerprint) radius.fingerprint;
                int radiusHash = SonosUrlUtils.hashCombine(0, 31, 1, 31, radiusFingerprint.aggregate());
                CornerProto corner = (CornerProto) cornerBuilder.build();
                backgroundBuilder.copyOnWrite();
                BackgroundProto.setCorner((BackgroundProto) backgroundBuilder.instance, corner);
                int cornerHash = SonosUrlUtils.hashCombine(backgroundHash, 31, 2, 31, (-532589910 * 31 + radiusHash) * 31 + 0);
                BackgroundProto background = (BackgroundProto) backgroundBuilder.build();
                modifiersBuilder.copyOnWrite();
                ModifiersProto.setBackground((ModifiersProto) modifiersBuilder.instance, background);
                int modifiersHash = SonosUrlUtils.hashCombine(clickableHash, 31, 5, 31, (-1234051555 * 31 + cornerHash) * 31 + 0);
                ModifiersProto modifiers = (ModifiersProto) modifiersBuilder.build();
                boxBuilder.copyOnWrite();
                BoxProto.setModifiers((BoxProto) boxBuilder.instance, modifiers);
                boxFingerprint.recordProperty(6, (-1165106749 * 31 + modifiersHash) * 31 + 0);
                // The image is the box's only child, and its fingerprint is added as the box's
                // child fingerprint.
                MessageBuilder elementBuilder = LayoutElementProto.newBuilder();
                elementBuilder.copyOnWrite();
                LayoutElementProto.setImage((LayoutElementProto) elementBuilder.instance, image);
                LayoutElementProto element = (LayoutElementProto) elementBuilder.build();
                boxBuilder.copyOnWrite();
                BoxProto.addContents((BoxProto) boxBuilder.instance, element);
                boxFingerprint.addChild(imageFingerprint);
                return new ElementHolder((BoxProto) boxBuilder.build(), 0, boxFingerprint);
            }
            // Reached only when the radius has a dynamic value.
            Errors.throwIllegalArgument("Corner.Builder.setRadius doesn't support dynamic values.");
            return null;
        }
        // Reached only when the resource id has a dynamic value.
        Errors.throwIllegalArgument("Image.Builder.setResourceId doesn't support dynamic values.");
        return null;
    }

    /**
     * Wraps an Android drawable resource id as a tile image resource. No fingerprint is kept for
     * it.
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
    public final ComponentHolder launchAction(String action) {
        MessageBuilder launchBuilder = LaunchActionProto.newBuilder();
        LayoutFingerprint launchFingerprint = new LayoutFingerprint(2004803940);
        MessageBuilder activityBuilder = AndroidActivityProto.newBuilder();
        // The click targets TileToggleActivity in this app's own package.
        String packageName = getPackageName();
        activityBuilder.copyOnWrite();
        AndroidActivityProto.setPackageName((AndroidActivityProto) activityBuilder.instance, packageName);
        int componentHash = SonosUrlUtils.hashCombine(0, 31, 1, 31, packageName.hashCode());
        String activityName = TileToggleActivity.class.getName();
        activityBuilder.copyOnWrite();
        AndroidActivityProto.setClassName((AndroidActivityProto) activityBuilder.instance, activityName);
        int componentHash2 = SonosUrlUtils.hashCombine(componentHash, 31, 2, 31, activityName.hashCode());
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
        // The key "extra_action" must match what TileToggleActivity reads. It handles
        // action_toggle, action_next, action_previous, action_vol_up and action_vol_down; any
        // other value only refreshes the tiles.
        AndroidActivityProto.getMutableExtras((AndroidActivityProto) activityBuilder.instance).put("extra_action", extra);
        // The action string's hash enters the fingerprint, so each action yields a different
        // fingerprint.
        int extrasHash = SonosUrlUtils.hashCombine(componentHash2, 31, 888943941, 31, (actionHash - 122881926) * 31);
        AndroidActivityProto activity = (AndroidActivityProto) activityBuilder.build();
        launchBuilder.copyOnWrite();
        LaunchActionProto.setAndroidActivity((LaunchActionProto) launchBuilder.instance, activity);
        launchFingerprint.recordProperty(1, (-1799520061 * 31 + extrasHash) * 31 + 0);
        return new ComponentHolder((LaunchActionProto) launchBuilder.build(), 0, launchFingerprint);
    }
}
