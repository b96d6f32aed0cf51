package unnamed;

import org.telbenor.wearsonoscontrol.ControlActivity;
import org.telbenor.wearsonoscontrol.SonosTileService;

/**
 * Listener that rebuilds the whole tile layout on each now-playing update and hands it to the
 * controller. The label fills the top line, and playing picks the pause or play icon for the
 * centre button.
 */
public final class TileUpdateCallback implements PlaybackListener {
    public final SonosTileService service;
    public final String label;
    public final boolean playing;
    public final SonosController controller;

    public TileUpdateCallback(SonosTileService service, String label, boolean playing, SonosController controller) {
        this.service = service;
        this.label = label;
        this.playing = playing;
        this.controller = controller;
    }

    /**
     * The details argument is never read. A dynamic color or padding anywhere below reports an
     * error and returns early, so no layout is delivered for that update.
     */
    @Override
    public final void onNowPlaying(String title, String artist, String details) {
        int serviceState = SonosTileService.serviceState;
        String titleText = UpnpUtils.htmlToText(title);
        // Null, empty, or raw x-sonosapi / x-rincon values are shown as "Not Playing" rather than
        // printed as text.
        if (titleText == null || titleText.isEmpty() || titleText.startsWith("x-sonosapi") || titleText.startsWith("x-rincon")) {
            titleText = "Not Playing";
        }
        String artistText = UpnpUtils.htmlToText(artist);
        // Only null and x-sonosapi values are blanked here. An empty artist stays empty, and an
        // x-rincon artist is shown as is.
        if (artistText == null || artistText.startsWith("x-sonosapi")) {
            artistText = "";
        }

        // Tapping the title opens the control activity.
        MessageBuilder controlActionBuilder = ControlAction.newBuilder();
        MessageBuilder targetBuilder = ActivityTarget.newBuilder();
        SonosTileService service = this.service;
        String packageName = service.getPackageName();
        // Every direct write to a builder's message is preceded by ensureMutable. Keep that
        // pairing when adding setters.
        targetBuilder.ensureMutable();
        ActivityTarget.setPackageName((ActivityTarget) targetBuilder.message, packageName);
        // The fold reads (acc * 31 + field) * 31 + valueHash, the same form the title style writes
        // out inline. The package name is field 1, so a name hash of 100 gives (0 * 31 + 1) * 31 +
        // 100 = 131.
        int packageHash = SonosUrlUtils.combineHash(0, 31, 1, 31, packageName.hashCode());
        String className = ControlActivity.class.getName();
        targetBuilder.ensureMutable();
        ActivityTarget.setClassName((ActivityTarget) targetBuilder.message, className);
        int targetHash = SonosUrlUtils.combineHash(packageHash, 31, 2, 31, className.hashCode());
        ActivityTarget target = (ActivityTarget) targetBuilder.build();
        controlActionBuilder.ensureMutable();
        ControlAction.setActivity((ControlAction) controlActionBuilder.message, target);
        ControlAction controlAction = (ControlAction) controlActionBuilder.build();
        MessageBuilder openClickBuilder = ClickEventBuilder.newBuilder();
        openClickBuilder.ensureMutable();
        ClickEventBuilder.setId((ClickEventBuilder) openClickBuilder.message, "click_open_control");
        MessageBuilder openActionBuilder = ActionBuilder.newBuilder();
        openActionBuilder.ensureMutable();
        ActionBuilder.setControl((ActionBuilder) openActionBuilder.message, controlAction);
        ActionBuilder openAction = (ActionBuilder) openActionBuilder.build();
        openClickBuilder.ensureMutable();
        ClickEventBuilder.setOnClick((ClickEventBuilder) openClickBuilder.message, openAction);
        // This hash is written by hand next to the builder and nothing derives it from the built
        // message. Only targetHash varies, so a change to the click id or its action has to be
        // mirrored here.
        int openClickHash = SonosUrlUtils.combineHash((0 * 31 + 1) * 31 - 1865274945, 31, 2, 31, ((-1799520061 * 31 + targetHash) * 31 + 0 + 2019380027) * 31);
        ClickEventBuilder openClick = (ClickEventBuilder) openClickBuilder.build();

        MessageBuilder toggleClickBuilder = ClickEventBuilder.newBuilder();
        // Each button click uses the same steps. Field 1 records a fixed per-id value, and field 2
        // records the aggregate of the action's own fingerprint, so the click's fingerprint
        // follows its action.
        Fingerprint toggleFingerprint = new Fingerprint(812136104);
        toggleClickBuilder.ensureMutable();
        ClickEventBuilder.setId((ClickEventBuilder) toggleClickBuilder.message, "click_toggle");
        toggleFingerprint.recordPropertyUpdate(1, 730933739);
        // The action id passed to createAction is separate from the click id set above.
        ContainerListBuilder toggleAction = service.createAction("action_toggle");
        ActionBuilder toggleOnClick = toggleAction.toAction();
        toggleClickBuilder.ensureMutable();
        ClickEventBuilder.setOnClick((ClickEventBuilder) toggleClickBuilder.message, toggleOnClick);
        Fingerprint toggleActionFingerprint = (Fingerprint) toggleAction.fingerprint;
        toggleFingerprint.recordPropertyUpdate(2, toggleActionFingerprint.aggregateValue());
        ComponentNode toggleClickable = new ComponentNode((ClickEventBuilder) toggleClickBuilder.build(), 9, toggleFingerprint);

        // Same steps as the toggle click, with the previous-track ids.
        MessageBuilder prevClickBuilder = ClickEventBuilder.newBuilder();
        Fingerprint prevFingerprint = new Fingerprint(812136104);
        prevClickBuilder.ensureMutable();
        ClickEventBuilder.setId((ClickEventBuilder) prevClickBuilder.message, "click_prev");
        prevFingerprint.recordPropertyUpdate(1, -777008502);
        ContainerListBuilder prevAction = service.createAction("action_previous");
        ActionBuilder prevOnClick = prevAction.toAction();
        prevClickBuilder.ensureMutable();
        ClickEventBuilder.setOnClick((ClickEventBuilder) prevClickBuilder.message, prevOnClick);
        Fingerprint prevActionFingerprint = (Fingerprint) prevAction.fingerprint;
        prevFingerprint.recordPropertyUpdate(2, prevActionFingerprint.aggregateValue());
        ComponentNode prevClickable = new ComponentNode((ClickEventBuilder) prevClickBuilder.build(), 9, prevFingerprint);

        // Same steps as the toggle click, with the next-track ids.
        MessageBuilder nextClickBuilder = ClickEventBuilder.newBuilder();
        Fingerprint nextFingerprint = new Fingerprint(812136104);
        nextClickBuilder.ensureMutable();
        ClickEventBuilder.setId((ClickEventBuilder) nextClickBuilder.message, "click_next");
        nextFingerprint.recordPropertyUpdate(1, -777079990);
        ContainerListBuilder nextAction = service.createAction("action_next");
        ActionBuilder nextOnClick = nextAction.toAction();
        nextClickBuilder.ensureMutable();
        ClickEventBuilder.setOnClick((ClickEventBuilder) nextClickBuilder.message, nextOnClick);
        Fingerprint nextActionFingerprint = (Fingerprint) nextAction.fingerprint;
        nextFingerprint.recordPropertyUpdate(2, nextActionFingerprint.aggregateValue());
        ComponentNode nextClickable = new ComponentNode((ClickEventBuilder) nextClickBuilder.build(), 9, nextFingerprint);

        // Same steps as the toggle click, with the volume-down ids.
        MessageBuilder volumeDownClickBuilder = ClickEventBuilder.newBuilder();
        Fingerprint volumeDownFingerprint = new Fingerprint(812136104);
        volumeDownClickBuilder.ensureMutable();
        ClickEventBuilder.setId((ClickEventBuilder) volumeDownClickBuilder.message, "click_vol_down");
        volumeDownFingerprint.recordPropertyUpdate(1, 1673839973);
        ContainerListBuilder volumeDownAction = service.createAction("action_vol_down");
        ActionBuilder volumeDownOnClick = volumeDownAction.toAction();
        volumeDownClickBuilder.ensureMutable();
        ClickEventBuilder.setOnClick((ClickEventBuilder) volumeDownClickBuilder.message, volumeDownOnClick);
        Fingerprint volumeDownActionFingerprint = (Fingerprint) volumeDownAction.fingerprint;
        volumeDownFingerprint.recordPropertyUpdate(2, volumeDownActionFingerprint.aggregateValue());
        ComponentNode volumeDownClickable = new ComponentNode((ClickEventBuilder) volumeDownClickBuilder.build(), 9, volumeDownFingerprint);

        // Same steps as the toggle click, with the volume-up ids.
        MessageBuilder volumeUpClickBuilder = ClickEventBuilder.newBuilder();
        Fingerprint volumeUpFingerprint = new Fingerprint(812136104);
        volumeUpClickBuilder.ensureMutable();
        ClickEventBuilder.setId((ClickEventBuilder) volumeUpClickBuilder.message, "click_vol_up");
        volumeUpFingerprint.recordPropertyUpdate(1, 788333598);
        ContainerListBuilder volumeUpAction = service.createAction("action_vol_up");
        ActionBuilder volumeUpOnClick = volumeUpAction.toAction();
        volumeUpClickBuilder.ensureMutable();
        ClickEventBuilder.setOnClick((ClickEventBuilder) volumeUpClickBuilder.message, volumeUpOnClick);
        Fingerprint volumeUpActionFingerprint = (Fingerprint) volumeUpAction.fingerprint;
        volumeUpFingerprint.recordPropertyUpdate(2, volumeUpActionFingerprint.aggregateValue());
        ComponentNode volumeUpClickable = new ComponentNode((ClickEventBuilder) volumeUpClickBuilder.build(), 9, volumeUpFingerprint);

        MessageBuilder titleColorBuilder = ColorBuilder.newBuilder();
        titleColorBuilder.ensureMutable();
        ColorBuilder.setStaticValue((ColorBuilder) titleColorBuilder.message, -13466952);
        // A color holding only a dynamic value is rejected. The return abandons the whole update
        // before anything reaches the controller.
        if (((ColorBuilder) titleColorBuilder.message).hasDynamicValue() && !((ColorBuilder) titleColorBuilder.message).hasStaticValue()) {
            ErrorReporter.illegalState("Static value is missing.");
            return;
        }
        ColorBuilder titleColor = (ColorBuilder) titleColorBuilder.build();
        MessageBuilder secondaryColorBuilder = ColorBuilder.newBuilder();
        secondaryColorBuilder.ensureMutable();
        ColorBuilder.setStaticValue((ColorBuilder) secondaryColorBuilder.message, -3355444);
        if (((ColorBuilder) secondaryColorBuilder.message).hasDynamicValue() && !((ColorBuilder) secondaryColorBuilder.message).hasStaticValue()) {
            ErrorReporter.illegalState("Static value is missing.");
            return;
        }
        ColorBuilder secondaryColor = (ColorBuilder) secondaryColorBuilder.build();
        MessageBuilder whiteColorBuilder = ColorBuilder.newBuilder();
        whiteColorBuilder.ensureMutable();
        ColorBuilder.setStaticValue((ColorBuilder) whiteColorBuilder.message, -1);
        if (((ColorBuilder) whiteColorBuilder.message).hasDynamicValue() && !((ColorBuilder) whiteColorBuilder.message).hasStaticValue()) {
            ErrorReporter.illegalState("Static value is missing.");
            return;
        }
        ColorBuilder whiteColor = (ColorBuilder) whiteColorBuilder.build();

        // Speaker label line
        ComponentNode labelNode = new ComponentNode(7);
        labelNode.setText(this.label);
        MessageBuilder labelStyleBuilder = FontStyle.newBuilder();
        labelStyleBuilder.ensureMutable();
        FontStyle.setColor((FontStyle) labelStyleBuilder.message, secondaryColor);
        // The label and artist styles are built identically, with the same size, color and hash
        // term, so their fingerprints match. Change both together.
        ContainerListBuilder labelSize = SizeFactory.sp(11.0F);
        labelStyleBuilder.ensureMutable();
        // The size field is cleared before adding, so the style holds exactly one size entry.
        FontStyle.clearSize((FontStyle) labelStyleBuilder.message);
        SpProp labelSizeProp = (SpProp) labelSize.value;
        labelStyleBuilder.ensureMutable();
        FontStyle.addSize((FontStyle) labelStyleBuilder.message, labelSizeProp);
        Fingerprint labelSizeFingerprint = (Fingerprint) labelSize.fingerprint;
        int labelStyleHash = SonosUrlUtils.combineHash((0 * 31 + 4) * 31 + 1702567942, 31, 1, 31, labelSizeFingerprint.aggregateValue());
        FontStyle labelStyle = (FontStyle) labelStyleBuilder.build();
        MessageBuilder labelTextBuilder = (TextProtoBuilder) labelNode.builder;
        labelTextBuilder.ensureMutable();
        TextElement.setFontStyle((TextElement) labelTextBuilder.message, labelStyle);
        ((Fingerprint) labelNode.fingerprint).recordPropertyUpdate(2, SonosUrlUtils.combineHash(-374492482, 31, labelStyleHash, 31, 0));
        labelNode.setSingleLine();
        labelNode.setOverflowEllipsis();
        ComponentNode labelElement = labelNode.withText();

        // Title line, clickable to open the control activity
        ComponentNode titleNode = new ComponentNode(7);
        Fingerprint titleFingerprint = (Fingerprint) titleNode.fingerprint;
        MessageBuilder titleTextBuilder = (TextProtoBuilder) titleNode.builder;
        titleNode.setText(titleText);
        MessageBuilder titleStyleBuilder = FontStyle.newBuilder();
        titleStyleBuilder.ensureMutable();
        FontStyle.setColor((FontStyle) titleStyleBuilder.message, titleColor);
        ContainerListBuilder titleSize = SizeFactory.sp(13.0F);
        titleStyleBuilder.ensureMutable();
        FontStyle.clearSize((FontStyle) titleStyleBuilder.message);
        SpProp titleSizeProp = (SpProp) titleSize.value;
        titleStyleBuilder.ensureMutable();
        FontStyle.addSize((FontStyle) titleStyleBuilder.message, titleSizeProp);
        Fingerprint titleSizeFingerprint = (Fingerprint) titleSize.fingerprint;
        int titleStyleHash = SonosUrlUtils.combineHash((0 * 31 + 4) * 31 + 1389111194, 31, 1, 31, titleSizeFingerprint.aggregateValue());
        FontStyle titleStyle = (FontStyle) titleStyleBuilder.build();
        titleTextBuilder.ensureMutable();
        TextElement.setFontStyle((TextElement) titleTextBuilder.message, titleStyle);
        // The title style hash goes under property 2 and its clickable modifiers go under property
        // 3.
        titleFingerprint.recordPropertyUpdate(2, (-374492482 * 31 + titleStyleHash) * 31 + 0);
        titleNode.setSingleLine();
        titleNode.setOverflowEllipsis();
        MessageBuilder titleModifiersBuilder = Modifiers.newBuilder();
        titleModifiersBuilder.ensureMutable();
        Modifiers.setClickable((Modifiers) titleModifiersBuilder.message, openClick);
        Modifiers titleModifiers = (Modifiers) titleModifiersBuilder.build();
        titleTextBuilder.ensureMutable();
        TextElement.setModifiers((TextElement) titleTextBuilder.message, titleModifiers);
        // The clickable's fingerprint takes in openClickHash, so a different package or activity
        // class changes the title's fingerprint.
        titleFingerprint.recordPropertyUpdate(3, ((812136104 * 31 + openClickHash) * 31 + 0 - 1758570820) * 31);
        ComponentNode titleElement = titleNode.withText();

        // Artist line
        ComponentNode artistNode = new ComponentNode(7);
        artistNode.setText(artistText);
        MessageBuilder artistStyleBuilder = FontStyle.newBuilder();
        artistStyleBuilder.ensureMutable();
        FontStyle.setColor((FontStyle) artistStyleBuilder.message, secondaryColor);
        ContainerListBuilder artistSize = SizeFactory.sp(11.0F);
        artistStyleBuilder.ensureMutable();
        FontStyle.clearSize((FontStyle) artistStyleBuilder.message);
        SpProp artistSizeProp = (SpProp) artistSize.value;
        artistStyleBuilder.ensureMutable();
        FontStyle.addSize((FontStyle) artistStyleBuilder.message, artistSizeProp);
        Fingerprint artistSizeFingerprint = (Fingerprint) artistSize.fingerprint;
        int artistStyleHash = SonosUrlUtils.combineHash((0 * 31 + 4) * 31 + 1702567942, 31, 1, 31, artistSizeFingerprint.aggregateValue());
        FontStyle artistStyle = (FontStyle) artistStyleBuilder.build();
        MessageBuilder artistTextBuilder = (TextProtoBuilder) artistNode.builder;
        artistTextBuilder.ensureMutable();
        TextElement.setFontStyle((TextElement) artistTextBuilder.message, artistStyle);
        ((Fingerprint) artistNode.fingerprint).recordPropertyUpdate(2, SonosUrlUtils.combineHash(-374492482, 31, artistStyleHash, 31, 0));
        artistNode.setSingleLine();
        artistNode.setOverflowEllipsis();
        ComponentNode artistElement = artistNode.withText();

        // Centered column: label, spacer, title, artist
        ComponentNode textColumn = new ComponentNode(1);
        Fingerprint textColumnFingerprint = (Fingerprint) textColumn.fingerprint;
        MessageBuilder columnBuilder = (ColumnProtoBuilder) textColumn.builder;
        MessageBuilder alignmentBuilder = HorizontalAlignmentProp.newBuilder();
        HorizontalAlignment centerAlignment = HorizontalAlignment.forNumber(2);
        alignmentBuilder.ensureMutable();
        HorizontalAlignmentProp.setValue((HorizontalAlignmentProp) alignmentBuilder.message, centerAlignment);
        HorizontalAlignmentProp alignment = (HorizontalAlignmentProp) alignmentBuilder.build();
        columnBuilder.ensureMutable();
        ColumnElement.setHorizontalAlignment((ColumnElement) columnBuilder.message, alignment);
        textColumnFingerprint.recordPropertyUpdate(2, 356203399);
        // Children are merged in display order: label, 1 dp spacer, title, artist.
        textColumn.merge(labelElement);
        ComponentNode labelSpacer = new ComponentNode(5);
        ContainerListBuilder labelSpacerHeight = SizeFactory.dp(1.0F);
        MessageBuilder labelSpacerBuilder = (SpacerProtoBuilder) labelSpacer.builder;
        SpacerDimension labelSpacerDimension = labelSpacerHeight.toSpacerDimension();
        labelSpacerBuilder.ensureMutable();
        SpacerElement.setHeight((SpacerElement) labelSpacerBuilder.message, labelSpacerDimension);
        Fingerprint labelSpacerFingerprint = (Fingerprint) labelSpacer.fingerprint;
        Fingerprint labelSpacerHeightFingerprint = (Fingerprint) labelSpacerHeight.fingerprint;
        labelSpacerFingerprint.recordPropertyUpdate(2, labelSpacerHeightFingerprint.aggregateValue());
        textColumn.merge(labelSpacer.buildSpacer());
        textColumn.merge(titleElement);
        textColumn.merge(artistElement);
        // Built only after all merges, so the column carries all four children.
        ColumnElement column = (ColumnElement) columnBuilder.build();

        ContainerListBuilder topBox = new ContainerListBuilder(29);
        Fingerprint topBoxFingerprint = (Fingerprint) topBox.fingerprint;
        MessageBuilder topBoxBuilder = (BoxProtoBuilder) topBox.value;
        ContainerListBuilder expand = SizeFactory.EMPTY;
        topBox.setWidth(expand);
        topBox.setHeight(expand);
        MessageBuilder topModifiersBuilder = Modifiers.newBuilder();
        MessageBuilder topPaddingBuilder = Padding.newBuilder();
        ContainerListBuilder topPadding = SizeFactory.dp(18.0F);
        // Every later step sits inside this check. A dynamic top padding reports an error and no
        // layout is delivered.
        if (topPadding.getDynamicValue() == null) {
            DpProp topPaddingProp = (DpProp) topPadding.value;
            topPaddingBuilder.ensureMutable();
            Padding.setTop((Padding) topPaddingBuilder.message, topPaddingProp);
            Fingerprint topPaddingFingerprint = (Fingerprint) topPadding.fingerprint;
            int topPaddingHash = topPaddingFingerprint.aggregateValue();
            Padding topPaddingValue = (Padding) topPaddingBuilder.build();
            topModifiersBuilder.ensureMutable();
            Modifiers.setPadding((Modifiers) topModifiersBuilder.message, topPaddingValue);
            Modifiers topModifiers = (Modifiers) topModifiersBuilder.build();
            topBoxBuilder.ensureMutable();
            BoxElement.setModifiers((BoxElement) topBoxBuilder.message, topModifiers);
            // Property 6 records the box modifiers, folded from the padding hash.
            topBoxFingerprint.recordPropertyUpdate(6, ((topPaddingHash - 1241133558) * 31 - 1758570758) * 31);
            topBox.setOrientation(1);
            topBox.finish();
            MessageBuilder columnElementBuilder = LayoutElement.newBuilder();
            columnElementBuilder.ensureMutable();
            LayoutElement.setColumn(column, (LayoutElement) columnElementBuilder.message);
            LayoutElement columnElement = (LayoutElement) columnElementBuilder.build();
            topBoxBuilder.ensureMutable();
            BoxElement.addContents((BoxElement) topBoxBuilder.message, columnElement);
            // The column goes in as a raw LayoutElement, so its fingerprint must be attached to
            // the box by hand.
            topBoxFingerprint.addChildNode(textColumnFingerprint);
            ComponentNode topSection = topBox.build();

            // Transport controls: previous, play/pause, next
            ComponentNode prevButton = SonosTileService.createIconButton("icon_prev", 38, prevClickable);
            // The centre button is sized 46 against 38 for its neighbours. Its icon is fixed by
            // the playing flag given at construction.
            ComponentNode playButton = SonosTileService.createIconButton(this.playing ? "icon_pause" : "icon_play", 46, toggleClickable);
            ComponentNode nextButton = SonosTileService.createIconButton("icon_next", 38, nextClickable);
            ComponentNode controlsRow = new ComponentNode(3);
            controlsRow.setVerticalCenter();
            controlsRow.merge(prevButton);
            ComponentNode prevSpacer = new ComponentNode(5);
            prevSpacer.setWidth(SizeFactory.dp(12.0F));
            controlsRow.merge(prevSpacer.buildSpacer());
            controlsRow.merge(playButton);
            ComponentNode nextSpacer = new ComponentNode(5);
            nextSpacer.setWidth(SizeFactory.dp(12.0F));
            controlsRow.merge(nextSpacer.buildSpacer());
            controlsRow.merge(nextButton);
            // Built straight from the row builder. The row's fingerprint is attached to the
            // enclosing box separately, below.
            RowElement controls = (RowElement) ((RowProtoBuilder) controlsRow.builder).build();
            Fingerprint controlsRowFingerprint = (Fingerprint) controlsRow.fingerprint;
            ContainerListBuilder controlsBox = new ContainerListBuilder(29);
            controlsBox.setWidth(expand);
            controlsBox.setHeight(expand);
            controlsBox.setOrientation(2);
            controlsBox.finish();
            MessageBuilder controlsBoxBuilder = (BoxProtoBuilder) controlsBox.value;
            MessageBuilder controlsElementBuilder = LayoutElement.newBuilder();
            controlsElementBuilder.ensureMutable();
            LayoutElement.setRow((LayoutElement) controlsElementBuilder.message, controls);
            LayoutElement controlsElement = (LayoutElement) controlsElementBuilder.build();
            controlsBoxBuilder.ensureMutable();
            BoxElement.addContents((BoxElement) controlsBoxBuilder.message, controlsElement);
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
            RowElement volumeControls = (RowElement) ((RowProtoBuilder) volumeRow.builder).build();
            Fingerprint volumeRowFingerprint = (Fingerprint) volumeRow.fingerprint;
            ContainerListBuilder volumeBox = new ContainerListBuilder(29);
            Fingerprint volumeBoxFingerprint = (Fingerprint) volumeBox.fingerprint;
            MessageBuilder volumeBoxBuilder = (BoxProtoBuilder) volumeBox.value;
            volumeBox.setWidth(expand);
            volumeBox.setHeight(expand);
            MessageBuilder volumeModifiersBuilder = Modifiers.newBuilder();
            MessageBuilder volumePaddingBuilder = Padding.newBuilder();
            ContainerListBuilder bottomPadding = SizeFactory.dp(28.0F);
            // A dynamic bottom padding reports an error, and neither this section nor the root is
            // built.
            if (bottomPadding.getDynamicValue() == null) {
                DpProp bottomPaddingProp = (DpProp) bottomPadding.value;
                volumePaddingBuilder.ensureMutable();
                Padding.setBottom((Padding) volumePaddingBuilder.message, bottomPaddingProp);
                Fingerprint bottomPaddingFingerprint = (Fingerprint) bottomPadding.fingerprint;
                int bottomPaddingHash = bottomPaddingFingerprint.aggregateValue();
                Padding volumePadding = (Padding) volumePaddingBuilder.build();
                volumeModifiersBuilder.ensureMutable();
                Modifiers.setPadding((Modifiers) volumeModifiersBuilder.message, volumePadding);
                Modifiers volumeModifiers = (Modifiers) volumeModifiersBuilder.build();
                volumeBoxBuilder.ensureMutable();
                BoxElement.setModifiers((BoxElement) volumeBoxBuilder.message, volumeModifiers);
                volumeBoxFingerprint.recordPropertyUpdate(6, ((bottomPaddingHash - 1241133527) * 31 - 1758570758) * 31);
                volumeBox.setOrientation(3);
                volumeBox.finish();
                MessageBuilder volumeElementBuilder = LayoutElement.newBuilder();
                volumeElementBuilder.ensureMutable();
                LayoutElement.setRow((LayoutElement) volumeElementBuilder.message, volumeControls);
                LayoutElement volumeElement = (LayoutElement) volumeElementBuilder.build();
                volumeBoxBuilder.ensureMutable();
                BoxElement.addContents((BoxElement) volumeBoxBuilder.message, volumeElement);
                volumeBoxFingerprint.addChildNode(volumeRowFingerprint);
                ComponentNode volumeSection = volumeBox.build();

                // Root box holding the three sections
                ContainerListBuilder rootBox = new ContainerListBuilder(29);
                rootBox.setWidth(expand);
                rootBox.setHeight(expand);
                MessageBuilder rootModifiersBuilder = Modifiers.newBuilder();
                MessageBuilder rootPaddingBuilder = Padding.newBuilder();
                ContainerListBuilder startPadding = SizeFactory.dp(12.0F);
                // Start and end padding must both be static. Each is checked separately, and
                // either failure ends the update with no layout.
                if (startPadding.getDynamicValue() == null) {
                    DpProp startPaddingProp = (DpProp) startPadding.value;
                    rootPaddingBuilder.ensureMutable();
                    Padding.setStart((Padding) rootPaddingBuilder.message, startPaddingProp);
                    Fingerprint startPaddingFingerprint = (Fingerprint) startPadding.fingerprint;
                    // The fold order follows the order the fields are set: start first under 2,
                    // then end under 1.
                    int startPaddingHash = SonosUrlUtils.combineHash(0, 31, 2, 31, startPaddingFingerprint.aggregateValue());
                    ContainerListBuilder endPadding = SizeFactory.dp(12.0F);
                    if (endPadding.getDynamicValue() == null) {
                        DpProp endPaddingProp = (DpProp) endPadding.value;
                        rootPaddingBuilder.ensureMutable();
                        Padding.setEnd((Padding) rootPaddingBuilder.message, endPaddingProp);
                        Fingerprint endPaddingFingerprint = (Fingerprint) endPadding.fingerprint;
                        int paddingHash = SonosUrlUtils.combineHash(startPaddingHash, 31, 1, 31, endPaddingFingerprint.aggregateValue());
                        Padding rootPadding = (Padding) rootPaddingBuilder.build();
                        rootModifiersBuilder.ensureMutable();
                        Modifiers.setPadding((Modifiers) rootModifiersBuilder.message, rootPadding);
                        Modifiers rootModifiers = (Modifiers) rootModifiersBuilder.build();
                        MessageBuilder rootBoxBuilder = (BoxProtoBuilder) rootBox.value;
                        rootBoxBuilder.ensureMutable();
                        BoxElement.setModifiers((BoxElement) rootBoxBuilder.message, rootModifiers);
                        ((Fingerprint) rootBox.fingerprint).recordPropertyUpdate(6, ((375605427 * 31 + paddingHash) * 31 + 0 - 1758570758) * 31);
                        // Sections are added in this order: text, transport controls, volume.
                        rootBox.addContent(topSection);
                        rootBox.addContent(controlsSection);
                        rootBox.addContent(volumeSection);
                        ComponentNode rootNode = rootBox.build();
                        MessageBuilder layoutBuilder = Layout.newBuilder();
                        LayoutElement rootElement = rootNode.toLayoutElement();
                        layoutBuilder.ensureMutable();
                        Layout.setRoot((Layout) layoutBuilder.message, rootElement);
                        Fingerprint rootFingerprint = (Fingerprint) rootNode.fingerprint;
                        // The tree fingerprint is attached only when the root node has one.
                        // Otherwise the layout goes out without it.
                        if (rootFingerprint != null) {
                            MessageBuilder treeFingerprintBuilder = TreeFingerprint.newBuilder();
                            NodeFingerprint nodeFingerprint = FingerprintConverter.toProto(rootFingerprint);
                            treeFingerprintBuilder.ensureMutable();
                            TreeFingerprint.setRoot((TreeFingerprint) treeFingerprintBuilder.message, nodeFingerprint);
                            layoutBuilder.ensureMutable();
                            Layout.setFingerprint((Layout) layoutBuilder.message, (TreeFingerprint) treeFingerprintBuilder.build());
                        }
                        Layout layout = (Layout) layoutBuilder.build();
                        MessageBuilder timelineBuilder = Timeline.newBuilder();
                        MessageBuilder entryBuilder = TimelineEntry.newBuilder();
                        entryBuilder.ensureMutable();
                        // One timeline entry with no time bounds set.
                        TimelineEntry.setLayout((TimelineEntry) entryBuilder.message, layout);
                        TimelineEntry entry = (TimelineEntry) entryBuilder.build();
                        timelineBuilder.ensureMutable();
                        Timeline.addTimelineEntry((Timeline) timelineBuilder.message, entry);
                        Timeline timeline = (Timeline) timelineBuilder.build();
                        MessageBuilder tileBuilder = Tile.newBuilder();
                        tileBuilder.ensureMutable();
                        Tile.applyResourcesVersion((Tile) tileBuilder.message);
                        tileBuilder.ensureMutable();
                        Tile.setTimeline((Tile) tileBuilder.message, timeline);
                        tileBuilder.ensureMutable();
                        Tile.applyFreshnessInterval((Tile) tileBuilder.message);
                        Tile tile = (Tile) tileBuilder.build();
                        LayoutWrapper result = new LayoutWrapper(tile);
                        // The only place a layout is delivered. Every error path returns before
                        // reaching it.
                        controller.setLayout(result);
                        return;
                    }
                    // Reached only when the end padding is dynamic.
                    ErrorReporter.illegalArgument("Padding.Builder.setEnd doesn't support dynamic values.");
                    return;
                }
                ErrorReporter.illegalArgument("Padding.Builder.setStart doesn't support dynamic values.");
                return;
            }
            ErrorReporter.illegalArgument("Padding.Builder.setBottom doesn't support dynamic values.");
            return;
        }
        ErrorReporter.illegalArgument("Padding.Builder.setTop doesn't support dynamic values.");
    }
}
