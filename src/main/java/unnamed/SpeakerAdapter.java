package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.telbenor.wearsonoscontrol.MainActivity;
import org.telbenor.wearsonoscontrol.SonosZone;

/**
 * The zone list: one row per zone, showing its name; a tap opens the zone.
 */
public final class SpeakerAdapter extends BaseAdapter {
    public final List<SonosZone> zones;
    public final ActivityRef ref;
    public final int kind;

    public SpeakerAdapter(List<SonosZone> zones, ActivityRef ref, int kind) {
        this.zones = zones;
        this.ref = ref;
        this.kind = kind;
    }

    @Override
    public final int getCount() {
        return zones.size();
    }

    @Override
    public final Object getItem(int position) {
        return zones.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView != null
                ? (TextView) convertView
                : (TextView) LayoutInflater.from(ref.activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        SonosZone zone = zones.get(position);
        row.setText(zone.displayName);
        row.setOnClickListener(v -> ((MainActivity) ref.activity).openZone(zone));
        return row;
    }
}
