// Starts the tile under Robolectric: saves a speaker of the stand-in household as MainActivity would, binds SonosTileService through the tile host and prints the tile and its resources.
package org.telbenor.wearsonoscontrol.host;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ResourcesProto;
import unnamed.Tile;

@RunWith(RobolectricTestRunner.class)
public class TileStart {
    /** Args: [speaker name], or -Dtile.speaker=name (default Kitchen; "none" saves no speaker). Its zone is the one saved. */
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the argument travels as a system property.
        if (args.length > 0) {
            System.setProperty("tile.speaker", args[0]);
        }
        Result result = new JUnitCore().run(TileStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void printTileAndResources() throws Exception {
        StandInSpeakers speakers = StandInSpeakers.start();
        TileHost host = new TileHost();
        String name = System.getProperty("tile.speaker", "Kitchen");
        if (!name.equals("none")) {
            Speaker speaker = speakers.get(name);
            if (speaker == null) {
                throw new IllegalArgumentException("no speaker " + name + " in stubs/household.json");
            }
            // As MainActivity.openZone saves the speaker's zone: its coordinator's address and "Coordinator + Other".
            Speaker coordinator = speaker;
            for (Speaker s : speakers.speakers) {
                if (s.uuid.equals(speaker.coordinator)) {
                    coordinator = s;
                }
            }
            StringBuilder zoneName = new StringBuilder(coordinator.name);
            for (Speaker s : speakers.speakers) {
                if (s != coordinator && !s.zoneBridge && s.coordinator.equals(coordinator.uuid)) {
                    zoneName.append(" + ").append(s.name);
                }
            }
            host.service.getSharedPreferences("SonosPrefs", Context.MODE_PRIVATE).edit()
                    .putString("last_speaker_ip", coordinator.ip)
                    .putString("last_speaker_name", zoneName.toString())
                    .commit();
            System.out.println("== saved zone " + zoneName + " " + coordinator.ip + " (" + coordinator.transportState + ")");
        } else {
            System.out.println("== no speaker saved");
        }
        Tile tile = host.requestTile();
        java.util.List<String> texts = TileHost.texts(tile);
        System.out.println("label:  " + texts.get(0));
        System.out.println("title:  " + texts.get(1));
        System.out.println("artist: " + texts.get(2));
        for (Map.Entry<String, String> click : TileHost.clicks(tile).entrySet()) {
            Intent intent = TileHost.clickIntent(tile, click.getKey());
            System.out.println((click.getValue() == null ? "text  " : "button " + click.getValue()) + "  " + click.getKey()
                    + " -> " + intent.getComponent().getShortClassName()
                    + (intent.hasExtra("extra_action") ? " extra_action=" + intent.getStringExtra("extra_action") : ""));
        }
        ResourcesProto resources = host.requestResources();
        System.out.println("resources version " + resources.get(1) + " (tile's: " + tile.get(1) + ")");
        for (String id : resources.map(2).keySet()) {
            int resId = TileHost.drawable(resources, id);
            System.out.println("  " + id + " -> " + host.service.getResources().getResourceName(resId));
        }
        host.controller.destroy();
    }
}
