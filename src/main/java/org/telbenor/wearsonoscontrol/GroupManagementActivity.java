/*
 * Shows which speakers belong to the group led by the coordinator named in the intent. onCreate
 * starts a BackgroundTask on a new thread with the coordinator IP. parseTopology turns topology
 * XML into SonosSpeaker objects and hands them to the UI thread through another BackgroundTask,
 * while failures are reported through ShowTopologyErrorTask. showMessage swaps the list for a text
 * message.
 */
package org.telbenor.wearsonoscontrol;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.ActivityRef;
import unnamed.BackgroundTask;
import unnamed.SpeakerAdapter;
import unnamed.ServiceHolder;
import unnamed.ShowTopologyErrorTask;

public class GroupManagementActivity extends ServiceHolder {
    
    public static final int NO_VALUE = 0;

    public ListView membersList;
    public String coordinatorIp;
    public String coordinatorRincon;
    public SpeakerAdapter adapter;
    public final ArrayList members = new ArrayList();
    public TextView emptyStateText;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_management);

        if (getIntent() != null) {
            coordinatorIp = getIntent().getStringExtra("COORDINATOR_IP");
            coordinatorRincon = getIntent().getStringExtra("COORDINATOR_RINCON");
        }

        membersList = findViewById(R.id.list_group_members);
        emptyStateText = findViewById(R.id.text_group_empty_state);
 
        // The adapter is set before the IP check, so the list has an adapter even when onCreate
        // stops early with a message.
        adapter = new SpeakerAdapter(this.members, new ActivityRef(this), 0);
        membersList.setAdapter(adapter);
        

        if (coordinatorIp == null || coordinatorIp.isEmpty()) {
            showMessage("Missing speaker IP");
            return;
        }
        
        // A dedicated Thread is started here instead of using UpnpUtils.executor.
        new Thread(new BackgroundTask(this, 2, this.coordinatorIp)).start();
    }

    /**
     * The XML is parsed twice, because the text content of ZoneGroupState is itself an XML
     * document; the second parse reuses the same builder. Every UI change is posted with
     * runOnUiThread, so the method can run on a worker thread. A missing ZoneGroupState posts
     * error task 1. Any exception, such as a malformed document, posts error task 2.
     */
    public final void parseTopology(String topologyXml) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder builder = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(topologyXml));
            Document doc = builder.parse(is);

            NodeList stateNodes = doc.getElementsByTagName("ZoneGroupState");
            if (stateNodes.getLength() == 0) {
                runOnUiThread(new ShowTopologyErrorTask(this, 1));
                return;
            }

            String innerXml = stateNodes.item(0).getTextContent();

            // Parse the inner ZoneGroupState XML
            InputSource is2 = new InputSource(new StringReader(innerXml));
            Document doc2 = builder.parse(is2);
            NodeList groups = doc2.getElementsByTagName("ZoneGroup");

            // Collects speakers from every ZoneGroup, each tagged with isGrouped, rather than only
            // those in the coordinator's group.
            ArrayList allSpeakers = new ArrayList<>();

            for (int i = 0; i < groups.getLength(); i++) {
                Element group = (Element) groups.item(i);
                String groupCoordinatorRincon = group.getAttribute("Coordinator");

                NodeList members = group.getElementsByTagName("ZoneGroupMember");

                for (int j = 0; j < members.getLength(); j++) {
                    Element m = (Element) members.item(j);

                    // Zone bridges are skipped
                    if ("1".equals(m.getAttribute("IsZoneBridge"))) continue;

                    // isGrouped, set below, compares the group's Coordinator attribute with
                    // coordinatorRincon ignoring case. Every member of the coordinator's group,
                    // the coordinator included, is therefore marked grouped, and a null
                    // coordinatorRincon marks none.
                    SonosSpeaker speaker = new SonosSpeaker();
                    speaker.name = m.getAttribute("ZoneName");
                    speaker.uuid = m.getAttribute("UUID");
                    
                    // Extract IP from Location
                    String location = m.getAttribute("Location");
                    if (location != null && location.contains("//")) {
                        String ipPort = location.split("//")[1];
                        speaker.ip = ipPort.split(":")[0];
                    }

                    // Grouped when the member's group coordinator is this coordinator
                    speaker.isGrouped = groupCoordinatorRincon.equalsIgnoreCase(this.coordinatorRincon);
                    
                    allSpeakers.add(speaker);
                }
            }

            runOnUiThread(new BackgroundTask(this, 3, allSpeakers));

        } catch (Exception e) {
            Log.e("WSC_GroupMgmt", "Error parsing topology XML: " + e.getMessage(), e);
            runOnUiThread(new ShowTopologyErrorTask(this, 2));
        }
    }

    public final void showMessage(String message) {
        // Returns silently if either view is null.
        if (emptyStateText == null || membersList == null) return;
        emptyStateText.setText(message);
        emptyStateText.setVisibility(View.VISIBLE);
        membersList.setVisibility(View.GONE);
    }
}
