package com.obdevo.tv.view;

enum PlayerState {
    PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
}
