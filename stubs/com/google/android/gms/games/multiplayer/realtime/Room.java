// Stand-in for Play Games' real-time room: its participants, in the order they joined.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * A class with public mutable fields here, where Play Games declares Room as an interface that
 * exposes only getters.
 */
public class Room {
    private final String roomId;
    public final ArrayList<Participant> participants = new ArrayList<>();
    /**
     * Set once enough players have joined; a connected room takes no more.
     */
    public boolean connected = false;

    public Room(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant p : participants)
            ids.add(p.participantId);
        return ids;
    }

    public Participant getParticipant(String participantId) {
        for (Participant p : participants) {
            if (p.participantId.equals(participantId))
                return p;
        }
        return null;
    }

    public String getParticipantId(String playerId) {
        for (Participant p : participants) {
            if (p.playerId.equals(playerId))
                return p.participantId;
        }
        return null;
    }

    public Participant getParticipantByClient(Object client) {
        for (Participant p : participants) {
            if (p.client == client)
                return p;
        }
        return null;
    }
}
