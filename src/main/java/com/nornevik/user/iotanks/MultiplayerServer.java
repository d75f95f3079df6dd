/*
 * Wraps Google Play Games real-time multiplayer for the game. createServer resets the local state
 * and starts Google sign-in; the activity must forward its result to onActivityResult, which on
 * success calls startQuickGame to build an auto-match RoomConfig and create the room. That config
 * captures the handlers given to setMessageReceivedHandler and setRoomStatusCallbackHandler, so
 * both setters must be called before createServer. Room and status callbacks then fill mRoom,
 * roomID and the parallel playerNames and participantIds lists, and they set gameStarted once
 * enough participants are connected. The send methods address messages by roomID and participant
 * ID.
 */
package com.nornevik.user.iotanks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MultiplayerServer {
    /**
     * Request codes used to tag the waiting-room and opponent-picker screens launched with
     * startActivityForResult; onActivityResult acts only on RC_SIGN_IN.
     */
    private static final int RC_SELECT_PLAYERS = 9006;
    private static final int RC_WAITING_ROOM = 9007;

    /**
     * Tags the sign-in intent so that onActivityResult can recognise its result.
     */
    final int RC_SIGN_IN = 5;
    /**
     * These handlers are read only when startQuickGame builds the RoomConfig, so replacing them
     * afterwards does not change a room that has already been created.
     */
    private OnRealTimeMessageReceivedListener mMessageReceivedHandler;
    private RoomStatusUpdateCallback mRoomStatusCallbackHandler;
    MultiplayerServer(Activity a, Context c){
        activity = a;
        context = c;
    }

    // Players in the game, both display name and also their participant ID. A display name's
    // spaces are held as no-break spaces, so that a name stays one field of the game's
    // space-separated messages; it draws the same.
    ArrayList<String> playerNames = new ArrayList<>();
    /**
     * Parallel to playerNames: index i of each list refers to the same participant, so both lists
     * must always be appended to together, as onPeersConnected and onRoomCreated do.
     */
    ArrayList<String> participantIds = new ArrayList<>();
    /**
     * onPeersConnected sets gameStarted once the count of connected participants reaches this
     * value, which defaults to two.
     */
    private int playersNeeded = 2;
    private int maxPlayers = 2;
    Context context;
    Activity activity;
    public Room mRoom;
    RoomConfig mJoinedRoomConfig;
    /**
     * Room id used by every send method and by endConnection; it is set when the room is created
     * or connected.
     */
    String roomID;
    boolean gameStarted = false;
    /**
     * mMyParticipantId is filled in asynchronously after the room is created; until then
     * sendToAllReliably cannot recognise and skip this device's own ID.
     */
    String mMyParticipantId, mMyDisplayName;

    /**
     * Tokens of reliable messages that were accepted for sending but not yet confirmed:
     * recordMessageToken adds them and the sent callback removes them.
     */
    HashSet<Integer> pendingMessageSet = new HashSet<>();

    private RealTimeMultiplayerClient.ReliableMessageSentCallback handleMessageSentCallback =
            new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                @Override
                public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                    synchronized (this) {
                        // The token is removed whatever statusCode reports, so the set only tracks
                        // messages still awaiting any answer, not delivery success.
                        pendingMessageSet.remove(tokenId);
                    }
                }
    };
    /**
     * Cleared by both createServer and removeMessages.
     */
    ArrayList<String> messageQueue = new ArrayList<>();
    boolean gameIsReady(){
        // Becomes true in onPeersConnected and is reset only by createServer.
        return gameStarted;
    }
    ArrayList<String> getPlayerNamesAlphabetically(){
        // Return all the players in the game in alphabetical order
        Object[] names = playerNames.toArray();
        // Sorts a copy, so the order of playerNames is left unchanged. String ordering is
        // case-sensitive, so ["bob", "Amy", "amy"] sorts to ["Amy", "amy", "bob"].
        Arrays.sort(names);
        ArrayList<String> result = new ArrayList<>();
        for (Object name:names){
            result.add((String)name);
        }
        return result;
    }
    String getIDofPlayer(String name){
        // Takes the player name and returns the players unique participant ID
        int index = playerNames.indexOf(name);
        return participantIds.get(index);
    }
    /**
     * Forwards room status events into the fields of the MultiplayerServer it was built with; it
     * must be registered through setRoomStatusCallbackHandler before the room is created.
     */
    public static class MultiplayerServerRoomStatusCallback extends  RoomStatusUpdateCallback{
        MultiplayerServer multiplayerServer;
        MultiplayerServerRoomStatusCallback(MultiplayerServer m){
            multiplayerServer = m;
        }
        @Override
        public void onConnectedToRoom(@Nullable Room room) {
            multiplayerServer.mRoom = room;
        }

        @Override
        public void onDisconnectedFromRoom(@Nullable Room room) {
             // Leaves the room with the saved config, drops the keep-screen-on flag that
             // startQuickGame set, then nulls mRoom and mJoinedRoomConfig so that a later
             // endConnection does not leave a second time.
             Games.getRealTimeMultiplayerClient(multiplayerServer.activity,
                    GoogleSignIn.getLastSignedInAccount(multiplayerServer.activity))
                     .leave(multiplayerServer.mJoinedRoomConfig, room.getRoomId());
            multiplayerServer.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.i("myTag","Disconnected from room!");
            multiplayerServer.mRoom = null;
            multiplayerServer.mJoinedRoomConfig = null;
        }
        @Override
        public void onPeersConnected(@Nullable Room room, @NonNull List<String> peers) {
            multiplayerServer.mRoom = room;
            // Only remote peers are appended here; the local player is added separately once its
            // participant ID is looked up in onRoomCreated.
            for (String player:peers){
                Log.i("myTag",room.getParticipant(player).getDisplayName() + " PEER connected to the room");
                // Spaces become no-break spaces so that the stored name matches the form used for
                // the local player and in messages.
                multiplayerServer.playerNames.add(room.getParticipant(player).getDisplayName().replace(' ', '\u00A0'));
                multiplayerServer.participantIds.add(player);
            }

            // The count comes from participants flagged as connected to the room, not from the
            // list sizes. With playersNeeded 2, the local player plus one connected peer gives 2
            // and the game starts.
            if (multiplayerServer.getNumPlayers(room)>=multiplayerServer.playersNeeded){
                multiplayerServer.gameStarted = true;
            }
        }

        @Override
        public void onP2PConnected(@NonNull String s) {
            // mRoom is null before onConnectedToRoom and after a disconnect, so the lookup is only
            // made when a room is held.
            if (multiplayerServer.mRoom!=null)
                Log.i("myTag",multiplayerServer.mRoom.getParticipant(s).getDisplayName() + " P2P connected to the room");
        }

        @Override
        public void onP2PDisconnected(@NonNull String s) {

        }

        @Override
        public void onPeerDeclined(@Nullable Room room, @NonNull List<String> list) {

        }

        @Override
        public void onPeerInvitedToRoom(@Nullable Room room, @NonNull List<String> list) {
            for (String player:list){
                Log.i("myTag",room.getParticipant(player).getDisplayName() + " NEW PEER INVITED connected to the room");
            }
        }

        @Override
        public void onPeerJoined(@Nullable Room room, @NonNull List<String> list) {
            // Only refreshes the room snapshot; names are recorded when peers become connected,
            // not when they join.
            multiplayerServer.mRoom = room;
            for (String player:list){
                Log.i("myTag",room.getParticipant(player).getDisplayName() + " NEW PEER connected to the room");
            }
        }

        @Override
        public void onPeerLeft(@Nullable Room room, @NonNull List<String> list) {
        }

        @Override
        public void onPeersDisconnected(@Nullable Room room, @NonNull List<String> list) {

        }

        @Override
        public void onRoomAutoMatching(@Nullable Room room) {

        }

        @Override
        public void onRoomConnecting(@Nullable Room room) {

        }
    }
    String getClientPlayer(){
        // Returns the name of this player being controlled on this device
        return mMyDisplayName;
    }
    /**
     * Every device sorts the same set of names, so every device agrees on the host: for names
     * ["Zed", "Amy"] the host is "Amy". On an empty list, names[0] throws
     * ArrayIndexOutOfBoundsException.
     */
    String getHostPlayer(){
        // Returns the name of the server host
        Object[] names = playerNames.toArray();
        Arrays.sort(names);
        return names[0].toString();
    }
    public void createServer(){
        // Clear out any left over information from previous server
        gameStarted = false;
        playerNames.clear();
        participantIds.clear();
        pendingMessageSet.clear();
        messageQueue.clear();

        // Create the game server, this first signs into specified google play account
        startSignInIntent();
    }
    void setPlayersNeeded(int p){
        playersNeeded = p;
    }
    void setMaxPlayers(int p){
        maxPlayers = p;
    }
    /**
     * The sign-in screen reports back through the activity's onActivityResult with RC_SIGN_IN,
     * which the activity must pass on to this class.
     */
    private void startSignInIntent() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        Intent intent = signInClient.getSignInIntent();
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }
    public void onActivityResult(int request, int response, Intent data){
        Log.i("myTag","request: "+ Integer.toString(request));
        if (request ==  RC_SIGN_IN) {
            // On success, the account is not kept here; later calls get it again through
            // GoogleSignIn.getLastSignedInAccount.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                result.getSignInAccount();
                Log.i("myTag","success");

                startQuickGame();
            } else {
                String message = result.getStatus().getStatusMessage();
                // If the status carries no message, a fallback message is used instead, which
                // includes the numeric status code and a list of things to check.
                if (message == null || message.isEmpty()) {
                    message = "Oops! Looks like I'm having trouble connecting :( error code: "+Integer.toString(result.getStatus().getStatusCode())+"\nThings to try:" +
                            "\nEnsure you are connected to the internet!"+
                            "\nEnsure google play GAMES is installed."+
                            "\nEnsure you are logged into a google account"+
                            "\nEnsure google play games AND services is updated.";
                }
                Log.i("myTag",message);
                new AlertDialog.Builder(context).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
                // Does nothing unless a room config was already saved by startQuickGame.
                endConnection();
            }

        }

    }
    /**
     * minParticipantsToStart is passed to the Play Games waiting-room screen; its result comes
     * back to the activity tagged with RC_WAITING_ROOM.
     */
    public void showWaitingRoom(Room room, int minParticipantsToStart) {
        // show waiting room UI
        Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .getWaitingRoomIntent(room, minParticipantsToStart)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_WAITING_ROOM);
                    }
                });
    }
    /**
     * Opens the opponent picker for one to three opponents, with auto-matching allowed (the final
     * true).
     */
    public void invitePlayers(){
        Games.getRealTimeMultiplayerClient(context,
                GoogleSignIn.getLastSignedInAccount(context))
                .getSelectOpponentsIntent(1, 3, true)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_SELECT_PLAYERS);
                    }
                });
    }
    /**
     * Sends one reliable message per participant other than this device. Each send yields its own
     * token, which is recorded once its task succeeds; a failed send is dropped. mRoom must be set.
     */
    void sendToAllReliably(byte[] message) {
        // roomID must also be set. Each remote participant gets its own send and its own token, so
        // a room with three others produces three tokens.
        for (String participantId : mRoom.getParticipantIds()) {
            if (!participantId.equals(mMyParticipantId)) {
                Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                        .sendReliableMessage(message, roomID, participantId,
                                handleMessageSentCallback).addOnCompleteListener(new OnCompleteListener<Integer>() {
                            @Override
                            public void onComplete(@NonNull Task<Integer> task) {
                                if (task.isSuccessful())
                                    recordMessageToken(task.getResult());
                            }
                        });
            }
        }
    }
    /**
     * player must be a participant ID, not a display name; getIDofPlayer converts one to the
     * other.
     */
    void sendToPlayerReliably(String player, byte[] message){
        Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .sendReliableMessage(message, roomID, player,
                        handleMessageSentCallback).addOnCompleteListener(new OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(@NonNull Task<Integer> task) {
                        if (task.isSuccessful())
                            recordMessageToken(task.getResult());
                    }
                });
    }

    synchronized void recordMessageToken(int tokenId) {
        pendingMessageSet.add(tokenId);
    }
    /**
     * Clears only the queue; tokens in pendingMessageSet are kept.
     */
    synchronized void removeMessages(){

        messageQueue.clear();
    }

    /**
     * Bytes come from String.getBytes with the platform default charset, and no token is tracked
     * because unreliable sends are not confirmed.
     */
    void sendUnreliableMessageToOthers(String message){
        Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .sendUnreliableMessageToOthers(message.getBytes(), roomID);
    }
    /**
     * Passed to RoomConfig.builder in startQuickGame; reports room creation, connection, joining
     * and leaving.
     */
    private RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {
        // Called when room is created
        @Override
        public void onRoomCreated(int statusCode, @Nullable Room room) {
            // On failure the keep-screen-on flag is cleared and the method returns without calling
            // endConnection, so mJoinedRoomConfig stays set.
            if (statusCode != GamesCallbackStatusCodes.OK || room == null) {
                // display error
                new AlertDialog.Builder(context).setMessage("Oops! Looks like I'm having trouble connecting :( error code: \n" +
                        "Things to try:" +
                        "\nEnsure you are connected to the internet!" +
                        "\nEnsure google play GAMES is installed." +
                        "\nEnsure you are logged into a google account" +
                        "\nEnsure google play games AND services is updated.")
                        .setNeutralButton(android.R.string.ok, null).show();
                Log.w("myTag","Error creating room: " + statusCode);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return;
            }
            roomID = room.getRoomId();
            Log.d("myTag", "Room " + room.getRoomId() + " created.");

            // save room ID so we can leave cleanly before the game starts.
            mRoom = room;
            roomID = room.getRoomId();

            // look up the local player's participant ID and display name
            Games.getPlayersClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    .getCurrentPlayerId()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String myPlayerInGameId) {
                            // Converts the account's player ID into this room's participant ID,
                            // which is the ID used for sends.
                            mMyParticipantId = mRoom.getParticipantId(myPlayerInGameId);
                            mMyDisplayName = mRoom.getParticipant(mMyParticipantId).getDisplayName().replace(' ', '\u00A0');
                            Log.i("myTag", "Local client: playerID: "+myPlayerInGameId+", participantID: "+mMyParticipantId+", "+
                                    mRoom.getParticipant(mMyParticipantId).getDisplayName()+ " connected to the room, "
                            +mRoom.getParticipants().size()+" players conected to the room");
                            playerNames.add(mMyDisplayName);
                            participantIds.add(mMyParticipantId);
                        }
                    });
            Log.i("myTag", "gets to here");

            // show the waiting room UI
            showWaitingRoom(room, 2);
        }

        // Called when room is fully connected.
        @Override
        public void onRoomConnected(int statusCode, @Nullable Room room) {
            if (statusCode != GamesCallbackStatusCodes.OK || room == null) {
                Log.w("myTag", "Error connecting to room: " + statusCode);
                // let screen go to sleep
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // show error message
                new AlertDialog.Builder(context).setMessage("Oops! Looks like I'm having trouble connecting :( error code: \n" +
                        "Things to try:" +
                        "\nEnsure you are connected to the internet!" +
                        "\nEnsure google play GAMES is installed." +
                        "\nEnsure you are logged into a google account" +
                        "\nEnsure google play games AND services is updated.")
                        .setNeutralButton(android.R.string.ok, null).show();
                // On failure the saved config is used to leave the room.
                endConnection();
            }

            else {
                Log.d("myTag", "Room " + room.getRoomId() + " connected.");
                roomID = room.getRoomId();
            }
        }


        @Override
        public void onJoinedRoom(int statusCode, @Nullable Room room) {
            if (statusCode != GamesCallbackStatusCodes.OK || room == null) {
                new AlertDialog.Builder(context).setMessage("Oops! Looks like I'm having trouble connecting :( error code: \n" +
                        "Things to try:" +
                        "\nEnsure you are connected to the internet!" +
                        "\nEnsure google play GAMES is installed." +
                        "\nEnsure you are logged into a google account" +
                        "\nEnsure google play games AND services is updated.")
                        .setNeutralButton(android.R.string.ok, null).show();
                endConnection();
                Log.w("myTag", "Error joining room: " + statusCode);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return;
            }
            Log.d("myTag", "Room " + room.getRoomId() + " joined.");
            // A room that was joined opens its waiting room with a minimum of six participants,
            // unlike the two used after creating one.
            showWaitingRoom(room, 6);
        }

        @Override
        public void onLeftRoom(int statusCode, @NonNull String roomId) {
            Log.d("myTag", "Left room" + roomId);
        }
    };
    /**
     * Must be called before createServer, because the RoomConfig reads this handler when it is
     * built.
     */
    void setRoomStatusCallbackHandler(MultiplayerServerRoomStatusCallback mRoomStatusCallbackHandler) {
        this.mRoomStatusCallbackHandler = mRoomStatusCallbackHandler;
    }

    void setMessageReceivedHandler(OnRealTimeMessageReceivedListener mMessageReceivedHandler) {
        this.mMessageReceivedHandler = mMessageReceivedHandler;
    }
    private void startQuickGame() {

        GoogleSignIn.getLastSignedInAccount(activity);
        // quick-start a game with 1 to 3 randomly selected opponents
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 3;
        // Auto-matches one to three opponents; the exclusive bitmask of 0 sets no role
        // restriction.
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS,
                MAX_OPPONENTS, 0);
        RoomConfig roomConfig =
                RoomConfig.builder(mRoomUpdateCallback)
                        .setOnMessageReceivedListener(mMessageReceivedHandler)
                        .setRoomStatusUpdateCallback(mRoomStatusCallbackHandler)
                        .setAutoMatchCriteria(autoMatchCriteria)
                        .build();
        // The screen stays on while in a room; disconnects and failures clear this flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Saved so that endConnection and onDisconnectedFromRoom can leave with the same config.
        mJoinedRoomConfig = roomConfig;
        Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).create(roomConfig);
    }
    void endConnection(){
        // With no saved config there is no room to leave, so nothing is sent.
        if (mJoinedRoomConfig!=null) {
            Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(context)).leave(mJoinedRoomConfig,roomID);
        }
    }
    public int getNumPlayers(Room room){
        int numPlayers = 0;
        // Counts only participants currently connected: of three participants with one still
        // connecting, this returns 2.
        for (Participant p : room.getParticipants()){
            if (p.isConnectedToRoom()){
                numPlayers++;
            }
        }
        return numPlayers;
    }
}
