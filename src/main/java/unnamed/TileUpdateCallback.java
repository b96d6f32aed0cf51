/*
 * Builds and publishes a Wear tile for the current track each time track metadata arrives.
 * onTrackMetadata cleans the title and artist, then makes click events: one opens ControlActivity,
 * and the others run the toggle, previous, next and volume actions obtained from the
 * SonosTileService. It stacks three boxes inside a padded root box: the centered label, title and
 * artist text, the transport buttons, and the volume buttons. Alongside each proto it records
 * fingerprint hashes, attaches the root fingerprint to the layout, wraps everything in a
 * single-entry timeline and tile, and hands the result to the SonosController. A failed color or
 * padding check logs through ErrorLogger and returns without publishing.
 */
package unnamed;

import org.telbenor.wearsonoscontrol.ControlActivity;
import org.telbenor.wearsonoscontrol.SonosTileService;

public final class TileUpdateCallback implements TrackMetadataCallback {
    public final SonosTileService service;
    public final String label;
    /**
     * Chooses the icon of the center button: true shows icon_pause, false shows icon_play.
     */
    public final boolean playing;
    /**
     * Receives the finished tile through setLayout. When an ErrorLogger path returns early, no
     * setLayout call is made.
     */
    public final SonosController controller;

    public TileUpdateCallback(SonosTileService service, String label, boolean playing, SonosController controller) {
        this.service = service;
        this.label = label;
        this.playing = playing;
        this.controller = controller;
    }

    @Override
    public final void onTrackMetadata(String title, String artist, String details) {
        String titleText = UpnpUtils.htmlToText(title);
        // Only title and artist feed the layout; details is not read. Empty titles and raw Sonos
        // URIs get the placeholder, so a title starting with x-sonosapi or x-rincon shows Not
        // Playing.
        if (titleText == null || titleText.isEmpty() || titleText.startsWith("x-sonosapi") || titleText.startsWith("x-rincon")) {
            titleText = "Not Playing";
        }
        String artistText = UpnpUtils.htmlToText(artist);
        // Unlike the title, an empty artist stays empty and x-rincon prefixes are kept. Only null
        // values and x-sonosapi values become blank.
        if (artistText == null || artistText.startsWith("x-sonosapi")) {
            artistText = "";
        }

        // Tapping the title opens the control activity.
        MessageBuilder controlActionBuilder = LaunchActionProto.newBuilder();
        // The launch target names this app's own package and ControlActivity's class name, so the
        // title click opens that activity.
        MessageBuilder targetBuilder = AndroidActivityProto.newBuilder();
        SonosTileService service = this.service;
        String packageName = service.getPackageName();
        // Every direct write to a builder's instance is preceded by copyOnWrite. Keep that
        // pairing when adding setters.
        targetBuilder.copyOnWrite();
        AndroidActivityProto.setPackageName((AndroidActivityProto) targetBuilder.instance, packageName);
        // packageHash and then targetHash fold each field's hash into a running value as the field
        // is set. targetHash is later mixed into openClickHash, so the title's modifier record
        // depends on the package name.
        int packageHash = SonosUrlUtils.combineHash(0, 31, 1, 31, packageName.hashCode());
        String className = ControlActivity.class.getName();
        targetBuilder.copyOnWrite();
        AndroidActivityProto.setClassName((AndroidActivityProto) targetBuilder.instance, className);
        int targetHash = SonosUrlUtils.combineHash(packageHash, 31, 2, 31, className.hashCode());
        AndroidActivityProto target = (AndroidActivityProto) targetBuilder.build();
        controlActionBuilder.copyOnWrite();
        LaunchActionProto.setAndroidActivity((LaunchActionProto) controlActionBuilder.instance, target);
        LaunchActionProto controlAction = (LaunchActionProto) controlActionBuilder.build();
        // Unlike the five clickables below, the open click is not wrapped in a ComponentNode or
        // given a Fingerprint object. It goes straight into the title's Modifiers, and its hash is
        // computed by hand.
        MessageBuilder openClickBuilder = ClickEventBuilder.newBuilder();
        openClickBuilder.copyOnWrite();
        ClickEventBuilder.setId((ClickEventBuilder) openClickBuilder.instance, "click_open_control");
        MessageBuilder openActionBuilder = ActionBuilder.newBuilder();
        openActionBuilder.copyOnWrite();
        ActionBuilder.setControl((ActionBuilder) openActionBuilder.instance, controlAction);
        ActionBuilder openAction = (ActionBuilder) openActionBuilder.build();
        openClickBuilder.copyOnWrite();
        ClickEventBuilder.setOnClick((ClickEventBuilder) openClickBuilder.instance, openAction);
        // openClickHash comes from fixed terms plus targetHash, not from a fingerprint object. A
        // change to this click's id or action therefore needs this arithmetic updated to match, or
        // the recorded fingerprint will no longer follow the proto.
        int openClickHash = SonosUrlUtils.combineHash((0 * 31 + 1) * 31 - 1865274945, 31, 2, 31, ((-1799520061 * 31 + targetHash) * 31 + 0 + 2019380027) * 31);
        ClickEventBuilder openClick = (ClickEventBuilder) openClickBuilder.build();

        MessageBuilder toggleClickBuilder = ClickEventBuilder.newBuilder();
        // Each service action follows the same pattern. A fingerprint gets the shared seed, the
        // id's hash is recorded as property 1, the service-built action becomes onClick, and the
        // action's aggregate fingerprint is recorded as property 2. The built event and
        // fingerprint are then wrapped in a ComponentNode of kind 9.
        Fingerprint toggleFingerprint = new Fingerprint(812136104);
        toggleClickBuilder.copyOnWrite();
        ClickEventBuilder.setId((ClickEventBuilder) toggleClickBuilder.instance, "click_toggle");
        toggleFingerprint.recordPropertyUpdate(1, 730933739);
        // createAction returns a holder: toAction() supplies the onClick value, and its
        // fingerprint field is folded in as property 2 below.
        ContainerListBuilder toggleAction = service.createAction("action_toggle");
        ActionBuilder toggleOnClick = toggleAction.toAction();
        toggleClickBuilder.copyOnWrite();
        ClickEventBuilder.setOnClick((ClickEventBuilder) toggleClickBuilder.instance, toggleOnClick);
        Fingerprint toggleActionFingerprint = (Fingerprint) toggleAction.fingerprint;
        toggleFingerprint.recordPropertyUpdate(2, toggleActionFingerprint.aggregateValue());
        ComponentNode toggleClickable = new ComponentNode((ClickEventBuilder) toggleClickBuilder.build(), 9, toggleFingerprint);

        // The previous, next and both volume clickables repeat the toggle block. Only the id
        // string, the hash recorded for it and the action name differ, and an id changed here
        // needs its recorded hash changed with it.
        MessageBuilder prevClickBuilder = ClickEventBuilder.newBuilder();
        Fingerprint prevFingerprint = new Fingerprint(812136104);
        prevClickBuilder.copyOnWrite();
        ClickEventBuilder.setId((ClickEventBuilder) prevClickBuilder.instance, "click_prev");
        prevFingerprint.recordPropertyUpdate(1, -777008502);
        ContainerListBuilder prevAction = service.createAction("action_previous");
        ActionBuilder prevOnClick = prevAction.toAction();
        prevClickBuilder.copyOnWrite();
        ClickEventBuilder.setOnClick((ClickEventBuilder) prevClickBuilder.instance, prevOnClick);
        Fingerprint prevActionFingerprint = (Fingerprint) prevAction.fingerprint;
        prevFingerprint.recordPropertyUpdate(2, prevActionFingerprint.aggregateValue());
        ComponentNode prevClickable = new ComponentNode((ClickEventBuilder) prevClickBuilder.build(), 9, prevFingerprint);

        // The next clickable pairs the click_next id with the action_next service action.
        MessageBuilder nextClickBuilder = ClickEventBuilder.newBuilder();
        Fingerprint nextFingerprint = new Fingerprint(812136104);
        nextClickBuilder.copyOnWrite();
        ClickEventBuilder.setId((ClickEventBuilder) nextClickBuilder.instance, "click_next");
        nextFingerprint.recordPropertyUpdate(1, -777079990);
        ContainerListBuilder nextAction = service.createAction("action_next");
        ActionBuilder nextOnClick = nextAction.toAction();
        nextClickBuilder.copyOnWrite();
        ClickEventBuilder.setOnClick((ClickEventBuilder) nextClickBuilder.instance, nextOnClick);
        Fingerprint nextActionFingerprint = (Fingerprint) nextAction.fingerprint;
        nextFingerprint.recordPropertyUpdate(2, nextActionFingerprint.aggregateValue());
        ComponentNode nextClickable = new ComponentNode((ClickEventBuilder) nextClickBuilder.build(), 9, nextFingerprint);

        // Volume down uses the same pattern, and its clickable is later given to a 36-sized icon
        // button.
        MessageBuilder volumeDownClickBuilder = ClickEventBuilder.newBuilder();
        Fingerprint volumeDownFingerprint = new Fingerprint(812136104);
        volumeDownClickBuilder.copyOnWrite();
        ClickEventBuilder.setId((ClickEventBuilder) volumeDownClickBuilder.instance, "click_vol_down");
        volumeDownFingerprint.recordPropertyUpdate(1, 1673839973);
        ContainerListBuilder volumeDownAction = service.createAction("action_vol_down");
        ActionBuilder volumeDownOnClick = volumeDownAction.toAction();
        volumeDownClickBuilder.copyOnWrite();
        ClickEventBuilder.setOnClick((ClickEventBuilder) volumeDownClickBuilder.instance, volumeDownOnClick);
        Fingerprint volumeDownActionFingerprint = (Fingerprint) volumeDownAction.fingerprint;
        volumeDownFingerprint.recordPropertyUpdate(2, volumeDownActionFingerprint.aggregateValue());
        ComponentNode volumeDownClickable = new ComponentNode((ClickEventBuilder) volumeDownClickBuilder.build(), 9, volumeDownFingerprint);

        // Volume up mirrors volume down with its own id, hash and action name.
        MessageBuilder volumeUpClickBuilder = ClickEventBuilder.newBuilder();
        Fingerprint volumeUpFingerprint = new Fingerprint(812136104);
        volumeUpClickBuilder.copyOnWrite();
        ClickEventBuilder.setId((ClickEventBuilder) volumeUpClickBuilder.instance, "click_vol_up");
        volumeUpFingerprint.recordPropertyUpdate(1, 788333598);
        ContainerListBuilder volumeUpAction = service.createAction("action_vol_up");
        ActionBuilder volumeUpOnClick = volumeUpAction.toAction();
        volumeUpClickBuilder.copyOnWrite();
        ClickEventBuilder.setOnClick((ClickEventBuilder) volumeUpClickBuilder.instance, volumeUpOnClick);
        Fingerprint volumeUpActionFingerprint = (Fingerprint) volumeUpAction.fingerprint;
        volumeUpFingerprint.recordPropertyUpdate(2, volumeUpActionFingerprint.aggregateValue());
        ComponentNode volumeUpClickable = new ComponentNode((ClickEventBuilder) volumeUpClickBuilder.build(), 9, volumeUpFingerprint);

        MessageBuilder titleColorBuilder = ColorPropProto.newBuilder();
        titleColorBuilder.copyOnWrite();
        // Colors are given as ARGB ints; -1 is 0xFFFFFFFF, opaque white.
        ColorPropProto.setArgb((ColorPropProto) titleColorBuilder.instance, -13466952);
        // A color that holds a dynamic value but no static ARGB is rejected. ErrorLogger.fail is
        // called and the method returns before any layout exists, so no tile is sent for this
        // update. The same check follows each of the three colors.
        if (((ColorPropProto) titleColorBuilder.instance).hasDynamicValue() && !((ColorPropProto) titleColorBuilder.instance).hasArgb()) {
            ErrorLogger.fail("Static value is missing.");
            return;
        }
        ColorPropProto titleColor = (ColorPropProto) titleColorBuilder.build();
        MessageBuilder secondaryColorBuilder = ColorPropProto.newBuilder();
        secondaryColorBuilder.copyOnWrite();
        // The secondary color is shared by the label and artist lines. The title uses titleColor.
        ColorPropProto.setArgb((ColorPropProto) secondaryColorBuilder.instance, -3355444);
        if (((ColorPropProto) secondaryColorBuilder.instance).hasDynamicValue() && !((ColorPropProto) secondaryColorBuilder.instance).hasArgb()) {
            ErrorLogger.fail("Static value is missing.");
            return;
        }
        ColorPropProto secondaryColor = (ColorPropProto) secondaryColorBuilder.build();
        MessageBuilder whiteColorBuilder = ColorPropProto.newBuilder();
        whiteColorBuilder.copyOnWrite();
        ColorPropProto.setArgb((ColorPropProto) whiteColorBuilder.instance, -1);
        if (((ColorPropProto) whiteColorBuilder.instance).hasDynamicValue() && !((ColorPropProto) whiteColorBuilder.instance).hasArgb()) {
            ErrorLogger.fail("Static value is missing.");
            return;
        }
        ColorPropProto whiteColor = (ColorPropProto) whiteColorBuilder.build();

        // Speaker label line
        ComponentNode labelNode = new ComponentNode(7);
        // The label is used as given to the constructor, without the HTML cleanup and placeholder
        // rules applied to the title and artist.
        labelNode.setText(this.label);
        MessageBuilder labelStyleBuilder = FontStyle.newBuilder();
        labelStyleBuilder.copyOnWrite();
        FontStyle.setColor((FontStyle) labelStyleBuilder.instance, secondaryColor);
        ContainerListBuilder labelSize = SizeFactory.sp(11.0F);
        labelStyleBuilder.copyOnWrite();
        // clearSize runs before addSize so that the style ends with exactly one size entry. The
        // label and artist use 11sp and the title uses 13sp.
        FontStyle.clearSize((FontStyle) labelStyleBuilder.instance);
        SpProp labelSizeProp = (SpProp) labelSize.value;
        labelStyleBuilder.copyOnWrite();
        FontStyle.addSize((FontStyle) labelStyleBuilder.instance, labelSizeProp);
        Fingerprint labelSizeFingerprint = (Fingerprint) labelSize.fingerprint;
        // labelStyleHash combines the color and size terms; it is then wrapped with the text style
        // term and recorded as property 2 of the label's fingerprint. The artist line computes the
        // same value from the same inputs.
        int labelStyleHash = SonosUrlUtils.combineHash((0 * 31 + 4) * 31 + 1702567942, 31, 1, 31, labelSizeFingerprint.aggregateValue());
        FontStyle labelStyle = (FontStyle) labelStyleBuilder.build();
        MessageBuilder labelTextBuilder = (ComponentBuilder) labelNode.contents;
        labelTextBuilder.copyOnWrite();
        ChildrenWriter.setFontStyle((ChildrenWriter) labelTextBuilder.instance, labelStyle);
        ((Fingerprint) labelNode.state).recordPropertyUpdate(2, SonosUrlUtils.combineHash(-374492482, 31, labelStyleHash, 31, 0));
        // One line with an ellipsis cuts long text short instead of letting it wrap.
        labelNode.setSingleLine();
        labelNode.setOverflowEllipsis();
        // withText finishes the node into an element that the column can take through merge.
        ComponentNode labelElement = labelNode.withText();

        // Title line, clickable to open the control activity
        ComponentNode titleNode = new ComponentNode(7);
        // The title keeps its fingerprint and content builder in locals because it records two
        // properties: the style as 2 and the clickable modifiers as 3. The label and artist record
        // only the style.
        Fingerprint titleFingerprint = (Fingerprint) titleNode.state;
        MessageBuilder titleTextBuilder = (ComponentBuilder) titleNode.contents;
        titleNode.setText(titleText);
        MessageBuilder titleStyleBuilder = FontStyle.newBuilder();
        titleStyleBuilder.copyOnWrite();
        FontStyle.setColor((FontStyle) titleStyleBuilder.instance, titleColor);
        ContainerListBuilder titleSize = SizeFactory.sp(13.0F);
        titleStyleBuilder.copyOnWrite();
        FontStyle.clearSize((FontStyle) titleStyleBuilder.instance);
        SpProp titleSizeProp = (SpProp) titleSize.value;
        titleStyleBuilder.copyOnWrite();
        FontStyle.addSize((FontStyle) titleStyleBuilder.instance, titleSizeProp);
        Fingerprint titleSizeFingerprint = (Fingerprint) titleSize.fingerprint;
        int titleStyleHash = SonosUrlUtils.combineHash((0 * 31 + 4) * 31 + 1389111194, 31, 1, 31, titleSizeFingerprint.aggregateValue());
        FontStyle titleStyle = (FontStyle) titleStyleBuilder.build();
        titleTextBuilder.copyOnWrite();
        ChildrenWriter.setFontStyle((ChildrenWriter) titleTextBuilder.instance, titleStyle);
        titleFingerprint.recordPropertyUpdate(2, (-374492482 * 31 + titleStyleHash) * 31 + 0);
        titleNode.setSingleLine();
        titleNode.setOverflowEllipsis();
        // Only the title gets Modifiers with openClick, so the label and artist lines are not
        // clickable.
        MessageBuilder titleModifiersBuilder = Modifiers.newBuilder();
        titleModifiersBuilder.copyOnWrite();
        Modifiers.setClickable((Modifiers) titleModifiersBuilder.instance, openClick);
        Modifiers titleModifiers = (Modifiers) titleModifiersBuilder.build();
        titleTextBuilder.copyOnWrite();
        ChildrenWriter.setModifiers((ChildrenWriter) titleTextBuilder.instance, titleModifiers);
        titleFingerprint.recordPropertyUpdate(3, ((812136104 * 31 + openClickHash) * 31 + 0 - 1758570820) * 31);
        ComponentNode titleElement = titleNode.withText();

        // Artist line
        ComponentNode artistNode = new ComponentNode(7);
        // An empty artist still produces a text node, so the column always has the same four
        // children.
        artistNode.setText(artistText);
        MessageBuilder artistStyleBuilder = FontStyle.newBuilder();
        artistStyleBuilder.copyOnWrite();
        FontStyle.setColor((FontStyle) artistStyleBuilder.instance, secondaryColor);
        ContainerListBuilder artistSize = SizeFactory.sp(11.0F);
        artistStyleBuilder.copyOnWrite();
        FontStyle.clearSize((FontStyle) artistStyleBuilder.instance);
        SpProp artistSizeProp = (SpProp) artistSize.value;
        artistStyleBuilder.copyOnWrite();
        FontStyle.addSize((FontStyle) artistStyleBuilder.instance, artistSizeProp);
        Fingerprint artistSizeFingerprint = (Fingerprint) artistSize.fingerprint;
        int artistStyleHash = SonosUrlUtils.combineHash((0 * 31 + 4) * 31 + 1702567942, 31, 1, 31, artistSizeFingerprint.aggregateValue());
        FontStyle artistStyle = (FontStyle) artistStyleBuilder.build();
        MessageBuilder artistTextBuilder = (ComponentBuilder) artistNode.contents;
        artistTextBuilder.copyOnWrite();
        ChildrenWriter.setFontStyle((ChildrenWriter) artistTextBuilder.instance, artistStyle);
        ((Fingerprint) artistNode.state).recordPropertyUpdate(2, SonosUrlUtils.combineHash(-374492482, 31, artistStyleHash, 31, 0));
        artistNode.setSingleLine();
        artistNode.setOverflowEllipsis();
        ComponentNode artistElement = artistNode.withText();

        // Centered column: label, spacer, title, artist
        ComponentNode textColumn = new ComponentNode(1);
        Fingerprint textColumnFingerprint = (Fingerprint) textColumn.state;
        MessageBuilder columnBuilder = (ComponentBuilder) textColumn.contents;
        MessageBuilder alignmentBuilder = HorizontalAlignmentProp.newBuilder();
        HorizontalAlignment centerAlignment = HorizontalAlignment.forNumber(2);
        alignmentBuilder.copyOnWrite();
        HorizontalAlignmentProp.setValue((HorizontalAlignmentProp) alignmentBuilder.instance, centerAlignment);
        HorizontalAlignmentProp alignment = (HorizontalAlignmentProp) alignmentBuilder.build();
        columnBuilder.copyOnWrite();
        ColumnProto.setHorizontalAlignment((ColumnProto) columnBuilder.instance, alignment);
        // Property 2 of the column's fingerprint records the alignment as a fixed hash. Changing
        // the alignment would need this number recomputed.
        textColumnFingerprint.recordPropertyUpdate(2, 356203399);
        // Children are merged in top-to-bottom display order. The 1dp spacer sits between the
        // label and the title.
        textColumn.merge(labelElement);
        ComponentNode labelSpacer = new ComponentNode(5);
        ContainerListBuilder labelSpacerHeight = SizeFactory.dp(1.0F);
        MessageBuilder labelSpacerBuilder = (ComponentBuilder) labelSpacer.contents;
        SpacerDimension labelSpacerDimension = labelSpacerHeight.toSpacerDimension();
        labelSpacerBuilder.copyOnWrite();
        SpacerProto.setHeight((SpacerProto) labelSpacerBuilder.instance, labelSpacerDimension);
        Fingerprint labelSpacerFingerprint = (Fingerprint) labelSpacer.state;
        Fingerprint labelSpacerHeightFingerprint = (Fingerprint) labelSpacerHeight.fingerprint;
        labelSpacerFingerprint.recordPropertyUpdate(2, labelSpacerHeightFingerprint.aggregateValue());
        textColumn.merge(labelSpacer.buildSpacer());
        textColumn.merge(titleElement);
        textColumn.merge(artistElement);
        // The column proto is built only after all four children have been merged, so the built
        // ColumnProto contains them.
        ColumnProto column = (ColumnProto) columnBuilder.build();

        ContainerListBuilder topBox = new ContainerListBuilder(29);
        Fingerprint topBoxFingerprint = (Fingerprint) topBox.fingerprint;
        MessageBuilder topBoxBuilder = (ComponentBuilder) topBox.value;
        // SizeFactory.EMPTY is used for the width and height of the top, controls, volume and root
        // boxes alike.
        ContainerListBuilder expand = SizeFactory.EMPTY;
        topBox.setWidth(expand);
        topBox.setHeight(expand);
        MessageBuilder topModifiersBuilder = Modifiers.newBuilder();
        MessageBuilder topPaddingBuilder = Padding.newBuilder();
        ContainerListBuilder topPadding = SizeFactory.dp(18.0F);
        // Padding is set only from static dimensions. Each dp value is checked for a dynamic part
        // first, and a dynamic one falls through to the matching failArgument at the end with no
        // tile sent. The bottom, start and end padding use the same check, and each later step is
        // nested inside the previous success branch.
        if (topPadding.getDynamicValue() == null) {
            DimensionRef topPaddingProp = (DimensionRef) topPadding.value;
            topPaddingBuilder.copyOnWrite();
            Padding.setTop((Padding) topPaddingBuilder.instance, topPaddingProp);
            Fingerprint topPaddingFingerprint = (Fingerprint) topPadding.fingerprint;
            int topPaddingHash = topPaddingFingerprint.aggregateValue();
            Padding topPaddingValue = (Padding) topPaddingBuilder.build();
            topModifiersBuilder.copyOnWrite();
            Modifiers.setPadding((Modifiers) topModifiersBuilder.instance, topPaddingValue);
            Modifiers topModifiers = (Modifiers) topModifiersBuilder.build();
            topBoxBuilder.copyOnWrite();
            BoxProto.setModifiers((BoxProto) topBoxBuilder.instance, topModifiers);
            // Property 6 of the box fingerprint records the modifiers and folds in the top
            // padding's hash. The volume box records its bottom padding with a different constant.
            topBoxFingerprint.recordPropertyUpdate(6, ((topPaddingHash - 1241133558) * 31 - 1758570758) * 31);
            topBox.setOrientation(1);
            topBox.finish();
            MessageBuilder columnElementBuilder = LayoutElementProto.newBuilder();
            columnElementBuilder.copyOnWrite();
            // setColumn takes the column before the instance, which is the reverse of setRow's
            // argument order below.
            LayoutElementProto.setColumn(column, (LayoutElementProto) columnElementBuilder.instance);
            LayoutElementProto columnElement = (LayoutElementProto) columnElementBuilder.build();
            topBoxBuilder.copyOnWrite();
            BoxProto.addContents((BoxProto) topBoxBuilder.instance, columnElement);
            // The column goes in as a raw LayoutElementProto, so its fingerprint must be attached to
            // the box by hand.
            topBoxFingerprint.addChildNode(textColumnFingerprint);
            // topSection is the finished text section; it becomes the root's first child.
            ComponentNode topSection = topBox.build();

            // Transport controls: previous, play/pause, next
            ComponentNode prevButton = SonosTileService.createIconButton("icon_prev", 38, prevClickable);
            // The center button gets 46 while previous and next get 38. Its icon follows the
            // playing flag passed at construction.
            ComponentNode playButton = SonosTileService.createIconButton(this.playing ? "icon_pause" : "icon_play", 46, toggleClickable);
            ComponentNode nextButton = SonosTileService.createIconButton("icon_next", 38, nextClickable);
            ComponentNode controlsRow = new ComponentNode(3);
            controlsRow.setVerticalCenter();
            controlsRow.merge(prevButton);
            ComponentNode prevSpacer = new ComponentNode(5);
            prevSpacer.setWidth(SizeFactory.dp(12.0F));
            // 12dp-wide spacers separate the three transport buttons; the volume pair uses a
            // single 14dp spacer.
            controlsRow.merge(prevSpacer.buildSpacer());
            controlsRow.merge(playButton);
            ComponentNode nextSpacer = new ComponentNode(5);
            nextSpacer.setWidth(SizeFactory.dp(12.0F));
            controlsRow.merge(nextSpacer.buildSpacer());
            controlsRow.merge(nextButton);
            // The row proto is built from its content builder and wrapped in a LayoutElementProto,
            // so, as with the column, its fingerprint is attached to the box with addChildNode.
            RowProto controls = (RowProto) ((ComponentBuilder) controlsRow.contents).build();
            Fingerprint controlsRowFingerprint = (Fingerprint) controlsRow.state;
            ContainerListBuilder controlsBox = new ContainerListBuilder(29);
            controlsBox.setWidth(expand);
            controlsBox.setHeight(expand);
            controlsBox.setOrientation(2);
            // The controls box has no padding modifiers, so unlike the top and volume boxes it
            // records no property 6.
            controlsBox.finish();
            MessageBuilder controlsBoxBuilder = (ComponentBuilder) controlsBox.value;
            MessageBuilder controlsElementBuilder = LayoutElementProto.newBuilder();
            controlsElementBuilder.copyOnWrite();
            LayoutElementProto.setRow((LayoutElementProto) controlsElementBuilder.instance, controls);
            LayoutElementProto controlsElement = (LayoutElementProto) controlsElementBuilder.build();
            controlsBoxBuilder.copyOnWrite();
            BoxProto.addContents((BoxProto) controlsBoxBuilder.instance, controlsElement);
            Fingerprint controlsBoxFingerprint = (Fingerprint) controlsBox.fingerprint;
            controlsBoxFingerprint.addChildNode(controlsRowFingerprint);
            ComponentNode controlsSection = controlsBox.build();

            // Volume controls
            ComponentNode volumeDownButton = SonosTileService.createIconButton("icon_volume_down", 36, volumeDownClickable);
            ComponentNode volumeUpButton = SonosTileService.createIconButton("icon_volume_up", 36, volumeUpClickable);
            ComponentNode volumeRow = new ComponentNode(3);
            volumeRow.setVerticalCenter();
            volumeRow.merge(volumeDownButton);
            ComponentNode volumeSpacer = new ComponentNode(5);
            volumeSpacer.setWidth(SizeFactory.dp(14.0F));
            volumeRow.merge(volumeSpacer.buildSpacer());
            volumeRow.merge(volumeUpButton);
            RowProto volumeControls = (RowProto) ((ComponentBuilder) volumeRow.contents).build();
            Fingerprint volumeRowFingerprint = (Fingerprint) volumeRow.state;
            ContainerListBuilder volumeBox = new ContainerListBuilder(29);
            Fingerprint volumeBoxFingerprint = (Fingerprint) volumeBox.fingerprint;
            MessageBuilder volumeBoxBuilder = (ComponentBuilder) volumeBox.value;
            volumeBox.setWidth(expand);
            volumeBox.setHeight(expand);
            MessageBuilder volumeModifiersBuilder = Modifiers.newBuilder();
            MessageBuilder volumePaddingBuilder = Padding.newBuilder();
            // The 28dp bottom padding goes through the same static-value check as the top padding
            // before it is used.
            ContainerListBuilder bottomPadding = SizeFactory.dp(28.0F);
            if (bottomPadding.getDynamicValue() == null) {
                DimensionRef bottomPaddingProp = (DimensionRef) bottomPadding.value;
                volumePaddingBuilder.copyOnWrite();
                Padding.setBottom((Padding) volumePaddingBuilder.instance, bottomPaddingProp);
                Fingerprint bottomPaddingFingerprint = (Fingerprint) bottomPadding.fingerprint;
                int bottomPaddingHash = bottomPaddingFingerprint.aggregateValue();
                Padding volumePadding = (Padding) volumePaddingBuilder.build();
                volumeModifiersBuilder.copyOnWrite();
                Modifiers.setPadding((Modifiers) volumeModifiersBuilder.instance, volumePadding);
                Modifiers volumeModifiers = (Modifiers) volumeModifiersBuilder.build();
                volumeBoxBuilder.copyOnWrite();
                BoxProto.setModifiers((BoxProto) volumeBoxBuilder.instance, volumeModifiers);
                volumeBoxFingerprint.recordPropertyUpdate(6, ((bottomPaddingHash - 1241133527) * 31 - 1758570758) * 31);
                volumeBox.setOrientation(3);
                volumeBox.finish();
                MessageBuilder volumeElementBuilder = LayoutElementProto.newBuilder();
                volumeElementBuilder.copyOnWrite();
                LayoutElementProto.setRow((LayoutElementProto) volumeElementBuilder.instance, volumeControls);
                LayoutElementProto volumeElement = (LayoutElementProto) volumeElementBuilder.build();
                volumeBoxBuilder.copyOnWrite();
                BoxProto.addContents((BoxProto) volumeBoxBuilder.instance, volumeElement);
                volumeBoxFingerprint.addChildNode(volumeRowFingerprint);
                ComponentNode volumeSection = volumeBox.build();

                // Root box holding the three sections
                ContainerListBuilder rootBox = new ContainerListBuilder(29);
                rootBox.setWidth(expand);
                rootBox.setHeight(expand);
                MessageBuilder rootModifiersBuilder = Modifiers.newBuilder();
                MessageBuilder rootPaddingBuilder = Padding.newBuilder();
                ContainerListBuilder startPadding = SizeFactory.dp(12.0F);
                if (startPadding.getDynamicValue() == null) {
                    DimensionRef startPaddingProp = (DimensionRef) startPadding.value;
                    rootPaddingBuilder.copyOnWrite();
                    Padding.setStart((Padding) rootPaddingBuilder.instance, startPaddingProp);
                    Fingerprint startPaddingFingerprint = (Fingerprint) startPadding.fingerprint;
                    int startPaddingHash = SonosUrlUtils.combineHash(0, 31, 2, 31, startPaddingFingerprint.aggregateValue());
                    ContainerListBuilder endPadding = SizeFactory.dp(12.0F);
                    if (endPadding.getDynamicValue() == null) {
                        DimensionRef endPaddingProp = (DimensionRef) endPadding.value;
                        rootPaddingBuilder.copyOnWrite();
                        Padding.setEnd((Padding) rootPaddingBuilder.instance, endPaddingProp);
                        Fingerprint endPaddingFingerprint = (Fingerprint) endPadding.fingerprint;
                        int paddingHash = SonosUrlUtils.combineHash(startPaddingHash, 31, 1, 31, endPaddingFingerprint.aggregateValue());
                        Padding rootPadding = (Padding) rootPaddingBuilder.build();
                        rootModifiersBuilder.copyOnWrite();
                        Modifiers.setPadding((Modifiers) rootModifiersBuilder.instance, rootPadding);
                        Modifiers rootModifiers = (Modifiers) rootModifiersBuilder.build();
                        MessageBuilder rootBoxBuilder = (ComponentBuilder) rootBox.value;
                        rootBoxBuilder.copyOnWrite();
                        BoxProto.setModifiers((BoxProto) rootBoxBuilder.instance, rootModifiers);
                        ((Fingerprint) rootBox.fingerprint).recordPropertyUpdate(6, ((375605427 * 31 + paddingHash) * 31 + 0 - 1758570758) * 31);
                        // Sections are added in top-to-bottom order: text, transport, then volume.
                        rootBox.addContent(topSection);
                        rootBox.addContent(controlsSection);
                        rootBox.addContent(volumeSection);
                        ComponentNode rootNode = rootBox.build();
                        MessageBuilder layoutBuilder = Layout.newBuilder();
                        // rootNode.build() produces the LayoutElementProto used as the layout
                        // root. The node's fingerprint is converted separately into a
                        // TreeFingerprint below.
                        LayoutElementProto rootElement = rootNode.build();
                        layoutBuilder.copyOnWrite();
                        Layout.setRoot((Layout) layoutBuilder.instance, rootElement);
                        Fingerprint rootFingerprint = (Fingerprint) rootNode.state;
                        // The tree fingerprint is attached only when the root node has one;
                        // otherwise the layout goes out without it.
                        if (rootFingerprint != null) {
                            MessageBuilder treeFingerprintBuilder = TreeFingerprint.newBuilder();
                            NodeFingerprint nodeFingerprint = FingerprintConverter.toProto(rootFingerprint);
                            treeFingerprintBuilder.copyOnWrite();
                            TreeFingerprint.setRoot((TreeFingerprint) treeFingerprintBuilder.instance, nodeFingerprint);
                            layoutBuilder.copyOnWrite();
                            Layout.setFingerprint((Layout) layoutBuilder.instance, (TreeFingerprint) treeFingerprintBuilder.build());
                        }
                        Layout layout = (Layout) layoutBuilder.build();
                        // The timeline holds a single entry that sets only the layout.
                        MessageBuilder timelineBuilder = Timeline.newBuilder();
                        MessageBuilder entryBuilder = TimelineEntry.newBuilder();
                        entryBuilder.copyOnWrite();
                        TimelineEntry.setLayout((TimelineEntry) entryBuilder.instance, layout);
                        TimelineEntry entry = (TimelineEntry) entryBuilder.build();
                        timelineBuilder.copyOnWrite();
                        Timeline.addTimelineEntry((Timeline) timelineBuilder.instance, entry);
                        Timeline timeline = (Timeline) timelineBuilder.build();
                        MessageBuilder tileBuilder = Tile.newBuilder();
                        tileBuilder.copyOnWrite();
                        // Each tile field is written after its own copyOnWrite. The resources
                        // version and freshness interval values come from inside
                        // applyResourcesVersion and applyFreshnessInterval.
                        Tile.applyResourcesVersion((Tile) tileBuilder.instance);
                        tileBuilder.copyOnWrite();
                        Tile.setTimeline((Tile) tileBuilder.instance, timeline);
                        tileBuilder.copyOnWrite();
                        Tile.applyFreshnessInterval((Tile) tileBuilder.instance);
                        Tile tile = (Tile) tileBuilder.build();
                        LayoutWrapper result = new LayoutWrapper(tile);
                        // This is the only path that publishes. Every other return in the method
                        // ends without calling setLayout.
                        controller.setLayout(result);
                        return;
                    }
                    // Reached only when the end padding is dynamic. The start padding is already
                    // written to the builder, but nothing is built from it.
                    ErrorLogger.failArgument("Padding.Builder.setEnd doesn't support dynamic values.");
                    return;
                }
                // Reached when the start padding is dynamic; the three finished sections are
                // dropped.
                ErrorLogger.failArgument("Padding.Builder.setStart doesn't support dynamic values.");
                return;
            }
            // Reached when the bottom padding is dynamic. The volume section is never built.
            ErrorLogger.failArgument("Padding.Builder.setBottom doesn't support dynamic values.");
            return;
        }
        // Reached when the top padding is dynamic, before any section box is finished.
        ErrorLogger.failArgument("Padding.Builder.setTop doesn't support dynamic values.");
    }
}
