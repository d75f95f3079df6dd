// Stand-in for Play Games' real-time multiplayer, in one process: every client shares one lobby.
// An auto-matched room takes players until it holds one more than the minimum of opponents, then
// connects them. Callbacks and messages arrive on the main looper, as the service delivers them.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class RealTimeMultiplayerClient {
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static final ArrayList<Room> rooms = new ArrayList<>();
    private static int nextRoom = 1, nextParticipant = 1, nextToken = 1;

    final GoogleSignInAccount account;
    private final Handler handler = new Handler(Looper.getMainLooper());

    RealTimeMultiplayerClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Returns nothing, where Play Games returns a Task<Void>; only the minimum auto-match count is
     * read, so the maximum and the exclusive bit mask play no part.
     */
    public void create(final RoomConfig config) {
        int minOpponents = config.autoMatchCriteria.getInt(RoomConfig.EXTRA_MIN_AUTOMATCH_PLAYERS);
        final Room room;
        Participant me;
        synchronized (rooms) {
            Room open = null;
            for (Room r : rooms) {
                if (!r.connected)
                    open = r;
            }
            if (open == null) {
                open = new Room("room" + nextRoom++);
                rooms.add(open);
            }
            room = open;
            me = new Participant("participant" + nextParticipant++, account.getDisplayName(), account.getDisplayName(), this, config);
            room.participants.add(me);
            room.connected = room.participants.size() >= minOpponents + 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                config.roomUpdateCallback.onRoomCreated(GamesCallbackStatusCodes.OK, room);
            }
        });
        if (!room.connected)
            return;
        for (final Participant member : room.participants) {
            final List<String> others = new ArrayList<>(room.getParticipantIds());
            others.remove(member.participantId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (member.config.roomStatusUpdateCallback != null)
                        member.config.roomStatusUpdateCallback.onPeersConnected(room, others);
                    member.config.roomUpdateCallback.onRoomConnected(GamesCallbackStatusCodes.OK, room);
                }
            });
        }
    }

    /**
     * Returns nothing, where Play Games returns a Task<Void>.
     */
    public void leave(final RoomConfig config, final String roomId) {
        synchronized (rooms) {
            Room room = findRoom(roomId);
            if (room != null) {
                room.participants.remove(room.getParticipantByClient(this));
                if (room.participants.isEmpty())
                    rooms.remove(room);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                config.roomUpdateCallback.onLeftRoom(GamesCallbackStatusCodes.OK, roomId);
            }
        });
    }

    /**
     * The room and the minimum are ignored and only the action is set, where Play Games puts them
     * into the intent.
     */
    public Task<Intent> getWaitingRoomIntent(Room room, int minParticipantsToStart) {
        return new Task<>(new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM"));
    }

    /**
     * The player counts and the auto-match flag are ignored, where Play Games passes them to the
     * selection screen.
     */
    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return new Task<>(new Intent("com.google.android.gms.games.SHOW_SELECT_OPPONENTS"));
    }

    public Task<Integer> sendReliableMessage(byte[] data, String roomId, final String recipientParticipantId, final ReliableMessageSentCallback callback) {
        final int token;
        synchronized (rooms) {
            token = nextToken++;
            Room room = findRoom(roomId);
            Participant recipient = room == null ? null : room.getParticipant(recipientParticipantId);
            // A send fails when the sender or the recipient is not in the room.
            if (recipient == null || room.getParticipantByClient(this) == null)
                return new Task<>(null, new IllegalStateException("not in room " + roomId));
            deliver(room, data, recipient);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRealTimeMessageSent(GamesCallbackStatusCodes.OK, token, recipientParticipantId);
            }
        });
        return new Task<>(token);
    }

    public Task<Void> sendUnreliableMessageToOthers(byte[] data, String roomId) {
        synchronized (rooms) {
            Room room = findRoom(roomId);
            if (room != null) {
                for (Participant recipient : room.getParticipants()) {
                    if (recipient.client != this)
                        deliver(room, data, recipient);
                }
            }
        }
        return new Task<>(null);
    }

    private void deliver(Room room, byte[] data, final Participant recipient) {
        Participant sender = room.getParticipantByClient(this);
        if (recipient == null || sender == null || recipient.config.messageReceivedListener == null)
            return;
        final RealTimeMessage message = new RealTimeMessage(data.clone());
        handler.post(new Runnable() {
            @Override
            public void run() {
                recipient.config.messageReceivedListener.onRealTimeMessageReceived(message);
            }
        });
    }

    private static Room findRoom(String roomId) {
        for (Room room : rooms) {
            if (room.getRoomId().equals(roomId))
                return room;
        }
        return null;
    }
}
