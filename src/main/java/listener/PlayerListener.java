/*
 * Click handler shared by the player rows. It finds the player by the row's tag in the live
 * players map, flips playing, and asks the service to resync the adapter so the rows show the new
 * state.
 */
package listener;

import android.view.View;

import app.talkie.PlayerState;

import com.game.window.TalkieService;

import java.util.concurrent.ConcurrentSkipListMap;

/** A tap on a player's row toggles talking to that player (playing) and refreshes the rows. */
public final class PlayerListener implements View.OnClickListener {
    public final TalkieService service;
    public final ConcurrentSkipListMap<String, PlayerState> players;

    public PlayerListener(TalkieService service, ConcurrentSkipListMap<String, PlayerState> players) {
        this.service = service;
        this.players = players;
    }

    @Override
    public final void onClick(View view) {
        PlayerState player = players.get((String) view.getTag());
        // A key no longer in the live map, such as a player who has left, is ignored, because the
        // rows come from a snapshot.
        if (player != null) {
            player.playing = !player.playing;
            service.syncAdapter();
        }
    }
}
