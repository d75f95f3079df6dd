// Stand-in for Play Games' room configuration.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public class RoomConfig {
    public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";

    public final RoomUpdateCallback roomUpdateCallback;
    public OnRealTimeMessageReceivedListener messageReceivedListener;
    public RoomStatusUpdateCallback roomStatusUpdateCallback;
    public Bundle autoMatchCriteria = new Bundle();

    private RoomConfig(RoomUpdateCallback roomUpdateCallback) {
        this.roomUpdateCallback = roomUpdateCallback;
    }

    /**
     * Drops the exclusive bit mask, which Play Games also stores in the bundle.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        return criteria;
    }

    public static Builder builder(RoomUpdateCallback roomUpdateCallback) {
        return new Builder(roomUpdateCallback);
    }

    public static class Builder {
        private final RoomConfig config;

        Builder(RoomUpdateCallback roomUpdateCallback) {
            config = new RoomConfig(roomUpdateCallback);
        }

        public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener listener) {
            config.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback callback) {
            config.roomStatusUpdateCallback = callback;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            config.autoMatchCriteria = criteria;
            return this;
        }

        public RoomConfig build() {
            return config;
        }
    }
}
