/*
 * Keeps one static table from integer ids to players, shared by every caller, so a player can be
 * passed around as a plain id. A player must be registered before its id is used. create then
 * looks the id up, and unregister removes the entry.
 */
package player;

import com.google.android.exoplayer2.Player;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a player to code that knows only its id (the player service gets ids through its binder).
 * Players register here while they live; an id that is not registered wraps no player.
 */
public class PlayerWrapper {
    private static final Map<Integer, Player> players = new HashMap<>();
    private static int nextId = 0;

    private final Player player;

    private PlayerWrapper(Player player) {
        this.player = player;
    }

    public static PlayerWrapper create(Integer id) {
        return new PlayerWrapper(players.get(id));
    }

    /**
     * Returns the id the player is known by from now on.
     */
    public static int register(Player player) {
        // The first id is 0, and each call takes the next counter value.
        int id = nextId++;
        players.put(id, player);
        return id;
    }

    public static void unregister(int id) {
        players.remove(id);
    }

    public Player getPlayer() {
        return player;
    }
}
