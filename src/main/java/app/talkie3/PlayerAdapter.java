/*
 * Lists players from a snapshot taken at construction, so later additions to or removals from the
 * source map do not appear. Each row is bound by walking the sorted map up to its position, so
 * rows appear in key order. listener must be set before rows bind, and each row carries its key as
 * the view tag for the listener.
 */
package app.talkie3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.talkie.PlayerState;
import engine.Paint2;
import listener.PlayerListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/** Rows of the players dialog over its own copy of the players map: nickname in the player's colour, and whether we talk to them. */
public final class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.Row> {
    public final ConcurrentSkipListMap<String, PlayerState> playerStates;
    public PlayerListener listener;

    public PlayerAdapter(ConcurrentSkipListMap<String, PlayerState> players) {
        // Copies the mappings so row positions stay stable while the live map changes. The
        // PlayerState objects are shared, so changes to playing or nickname still show when a row
        // is rebound.
        this.playerStates = new ConcurrentSkipListMap<>(players);
    }

    @Override
    public final Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setTextSize(22);
        text.setPadding(24, 16, 24, 16);
        return new Row(text);
    }

    @Override
    public final void onBindViewHolder(Row row, int position) {
        Iterator<Map.Entry<String, PlayerState>> entries = playerStates.entrySet().iterator();
        // A skip-list map has no index, so reaching a row takes position steps. This stays in
        // range because getItemCount reports the size of the same map.
        for (int i = 0; i < position; i++) {
            entries.next();
        }
        Map.Entry<String, PlayerState> entry = entries.next();
        PlayerState player = entry.getValue();
        TextView text = (TextView) row.itemView;
        text.setText(player.nickname + (player.playing ? "  - talking" : ""));
        // A new Paint2 maps teamIndex through the palette, wrapping values that are out of range.
        text.setTextColor(new Paint2(player.teamIndex).getColor());
        // The tag is the key, not the position, so a click finds the right player even if the rows
        // shift.
        text.setTag(entry.getKey());
        text.setOnClickListener(listener);
    }

    @Override
    public final int getItemCount() {
        return playerStates.size();
    }

    public static final class Row extends RecyclerView.ViewHolder {
        public Row(View itemView) {
            super(itemView);
        }
    }
}
