/*
 * Drives GroupManagementActivity, which joins speakers to a group or removes them, and
 * GroupVolumeActivity, which steps volumes. Both are run against the speakers from
 * StandInSpeakers. Management rows come from the adapter, with a check mark on each member of the
 * coordinator's group. Volume rows are LinearLayouts in a container, each holding a label and a
 * nested layout of -/+ buttons. Setting topologyReply replaces the topology answer the speakers
 * give, and null restores the default one. Every wait goes through ControlActivityTest.waitFor,
 * which takes a description used when it times out.
 */
package org.telbenor.wearsonoscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.telbenor.wearsonoscontrol.ControlActivityTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.telbenor.wearsonoscontrol.host.Speaker;
import org.telbenor.wearsonoscontrol.host.StandInSpeakers;

@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    private StandInSpeakers speakers;
    private Speaker kitchen;
    private Speaker den;

    @Before
    public void setUp() {
        speakers = StandInSpeakers.start();
        kitchen = speakers.get("Kitchen");
        den = speakers.get("Den");
    }

    private GroupManagementActivity management(String ip) {
        // The coordinator RINCON is always Kitchen's, while the IP varies between tests and may be
        // null.
        Intent intent = new Intent().putExtra("COORDINATOR_IP", ip).putExtra("COORDINATOR_RINCON", "RINCON_KITCHEN01400");
        return Robolectric.buildActivity(GroupManagementActivity.class, intent).setup().get();
    }

    private static List<String> rows(GroupManagementActivity a) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.adapter.getCount(); i++) {
            rows.add(((TextView) a.adapter.getView(i, null, a.membersList)).getText().toString());
        }
        return rows;
    }

    private static void waitForRows(GroupManagementActivity a, String... expected) throws InterruptedException {
        // The list and the empty text must never show together, so once the rows match in order
        // the empty text has to be hidden.
        waitFor(String.join(", ", expected), () -> a.membersList.getVisibility() == View.VISIBLE && rows(a).equals(List.of(expected)));
        assertEquals(View.GONE, a.emptyStateText.getVisibility());
    }

    private static void tap(GroupManagementActivity a, int row) {
        // The click is made on a newly built row view that was never attached. It can only act if
        // getView itself sets the row's click handling.
        a.adapter.getView(row, null, a.membersList).performClick();
    }

    @Test
    public void managementListsSpeakersAndTapsJoinOrLeave() throws Exception {
        GroupManagementActivity a = management("127.0.0.2");
        // Bedroom starts outside Kitchen's group. Tapping it (row 2) joins it, so its coordinator
        // becomes Kitchen's RINCON. Tapping Den (row 1) makes it leave, and Den becomes
        // coordinator of its own group. The list then shows members first and non-members after
        // them.
        waitForRows(a, "\u2713 Kitchen", "\u2713 Den", "Bedroom");
        tap(a, 2);
        waitForRows(a, "\u2713 Kitchen", "\u2713 Den", "\u2713 Bedroom");
        assertEquals("RINCON_KITCHEN01400", speakers.get("Bedroom").coordinator);
        tap(a, 1);
        waitForRows(a, "\u2713 Kitchen", "\u2713 Bedroom", "Den");
        assertEquals("RINCON_DEN01400", den.coordinator);
        assertTrue(den.actions.contains("BecomeCoordinatorOfStandaloneGroup"));
    }

    @Test
    public void managementShowsEachLoadErrorInTheEmptyText() throws Exception {
        // SOAP envelope template; the %s receives the body of each case.
        String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>%s</s:Body></s:Envelope>";
        String[][] cases = {
            {null, "", "Missing speaker IP"},
            {"127.0.0.9", "", "Could not reach speaker"},
            {"127.0.0.2", "fail", "Error 500"},
            {"127.0.0.2", String.format(envelope, "<u:GetZoneGroupStateResponse xmlns:u=\"urn:x\"/>"), "No group information"},
            {"127.0.0.2", "<ZoneGroupState>&lt;ZoneGroups&gt;</ZoneGroupState>", "Could not read groups"},
            {"127.0.0.2", String.format(envelope, "<ZoneGroupState>&lt;ZoneGroups/&gt;</ZoneGroupState>"), "No speakers found"},
        };
        for (String[] c : cases) {
            StandInSpeakers.start();
            // Only replies that begin with "<" are used as the topology answer. "" and "fail"
            // clear it, so the default topology applies.
            speakers.topologyReply = c[1].startsWith("<") ? c[1] : null;
            if (c[1].equals("fail")) speakers.get("Kitchen").failing.add("GetZoneGroupState");
            GroupManagementActivity a = management(c[0]);
            // The expected text doubles as the description of the wait, so a timeout names the
            // case that failed.
            waitFor(c[2], () -> a.emptyStateText.getText().toString().equals(c[2]));
            assertEquals(View.VISIBLE, a.emptyStateText.getVisibility());
            assertEquals(View.GONE, a.membersList.getVisibility());
        }
    }

    private GroupVolumeActivity volume(String ip) {
        Intent intent = new Intent().putExtra("COORDINATOR_IP", ip);
        return Robolectric.buildActivity(GroupVolumeActivity.class, intent).setup().get();
    }

    /** Each row's label; rows hold the label then the -/+ buttons. */
    private static List<String> labels(GroupVolumeActivity a) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < a.container.getChildCount(); i++) {
            View child = a.container.getChildAt(i);
            // Children that are not LinearLayouts, such as a progress bar, are skipped.
            if (child instanceof LinearLayout) labels.add(((TextView) ((LinearLayout) child).getChildAt(0)).getText().toString());
        }
        return labels;
    }

    /**
     * The label is matched by prefix, so "Den" finds "Den (98%)". Button 0 is minus and button 1
     * is plus, and the first matching row wins.
     */
    private static void press(GroupVolumeActivity a, String label, int button) {
        for (int i = 0; i < a.container.getChildCount(); i++) {
            View child = a.container.getChildAt(i);
            if (child instanceof LinearLayout && ((TextView) ((LinearLayout) child).getChildAt(0)).getText().toString().startsWith(label)) {
                ((LinearLayout) ((LinearLayout) child).getChildAt(1)).getChildAt(button).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void groupVolumeRowsStepTheGroupOrOneSpeaker() throws Exception {
        // 127.0.0.2 is a prefix of 127.0.0.20, whose group comes first: the rows are 127.0.0.2's own group.
        String member = "<ZoneGroupMember UUID=\"R%1$s\" Location=\"http://%2$s:1400/xml/device_description.xml\" ZoneName=\"%1$s\"/>";
        String groups = "<ZoneGroups><ZoneGroup Coordinator=\"RAttic\">" + String.format(member, "Attic", "127.0.0.20")
                + "</ZoneGroup><ZoneGroup Coordinator=\"RKitchen\">" + String.format(member, "Kitchen", "127.0.0.2")
                + String.format(member, "Den", "127.0.0.3") + "</ZoneGroup></ZoneGroups>";
        // Only "<" is escaped, because the inner XML is carried as text inside ZoneGroupState.
        speakers.topologyReply = "<ZoneGroupState>" + groups.replace("<", "&lt;") + "</ZoneGroupState>";
        GroupVolumeActivity prefixed = volume("127.0.0.2");
        waitFor("own group rows", () -> labels(prefixed).equals(List.of("Group Master", "Kitchen (30%)", "Den (20%)")));
        speakers.topologyReply = null;

        // Den is set to 98 so that the group +5 step is seen to cap at 100: Kitchen goes 30→35 and
        // Den 98→100, not 103.
        den.volume = 98;
        GroupVolumeActivity a = volume("127.0.0.2");
        waitFor("rows", () -> labels(a).equals(List.of("Group Master", "Kitchen (30%)", "Den (98%)")));
        // Once the rows are built, the progress bar is no longer a child of the container.
        assertEquals(-1, a.container.indexOfChild(a.progressBar));

        press(a, "Group Master", 1);
        waitFor("group +5", () -> kitchen.volume == 35 && den.volume == 100);
        press(a, "Den", 0);
        // The label changes as soon as the button is pressed, before the speaker changes: 100-5
        // gives 95.
        assertEquals("Den (95%)", labels(a).get(2));
        waitFor("den -5", () -> den.volume == 95 && kitchen.volume == 35);
        press(a, "Kitchen", 1);
        // Kitchen goes 35+5=40, while Den stays at 95.
        assertEquals("Kitchen (40%)", labels(a).get(1));
        waitFor("kitchen +5", () -> kitchen.volume == 40 && den.volume == 95);
        press(a, "Group Master", 0);
        // The group -5 step lowers each member by 5: Kitchen 40→35 and Den 95→90.
        waitFor("group -5", () -> kitchen.volume == 35 && den.volume == 90);
        press(a, "Den", 1);
        // Den 90+5 shows 95 right away.
        assertEquals("Den (95%)", labels(a).get(2));
    }

    @Test
    public void groupVolumeClosesWithToastForSingleSpeakerOrFailedLoad() throws Exception {
        GroupVolumeActivity single = volume("127.0.0.4");
        waitFor("single closes", single::isFinishing);
        assertEquals("Speaker is not grouped", ShadowToast.getTextOfLatestToast());
        kitchen.failing.add("GetZoneGroupState");
        GroupVolumeActivity failed = volume("127.0.0.2");
        waitFor("failed closes", failed::isFinishing);
        assertEquals("Could not load speakers", ShadowToast.getTextOfLatestToast());
        // A failed load must close the screen without adding a single volume row.
        assertEquals(List.of(), labels(failed));
    }
}
