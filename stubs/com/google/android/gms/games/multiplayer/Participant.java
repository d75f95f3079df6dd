// Stand-in for Play Games' room participant: an id, the account's display name, connected.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

public class Participant {
    public final String participantId;
    public final String playerId;
    public final Object client;
    public final RoomConfig config;
    private final String displayName;

    public Participant(String participantId, String displayName, String playerId, Object client, RoomConfig config) {
        this.participantId = participantId;
        this.displayName = displayName;
        this.playerId = playerId;
        this.client = client;
        this.config = config;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always true here, where Play Games reports whether the participant is actually connected.
     */
    public boolean isConnectedToRoom() {
        return true;
    }
}
