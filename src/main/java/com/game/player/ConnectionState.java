package com.game.player;

public class ConnectionState {
}
